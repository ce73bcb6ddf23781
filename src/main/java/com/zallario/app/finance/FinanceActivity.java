/*
 * Shows a list screen with a fixed title and no back button; doLoad is empty, so the screen never
 * requests data.
 */
package com.zallario.app.finance;

import android.os.Bundle;

import com.zallario.R;
import com.bellatro.client.android.app.AbstractListActivity;

public class FinanceActivity extends AbstractListActivity {

    private void initTitle(){
        getCommonHelper().hideBackButton();
        getCommonHelper().titleText.setText("金融服务");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.finance_ac);
        super.onCreate(savedInstanceState);
        initTitle();

    }

    /**
     * Nothing is loaded on a refresh or a page request.
     */
    @Override
    public void doLoad(boolean isRefresh) {

    }
}

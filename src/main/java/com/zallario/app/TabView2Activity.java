/*
 * Reuses the industry category screen as a tab page: the left header text is hidden, a
 * request-purchase action is added on the right, and the host is taken to be the parent activity.
 */
package com.zallario.app;

import android.os.Bundle;
import android.view.View;

import com.zallario.R;

/**
 * Industry category page shown inside a tab, without a back button.
 */
public class TabView2Activity extends IndustryCategoryActivity {
    
    private final View.OnClickListener tabClickListener = new TabView2ClickListener(this);

    @Override
    public android.app.Activity getActivity2() {
        return this.getParent();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCommonHelper().leftText.setVisibility(View.INVISIBLE);
        getCommonHelper().showRightText(R.string.title_request_purchase, tabClickListener);
    }
}

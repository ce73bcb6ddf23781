/*
 * Keyword entry screen for purchase search, built from an input field, a clear button bound to it
 * and a search button. Clicks on the search button and text changes are handled by separate
 * listener objects that hold this activity. onResume posts FocusInputRunnable after 250 ms.
 * onActivityResult handles request 232: RESULT_OK closes this screen, and result code 101 empties
 * the input.
 */
package com.zallario.app.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallario.R;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.qiniu.CommonListeners;

/**
 * 让用户输入搜索的Activity
 */
public class PurchaseSearchActivity extends AbstractBaseActivity {

    @Override
    protected int getAnimationType() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class runs with these views in
        // place.
        setContentView(R.layout.ac_purchase_search_keyword);
        super.onCreate(savedInstanceState);

        clearButton = (ImageView) findViewById(R.id.clear_search_input_button);
        keywordInput = (EditText) findViewById(R.id.input_search_keyword_input);
        searchButton = (Button) findViewById(R.id.search_button);

        searchButton.setOnClickListener(searchClickListener);

        keywordInput.addTextChangedListener(textWatcher);

        CommonListeners.bindClearButton(keywordInput, clearButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 232) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result from the screen opened with code 232 closes this one as well.
                finish();
            } else if (resultCode == 101) {
                // Result code 101 keeps this screen open but resets the keyword so the user can
                // type a new one.
                keywordInput.setText("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The focus runnable runs 250 ms later on mHandler, not directly in onResume.
        mHandler.postDelayed(new FocusInputRunnable(this), 250);

    }

    View.OnClickListener searchClickListener = new PurchaseSearchClickListener(this);

    TextWatcher textWatcher = new PurchaseSearchTextWatcher(this);

    private ImageView clearButton;
    EditText keywordInput;
    Button searchButton;
}

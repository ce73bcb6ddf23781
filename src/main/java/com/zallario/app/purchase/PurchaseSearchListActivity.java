package com.zallario.app.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallario.R;

import java.util.List;

/**
 * 求购信息列表
 */
public class PurchaseSearchListActivity extends AbstractPurchaseListActivity {

    @Override
    public Activity getActivity2() {
        // This screen is not hosted in the tab group, so it returns itself instead of its parent.
        return this;
    }
    
    @Override
    public String getKeyword() {
        return keyword;
    }
    
    @Override
    public List getPurchaseList() {
        return null;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.desc_no_search_purchase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, which looks up views in it.
        super.setContentView(R.layout.ac_purchase_list_search);
        super.onCreate(savedInstanceState);

        keyword = getIntent().getStringExtra("extra_purchase_key_word");
        
        // Shows again the back button and search bar that the base onCreate hid.
        getDialogHelper().leftButton.setVisibility(View.VISIBLE);
        View searchLayout = findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        
        getDialogHelper().setupLeftButton();
        
        clearButton = (ImageView) findViewById(R.id.clear_search_input_button);
        keywordInput = (EditText) findViewById(R.id.input_search_keyword_input);
        keywordInput.setText(keyword);
        // The launching intent must carry extra_purchase_key_word, because it is used here without
        // a null check.
        keywordInput.setSelection(keyword.length());
        // The input is read-only, and tapping it does the same as the back button.
        keywordInput.setKeyListener(null);
        keywordInput.setOnClickListener(getDialogHelper().leftButtonClickListener);

        clearButton.setOnClickListener(clearClickListener);
    }

    View.OnClickListener clearClickListener = new ClearSearchClickListener(this);
    private ImageView clearButton;
    private EditText keywordInput;
    private String keyword;
}

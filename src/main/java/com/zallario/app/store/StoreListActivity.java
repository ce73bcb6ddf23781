/*
 * Opens the store list as web content. It first sets the title, the list URL and a new-activity
 * flag as intent extras, because the parent's onCreate reads them. It then rebuilds the URL from
 * the industry ids passed in the intent and loads it into the web view.
 */
package com.zallario.app.store;

import android.os.Bundle;
import android.view.View;

import com.zallario.R;
import com.zallario.app.WebContentActivity;

import java.util.ArrayList;

/**
 * 店铺列表activity
 */
public class StoreListActivity extends WebContentActivity {
    private final ArrayList industryIds = new ArrayList();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        industryIds.clear();
        getIntent().putExtra("extra_labelTitle", getString(R.string.ddstore_text_title_simple_support1));
        getIntent().putExtra("extra_url", buildStoreListUrl());
        getIntent().putExtra("extra_booleanNewActivity", true);

        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.ddstore_text_title_simple_support1);
        getCommonHelper().rightText.setVisibility(View.INVISIBLE);
        getCommonHelper().showBackButton();

        final ArrayList<Integer> industrys = getIntent().getIntegerArrayListExtra("result_stringChoosedIndustry");
        this.industryIds.clear();
        if (industrys != null)
            this.industryIds.addAll(industrys);
        // The URL set before super.onCreate was built while industryIds was still empty, so this
        // second build is the one carrying the chosen industries.
        currentUrl = buildStoreListUrl();
        webView.loadUrl(currentUrl);
    }

    public final String joinIndustryIds() {
        // Each id is followed by a comma, e.g. [3, 7] gives "3,7,", and no ids give an empty
        // string.
        final StringBuilder sb = new StringBuilder();
        for (final Integer industryId : (ArrayList<Integer>) industryIds)
            sb.append(industryId.intValue()).append(",");

        return sb.toString();
    }

    public final String buildStoreListUrl() {
        return "http://api.store-list.example/store/getStoreList?categorys=@categorys&isApp=true".replace("@categorys", joinIndustryIds());
    }
}

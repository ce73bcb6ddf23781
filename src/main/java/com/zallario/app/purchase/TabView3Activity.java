/*
 * Two-tab host for purchase lists. The first tab runs AllPurchaseListActivity and the second runs
 * PurchaseListActivity, both hosted through the local activity manager. The header publish button
 * and the read-only search field open other screens through listener objects. createTabIntent
 * starts the tab's activity, or refreshes a list already running there when forced.
 * onActivityResult sends industries chosen under request 225 to the PurchaseListActivity in view.
 * For request 227 it refreshes that list on OK and otherwise switches to tab index 1.
 */
package com.zallario.app.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zallario.R;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.app.AbstractViewPagerIOSStyleTabViewActivityGroup;

import java.util.ArrayList;

/**
 * 求购信息列表
 */
public class TabView3Activity extends AbstractViewPagerIOSStyleTabViewActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.ac_purchase_list);
        super.onCreate(savedInstanceState);

        getCommonHelper().showRightText(R.string.desc_purchase_publish, headerClickListener);

        keywordInput = (EditText) findViewById(R.id.input_search_keyword_input);
        // With no key listener the field is only a tap target that opens the search screen.
        keywordInput.setKeyListener(null);
        keywordInput.setOnClickListener(searchInputClickListener);

        this.tabView1 = findViewById(R.id.tab_one);
        this.tabView2 = findViewById(R.id.tab_two);

        initTabTextViews();
    }

    @Override
    public Activity getActivity2() {
        return getParent();
    }

    @Override
    public void selectTab(int which, boolean force2) {
        super.selectTab(which, force2);
        // currentIndex is updated after super.selectTab returns. If the superclass creates the tab
        // intent during that call, createTabIntent still sees the previous index when it compares
        // it with selectedTab.
        currentIndex = which;
    }

    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    protected Intent createIntent1(boolean force) {
        return createTabIntent(AllPurchaseListActivity.class, force);
    }

    @Override
    protected Intent createIntent2(boolean force) {
        return createTabIntent(PurchaseListActivity.class, force);
    }

    private Intent createTabIntent(Class cls, boolean force) {
        Intent intent = new Intent(this, cls);
        // When the activity cannot be started in the current tab, it is started in the tab
        // instead, and nothing is refreshed.
        if (!startActivityInCurrentTab(intent)) {
            startActivityInTab(intent);
        } else {
            String className = intent.getComponent().getClassName();
            // Otherwise the running activity is looked up by class name. Only an
            // AbstractListActivity is refreshed, only when force is set and the recorded index
            // matches selectedTab.
            Activity activity = getLocalActivityManager().getActivity(className);
            if (activity instanceof AbstractListActivity) {
                if (force) {
                    if (currentIndex == selectedTab) {
                        ((AbstractListActivity) activity).refreshDelayed();
                    }
                }
            }
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 225) {
            if (resultCode == RESULT_OK) {
                Activity activity = getCurrentActivity();
                // The chosen industries are passed on only when the current activity is a
                // PurchaseListActivity.
                ArrayList<Integer> choosedIndustries = data.getIntegerArrayListExtra("result_stringChoosedIndustry");
                if (activity instanceof PurchaseListActivity) {
                    ((PurchaseListActivity) activity).setIndustries(choosedIndustries);
                }
            }
        } else if (requestCode == 227) {
            if (resultCode == Activity.RESULT_OK) {
                Activity activity = getCurrentActivity();
                if (activity instanceof PurchaseListActivity) {
                    ((PurchaseListActivity) activity).refreshDelayed();
                }
            } else {
                // Any non-OK result for request 227 switches to tab index 1 without forcing a
                // refresh.
                selectTab(1, false);

            }
        }
    }

    private View.OnClickListener headerClickListener = new PurchasePublishClickListener(this);

    private View.OnClickListener searchInputClickListener = new PurchaseSearchInputClickListener(this);
    
    EditText keywordInput;
    private int currentIndex;
}

/*
 * Tab group with two pages: the purchase list and the custom purchase list, each started in its
 * tab by createTabIntent. The right navigation area opens MyBidListActivity. selectTab records the
 * chosen tab in currentTab, which createTabIntent compares with selectedTab before reloading an
 * existing page. On resume, a positive custom count moves the group to tab 2.
 */
package com.zallario.app.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallario.R;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.app.AbstractViewPagerIOSStyleTabViewActivityGroup;

/**
 * 我要卖布页面
 */
public class SellClothActivity extends AbstractViewPagerIOSStyleTabViewActivityGroup {
    private RelativeLayout navRightLayout;
    private TextView numberText;
    /**
     * The tab last passed to selectTab; createTabIntent reloads an existing page only when this
     * equals selectedTab.
     */
    private int currentTab;


    /**
     * The first call starts the tab's activity, and a list shown with refresh loads when it is
     * empty. Later calls reuse it and reload its list only when refresh is asked for and this tab
     * is the current page.
     */
    private Intent createTabIntent(Class<?> cls, boolean refresh) {
        final Intent intent = new Intent(this, cls);
        final boolean launched = isTabActivityStarted(intent);
        if (!launched) {
            startActivityInTab(intent);
            // Both branches find the page by the class's full name, which is also the intent's
            // component class name.
            final Activity page = getLocalActivityManager().getActivity(cls.getName());
            if (refresh && page instanceof AbstractListActivity) {
                ((AbstractListActivity) page).onTabShown();
            }
        } else {
            final String intentClassName = intent.getComponent().getClassName();
            final Activity localActivity = this.getLocalActivityManager().getActivity(intentClassName);
            // An existing page reloads only when refresh is asked for, the page is a list
            // activity, and this tab is the current one.
            if (refresh && currentTab == selectedTab && localActivity instanceof AbstractListActivity) {
                ((AbstractListActivity) localActivity).refresh();
            }
        }
        return intent;
    }

    private void initViews() {
        tabView1 = findViewById(R.id.tab1);
        tabView2 = findViewById(R.id.tab2);
        getCommonHelper().rightGroup.setVisibility(View.VISIBLE);
        getCommonHelper().rightIcon.setVisibility(View.VISIBLE);
        navRightLayout = (RelativeLayout) findViewById(R.id.nav_right_layout);
        numberText = (TextView) findViewById(R.id.text_number);
        // The count badge starts hidden.
        numberText.setVisibility(View.GONE);

        navRightLayout.setOnClickListener(navRightClickListener);
    }

    private View.OnClickListener navRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(SellClothActivity.this, MyBidListActivity.class));
        }
    };

    @Override
    protected Intent createIntent1(boolean refresh) {
        return createTabIntent(PurchaseListActivity.class, refresh);
    }

    @Override
    public void selectTab(int tab, boolean refresh) {
        // currentTab changes only after super.selectTab returns, so anything the base runs during
        // the switch still sees the previous tab.
        super.selectTab(tab, refresh);
        this.currentTab = tab;
    }

    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    protected Intent createIntent2(boolean refresh) {
        return createTabIntent(CustomActivity.class, refresh);
    }

    @Override
    public Activity getActivity2() {
        // Returns the hosting parent activity; for an activity that is not embedded, getParent
        // gives null.
        return this.getParent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab layout is set before super.onCreate, and tab views are looked up after it.
        setContentView(R.layout.tab_view_4);

        super.onCreate(savedInstanceState);
        initTabTextViews();

        initViews();
        initTabTextViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tab 2 is selected without a refresh on every resume while the custom count is above
        // zero.
        if (getMessageCentre().getCustomCount() > 0) {
            selectTab(2, false);
        }
    }
}

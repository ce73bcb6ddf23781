/*
 * Shows the user's stall header (logo, title, area plus address, categories) above a two-tab pager
 * whose tabs hold the added and not-added product lists. The header is filled from getStalls() by
 * refreshTask. That task is posted to mHandler once in onCreate and again on each ReportParam
 * event, which the edit screen posts after a successful save. Both tab intents go through
 * createTabIntent, which starts the list inside the tab group. When refresh is requested and the
 * tab index recorded by selectTab equals selectedTab, it asks the already running list to reload.
 */
package com.zallario.app.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.param.DetailParam;
import com.zallario.param.ReportParam;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.app.AbstractViewPagerIOSStyleTabViewActivityGroup;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.qiniu.QiniuUploader;

public class MyStallsActivity extends AbstractViewPagerIOSStyleTabViewActivityGroup {

    TextView titleText;
    TextView addressText;
    TextView categoryText;
    SimpleDraweeView logoView;
    ImageView categoryIcon;
    ViewGroup categoryLayout;

    /**
     * Last index passed to selectTab; createTabIntent refreshes an existing list only when this
     * equals the superclass's selectedTab.
     */
    private int currentTab;

    /**
     * 跳转至编辑摊位
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Started without a result request; saved changes come back here through the
            // ReportParam event instead.
            Intent intent = new Intent(MyStallsActivity.this, MyStallsEditActivity.class);
            MyStallsActivity.this.startActivity(intent);
        }
    };

    Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            String logoUrl = getStalls().getFirstPictureUrl();
            // A first picture with no "http" in it is treated as a bare key and prefixed with
            // QiniuUploader.baseUrl, so "abc.jpg" becomes baseUrl + "abc.jpg"; a full URL passes
            // unchanged, and an empty or null value gets no prefix.
            if (StringUtils.isNotEmpty(logoUrl) && logoUrl.indexOf("http") == -1) {
                logoUrl = QiniuUploader.baseUrl + logoUrl;
            }

            ImageUrlUtil.setResizedImageUri(logoView, logoUrl, 80, 80);

            titleText.setText(getStalls().storeTitle);
            // The area name text for areaID is joined directly to the street address, with no
            // separator added here.
            addressText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(getStalls().areaID)
                    + getStalls().storeAddress);

            String categoryNames = getStalls().getCategoryNames();
            // With no category names, both the row and its icon are hidden, and categoryText keeps
            // whatever text it last had.
            if (StringUtils.isNotEmpty(categoryNames)) {
                categoryText.setText(categoryNames);
                categoryLayout.setVisibility(View.VISIBLE);
                categoryIcon.setVisibility(View.VISIBLE);
            } else {
                categoryLayout.setVisibility(View.GONE);
                categoryIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Tries to show the activity in the current tab first, and starts it as a new tab only if that
     * returns false. If it is already shown, the running instance is looked up by class name in
     * the LocalActivityManager. It is then refreshed only when refresh is set, currentTab matches
     * selectedTab, and it is an AbstractListActivity. The intent is returned in every case.
     */
    private Intent createTabIntent(Class<?> activityClass, boolean refresh) {
        Intent intent = new Intent(this, activityClass);
        if (!startActivityInCurrentTab(intent)) {
            startActivityInTab(intent);
        } else {
            String cn = intent.getComponent().getClassName();
            Activity da = getLocalActivityManager().getActivity(cn);
            if (refresh && currentTab == selectedTab && da instanceof AbstractListActivity) {
                AbstractListActivity dla = (AbstractListActivity) da;
                dla.refreshDelayed();
            }
        }
        return intent;
    }

    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    protected Intent createIntent1(boolean refresh) {
        return createTabIntent(MyStallsAddedProductListActivity.class, refresh);
    }

    @Override
    public void selectTab(final int tabIndex, final boolean select) {
        super.selectTab(tabIndex, select);
        // Recorded after the superclass has handled the switch.
        currentTab = tabIndex;
    }

    @Override
    protected Intent createIntent2(boolean refresh) {
        return createTabIntent(MyStallsNoAddedProductListActivity.class, refresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.myspace_stalls);
        super.onCreate(savedInstanceState);

        // tabView1 and tabView2 are superclass fields, assigned here before initTabTextViews runs
        // at the end of onCreate.
        tabView1 = findViewById(R.id.action_stalls_added);
        tabView2 = findViewById(R.id.action_stalls_no_added);

        logoView = (SimpleDraweeView) findViewById(R.id.merchant_logo);
        titleText = (TextView) findViewById(R.id.text_title);
        addressText = (TextView) findViewById(R.id.text_address);
        categoryText = (TextView) findViewById(R.id.text_category);
        categoryLayout = (ViewGroup) findViewById(R.id.category_layout);
        categoryIcon = (ImageView) findViewById(R.id.category_icon);

        getCommonHelper().titleText.setText(R.string.title_activity_my_stalls);
        getCommonHelper().showBackButton();
        // The title bar's right text and store_contact_shop_button share the photo helper's
        // take-photo listener.
        getCommonHelper().showRightText(R.string.selectCoverImage, getPhotoHelper().takePhotoClickListener);
        findViewById(R.id.merchant_publish).setOnClickListener(editClickListener);

        findViewById(R.id.store_contact_shop_button).setOnClickListener(getPhotoHelper().takePhotoClickListener);

        mHandler.post(refreshTask);
        initTabTextViews();
    }

    public void onEventMainThread(DetailParam param) {
        if (param != null) {
            // Passes index 2 with select false; this also stores 2 in currentTab through the
            // override above.
            selectTab(2, false);
        }
    }

    public void onEventMainThread(ReportParam param) {
        if (param != null) {
            // Repaints the header from the stall record, which the edit screen updates before
            // posting this event.
            mHandler.post(refreshTask);
        }
    }
}

/*
 * Lists contacts to find, filtered by a city panel and a purchase-identity panel that open from
 * two header tabs. A choice in either panel is stored in fields (currentCity, isSelfCity, showAll,
 * selectedIdentityIds), and then refreshDelayed is called. loadContacts later reads those fields
 * to build the findContacts query and hands the results to the shared contactsLoadCallback. Each
 * refresh through doLoad also starts location updates, and a dialog asks for location access if no
 * latitude is known. A list header points the user to profile completion and is rebuilt when an
 * enabled FlagParam event arrives.
 */
package com.zallario.app.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.ZhaobuApp;
import com.zallario.app.me.PerfectProfileActivity;
import com.zallario.entity.constant.InitializationDataConstant;
import com.zallario.param.FlagCountParam;
import com.zallario.param.FlagParam;
import com.zallario.view.CityFilterListener;
import com.zallario.view.CityFilterView;
import com.zallario.view.IdentityFilterListener;
import com.zallario.view.IdentityFilterView;
import com.zallario.voice.LocationHelper;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.qiniu.CommonListeners;

import java.util.ArrayList;

/**
 * 找联系人
 */
public class FindContactListActivity extends AbstractContactListActivity {
    private LinearLayout identityTab;
    private LinearLayout cityTab;
    private LocationHelper locationHelper;
    private Activity parentActivity;
    /**
     * Arrow icons of the two tabs: index 0 is the identity tab and index 1 the city tab, matching
     * the indices used by updateTabIcons and tabClickListener. Both slots are filled in
     * initFilterViews.
     */
    ImageView[] tabIcons = new ImageView[2];
    String currentCity;
    CityFilterView cityFilterView;
    IdentityFilterView identityFilterView;
    /**
     * True only while the chosen city equals the located city; loadContacts then sends the stored
     * coordinates instead of empty strings.
     */
    boolean isSelfCity = false;
    /**
     * Replaced as a whole by each identity selection; loadContacts joins it into a comma-separated
     * string.
     */
    ArrayList<Integer> selectedIdentityIds = new ArrayList<Integer>();
    /**
     * 城市列表点击事件
     */
    public final CityFilterListener cityListener = new CityFilterListener() {
        @Override
        public void onCitySelected(String city) {
            cityFilterView.hide();
            currentCity = city;
            // Choosing the located city (ZhaobuApp.city) means "my location". It also sets showAll, so
            // the city is sent as an empty string and the login values go with the query.
            if (city.equals(ZhaobuApp.getInstance().city)) {
                cityText.setText(R.string.purchase_my_location);
                isSelfCity = true;
                showAll = true;
            } else {
                cityText.setText(city);
                isSelfCity = false;
                showAll = false;
            }
            refreshDelayed();
        }
    };

    /**
     * 采购身份筛选事件
     */
    public final IdentityFilterListener identityListener = new IdentityFilterListener() {
        @Override
        public void onIdentitiesSelected(ArrayList<Integer> identityIds) {
            identityFilterView.hide();
            selectedIdentityIds = identityIds;
            refreshDelayed();
        }
    };

    TextView cityText;
    /**
     * Registered as the hide listener of both panels; it turns both tab arrows back down,
     * whichever tab was open.
     */
    private final View.OnClickListener resetFilterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabIcons.length; i++) {
                tabIcons[i].setImageResource(R.drawable.ic_tab_arrow_down);
            }
        }
    };

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab toggles its own panel and closes the other one. The tapped tab's arrow is
            // set up even when the tap closes its panel.
            switch (v.getId()) {
                case R.id.ll_identity_filter:
                    updateTabIcons(0);
                    // The other panel is set GONE directly rather than through hide(), so at most
                    // one panel is visible after a tap.
                    cityFilterView.setVisibility(View.GONE);
                    if (identityFilterView.getVisibility() == View.GONE) {
                        identityFilterView.setVisibility(View.VISIBLE);
                    } else {
                        identityFilterView.hide();
                    }
                    break;
                case R.id.ll_region_filter:
                    updateTabIcons(1);
                    identityFilterView.setVisibility(View.GONE);
                    if (cityFilterView.getVisibility() == View.GONE) {
                        cityFilterView.setVisibility(View.VISIBLE);
                    } else {
                        cityFilterView.hide();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Marks the tab at index selected with an up arrow and every other tab with a down arrow; for
     * example, selected 1 gives tabIcons[0] down and tabIcons[1] up.
     */
    private final void updateTabIcons(int selected) {
        for (int i = 0; i < 2; i++) {
            if (i == selected) {
                tabIcons[i].setImageResource(R.drawable.ic_tab_arrow_up);
            } else {
                tabIcons[i].setImageResource(R.drawable.ic_tab_arrow_down);
            }
        }
    }

    /**
     * The dialog only appears when latitude is empty. It is built on parentActivity, the
     * outermost of up to two enclosing activities.
     */
    final void showLocationPermissionDialog() {
        if (StringUtils.isEmpty(ZhaobuApp.getInstance().latitude)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            builder.setMessage("请允许应用获取位置信息");
            builder.setPositiveButton(R.string.alert_dialog_btn_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void doLoad(boolean isRefresh) {
        // Location updates start only on a refresh, not when loading a further page. The runnable
        // shows the permission dialog whenever LocationHelper runs it, and the dialog itself
        // checks the latitude.
        if (isRefresh) {
            locationHelper.startUpdates(new Runnable() {
                @Override
                public void run() {
                    showLocationPermissionDialog();
                }
            });
        }

        // Loading goes ahead without waiting for the location, using whatever coordinates
        // ZhaobuApp already holds.
        this.loadContacts(isRefresh);
    }

    public void loadContacts(boolean reset) {
        // The flag is kept in chooseMode and passed to both onLoadStart and incrementPageIndex, so
        // both see the same value.
        this.chooseMode = reset;
        this.onLoadStart(chooseMode);

        // Builds a comma list of the selected identity ids: [3, 7, 12] gives "3,7,12", a single id
        // 7 gives "7", and an empty selection sends "".
        String join = "";
        for (int i = 0; i < selectedIdentityIds.size(); i++) {
            int num = selectedIdentityIds.get(i);
            if (i == 0) {
                join += num;
            } else {
                join += "," + num;
            }
        }
        // The location is uploaded only when logged in and both coordinates are non-empty.
        if (getCurrentUser().isVerified()
                && StringUtils.isNotEmpty(ZhaobuApp.getInstance().longitude)
                && StringUtils.isNotEmpty(ZhaobuApp.getInstance().latitude)) {
            getUserService().updateLocation(ZhaobuApp.getInstance().longitude, ZhaobuApp.getInstance().latitude, null);
        }
        // The coordinates are sent only for "my location"; any other city sends empty strings.
        String longitude = "";
        String latitude = "";
        if (isSelfCity) {
            longitude = ZhaobuApp.getInstance().longitude;
            latitude = ZhaobuApp.getInstance().latitude;
        }
        // The city argument is empty when showAll is set and otherwise currentCity. The response
        // goes to contactsLoadCallback from the base class.
        getUserService().findContacts(this.incrementPageIndex(chooseMode), join, showAll ? "" : currentCity, longitude, latitude, this.contactsLoadCallback);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_list_content_tab;
    }

    @Override
    public int getListType() {
        return 0;
    }

    public void initFilterViews() {
        // The navigation bar height becomes the bottom padding of both panels.
        int panelBottomPadding = CommonListeners.getNavigationBarHeight(this.getApplicationContext());

        // 搜索位置
        cityFilterView = (CityFilterView) this.findViewById(R.id.city_list);
        cityFilterView.bottomPadding = panelBottomPadding;
        // Both panels are filled from InitializationDataConstant lists and given this activity's
        // listeners before the tabs that open them get their click listener.
        cityFilterView.init(InitializationDataConstant.mHotCityList);
        cityFilterView.setOnclick(cityListener);
        cityFilterView.setOnHideListener(resetFilterListener);

        // 搜索采购身份
        identityFilterView = (IdentityFilterView) this.findViewById(R.id.identity_list);
        identityFilterView.bottomPadding = panelBottomPadding;
        identityFilterView.init(InitializationDataConstant.mIdentityList);
        identityFilterView.setOnHideListener(resetFilterListener);
        identityFilterView.setOnclick(identityListener);

        // tabIcons must hold both arrows before any tab click or panel hide, because both
        // listeners index into the array.
        tabIcons[0] = (ImageView) this.findViewById(R.id.iv_identity_arrow);
        tabIcons[1] = (ImageView) this.findViewById(R.id.iv_city_arrow);
        identityTab = (LinearLayout) this.findViewById(R.id.ll_identity_filter);
        cityTab = (LinearLayout) this.findViewById(R.id.ll_region_filter);
        cityText = (TextView) this.findViewById(R.id.tv_region_filter);
        cityTab.setOnClickListener(tabClickListener);
        identityTab.setOnClickListener(tabClickListener);

        refreshHeader();

    }

    private View.OnClickListener perfectProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FindContactListActivity.this, PerfectProfileActivity.class);
            startActivity(intent);
        }
    };

    /**
     * With a name but no company, a non-selectable header is added that shows the name and avatar
     * and links to PerfectProfileActivity. With no name, the whole header is clickable and opens
     * that screen. With both name and company set, no header is added and emptyView2 keeps its
     * earlier value.
     */
    public void refreshHeader() {
        if (StringUtils.isNotEmpty(getCurrentUser().name)) {
            if (StringUtils.isEmpty(getCurrentUser().company)) {
                emptyView2 = LayoutInflater.from(this).inflate(R.layout.view_find_contact_user_header, null);
                ImageView avatarImage = (ImageView) emptyView2.findViewById(R.id.iv_avatar);
                TextView companyText = (TextView) emptyView2.findViewById(R.id.tv_user_name);
                TextView nameText = (TextView) emptyView2.findViewById(R.id.tv_perfect_profile);
                companyText.setText(getCurrentUser().name);
                mImageLoader.get(getCurrentUser().avatar, AbstractBaseActivity.createImageListener(avatarImage, R.drawable.ic_default_avatar, this), mAvatarSize, mAvatarSize);
                nameText.setOnClickListener(perfectProfileListener);
                getListView().addHeaderView(emptyView2, null, false);
            }
        } else {
            emptyView2 = LayoutInflater.from(this).inflate(R.layout.view_find_contact_header, null);
            emptyView2.setOnClickListener(perfectProfileListener);
            getListView().addHeaderView(this.emptyView2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at this activity and climbs at most two getParent() steps, stopping early when a
        // parent is null.
        parentActivity = this;
        if (getParent() != null) {
            parentActivity = getParent();
        }
        if (parentActivity.getParent() != null) {
            parentActivity = parentActivity.getParent();
        }
        // doLoad calls startUpdates on this helper during every refresh.
        locationHelper = new LocationHelper(this);
        // Starts on the located city, the same value onCitySelected treats as "my location".
        // isSelfCity and showAll are not set here.
        currentCity = ZhaobuApp.getInstance().city;
        this.initFilterViews();
    }

    /**
     * 更新采购身份
     */
    public void onEventMainThread(FlagCountParam eventParams) {
        // Only an enabled event with count exactly 1 hides the purchase-identity frame inside
        // selectedView; a null selectedView is skipped.
        if (eventParams != null && eventParams.enabled && eventParams.count == 1) {
            if (selectedView != null) {
                selectedView.findViewById(R.id.frame_show_purchase_identity).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新头部信息
     */
    public void onEventMainThread(FlagParam flagParam) {
        if (flagParam != null && flagParam.enabled) {
            // The old header is removed before refreshHeader adds a new one, so repeated enabled
            // events don't stack headers.
            this.getListView().removeHeaderView(this.emptyView2);
            refreshHeader();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the city panel when it is showing and otherwise finishes the activity. If
        // cityFilterView is null, back does nothing here, and the method returns false for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.cityFilterView != null) {
                if (this.cityFilterView.getVisibility() == View.VISIBLE) {
                    this.cityFilterView.hide();
                } else {
                    this.finish();
                }
            }
        }
        return false;
    }
}

/*
 * Collects the user's name and submits it as a profile update. When the screen is opened with the
 * all-info flag, it also requires a store title, address, industry categories and area. onCreate
 * reads the flag and fills the fields from the current user and stall, and the submit listener
 * validates in a fixed order before calling saveProfile. The area row opens a three-column
 * province/city/district picker that is built once and cascades its selections; its confirm button
 * sets confirmedDistrict. Industry choices come back through onEventMainThread, and a successful
 * save writes the values to the current user and stall, requests fresh data, posts three events
 * and finishes.
 */
package com.zallario.app.me;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.dialog.ColumnPickerDialog;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.param.CountFlagParam;
import com.zallario.param.EnabledParam;
import com.zallario.param.IndustryParam;
import com.zallario.param.SummaryParam;
import com.zallario.service.Stalls;
import com.zallario.view.ValueListener;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.StatisticsUtils;
import com.bellatro.client.android.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.Collections;

public class OldPerfectProfileActivity extends AbstractBaseActivity {

    /**
     * Set once in onCreate from the intent extra; when true, the submit listener also requires
     * store title, address, at least one industry and an area before saving.
     */
    boolean perfectAllInfo = false;

    private View areaLayout;
    private View industryLayout;

    EditText nameEdit;
    EditText storeTitleEdit;
    TextView areaText;
    EditText addressEdit;
    private TextView industryText;

    private Button submitButton;

    // 选择行业
    ArrayList<String> industryNames = new ArrayList<String>();

    // 选择的地址信息
    CityAreaConstant.CityArea selectedProvince;
    /**
     * The selected* fields follow the picker columns as the user scrolls, so they can differ from
     * the confirmed area until the confirm button is pressed.
     */
    CityAreaConstant.CityArea selectedCity;
    CityAreaConstant.CityArea selectedDistrict;
    /**
     * Set only by the picker's confirm button; null means no area was confirmed on this screen, so
     * saveProfile falls back to the stall's stored areaID.
     */
    CityAreaConstant.CityArea confirmedDistrict;

    // 地址选择器
    ColumnPickerDialog cityPicker;

    /**
     * Checks run in order and stop at the first failure: empty name, non-Chinese name, then (only
     * with the all-info flag) store title, address, industries and area, each showing its own
     * toast.
     */
    private final View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String name = nameEdit.getText().toString().trim();
            String storeTitle = storeTitleEdit.getText().toString().trim();
            String address = addressEdit.getText().toString().trim();

            if (StringUtils.isEmpty(name)) {
                getPhotoHelper().showToast(R.string.tip_nameIsEmpty);
            } else if (!ValidatorUtils.isChineseName(name)) {
                Toast.makeText(getApplicationContext(), R.string.tip_nameNotChinese, Toast.LENGTH_SHORT).show();
            } else {
                if (perfectAllInfo) {

                    if (StringUtils.isEmpty(storeTitle)) {
                        getPhotoHelper().showToast(R.string.tip_storeTitleIsEmpty);
                    } else if (StringUtils.isEmpty(address)) {
                        getPhotoHelper().showToast(R.string.tip_storeAddressIsEmpty);
                    } else if (industryNames == null || industryNames.isEmpty()) {
                        getPhotoHelper().showToast(R.string.tip_storeCategoryIsEmpty);
                    } else if (getStalls().areaID <= 0 && confirmedDistrict == null) {
                        getPhotoHelper().showToast(R.string.tip_storeAreaIsEmpty);
                    } else {
                        saveProfile(name, storeTitle, address);
                    }

                } else {
                    // Without the all-info flag only the name is checked, and store title and
                    // address are sent even when empty.
                    saveProfile(name, storeTitle, address);
                }
            }
        }

    };

    private final View.OnClickListener industryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity2(), IndustryCategoryActivity.class);
            // The current list is passed so the category screen can show existing choices;
            // onActivityResult does not read request 225, and the new list is taken in
            // onEventMainThread instead.
            i.putStringArrayListExtra("extra_stringChoosedIndustry", industryNames);
            startActivityForResult(i, 225);
        }
    };

    private final View.OnClickListener areaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onAdded();
        }
    };

    /**
     * The picker is built only on the first call and then reused, so column positions and the
     * selected* values carry over between openings. On first build every column starts at index 0:
     * the first province, its first city and that city's first district.
     */
    @SuppressWarnings("unchecked")
    public void onAdded() {
        if (cityPicker == null) {
            cityPicker = new ColumnPickerDialog(this);

            // These lists are captured by the listeners and refilled in place rather than
            // replaced, so an index passed to a callback maps to the entries currently shown in
            // that column.
            final ArrayList<CityAreaConstant.CityArea> provinceList = new ArrayList<>(CityAreaConstant.getFirstCityAreas());
            final ArrayList<CityAreaConstant.CityArea> cityList = new ArrayList<>();
            final ArrayList<CityAreaConstant.CityArea> districtList = new ArrayList<>();

            if (!provinceList.isEmpty()) {
                this.selectedProvince = provinceList.get(0);
                cityList.addAll(CityAreaConstant.getCityAreas(this.selectedProvince.areaID));
            }
            if (!cityList.isEmpty()) {
                this.selectedCity = cityList.get(0);
                districtList.addAll(CityAreaConstant.getCityAreas(this.selectedCity.areaID));
            }
            if (!districtList.isEmpty()) {
                this.selectedDistrict = districtList.get(0);
            }

            final ValueListener districtListener = new ValueListener() {

                @Override
                public void onValueSelected(int index, String value) {
                }

                @Override
                public void onValueChanged(int index, String value) {
                    // The index is the position in the district column, which mirrors districtList
                    // as last filled by the city listener.
                    selectedDistrict = districtList.get(index);
                }

            };

            final ValueListener cityListener = new ValueListener() {

                @Override
                public void onValueSelected(int index, String value) {
                }

                @Override
                public void onValueChanged(int index, String value) {
                    selectedCity = cityList.get(index);
                    if (selectedCity != null) {
                        // Changing the city rebuilds the district column at index 0 and sets
                        // selectedDistrict to that first district directly, or to null if none.
                        districtList.clear();
                        selectedDistrict = null;
                        districtList.addAll(CityAreaConstant.getCityAreas(selectedCity.areaID));
                        cityPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(districtList), 0,  //
                                districtListener);
                        if (!districtList.isEmpty()) {
                            districtListener.onValueChanged(0, districtList.get(0).areaName);
                        }
                    }
                }

            };

            final ValueListener provinceListener = new ValueListener() {

                @Override
                public void onValueSelected(int index, String value) {
                }

                @Override
                public void onValueChanged(int index, String value) {
                    // Changing the province rebuilds the city column at index 0 and forwards the
                    // first city to cityListener, which cascades into the districts. For example,
                    // picking the second province shows its cities, then selects its first city
                    // and that city's first district.
                    selectedProvince = provinceList.get(index);
                    if (selectedProvince != null) {
                        cityList.clear();
                        cityList.addAll(CityAreaConstant.getCityAreas(selectedProvince.areaID));
                        cityPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cityList), 0,  //
                                cityListener);
                        if (!cityList.isEmpty()) {
                            cityListener.onValueChanged(0, cityList.get(0).areaName);
                        }
                    }
                }

            };

            final OnClickListener confirmListener = new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The text and the saved area are updated only when all three levels are set.
                    if (selectedProvince != null && selectedCity != null && selectedDistrict != null) {
                        confirmedDistrict = selectedDistrict;
                        // The joined province, city and district names replace the initial area
                        // text, and the color is set to black.
                        areaText.setText(Stalls.joinAreaNames(selectedProvince, selectedCity, selectedDistrict));
                        areaText.setTextColor(Color.BLACK);
                    }
                }

            };

            cityPicker.setFirstColumn(CityAreaConstant.getCityAreaNames(provinceList), 0,  //
                    provinceListener);
            cityPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cityList), 0,  //
                    cityListener);
            cityPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(districtList), 0,  //
                    districtListener);
            cityPicker.setConfirmListener(confirmListener);

        }

        cityPicker.show();
    }

    /**
     * Records a statistics event, shows a progress message, then sends the name, industry list,
     * store title, address and chosen area in one update request; local state is changed only
     * after the server reports success.
     */
    void saveProfile(final String name, final String storeTitle, final String address) {
        StatisticsUtils.onEvent(getActivity2(), "v1_PerfectProfile", "v1_15416_完善信息用户");

        getPhotoHelper().showMessageById(R.string.tip_submit);

        // A district confirmed in the picker takes precedence; otherwise the stall's stored area is
        // sent and saved unchanged.
        final int areaId = confirmedDistrict != null ? confirmedDistrict.areaID : getStalls().areaID;
        // areaId is fixed before the request so the value sent and the value saved on success are
        // the same even if the picker changes meanwhile.
        getUserService().updateProfile( //
                name, //
                industryNames, //
                storeTitle, //
                address, //
                areaId, //
                new DelegatingCallback() {

                    @Override
                    public void onFinish(Object data, RequestParams params) {
                        ApiResult result = (ApiResult) data;
                        getPhotoHelper().dismissProgress();
                        if (result.isSuccess()) {
                            // On success the result is still passed to showApiError, here with the
                            // success string.
                            getPhotoHelper().showApiError(result, R.string.notification_submitProfileSuccess);
                            // 保存用户姓名
                            OldPerfectProfileActivity.this.getCurrentUser().name = name;
                            // The name is written to the current user and refreshed before the
                            // stall fields are saved.
                            OldPerfectProfileActivity.this.getCurrentUser().refresh();
                            // 保存商铺信息
                            getStalls().storeTitle = storeTitle;
                            getStalls().storeAddress = address;
                            // The category codes are stored as the list's toString with the
                            // brackets removed, so ["12", "7"] becomes "12, 7".
                            getStalls().storeCategoryCodes = OldPerfectProfileActivity.this.industryNames.toString().replace("[", "").replace("]", "").trim();
                            // A district confirmed in the picker thus becomes the stall's stored
                            // area for later visits to this screen.
                            getStalls().areaID = areaId;
                            getStalls().save();

                            // Both reloads pass no callback, so their results are not awaited
                            // before the events are posted and the screen closes.
                            getUserService().getUserInfo((DataCallback) null);
                            getUserService().loadStoreInfo(null);
                            EventBus.getDefault().post(new SummaryParam());
                            EventBus.getDefault().post(new CountFlagParam(true, 5));
                            EventBus.getDefault().post(new EnabledParam(true));
                            // finish is posted to mHandler so it runs after this callback returns
                            // rather than inside it.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    OldPerfectProfileActivity.this.finish();
                                }
                            });
                        } else {
                            // On failure the screen stays open with its fields intact, so the user
                            // can correct them and submit again.
                            getPhotoHelper().showApiError(result, R.string.notification_submitProfileFailed);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Request exceptions go to the photo helper rather than the ApiResult path
                        // above.
                        getPhotoHelper().handleException(e);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request code, including 225, is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs with the
        // content view already in place.
        setContentView(R.layout.old_perfect_profile_activity);

        super.onCreate(savedInstanceState);

        // A missing extra gives false, which selects the name-only checks and the base-profile
        // title.
        perfectAllInfo = getIntent().getBooleanExtra("extra_booleanPerfectAllInfo", false);

        if (perfectAllInfo) {
            getCommonHelper().titleText.setText(R.string.title_perfectUserProfile);
        } else {
            getCommonHelper().titleText.setText(R.string.titlebar_baseProfile);
        }
        getCommonHelper().showBackButton();

        this.areaLayout = findViewById(R.id.set_area_layout);
        this.industryLayout = findViewById(R.id.set_industry_layout);

        this.nameEdit = (EditText) findViewById(R.id.name);
        this.storeTitleEdit = (EditText) findViewById(R.id.store_title);
        this.areaText = (TextView) findViewById(R.id.area);
        this.addressEdit = (EditText) findViewById(R.id.address);
        this.industryText = (TextView) findViewById(R.id.set_industry);

        this.submitButton = (Button) findViewById(R.id.submit_button);

        this.nameEdit.setText(getCurrentUser().name);
        if (StringUtils.isNotEmpty(getCurrentUser().name)) {
            // The cursor goes to position 5 or to the end of a shorter name; a 3-character name
            // puts it at 3.
            this.nameEdit.setSelection(Math.min(5, getCurrentUser().name.length()));
        }
        this.storeTitleEdit.setText(getStalls().storeTitle);
        // The area text is derived from the stall's stored areaID; it is replaced only when the
        // picker's confirm succeeds.
        this.areaText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(getStalls().areaID));
        this.addressEdit.setText(getStalls().storeAddress);
        // The field is replaced by the stall's list, and that same instance is handed to the
        // category screen and edited in place by onEventMainThread.
        industryNames = getStalls().getCategoryCodes();
        industryText.setText(getStalls().getCategoryNames());

        this.areaLayout.setOnClickListener(areaClickListener);
        this.industryLayout.setOnClickListener(industryClickListener);
        this.submitButton.setOnClickListener(submitListener);

        // The title-bar text uses the same submitListener, so it runs the full validation and
        // save. Because the bottom submit button is hidden, it is the only visible submit control.
        this.getCommonHelper().showRightText(R.string.tip_skip, this.submitListener);
        this.submitButton.setVisibility(View.GONE);

    }

    /**
     * Replaces the selected industries with those carried by the event. A null or empty list in
     * the event clears the selection, which blocks submitting in all-info mode.
     */
    public void onEventMainThread(IndustryParam param) {
        if (param != null) {
            ArrayList<String> IndustryNames = param.industryNames;
            this.industryNames.clear();
            if (IndustryNames != null && !IndustryNames.isEmpty()) {
                this.industryNames.addAll(IndustryNames);
            }
            // The list is sorted before display and before being sent, so codes keep a stable
            // order whatever order the event supplied.
            Collections.sort(this.industryNames);
            this.industryText.setText(NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(this.industryNames));
        }
    }

}

/*
 * Lets the user enter or edit an order recipient's name, mobile, area and detailed address, then
 * sends them through the user service. When the intent carries a recipient bean, the form is
 * prefilled and submit updates that recipient by its ID; otherwise submit adds a new recipient.
 * The area comes from a three-column province, city and county picker that is built once. Its
 * listeners keep provinceArea, cityArea and countyArea in step, and its confirm button writes
 * areaId and the joined area text. When the request finishes, a ConfirmParam is posted on EventBus
 * and the activity closes.
 */
package com.zallario.app.product;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.dialog.ColumnPickerDialog;
import com.zallario.param.ConfirmParam;
import com.zallario.service.Stalls;
import com.zallario.view.ValueListener;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.entity.constant.CityAreaConstant.CityArea;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;
import java.util.List;

import main.com.bellatro.order_lib.adapter.bean.RecepientAdapterBean;

public class OrderRecepientEditActivity extends AbstractBaseActivity {

    EditText nameEdit;

    EditText mobileEdit;

    TextView areaText;

    EditText detailEdit;

    /**
     * Snapshot of the form taken by the submit listener. submitNew and submitEdit read these
     * fields, so they must be filled before either is called.
     */
    String recepientName;
    String recepientMobile;
    /**
     * ID of the chosen county, where zero or below means no area chosen yet. It is set from the
     * bean in onCreate or by the picker's confirm button.
     */
    int areaId;
    String detailAddress;

    /**
     * Recipient passed in through the intent. Non-null means edit mode; null means a new recipient
     * is added.
     */
    RecepientAdapterBean recepientBean;

    /**
     * Current picker selection for each level. These are kept between openings because the dialog
     * and its lists are built only once.
     */
    CityArea provinceArea, cityArea, countyArea;

    ColumnPickerDialog areaPicker;

    private View.OnClickListener submitListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            recepientName = nameEdit.getText().toString().trim();
            recepientMobile = mobileEdit.getText().toString().trim();
            detailAddress = detailEdit.getText().toString().trim();
            
            // With no confirmed area, this falls back to the county the picker currently holds.
            // For example, areaId 0 with a countyArea ID of 1203 submits 1203. If the picker was
            // never opened, countyArea is null, areaId stays 0 and the area toast is shown.
            if (areaId <=0) {
                areaId = countyArea!=null?countyArea.areaID:0;
            }

            // Checks run in form order, and only the first missing value is reported.
            if (StringUtils.isEmpty(recepientName)) {
                getPhotoHelper().showToast(R.string.err_params_no_name);
            } else if (StringUtils.isEmpty(recepientMobile)) {
                getPhotoHelper().showToast(R.string.err_params_no_phone);
            } else if (areaId <=0) {
                getPhotoHelper().showToast(R.string.err_params_no_area);
            } else if (StringUtils.isEmpty(detailAddress)) {
                getPhotoHelper().showToast(R.string.err_params_no_address);
            } else {
                if (recepientBean != null) {
                    submitEdit();
                } else {
                    submitNew();
                }
            }
        }
    };
    
    final void submitNew() {
        // The loading shown here is dismissed in requestCallback.onFinish, which both submitNew
        // and submitEdit share.
        getPhotoHelper().showLoading();
        
        getUserService().addRecepient(recepientName, recepientMobile, areaId, detailAddress, requestCallback);
    }
    
    final void submitEdit() {
        getPhotoHelper().showLoading();
        
        getUserService().updateRecepient(recepientBean.recepientID, recepientName, recepientMobile, areaId, detailAddress, requestCallback);
    }

    /**
     * 选择地区
     */
    private final View.OnClickListener areaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onAdded();
        }
    };

    /**
     * Only the first call builds the picker and its lists; later calls show the same dialog, with
     * the selections and column contents left as they were.
     */
    public void onAdded() {
        if (areaPicker == null) {
            areaPicker = new ColumnPickerDialog(this);

            final List<CityArea> provinces = new ArrayList<CityArea>(CityAreaConstant.getFirstCityAreas());
            final List<CityArea> cities = new ArrayList<CityArea>();
            final List<CityArea> counties = new ArrayList<CityArea>();

            // Defaults cascade down the levels. An empty province list leaves the city and county
            // lists empty, and each level takes its first entry only when no selection is already
            // held.
            if (!provinces.isEmpty()) {
                if (provinceArea == null) {
                    provinceArea = provinces.get(0);
                }

                cities.addAll(CityAreaConstant.getCityAreas(provinceArea.areaID));
            }

            if (!cities.isEmpty()) {
                if (cityArea == null) {
                    cityArea = cities.get(0);
                }

                counties.addAll(CityAreaConstant.getCityAreas(cityArea.areaID));
            }

            if (!counties.isEmpty() && countyArea == null) {
                countyArea = counties.get(0);
            }

            // The three lists are captured by the listeners and changed in place, so the index
            // given to onValueChanged always refers to a list's current contents.
            final ValueListener countyListener = new ValueListener() {

                @Override
                public void onValueSelected(int which, String selected) {
                }

                @Override
                public void onValueChanged(int which, String value) {
                    countyArea = counties.get(which);
                }
            };

            final ValueListener cityListener = new ValueListener() {

                @Override
                public void onValueSelected(int which, String selected) {
                }

                @Override
                public void onValueChanged(int which, String value) {
                    // A city change reloads the counties, resets the third column to row 0 and
                    // calls countyListener directly, so countyArea matches the first county. If
                    // the new city has no counties, countyArea keeps its earlier value.
                    cityArea = cities.get(which);

                    if (cityArea != null) {
                        counties.clear();
                        counties.addAll(CityAreaConstant.getCityAreas(cityArea.areaID));

                        areaPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(counties), 0, countyListener);
                        if (!counties.isEmpty()) {
                            countyListener.onValueChanged(0, counties.get(0).areaName);
                        }
                    }
                }
            };

            final ValueListener provinceListener = new ValueListener() {

                @Override
                public void onValueSelected(int which, String selected) {
                }

                @Override
                public void onValueChanged(int which, String value) {
                    // A province change rebuilds the cities and cascades through cityListener,
                    // which rebuilds the counties in turn.
                    provinceArea = provinces.get(which);

                    if (provinceArea != null) {
                        cities.clear();
                        cities.addAll(CityAreaConstant.getCityAreas(provinceArea.areaID));

                        areaPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cities), 0, cityListener);
                        if (!cities.isEmpty()) {
                            cityListener.onValueChanged(0, cities.get(0).areaName);
                        }
                    }
                }
            };

            final DialogInterface.OnClickListener submitClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The label and areaId change only when all three levels are set; otherwise
                    // confirming leaves both as they were.
                    if (provinceArea != null && cityArea != null && countyArea != null) {
                        areaText.setText(Stalls.joinAreaNames(provinceArea, cityArea, countyArea));
                        areaText.setTextColor(Color.BLACK);
                        areaId = countyArea.areaID;
                    }
                }
            };

            // The initial column positions are looked up by name from the current selections, so
            // an ID set earlier places each column on that entry.
            final int provinceIndex = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(provinces), provinceArea);
            final int cityIndex = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(cities), cityArea);
            final int countyIndex = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(counties), countyArea);
            areaPicker.setFirstColumn(CityAreaConstant.getCityAreaNames(provinces), provinceIndex, provinceListener);
            areaPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cities), cityIndex, cityListener);
            areaPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(counties), countyIndex, countyListener);
            areaPicker.setConfirmListener(submitClickListener);
        }
        areaPicker.show();
    }

    DelegatingCallback<ApiResult> requestCallback = new DelegatingCallback<ApiResult>() {

        @Override
        public void onFinish(ApiResult result, RequestParams params) {
            // Progress is dismissed first. The EventBus post and finish are then posted to
            // mHandler, so they run on that handler's thread.
            getPhotoHelper().dismissProgress();
            
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    EventBus.getDefault().post(new ConfirmParam());
                    OrderRecepientEditActivity.this.finish();
                }
            });
        }

        @Override
        public void onError(Exception e) {
            getPhotoHelper().handleException(e);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_recepient_edit);

        super.onCreate(savedInstanceState);

        recepientBean = (RecepientAdapterBean) getIntent().getSerializableExtra("extra_beanRecepient");

        getCommonHelper().showBackButton();
        getCommonHelper().titleText.setText(R.string.title_recepient_edit);
        
        nameEdit = (EditText) findViewById(R.id.edit_name1);
        mobileEdit = (EditText) findViewById(R.id.edit_phone1);
        detailEdit = (EditText) findViewById(R.id.edit_detail);
        areaText = (TextView) findViewById(R.id.text_detail);
        findViewById(R.id.rl_area).setOnClickListener(areaClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(submitListener);
        
        if (recepientBean != null) {
            nameEdit.setText(recepientBean.name);
            mobileEdit.setText(recepientBean.mobile);
            detailEdit.setText(recepientBean.detail);
            // The saved area is shown as text and its ID copied, so submit passes without
            // reopening the picker. The picker selections stay null until the picker is first
            // opened, so it then starts at the first province, not at the saved area.
            areaText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(recepientBean.areaID));
            this.areaId = recepientBean.areaID;
        }
    }
}

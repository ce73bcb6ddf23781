/*
 * Collects the remaining fields of a purchase request (quantity, unit, shelf-life type and
 * district) after onCreate reads pictures, category ids, voice data and a description from intent
 * extras, and prefills the form from an optional PurchaseAdapterBean. The area row opens a
 * three-column province/city/district picker whose listeners cascade, so changing one column
 * reloads the columns below it and rewrites the selected CityArea fields. submit validates the
 * form, then uploads a missing voice clip or at most one pending picture per call, re-entering
 * itself from each upload callback until nothing is left. Only then does it map the shelf-life
 * radio to a type code and record statistics events.
 */
package com.zallario.app.release;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.b.j;
import com.d.a.upload.e_2;
import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.dialog.ColumnPickerDialog;
import com.zallario.service.Stalls;
import com.zallario.view.ValueListener;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.entity.constant.CityAreaConstant.CityArea;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.utils.StatisticsUtils;
import com.bellatro.client.android.utils.ValidatorUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 填写采购详情
 */
public class ReleaseDemandDetailActivity extends AbstractBaseActivity {

    /** 区域选择控件 */
    TextView areaText;
    /** 选择城市DIALOG */
    ColumnPickerDialog cityPicker;
    /** 采购数量 */
    private EditText countInput;
    /** 单位 */
    private String unit;
    /** 保质期 */
    private int expiryDateType;
    /** 省 */
    CityArea selectedProvince;
    /** 市 */
    CityArea selectedCity;
    /** 区 */
    CityArea selectedDistrict;
    /** 采购信息 */
    private PurchaseAdapterBean purchaseInfo;

    /** 上传图片工具 */
    private ImageUploader imageUploader;

    /** 图片集合 */
    private ArrayList<GridImageAdapterBean> pictures;
    /** 分类标签编号列表 */
    private ArrayList<Integer> categoryIds = new ArrayList<Integer>();
    /** 语音地址 */
    String voiceUrl;
    /** 语音长度 */
    private int voiceLength;
    /** 语音数据 */
    private byte[] voiceData;

    /** 采购描述 */
    private String description;

    /** 采购数量 */
    private int purchaseCount;

    /**
     * unitLayout and unitGroup are shown only for non-accessory categories, and accessoriesLayout
     * with accessoriesInput replaces them otherwise, so the unit comes either from a radio label
     * or from free text.
     */
    private ViewGroup unitLayout;
    private RadioGroup unitGroup;
    private RadioGroup expiryGroup;
    private ViewGroup areaLayout;
    private ViewGroup accessoriesLayout;
    private EditText accessoriesInput;
    private RadioButton unitMeterRadio;
    private RadioButton unitYardRadio;
    private RadioButton unitSheetRadio;
    private RadioButton unitKilogramRadio;
    private RadioButton expiryShortRadio;
    private RadioButton expiryMidRadio;
    private RadioButton expiryLongRadio;

    /** 用户输入的语音发起采购 */
    private boolean voiceMode;
    /** 配件分类 */
    private boolean accessoriesCategory = false;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.purchase_other_detail_activity);
        super.onCreate(savedInstanceState);
        // -----------------------------------------------------------------------------------------
        // Retrieve bundle parameters from intent
        // -----------------------------------------------------------------------------------------
        pictures = (ArrayList<GridImageAdapterBean>)getIntent().getSerializableExtra("extra_purchase_pics");
        // getIntegerArrayListExtra returns null when the extra is absent, which replaces the empty
        // list the field was initialized with.
        categoryIds = getIntent().getIntegerArrayListExtra("extra_purchase_categoryids");
        voiceUrl = getIntent().getStringExtra("extra_purchase_voice_url");
        voiceLength = getIntent().getIntExtra("extra_purchase_voice_length", 0);
        voiceData = getIntent().getByteArrayExtra("extra_purchase_voice_data");
        description = getIntent().getStringExtra("extra_purchase_desc");
        // Defaults to false; submit reads it to decide whether a voice upload comes first and
        // which statistics event is sent.
        voiceMode = getIntent().getBooleanExtra("extra_purchase_is_voice_mode", false);
        accessoriesCategory = getIntent().getBooleanExtra("extra_purchase_is_accessories_category", false);
        // When this extra is absent purchaseInfo is null and the form starts empty; otherwise the
        // block at the end of onCreate prefills it.
        purchaseInfo = (PurchaseAdapterBean)getIntent().getSerializableExtra("extra_beanUserPurchaseInfo");
        // -----------------------------------------------------------------------------------------
        // 设定界面元素
        // -----------------------------------------------------------------------------------------
        // 设定标题头
        getCommonHelper().titleText.setText(R.string.title_purchase_other_detail);
        getCommonHelper().showBackButton();
        // 提交发布信息
        findViewById(R.id.submit_button).setOnClickListener(submitClickListener);
        // 采购数量
        countInput = (EditText)findViewById(R.id.count_input);
        // 区域选择
        areaText = (TextView)findViewById(R.id.area_text);
        areaLayout = (ViewGroup)findViewById(R.id.area_layout);

        accessoriesInput = (EditText) findViewById(R.id.accessories_input);
        accessoriesLayout = (ViewGroup) findViewById(R.id.accessories_layout);

        unitLayout = (ViewGroup) findViewById(R.id.unit_layout);
        unitGroup = (RadioGroup) findViewById(R.id.unit_group);
        expiryGroup = (RadioGroup) findViewById(R.id.expiry_group);
        unitMeterRadio = (RadioButton) findViewById(R.id.unit_meter_radio);
        unitYardRadio = (RadioButton) findViewById(R.id.unit_yard_radio);
        unitSheetRadio = (RadioButton) findViewById(R.id.unit_sheet_radio);
        unitKilogramRadio = (RadioButton) findViewById(R.id.unit_kilogram_radio);
        expiryShortRadio = (RadioButton) findViewById(R.id.expiry_short_radio);
        expiryMidRadio = (RadioButton) findViewById(R.id.expiry_mid_radio);
        expiryLongRadio = (RadioButton) findViewById(R.id.expiry_long_radio);

        // The same flag selects the unit source in submit, so the visible input and the one submit
        // reads always agree.
        if(accessoriesCategory){
            unitGroup.setVisibility(View.GONE);
            unitLayout.setVisibility(View.GONE);
            accessoriesLayout.setVisibility(View.VISIBLE);
        } else{
            unitLayout.setVisibility(View.VISIBLE);
            unitGroup.setVisibility(View.VISIBLE);
            accessoriesLayout.setVisibility(View.GONE);
        }

        // -----------------------------------------------------------------------------------------
        // 初始化图片上传工具
        // -----------------------------------------------------------------------------------------
        imageUploader = new ImageUploader(this, 1);
        // -----------------------------------------------------------------------------------------
        // 绑定界面操作事件
        // -----------------------------------------------------------------------------------------
        // 选择区域
        areaLayout.setOnClickListener(areaClickListener);

        // -----------------------------------------------------------------------------------------
        // 初始化界面数据
        // -----------------------------------------------------------------------------------------
        if(purchaseInfo != null){
            // 地区信息
            if(purchaseInfo.areaID > 0){
                // 设定缺省的地区信息
                selectedDistrict = new CityArea(purchaseInfo.areaID, 0, "", "");
                // The seeded district carries only the area id, with parent 0 and empty names, so
                // submit's area check passes without opening the picker. Opening the picker for
                // the first time overwrites it with the first district in the list.
                areaText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(purchaseInfo.areaID));
            }
            // 采购数量
            countInput.setText(String.valueOf(purchaseInfo.purchaseCount));
            // 采购单位
            String purchaseUnit = purchaseInfo.unit;
            if(accessoriesCategory){
                accessoriesInput.setText(purchaseUnit);
            } else {
                // The stored unit is compared with four fixed literals, one per radio; any other
                // value leaves the radios as the layout set them.
                if (purchaseUnit.equals("\u7c73")) {
                    unitMeterRadio.setChecked(true);
                } else if (purchaseUnit.equals("\u7801")) {
                    unitYardRadio.setChecked(true);
                } else if (purchaseUnit.equals("\u5f20")) {
                    unitSheetRadio.setChecked(true);
                } else if (purchaseUnit.equals("\u5343\u514b")) {
                    unitKilogramRadio.setChecked(true);
                }
            }
            // 保质期
            expiryDateType = purchaseInfo.expiryDateType;
            // Codes 1, 2 and 3 map to the short, mid and long radios, the same codes submit
            // derives from the radio text; any other value checks none of them.
            switch (expiryDateType){
                case 1:
                    expiryShortRadio.setChecked(true);
                    break;
                case 2:
                    expiryMidRadio.setChecked(true);
                    break;
                case 3:
                    expiryLongRadio.setChecked(true);
                    break;
            }
        }
    }

    /**
     * 提交采购信息
     * <p/>
     * <p>算法思路：
     * <p>1.图片是否全部上传完毕,如果没上传完毕，则上传/等待已在上传中的图片；只有当所有图片在服务器上都有记录了，才能往下执行
     * <p>2.解析保质期并记录统计事件
     */
    final void submit() {
        // 采购数量
        String countStr = countInput.getText().toString();
        // 采购数量不能为空
        if (StringUtils.isEmpty(countStr)) {
            // An empty count stops before any upload starts or the progress message is shown.
            Toast.makeText(getApplicationContext(), R.string.warn_transfer_buycount_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // 采购数量不能为0或负数
        purchaseCount = Integer.parseInt(countStr);
        // Zero or a negative count stops here with a warning. Text beyond int range, such as
        // 3000000000, makes Integer.parseInt above throw NumberFormatException instead of reaching
        // this check.
        if (purchaseCount <= 0) {
            Toast.makeText(getApplicationContext(), R.string.warn_transfer_buycount_less_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        if(accessoriesCategory){
            String accessoriesStr = accessoriesInput.getText().toString().trim();
            // The accessory unit must be non-empty after trimming and pass isChineseOrLetter; for
            // example "  " trims to empty and aborts with a toast.
            if(StringUtils.isNotEmpty(accessoriesStr) && ValidatorUtils.isChineseOrLetter(accessoriesStr)){
                unit = accessoriesStr;
            } else{
                Toast.makeText(getApplicationContext(), R.string.error_input_empty_accessories, Toast.LENGTH_SHORT).show();
                return;
            }
        } else{
            // In non-accessory mode the unit is the visible label of the checked radio, not a
            // code.
            RadioButton unitSelected = (RadioButton) findViewById(unitGroup.getCheckedRadioButtonId());
            unit = unitSelected.getText().toString();
        }
        // The id comes either from the seed in onCreate or from the picker listeners; 0 means no
        // district was chosen.
        int areaID = selectedDistrict == null ? 0 : selectedDistrict.areaID;
        // 判断采购者区域编号是否填写
        if (areaID <= 0) {
            Toast.makeText(getApplicationContext(), R.string.warn_transfer_buyer_must_is_area, Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示提交对话框
        getPhotoHelper().showMessageById(R.string.wait_submit_body);
        /*
         * 文字语音模式校验:
         * 1.语音模式下语音尚未上传时，先上传语音
         * 2.判断图片是否上传成功，没成功则启动上传操作
         */
        {
            // The voice clip is uploaded only in voice mode and only while voiceUrl is empty. When
            // rc.a() is true the returned key becomes voiceUrl and submit restarts, so validation
            // repeats and this branch is skipped; otherwise nothing further happens.
            if(voiceMode){
                if(StringUtils.isEmpty(voiceUrl)){
                    // 设定语音数据
                    getReleaseHelper().setAudioData(voiceData);
                    // 上传语音
                    getReleaseHelper().upload(true,new e_2() {
                        @Override
                        public void a(String key, j rc, JSONObject data) {
                            if(rc.a()) {
                                voiceUrl = key;
                                submit();
                            }
                        }
                    });
                    // Returning here keeps picture uploads waiting until the voice step has
                    // finished.
                    return;
                }
            }
            // complete becomes false as soon as one pending picture is found. With three pending
            // pictures, three chained uploads run, and the fourth pass through submit finds none
            // and continues.
            boolean complete = true;
            for(GridImageAdapterBean picBean : pictures) {
                if(!picBean.mIsUploadSuccess) {
                    complete = false;
                    // 上传图片
                    imageUploader.uploadBitmap(picBean, true, new e_2() {
                        @Override
                        public void a(String key, j rc, JSONObject data) {
                            if(rc.a()) {
                                // 重新提交采购单
                                submit();
                            } else {
                                // A failed upload ends the chain with a toast; the user must tap
                                // submit again to retry.
                                getPhotoHelper().dismissProgress();
                                getPhotoHelper().showToast(R.string.dd_upload_store_file_failed);
                            }
                        }
                    });
                    // 仅仅上传一张图片
                    break;
                }
            }
            // Any upload that is still running ends this pass; its callback resumes the flow.
            if(!complete){return;}
        }
        // 解析用户选择的采购条款
        // 保质期选择
        String expiryDateStr = ((RadioButton)findViewById(expiryGroup.getCheckedRadioButtonId())).getText().toString();
        if(expiryDateStr.equals(getString(R.string.three_months_expiry))){
            expiryDateType = 1;
        } else if(expiryDateStr.equals(getString(R.string.six_months_expiry))){
            expiryDateType = 2;
        } else if(expiryDateStr.equals(getString(R.string.one_year_expiry))){
            expiryDateType = 3;
        }
        // 分类统计事件,用户在点击发布采购时
        StatisticsUtils.onEvent(getActivity2(), "v1_Purchase", "v1_15416_\u53d1\u5e03\u91c7\u8d2d");
        if(voiceMode){
            StatisticsUtils.onEvent(getActivity2(), "v1_VoiceProcurement", "v1_15416_\u8bed\u97f3\u91c7\u8d2d");
        } else{
            StatisticsUtils.onEvent(getActivity2(), "v1_TextProcurement", "v1_15416_\u6587\u5b57\u91c7\u8d2d");
        }
    }

    /**
     * 提交采购
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap reruns the whole validation and upload chain from the start. The field is
            // initialized before onCreate runs, so it is ready when the button is bound.
            submit();
        }
    };

    /**
     * 选择地区
     */
    private final View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Like submitClickListener, this field is set at construction, before onCreate binds
            // it to areaLayout.
            onAdded();
        }
    };



    /**
     * 点击弹出对话框
     */
    public void onAdded() {
        // The dialog and its lists are built once and reused, so later openings keep the previous
        // column positions and selections.
        if (cityPicker == null) {
            cityPicker = new ColumnPickerDialog(this);
            // The provinces are copied into a mutable list that the province listener indexes
            // into.
            final ArrayList<CityArea> provinces = new ArrayList<CityArea>(CityAreaConstant.getFirstCityAreas());
            final ArrayList<CityArea> cities = new ArrayList<CityArea>();
            final ArrayList<CityArea> districts = new ArrayList<CityArea>();
            // 省
            if (!provinces.isEmpty()) {
                // The first province, city and district become the defaults, replacing any
                // district seeded from purchaseInfo.
                selectedProvince = provinces.get(0);
                cities.addAll(CityAreaConstant.getCityAreas(selectedProvince.areaID));
            }
            // 市
            if (!cities.isEmpty()) {
                selectedCity = cities.get(0);
                districts.addAll(CityAreaConstant.getCityAreas(selectedCity.areaID));
            }
            // 区
            if (!districts.isEmpty()) {
                selectedDistrict = districts.get(0);
            }
            // 选择区监听器
            final ValueListener districtListener = new ValueListener() {
                @Override
                public void onValueChanged(int index, String items) {
                    // The index points into the shared districts list, which cityListener refills
                    // in place.
                    selectedDistrict = districts.get(index);
                }

                @Override
                public void onValueSelected(int index, String items) {
                }
            };
            // 选择市监听器
            final ValueListener cityListener = new ValueListener() {
                @Override
                public void onValueChanged(int index, String items) {
                    selectedCity = cities.get(index);
                    if (selectedCity != null) {
                        // clear and addAll keep the same list object, so districtListener's
                        // captured reference sees the new city's districts.
                        districts.clear();
                        districts.addAll(CityAreaConstant.getCityAreas(selectedCity.areaID));
                        // The third column resets to row 0. The direct onValueChanged call then
                        // makes selectedDistrict match that row; with no districts,
                        // selectedDistrict keeps its previous value.
                        cityPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(districts), 0, districtListener);
                        if (!districts.isEmpty()) {
                            districtListener.onValueChanged(0, districts.get(0).areaName);
                        }
                    }
                }

                @Override
                public void onValueSelected(int index, String items) {
                }
            };
            // 选择省监听器
            final ValueListener provinceListener = new ValueListener() {
                @Override
                public void onValueChanged(int index, String items) {
                    selectedProvince = provinces.get(index);
                    if (selectedProvince != null) {
                        cities.clear();
                        cities.addAll(CityAreaConstant.getCityAreas(selectedProvince.areaID));
                        // The city column resets to row 0, and the direct cityListener call
                        // cascades down to reload and select the first district as well.
                        cityPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cities), 0, cityListener);
                        if (!cities.isEmpty()) {
                            cityListener.onValueChanged(0, cities.get(0).areaName);
                        }
                    }
                }

                @Override
                public void onValueSelected(int index, String items) {
                }
            };
            // 设定确认键监听器
            final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The selection fields are already updated while the columns move; confirm
                    // only writes the joined names into areaText and turns it black.
                    if (selectedProvince != null && selectedCity != null && selectedDistrict != null) {
                        areaText.setText(Stalls.joinAreaNames(selectedProvince, selectedCity, selectedDistrict));
                        areaText.setTextColor(Color.BLACK);
                    }
                }
            };
            // 设置省市区列表
            cityPicker.setFirstColumn(CityAreaConstant.getCityAreaNames(provinces), 0, provinceListener);
            cityPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cities), 0, cityListener);
            cityPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(districts), 0, districtListener);
            // 设置确认监听器
            cityPicker.setConfirmListener(confirmListener);
        }
        // 显示对话框
        cityPicker.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 231 and 229 with RESULT_OK both pass RESULT_OK back to the caller and
        // close this screen; any other result is ignored.
        switch (requestCode) {
            case 231:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 229:
                if (requestCode == 229 && resultCode == Activity.RESULT_OK) {
                    // 采购单提交成功,关闭当前界面
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}

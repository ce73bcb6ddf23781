/*
 * Collects a factory-custom purchase request (photos, categories, description, unit, quantity and
 * a county-level area) and posts it through the user service. The send listener checks the form in
 * a fixed order and calls releasePurchase. That method first uploads any photo not yet uploaded,
 * calling itself again from the upload callback, and sends the request once no photo is pending.
 * Users who are not verified are sent to RegistrActivity, and either a successful result or a
 * BidStatusEvent with fromType 1 calls releasePurchase again. Category choices arrive as a
 * FactoryEditEvent, and the area picker writes the selectedProvince, selectedCity and
 * selectedCounty fields that the send step reads.
 */
package com.zallario.app.release;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.c.a.b.j;
import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.NewIndustryCategoryActivity;
import com.zallario.app.me.RegistrActivity;
import com.zallario.dialog.AreaPickerDialog;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.event.BidStatusEvent;
import com.zallario.event.FactoryEditEvent;
import com.zallario.event.PurchaseChangedEvent;
import com.zallario.voice.UnitPicker;
import com.zallario.service.Stalls;
import com.zallario.view.ValueListener;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;
import com.bellatro.client.android.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 工厂定制
 *
 */
public class FactoryCustomActivity extends AbstractBaseActivity {

    // 采购类型
    private int purchaseType;
    /**
     * When true and purchaseAdapterBean is set, a successful post only closes this screen instead
     * of opening a follow-up page.
     */
    public boolean fromPurchaseDetail = false;// 是否从详情里面过来
    /**
     * When true, and the detail case above does not apply, a successful post opens
     * DemandDetailActivity with the new purchase id.
     */
    public boolean fromDemandFlow = false;// 是否要跳到需求说明页面去

    // 筛选器
    private View categoryCell;
    public TextView stallsCategoryView;
    public TextView unitView;
    public TextView areaView;
    public EditText quantityInput;
    public EditText descriptionInput;
    private Button sendButton;

    /**
     * Created in onCreate on hostActivity. Its unit is sent with the post, and clearForm resets it
     * to 米.
     */
    public UnitPicker unitPicker;

    /** 当前编辑的产品选项 */
    public PurchaseAdapterBean purchaseAdapterBean;

    private String title;
    public double quantity;
    private String description;

    /** 图片适配器 */
    public ImageUploader imageAdapter;

    /**
     * Filled from a FactoryEditEvent and also handed to the category screen, so that screen opens
     * with the current choice.
     */
    public ArrayList<String> selectedCategoryNames = new ArrayList<String>();
    /**
     * The send check accepts the form if either this list or selectedCategoryNames is non-empty.
     */
    public ArrayList<IndustryCategoryConstant.IndustryCategory> selectedIndustryCategories = new ArrayList<IndustryCategoryConstant.IndustryCategory>();

    /**
     * Seeded in onCreate from the user's lastAreaId, or defaulted to the first entries when the
     * picker is first built. Only selectedCounty's areaID is ever sent.
     */
    public CityAreaConstant.CityArea selectedProvince;
    public CityAreaConstant.CityArea selectedCity;
    public CityAreaConstant.CityArea selectedCounty;
    /**
     * The outermost of up to two parent activities. It is the context for the unit picker and the
     * area picker dialogs.
     */
    private Activity hostActivity;

    /**
     * Built lazily on the first showAreaPicker call and then reused, so its lists and listeners
     * keep their state between openings.
     */
    private AreaPickerDialog areaPicker;

    // 品类选择按钮点击事件
    private final View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Started with startActivity, so no result comes back through onActivityResult. The
            // choice is read from a FactoryEditEvent whose fromType is 1, matching the extra set
            // here.
            Intent it = new Intent(getActivity2(), NewIndustryCategoryActivity.class);

            // 带过去
            it.putStringArrayListExtra("extra_stringChoosedIndustry", selectedCategoryNames);
            it.putExtra("extra_FromType", 1);

            startActivity(it);
            StatisticsUtils.onEvent(getActivity2(), "v1_Classify", "v1_16308_分类");
        }
    };

    // 单位选择
    private final View.OnClickListener unitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            unitPicker.showDialog();
        }
    };

    // 地点选择
    private final View.OnClickListener areaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAreaPicker();
        }
    };

    private int areaId;

    // 发布点击事件
    private final View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button is disabled while the form is checked and re-enabled at the end of every
            // branch. releasePurchase returns before uploads or the request finish, so the button
            // comes back right after sending starts.
            v.setEnabled(false);

            // 采购数量
            final String quantityText = quantityInput.getText().toString();
            description = descriptionInput.getText().toString().trim();

            if (StringUtils.isNotEmpty(quantityText)) {
                // The text is parsed as a double, for example "2.5" becomes 2.5. Empty text leaves
                // quantity at 0 so the checks below can reject it.
                quantity = Double.parseDouble(quantityText);
            } else {
                quantity = 0;
            }

            // Only a county selection gives an id. A province or city alone yields 0 and fails the
            // area check below.
            areaId = (selectedCounty != null) ? selectedCounty.areaID : 0;
            // Checks run in this order: at least one photo, a category, a description, an area, a
            // quantity typed in, and a positive quantity. Only the first failing check shows its
            // toast.
            if (imageAdapter.getBeans().isEmpty()) {
                getPhotoHelper().showToast(R.string.text_tips_plese_add_one_picture);
            } else if (selectedCategoryNames.isEmpty() && selectedIndustryCategories.isEmpty()) {
                getPhotoHelper().showToast(R.string.text_repease_demand_plese_select_category);
            } else if (StringUtils.isEmpty(description)) {
                getPhotoHelper().showToast(R.string.text_release_demand_plese_desc_demand);
            } else if (areaId <= 0) {
                getPhotoHelper().showToast(R.string.text_purchase_please_select_city);
            } else if (StringUtils.isEmpty(quantityText)) {
                getPhotoHelper().showToast(R.string.text_spot_to_order_write_large_quantity);
            } else if (quantity <= 0) {
                // Reached when the text is present but parses to zero or less, for example "0".
                // The input is then emptied so a new value must be typed.
                getPhotoHelper().showToast(R.string.text_spot_to_order_quantity_info1);
                quantityInput.setText("");
            } else {
                releasePurchase();
            }

            v.setEnabled(true);
        }
    };

    /**
     * 发布采购
     */
    private final void releasePurchase() {
        // Unverified users are routed to registration instead; the post resumes later through
        // onActivityResult or a BidStatusEvent.
        if (getCurrentUser().isVerified()) {
            // This progress message is dismissed either by a failed upload callback or by the
            // request's response.
            getPhotoHelper().showMessageById(R.string.text_releasing);

            // 先等待所有图片上传成功
            boolean isUploadSuccess = true;
            // Only the first photo not yet uploaded is started, then the loop stops. The upload
            // callback calls releasePurchase again, which rescans the list, so photos go up one at
            // a time. For example, with photos 2 and 3 pending, call 1 uploads photo 2, call 2
            // uploads photo 3, and call 3 finds none pending and posts.
            Iterator<GridImageAdapterBean> iterator = imageAdapter.getBeans().iterator();
            while (iterator.hasNext()) {
                GridImageAdapterBean item = iterator.next();
                if (!item.mIsUploadSuccess) {
                    imageAdapter.uploadBitmap(item, true, new com.c.a.d.e() {

                        @Override
                        public void a(String filePath, j response, JSONObject data) {
                            // If this check fails, the message is closed and the failure shown;
                            // nothing calls releasePurchase again, so the post is not sent.
                            if (response.a()) {
                                releasePurchase();
                            } else {
                                getPhotoHelper().dismissProgress();
                                getPhotoHelper().showToast(R.string.dd_upload_store_file_failed);
                            }
                        }
                    });

                    isUploadSuccess = false;
                    break;
                }
            }

            if (isUploadSuccess) {
                // 埋点事件
                StatisticsUtils.onEvent(getActivity2(), "v1_Purchase", "v1_15416_发布采购");
                StatisticsUtils.onEvent(getActivity2(), "v1_TextProcurement", "v1_15416_文字采购");

                // Sends the id of the purchase being edited when a bean is present; otherwise 0 is
                // sent.
                long userPurchaseId = 0;
                if (purchaseAdapterBean != null) {
                    userPurchaseId = purchaseAdapterBean.userPurchaseId;
                }
                // imageAdapter.getKeys() supplies the uploaded image keys collected by the upload
                // loop above. areaId is the county id checked by the send listener.
                getUserService().releasePurchase(userPurchaseId, imageAdapter.getKeys(), title, purchaseType, selectedCategoryNames,
                        selectedIndustryCategories, description, unitPicker.getUnit(), quantity, 1, areaId, 1,
                        new ResponseCallback() {

                            public void onResponse(final ApiResult response, final ApiService.RequestType requestType) {
                                // The progress is dismissed before the result is inspected, so it
                                // closes on success and on failure alike.
                                getPhotoHelper().dismissProgress();
                                if (response.isSuccess()) {
                                    // Saving the area as lastAreaId lets the next onCreate
                                    // pre-fill the area field.
                                    getCurrentUser().lastAreaId = areaId;
                                    getCurrentUser().refresh();

                                    // Navigation and clearForm are posted through mHandler rather
                                    // than run inside the network callback.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // There are three outcomes. The detail flow only
                                            // finishes. The demand flow opens the demand detail
                                            // page. Otherwise ReleaseSuccessActivity opens with
                                            // the new id.
                                            if (fromPurchaseDetail && purchaseAdapterBean != null) {
                                                // 从详情进入时直接关闭页面
                                                Log.i("WDK", "mPurchaseAdapterBean.userPurchaseId--" + purchaseAdapterBean.userPurchaseId);
                                                long mPrudoctCenterPurchaseId;
                                                if (purchaseAdapterBean.userPurchaseId > 0) {
                                                    mPrudoctCenterPurchaseId = purchaseAdapterBean.userPurchaseId;
                                                } else {
                                                    // A new purchase has no id of its own, so the id is
                                                    // read from the response's "data" field, falling
                                                    // back to 0 when it is absent.
                                                    mPrudoctCenterPurchaseId = JSONUtils.getLong(response.rawJson, "data", 0);
                                                }

                                                finish();
                                            } else if (fromDemandFlow) {
                                                long userPurchaseId = JSONUtils.getLong(response.rawJson, "data", 0);
                                                Intent it = new Intent(FactoryCustomActivity.this, DemandDetailActivity.class);
                                                it.putExtra("extra_longPurchaseId", userPurchaseId);
                                                // The page is opened for a result, but this activity
                                                // finishes at once.
                                                startActivityForResult(it, 229);

                                                finish();
                                            } else {
                                                Intent it = new Intent(FactoryCustomActivity.this, ReleaseSuccessActivity.class);

                                                // 带上发布后的采购ID
                                                it.putExtra("extra_purchaseId", JSONUtils.getLong(
                                                        response.rawJson, "data", 0));

                                                startActivity(it);

                                                finish();
                                            }

                                            // Runs after finish() in every branch, because finish
                                            // does not stop the rest of this runnable. The shared
                                            // category state is therefore cleared too.
                                            clearForm();
                                        }
                                    });
                                } else {
                                    getPhotoHelper().showApiError(response, R.string.text_release_failure);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                getPhotoHelper().handleException(e);
                            }

                            @Override
                            public void onFinish(final Object _response, final ApiService.RequestType requestType) {
                                // Expects an ApiResult; any other type throws ClassCastException
                                // before onResponse runs.
                                final ApiResult response = (ApiResult) _response;

                                // onResponse is not an interface override. It is reached only
                                // through this forwarding.
                                onResponse(response, requestType);
                            }
                        });
            }
        } else {
            // The extra_fromType of 1 matches the fromType checked in the BidStatusEvent handler.
            // Request code 227 is handled in onActivityResult.
            Intent it = new Intent(this, RegistrActivity.class);
            it.putExtra("extra_fromType", 1);
            startActivityForResultWithAnim(it, 227);
        }
    }

    @Override
    public void onPhotoResult(int position, Bitmap bm) {
        // Hands a camera bitmap to the uploader for the given grid slot.
        imageAdapter.onBitmapReady(position, bm);
    }

    /**
     * Called from onCreate after the layout is set. It must run before the unit picker is built,
     * because that picker needs unitView.
     */
    public void initViews() {

        // 标题栏
        getCommonHelper().titleText.setText(R.string.text_purchase_factory_custom);
        getCommonHelper().showBackButton();

        // 获取筛选项
        categoryCell = findViewById(R.id.cell_stalls_category);
        stallsCategoryView = (TextView) findViewById(R.id.stalls_category);
        descriptionInput = (EditText) findViewById(R.id.text_input);
        unitView = (TextView) findViewById(R.id.text_unit);
        areaView = (TextView) findViewById(R.id.text_purchase_area);
        quantityInput = (EditText) findViewById(R.id.input_purchase_quantity);
        sendButton = (Button) findViewById(R.id.button_send);

        // 各种监听绑定
        unitView.setOnClickListener(unitClickListener);
        categoryCell.setOnClickListener(categoryClickListener);
        findViewById(R.id.cell_purchase_area).setOnClickListener(areaClickListener);
        sendButton.setText(R.string.text_purchase_bt_str_release);
        sendButton.setOnClickListener(sendClickListener);

        // Applies the photo helper's numeric input setup to the quantity field, whose text the
        // send listener parses as a double.
        getPhotoHelper().initNumberInput(quantityInput);

        // Read-write, so the grid and add button of this layout are bound.
        imageAdapter = new ImageUploader(this, 1, false);

    }

    /**
     * 清空所有数据
     *
     */
    public void clearForm() {
        // Resets photos, categories, text, quantity and unit. The area selection and areaId are
        // kept.
        imageAdapter.reset();

        stallsCategoryView.setText("");
        selectedCategoryNames.clear();
        selectedIndustryCategories.clear();
        descriptionInput.setText("");
        quantityInput.setText("");
        quantity = 0;
        description = "";
        unitPicker.setUnit("米");
        unitView.setText("米");

        // 清除已添加的品类
        IndustryCategoryConstant.clearAddCategory();
    }

    /**
     * 显示省市县选择框
     *
     */
    public void showAreaPicker() {
        // The lists and listeners are built only once. Later calls just show the existing dialog.
        if (areaPicker == null) {
            areaPicker = new AreaPickerDialog(hostActivity);
            // Copied into a new list, so the listeners can index into it by wheel position.
            final List<CityAreaConstant.CityArea> provinces = new ArrayList<CityAreaConstant.CityArea>(CityAreaConstant.getFirstCityAreas()); // 省
            final List<CityAreaConstant.CityArea> cities = new ArrayList<CityAreaConstant.CityArea>(); // 市
            final List<CityAreaConstant.CityArea> counties = new ArrayList<CityAreaConstant.CityArea>(); // 县

            if (!provinces.isEmpty()) {
                // The selection cascades: a missing province defaults to the first one, its cities
                // are loaded, and the same happens for the city and its counties.
                if (selectedProvince == null) {
                    selectedProvince = provinces.get(0);
                }

                cities.addAll(CityAreaConstant.getCityAreas(selectedProvince.areaID));
            }

            if (!cities.isEmpty() ) {
                if (selectedCity == null) {
                    selectedCity = cities.get(0);
                }

                counties.addAll(CityAreaConstant.getCityAreas(selectedCity.areaID));
            }

            if (!counties.isEmpty()) {
                if (selectedCounty == null) {
                    selectedCounty = counties.get(0);
                }
            }

            // 地区选择监听
            final ValueListener countyListener = new ValueListener() {

                @Override
                public void onValueSelected(int i, String temp) {
                }

                @Override
                public void onValueChanged(int i, String temp) {
                    // counties is replaced in place by the city listener, so index i always refers
                    // to the county list currently shown.
                    selectedCounty = counties.get(i);
                }
            };

            final ValueListener cityListener = new ValueListener() {

                @Override
                public void onValueSelected(int i, String temp) {
                }

                @Override
                public void onValueChanged(int i, String temp) {
                    // Changing the city reloads the counties into the same list object and resets
                    // the county column to index 0. It then calls countyListener directly, so
                    // selectedCounty follows the new first county.
                    selectedCity = cities.get(i);
                    if (selectedCity != null) {
                        counties.clear();
                        counties.addAll(CityAreaConstant.getCityAreas(selectedCity.areaID));
                        areaPicker.setCountyData(CityAreaConstant.getCityAreaNames(counties), 0, countyListener);
                        if (!counties.isEmpty()) {
                            countyListener.onValueChanged(0, counties.get(0).areaName);
                        }
                    }
                }
            };

            final ValueListener provinceListener = new ValueListener() {

                @Override
                public void onValueSelected(int i, String temp) {
                }

                @Override
                public void onValueChanged(int i, String temp) {
                    // Changing the province cascades the same way: cities are reloaded, the city
                    // column resets to 0, and cityListener is called for the first city, which in
                    // turn resets the counties.
                    selectedProvince = provinces.get(i);
                    if (selectedProvince != null) {
                        cities.clear();
                        cities.addAll(CityAreaConstant.getCityAreas(selectedProvince.areaID));

                        areaPicker.setCityData(CityAreaConstant.getCityAreaNames(cities), 0, cityListener);
                        if (!cities.isEmpty()) {
                            cityListener.onValueChanged(0, cities.get(0).areaName);
                        }
                    }
                }
            };

            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The selection fields are already updated by the change listeners while the
                    // user scrolls. Confirming only writes the label and sets its text color to
                    // opaque black.
                    areaView.setText(Stalls.joinAreaNames(selectedProvince, selectedCity, selectedCounty));
                    areaView.setTextColor(0xff000000);
                }
            };
            // These indexes place each column at the current selection, for example the lastAreaId
            // county restored in onCreate.
            int provinceIndex = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(provinces), selectedProvince); // 省
            int cityIndex = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(cities), selectedCity); // 市
            int countyIndex = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(counties), selectedCounty); // 县

            areaPicker.setProvinceData(CityAreaConstant.getCityAreaNames(provinces), provinceIndex, provinceListener);
            areaPicker.setCityData(CityAreaConstant.getCityAreaNames(cities), cityIndex, cityListener);
            areaPicker.setCountyData(CityAreaConstant.getCityAreaNames(counties), countyIndex, countyListener);
            areaPicker.setOnConfirmListener(confirmListener);
        }

        areaPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // 227 is the registration request. A RESULT_OK there continues the pending post.
        case 227:
            // 登录成功后继续发布
            if (resultCode == RESULT_OK) {
                releasePurchase();
            }
            break;
        case 231:
            if (resultCode == RESULT_OK) {

                // 重新选择下品类
                selectedCategoryNames.clear();
                stallsCategoryView.setText("");

                imageAdapter.reset();
            }
            break;
        }
    }

    @Override
    public void onGalleryResult(int requestCode, ArrayList<String> picPaths, ArrayList<Boolean> isHttpUrls) {
        imageAdapter.loadBitmaps(requestCode, picPaths);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that the findViewById calls in initViews, which runs after
        // super.onCreate, can find their views.
        setContentView(R.layout.factory_custom_activity);
        super.onCreate(savedInstanceState);

        initViews();

        // The activity may sit inside one or two parent activities. The outermost one becomes the
        // dialog context.
        hostActivity = this;
        if (getParent() != null) {
            hostActivity = getParent();
        }

        if (hostActivity.getParent() != null) {
            hostActivity = hostActivity.getParent();
        }

        unitPicker = new UnitPicker(hostActivity, unitView, null);

        // 初始化地址
        areaId = getCurrentUser().lastAreaId;
        if (areaId > 0) {
            selectedProvince = CityAreaConstant.getProvince(areaId);
            selectedCity = CityAreaConstant.getCity(areaId);
            selectedCounty = CityAreaConstant.getCityArea(areaId);
            areaView.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(areaId));
        }

    }

    // 收到采购变更事件时清空表单
    public void onEventMainThread(PurchaseChangedEvent event) {
        // A change event with changed set empties the whole form through clearForm.
        if (event != null && event.changed) {
            clearForm();
        }
    }

    // 收到本页面来源的事件时继续发布
    public void onEventMainThread(BidStatusEvent event) {
        // Only events from this screen's registration route (fromType 1) resume the post.
        if (event != null && event.success && event.fromType == 1) {
            releasePurchase();
        }
    }

    // 选择品类成功返回的事件
    public void onEventMainThread(FactoryEditEvent event) {
        // Any other fromType, or a null event, lands in the else branch and turns gram mode off.
        if (event != null && event.fromType == 1) {
            ArrayList<String> tempSelectedCategoryNames = event.categoryNames;
            ArrayList<NewIndustryCategoryConstant.IndustryCategory> tempSelectedIndustryCategories = event.industryCategories;
            selectedCategoryNames.clear();
            selectedIndustryCategories.clear();
            StringBuilder builder = new StringBuilder();

            // At least two names are needed, because the second name decides gram mode. For
            // example, a single name keeps nothing and leaves the label empty. With two names, the
            // second is passed to isFuliaoCategory.
            if (tempSelectedCategoryNames != null && tempSelectedCategoryNames.size() > 1) {
                selectedCategoryNames.addAll(tempSelectedCategoryNames);

                // 设置品类信息
                String categoryNameInfo = NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo((List) selectedCategoryNames);
                builder.append(categoryNameInfo);

                boolean isFuliaoCategory = NewIndustryCategoryConstant.isFuliaoCategory(selectedCategoryNames.get(1));
                unitPicker.setGramMode(isFuliaoCategory);
            }

            stallsCategoryView.setText(builder.toString());
        } else {
            unitPicker.setGramMode(false);
        }
    }

}

/*
 * An Android screen for posting a purchase demand: it gathers industry, description, unit,
 * quantity, area and images, then sends them through the user service. Input reaches it through
 * helper click-listener objects, the area picker dialog and the onEventMainThread handlers, all of
 * which fill the public fields that submit reads. onCreate must run setContentView, then onAdded,
 * before any handler touches a view. Submitting needs a verified user; otherwise registration is
 * launched with request code 227, and submit runs again when it returns RESULT_OK.
 */
package com.zallario.app.release;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.me.RegistrActivity;
import com.zallario.dialog.ColumnPickerDialog;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.param.CountFlagParam;
import com.zallario.param.EnabledParam;
import com.zallario.param.IndustryParam;
import com.zallario.view.ValueListener;
import com.zallario.voice.UnitPicker;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.utils.StatisticsUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ReleaseDemandActivity extends AbstractBaseActivity {

    @ViewInject(R.id.linearlayout_image_container)
    ViewGroup imageContainer;

    /**
     * Sent unchanged in the release request and set back to 0 by resetForm.
     */
    int quantity;

    String description;
    /**
     * Seeded in onCreate from the user's lastAreaId; only a value above 0 is treated as a stored
     * area.
     */
    int areaId;

    /**
     * Created in onCreate, so it is null until then; its current unit is what submit sends.
     */
    public UnitPicker popupHelper;
    private View industryLayout;
    public TextView industryText;

    public TextView unitText;

    public TextView areaText;

    public EditText descriptionEdit;

    public EditText quantityEdit;

    private Button submitButton;

    /**
     * Cleared and refilled by the IndustryParam handler and emptied by resetForm; passed as-is to
     * releasePurchase.
     */
    public ArrayList<String> selectedIndustryNames = new ArrayList<String>();

    public ArrayList<IndustryCategoryConstant.IndustryCategory> selectedIndustryCategories = new ArrayList<IndustryCategoryConstant.IndustryCategory>();

    ColumnPickerDialog areaPickerDialog;

    public PurchaseAdapterBean purchaseBean;

    public ImageUploader imageUploader;
    /**
     * Current province, city and district, either resolved from areaId or defaulted to the first
     * entries when the picker is first built.
     */
    public CityAreaConstant.CityArea provinceArea;
    public CityAreaConstant.CityArea cityArea;
    public CityAreaConstant.CityArea districtArea;

    public boolean isAgainRelease = false;

    private int demandType ;
    private String contact;
    /**
     * Host used for dialogs: this activity or an ancestor up to two levels above it.
     */
    private Activity dialogActivity;

    /**
     * Binds views and listeners; it relies on the layout already being set, since findViewById
     * would return null otherwise.
     */
    public void onAdded() {

        getCommonHelper().contentGroup.setVisibility(View.GONE);

        industryLayout = (View) findViewById(R.id.autoLayout_industry);

        industryText = (TextView) findViewById(R.id.edittext_industry);

        descriptionEdit = (EditText) findViewById(R.id.edittext_description);

        unitText = (TextView) findViewById(R.id.edittext_unit);

        areaText = (TextView) findViewById(R.id.edittext_area);

        quantityEdit = (EditText) findViewById(R.id.edittext_quantity);

        submitButton = (Button) findViewById(R.id.button_submit);

        unitText.setOnClickListener(unitClickListener);

        // 行业
        industryLayout.setOnClickListener(industryClickListener);

        // 发布地区
        findViewById(R.id.layout_area).setOnClickListener(areaClickListener);

        // 发布
        submitButton.setOnClickListener(submitClickListener);

        // 图片上传器
        imageUploader = new ImageUploader(this, 1);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate and onAdded so that the view lookups in
        // onAdded find their targets.
        super.setContentView(R.layout.fragment_releasedemand);
        super.onCreate(savedInstanceState);
        onAdded();
        // getActivity2 is the parent activity, so banners load only when this screen is hosted
        // inside TabView1Activity.
        if (getActivity2() instanceof TabView1Activity) {
            loadGalleryImages();
        } //初始化数据
        dialogActivity = this;
        // Climbs at most two levels: inside a tab whose host sits in another group, the
        // grandparent becomes the dialog host.
        if (getParent() != null) {
            dialogActivity = this.getParent();
        }

        if (dialogActivity.getParent() != null) {
            dialogActivity = dialogActivity.getParent();
        }
        popupHelper = new UnitPicker(dialogActivity, unitText, null);
        // With a stored area id above 0, the province, city and district are each resolved from
        // that one id and the label shows their combined name; otherwise all three stay null until
        // the picker picks defaults.
        areaId = getCurrentUser().lastAreaId;
        if (areaId >0) {
            provinceArea = CityAreaConstant.getProvince(areaId);
            cityArea = CityAreaConstant.getCity(areaId);
            districtArea = CityAreaConstant.getCityArea(areaId);

            final String name = CityAreaConstant.getShowProvinceCityAreaNameInfo(areaId);
            areaText.setText(name);
        }

    }

    /**
     * Returns the parent, which is null when this activity is not nested; the statistics calls in
     * submit pass this value.
     */
    @Override
    public Activity getActivity2() {

        return this.getParent();
    }


    private void loadGalleryImages() {
        getUserService().getBannerList(new BannerListCallback(this));
    }


    private final View.OnClickListener industryClickListener = new IndustryClickListener(this);




    /**
     * A null param or a type other than 1 turns gram mode off and leaves the current selection
     * untouched. Otherwise both lists are cleared, and names are stored only when there are at
     * least two: for ["A","B"] both are kept and "B", the second, decides gram mode. A single name
     * leaves the selection and the label empty.
     */
    public void onEventMainThread(IndustryParam param) {
        if (param==null||param.type != 1) {
            popupHelper.setGramMode(false);
            return;
        }
        ArrayList<String> stringList = param.industryNames;
        ArrayList<NewIndustryCategoryConstant.IndustryCategory> newIndustryCategoryList = param.industryList;

        selectedIndustryNames.clear();
        selectedIndustryCategories.clear();
        StringBuilder industryNames = new StringBuilder();
        if (stringList!=null && stringList.size()>1) {
            selectedIndustryNames.addAll(stringList);
            industryNames.append(NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo((List) selectedIndustryNames));
            popupHelper.setGramMode(NewIndustryCategoryConstant.isFuliaoCategory(selectedIndustryNames.get(1)));

        }
        industryText.setText(industryNames.toString());

    }

    /**
     * Only an enabled flag with a count of exactly 1 starts a submission.
     */
    public void onEventMainThread(CountFlagParam param) {
        if(null != param && param.enabled &&  param.count == 1){
            submit();
        }
    }


    public void onEventMainThread(EnabledParam param) {
        if(null != param && param.enabled ){
            resetForm();
        }
    }

    private final View.OnClickListener unitClickListener = new UnitClickListener(this);

    private final View.OnClickListener areaClickListener = new AreaClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 227 is the registration request started by submit, so success retries the same
        // submission.
        if (requestCode == 227) {// 登录注册完成
            if (resultCode == Activity.RESULT_OK) {
                submit();
            }

        }

        // On success, request 231 clears the industry names, the label and all images.
        if (requestCode == 231) {
            if (resultCode == RESULT_OK) {
                selectedIndustryNames.clear();
                industryText.setText("");
                imageUploader.reset();
            }
        }

    }



    /**
     * Each call uploads at most one image: it starts the upload for the first bean not yet
     * uploaded and skips the release for this round. The release is sent only when every bean
     * reports success, which includes the case of no images at all.
     */
    final void submit() {

        if (getCurrentUser().isVerified()) {

            getPhotoHelper().showMessageById(R.string.release_purchase_submit_demand);
            boolean isUploadAllSuccess = true;
            for (GridImageAdapterBean bean : imageUploader.getBeans()) {
                if (!bean.mIsUploadSuccess) {
                    isUploadAllSuccess = false;
                    // 图片上传
                    imageUploader.uploadBitmap(bean, true, new ImageUploadCallback(this));
                    break;
                }
            }


            if (isUploadAllSuccess) {

                StatisticsUtils.onEvent(getActivity2(), "v1_Purchase", "v1_15416_发布采购");
                StatisticsUtils.onEvent(getActivity2(), "v1_TextProcurement", "v1_15416_文字采购");
                // A null purchaseBean sends id 0; otherwise the existing purchase id is sent.
                getUserService().releasePurchase(purchaseBean == null ? 0 : purchaseBean.userPurchaseId,
                        imageUploader.getKeys(), contact, demandType,selectedIndustryNames,
                        selectedIndustryCategories, description, popupHelper.getUnit(), quantity,
                        1, areaId, new ReleaseDemandCallback(this));
            }
        } else {
            Intent intent = new Intent(ReleaseDemandActivity.this, RegistrActivity.class);
            intent.putExtra("extra_fromType", 1);
            startActivityForResultWithAnim(intent, 227);
        }
    }

    @Override
    public void onPhotoResult(final int requestCode, final Bitmap bitmap) {
        // The upload type is set before the bitmap is handed over.
        imageUploader.uploadType =1;
        imageUploader.onBitmapReady(requestCode, bitmap);
    }

    @Override
    public void onGalleryResult(final int requestCode, final ArrayList<String> stringList, final ArrayList<Boolean> booleanList) {

        // Gallery picks go to the uploader with their request code; the boolean list is not used
        // here.
        imageUploader.loadBitmaps(requestCode, stringList);

    }

    /**
     * Clears images, industry, description and quantity. It then restores the default unit in both
     * the picker and the label so that the two agree.
     */
    public void resetForm() {

        imageUploader.reset();

        industryText.setText("");

        selectedIndustryNames.clear();

        selectedIndustryCategories.clear();

        descriptionEdit.setText("");
        quantityEdit.setText("");

        quantity = 0;
        description = "";


        popupHelper.setUnit("米");

        unitText.setText("米");

        // Clears the category additions held by IndustryCategoryConstant, which live outside this
        // activity.
        IndustryCategoryConstant.clearAddCategory();

    }

    /**
     * The dialog is built only on the first call and cached, so later calls reopen it with its
     * last columns and selection.
     */
    public void showAreaPicker() {
        // 显示地区选择
        ArrayList<CityAreaConstant.CityArea> province = null;
        ArrayList<CityAreaConstant.CityArea> city = null;
        ArrayList<CityAreaConstant.CityArea> cityarea = null;
        if (areaPickerDialog == null) {
            areaPickerDialog = new ColumnPickerDialog(dialogActivity);

            province = new ArrayList<CityAreaConstant.CityArea>(CityAreaConstant.getFirstCityAreas());
            city = new ArrayList<CityAreaConstant.CityArea>();
            cityarea = new ArrayList<CityAreaConstant.CityArea>();
            // Defaults cascade: a missing province becomes the first province, whose cities fill
            // the second column; the same then happens for city and district. An empty list leaves
            // that level and those below it unfilled.
            if (!province.isEmpty()) {
                if (provinceArea == null) {
                    provinceArea = province.get(0);
                }
                city.addAll(CityAreaConstant.getCityAreas(provinceArea.areaID));
            }

            if (!city.isEmpty()) {
                if (cityArea == null) {
                    cityArea = city.get(0);
                }
                cityarea.addAll(CityAreaConstant.getCityAreas(cityArea.areaID));
            }

            if (!cityarea.isEmpty()) {
                if (districtArea == null) {
                    districtArea = cityarea.get(0);
                }

            }

            // 第3列选项更改后回调
            final ValueListener cityAreaSelected = new AreaWheelListener(this, cityarea);

            // 第2列选项更改后回调
            final ValueListener cityAreaChangedHandlder = new CityWheelListener(this, city, cityarea, cityAreaSelected);

            // 第1列选项更改后回调
            final ValueListener provinceChangedHandlder = new ProvinceWheelListener(this, province, city, cityAreaChangedHandlder);

            // 确定选择
            final DialogInterface.OnClickListener confirmHandedlder = new AreaPickerConfirmListener(this);

            // 省、市、区的选中位置
            int provinceSelect = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(province), provinceArea);
            // Each column opens on the index of the current selection within that column's name
            // list.
            int citySelect = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(city), cityArea);
            int districtSelect = CityAreaConstant.getAreaIndex(CityAreaConstant.getCityAreaNames(cityarea), districtArea);

            // 省
            areaPickerDialog.setFirstColumn(CityAreaConstant.getCityAreaNames(province), provinceSelect, provinceChangedHandlder);

            // 市
            areaPickerDialog.setSecondColumn(CityAreaConstant.getCityAreaNames(city), citySelect, cityAreaChangedHandlder);

            // 区
            areaPickerDialog.setThirdColumn(CityAreaConstant.getCityAreaNames(cityarea), districtSelect, cityAreaSelected);

            // 确定点击listener
            areaPickerDialog.setConfirmListener(confirmHandedlder);
        }

        // Reached on every call, whether the dialog was just built or taken from the cache.
        areaPickerDialog.show();

    }

    private final View.OnClickListener submitClickListener = new SubmitDemandClickListener(this);
}

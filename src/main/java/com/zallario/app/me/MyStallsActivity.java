/*
 * Edits the user's stall: title, address, area, industries and pictures. onCreate prefills the
 * fields from getStalls() and hands the existing pictures to an ImageUploader. The area comes from
 * a three-column picker built on first use, and the industries from a chooser screen whose result
 * is sorted and shown. Saving goes through submitStall, which starts at most one image upload per
 * call and sends the store info only when every image is already uploaded.
 */
package com.zallario.app.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.dialog.ColumnPickerDialog;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.qiniu.ImageUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyStallsActivity extends AbstractBaseActivity {
    
    private TextView industryText;
    EditText storeTitleEdit;
    TextView areaText;
    EditText addressEdit;
    
    private View industryRow;
    private View areaRow;
    
    /**
     * Built lazily by clearNotifications and kept for later calls.
     */
    ColumnPickerDialog areaPicker;

    /** 选择的行业分类 */
    ArrayList selectedIndustryIds = new ArrayList<>();

    /**
     * Current picker choices. Only selectedArea is read when saving, and its areaID is what is
     * sent.
     */
    CityAreaConstant.CityArea selectedProvince;
    CityAreaConstant.CityArea selectedCity;
    CityAreaConstant.CityArea selectedArea;
    
    ImageUploader imageUploader;

    private final View.OnClickListener submitClickListener = new SaveStallClickListener(this);
    
    private final View.OnClickListener industryClickListener = new IndustryRowClickListener(this);

    private final View.OnClickListener areaClickListener = new AreaRowClickListener(this);
    
    /** Uploads pending images one at a time, then saves the stall. */
    final void submitStall(final String shopName, final String address) {
        getPhotoHelper().showMessageById(R.string.zb_handling_voice_submit);

        // Beans are scanned in order, and the loop stops at the first image not yet uploaded. With
        // three images where the second is pending, only the second upload starts and no save is
        // sent in this call.
        boolean allUploadSuccess = true;
        for (Object itemBean : imageUploader.getBeans()) {
            GridImageAdapterBean imageBean = (GridImageAdapterBean) itemBean;
            if (!imageBean.mIsUploadSuccess) {
                imageUploader.uploadBitmap(imageBean, true, new ImageUploadCallback(this, shopName, address));

                allUploadSuccess = false;
                break;
            }
        }

        if (allUploadSuccess) {
            // 0 is sent when no area was chosen.
            int areaID = 0;
            if (selectedArea != null) {
                areaID = selectedArea.areaID;
            }

            // Uploaded keys, the industry id list, both texts and the area id go out together, and
            // the callback gets the same values.
            getUserService().saveStoreInfo(imageUploader.getKeys(), selectedIndustryIds, shopName, address, areaID, new SaveStallCallback(this, shopName, address, areaID));
        }
    }

    @Override
    public void onPhotoResult(int position, Bitmap bitmap) {
        imageUploader.onBitmapReady(position, bitmap);
    }

    @Override
    public void onGalleryResult(int position, ArrayList<String> images, ArrayList<Boolean> artworks) {
        imageUploader.loadBitmaps(position, images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // result of the industry chooser
        if (requestCode == 225 && resultCode == Activity.RESULT_OK) {
            ArrayList arrayList = intent.getIntegerArrayListExtra("result_stringChoosedIndustry");
            // The label is rewritten even for an empty result, which leaves an empty selection.
            selectedIndustryIds.clear();
            if (null != arrayList && !arrayList.isEmpty()) {
                selectedIndustryIds.addAll(arrayList); 
            }
            
            // Ids are kept in ascending order, so a result of [12, 3] is stored and shown as [3,
            // 12].
            Collections.sort(selectedIndustryIds);
            industryText.setText(IndustryCategoryConstant.getShowIndustryCategoryNamesInfo((List<Integer>) selectedIndustryIds));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_stall);
        super.onCreate(savedInstanceState);

        getCommonHelper().titleText.setText(R.string.title_create_stall);
        getCommonHelper().showBackButton();
        getCommonHelper().showRightText(R.string.zhaobu_text_save, submitClickListener);

        areaRow = findViewById(R.id.stall_area_row);
        industryRow = findViewById(R.id.industry_layout);

        storeTitleEdit = (EditText) findViewById(R.id.stall_title_edit);
        areaText = (TextView) findViewById(R.id.stall_area_text);
        addressEdit = (EditText) findViewById(R.id.stall_address_edit);
        industryText = (TextView) findViewById(R.id.industry_text);
        
        if (StringUtils.isNotEmpty(getStalls().storeTitle)) {
            storeTitleEdit.setText(getStalls().storeTitle);
        }
        // Only a positive areaID counts as set. It is wrapped in a CityArea that holds just the
        // id, so submitStall can send it even if the picker is never opened.
        if (getStalls().areaID > 0) {
            areaText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(getStalls().areaID));
            selectedArea = new CityAreaConstant.CityArea(getStalls().areaID, 0, null, null);
        }
        if (StringUtils.isNotEmpty(getStalls().storeAddress)) {
            addressEdit.setText(getStalls().storeAddress);
        }
        if (StringUtils.isNotEmpty(getStalls().getCategoryNames())) {
            industryText.setText(getStalls().getCategoryNames());
            // This replaces the list instance rather than filling it, so later chooser results
            // clear and refill the list that getCategoryCodes returned.
            selectedIndustryIds = getStalls().getCategoryCodes();
        }

        areaRow.setOnClickListener(areaClickListener);
        industryRow.setOnClickListener(industryClickListener);

        imageUploader = new ImageUploader(this, 7);
        imageUploader.addPictures(getStalls().getPictureUrls());
    }

    /** Shows the province/city/area picker, building it on first use. */
    public void clearNotifications() {
        // The first build picks the first province, its first city and that city's first area,
        // overwriting any area loaded in onCreate. Each level stays empty, and its selection
        // unchanged, if the level above has no entries.
        if (areaPicker == null) {
            areaPicker = new ColumnPickerDialog(this);
            final ArrayList provinceAreas = new ArrayList(CityAreaConstant.getFirstCityAreas());
            final ArrayList cityAreas = new ArrayList();
            final ArrayList areas = new ArrayList();
            if (!provinceAreas.isEmpty()) {
                selectedProvince = (CityAreaConstant.CityArea) provinceAreas.get(0);
                cityAreas.addAll(CityAreaConstant.getCityAreas(((CityAreaConstant.CityArea) provinceAreas.get(0)).areaID));
            }
            if (!cityAreas.isEmpty()) {
                selectedCity = (CityAreaConstant.CityArea) cityAreas.get(0);
                areas.addAll(CityAreaConstant.getCityAreas(((CityAreaConstant.CityArea) cityAreas.get(0)).areaID));
            }
            if (!areas.isEmpty()) {
                selectedArea = (CityAreaConstant.CityArea) areas.get(0);
            }

            // Each list is passed as the same instance shown in its column, and each listener gets
            // the one below it, chaining province to city to area.
            AreaWheelListener areaListener = new AreaWheelListener(this, areas);
            CityWheelListener cityListener = new CityWheelListener(this, cityAreas, areas, areaListener);
            ProvinceWheelListener provinceListener = new ProvinceWheelListener(this, provinceAreas, cityAreas, cityListener);
            AreaPickerDismissListener dismissListener = new AreaPickerDismissListener(this);

            // All three columns start at index 0, matching the initial selections above.
            areaPicker.setFirstColumn(CityAreaConstant.getCityAreaNames(provinceAreas), 0, provinceListener);
            areaPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cityAreas), 0, cityListener);
            areaPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(areas), 0, areaListener);
            areaPicker.setConfirmListener(dismissListener);
        }

        areaPicker.show();
    }
}

/*
 * Edits the stall's title, province/city/district area, industry categories, street address and
 * pictures, then saves them through the user service. onCreate binds the views, posts
 * loadStoreTask to prefill from getStalls(), and calls onAdded, which reloads store info from the
 * server and posts loadStoreTask again on success. The title-bar action validates input and calls
 * saveStore. saveStore uploads pending pictures one at a time by re-entering itself from each
 * upload callback, and calls saveStoreInfo only when none remain. On success the stall record is
 * updated and saved, a ReportParam event tells the stall screen to repaint, and the activity
 * finishes with RESULT_OK.
 */
package com.zallario.app.store;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.d.a.b.j;
import com.d.a.upload.e_2;
import com.zallario.R;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.dialog.ColumnPickerDialog;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.param.IndustryParam;
import com.zallario.param.ReportParam;
import com.zallario.service.Stalls;
import com.zallario.view.ValueListener;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.entity.constant.CityAreaConstant.CityArea;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MyStallsEditActivity extends AbstractBaseActivity {

    View areaButton;
    TextView areaText;
    View categoryButton;
    TextView categoryText;
    EditText titleInput;
    EditText addressInput;
    ColumnPickerDialog cityPicker;
    /**
     * Category codes sent with the save and handed to the chooser as its current choice. Starts
     * empty, may be replaced by loadStoreTask, and is refilled by IndustryParam events.
     */
    ArrayList<String> industryCodes = new ArrayList<String>();
    /**
     * District ID sent to the server; 0 or less means no district, and it is recomputed from
     * selectedDistrict on each save attempt.
     */
    int areaId;
    /**
     * Created in loadStoreTask, so the photo and gallery callbacks and saveStore expect that task
     * to have run.
     */
    ImageUploader imageUploader;

    /**
     * Current picker selections, shared by the picker callbacks, the confirm button, and save
     * validation.
     */
    CityArea selectedProvince;
    CityArea selectedCity;
    CityArea selectedDistrict;

    /**
     * Installed in onCreate as the title bar's save action. Checks, in order, a non-empty trimmed
     * title, at least one category code, and a positive district ID; the first failure shows its
     * toast and stops. The address may be empty.
     */
    private final OnClickListener areaClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final String title = titleInput.getText().toString().trim();
            final String address = addressInput.getText().toString().trim();
            // Taken from selectedDistrict rather than areaText, so a district chosen by scrolling
            // the picker counts here whether or not the confirm listener ran.
            areaId = selectedDistrict != null ? selectedDistrict.areaID : 0;

            if (StringUtils.isEmpty(title)) {
                Toast.makeText(getApplicationContext(), R.string.error_hintDialogMessage0010, Toast.LENGTH_SHORT)
                        .show();
            } else if (industryCodes != null && industryCodes.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.error_hintDialogMessage0011, Toast.LENGTH_SHORT)
                        .show();
            } else if (areaId <= 0) {
                Toast.makeText(getApplicationContext(), R.string.error_hintDialogMessage0020, Toast.LENGTH_SHORT)
                        .show();
            } else {
                saveStore(title, address);
            }
        }
    };

    private final void saveStore(final String title, final String address) {
        // Shown on every call, including the re-entries from upload callbacks.
        getPhotoHelper().showMessageById(R.string.store_submitInProgress);

        // 先逐张上传未上传成功的图片, 全部上传后再提交
        boolean uploadFinished = true;
        // Finds the first bean not yet uploaded, starts its upload and breaks; the callback calls
        // saveStore again, which finds the next one. For example, with beans two and three
        // pending, the first call uploads bean two, the re-entry uploads bean three, and the third
        // call finds none pending and submits.
        for (GridImageAdapterBean bean : imageUploader.getBeans()) {
            if (bean.mIsUploadSuccess == false) {
                uploadFinished = false;
                imageUploader.uploadBitmap(bean, true, new e_2() {
                    @Override
                    public void a(String key, j response, JSONObject responseJson) {
                        // When response.a() is false, progress is dismissed and an error toast
                        // ends the save; no further uploads start.
                        if (response.a()) {
                            saveStore(title, address);
                        } else {
                            getPhotoHelper().dismissProgress();
                            Toast.makeText(getApplicationContext(), R.string.store_submitError, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
                break;
            }
        }

        // Stays true only when every bean already had mIsUploadSuccess set; otherwise this call
        // ends here and the upload callback resumes the sequence.
        if (uploadFinished) {
            getUserService().saveStoreInfo(imageUploader.getKeys(), this.industryCodes, title, address, areaId,
                    new DelegatingCallback() {

                        // Posted to mHandler so the result is set and the activity finished on the
                        // handler, not inside the network callback.
                        final Runnable finishTask = new Runnable() {

                            @Override
                            public void run() {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        };

                        @Override
                        public void onFinish(Object data, RequestParams params) {
                            handleSaveResult((ApiResult) data, params);
                        }

                        @Override
                        public void onError(Exception error) {
                            getPhotoHelper().handleException(error);
                        }

                        public void handleSaveResult(ApiResult result, RequestParams params) {
                            getPhotoHelper().dismissProgress();

                            // 如果保存成功则刷新摊位
                            if (result.isSuccess()) {
                                // The stall record is overwritten with the submitted values and
                                // saved locally before the server reload is requested.
                                getPhotoHelper().showApiError(result, R.string.store_submitSuccess);
                                getStalls().storeTitle = title;
                                getStalls().storeAddress = address;
                                getStalls().areaID = areaId;
                                // Stored as the list's toString with the brackets stripped, so [A,
                                // B] becomes "A, B", keeping the comma-and-space separators.
                                getStalls().storeCategoryCodes = industryCodes.toString()
                                        .replace("[", "").replace("]", "").trim();
                                getStalls().setPictureUrls(imageUploader.getKeys());
                                getStalls().save();
                                getUserService().loadStoreInfo(null);
                                // MyStallsActivity reacts to this event by re-running its header
                                // refresh.
                                EventBus.getDefault().post(new ReportParam());

                                mHandler.post(finishTask);
                            } else {
                                getPhotoHelper().showApiError(result, R.string.store_submitError);
                            }
                        }
                    });
        }
    }

    final View.OnClickListener categoryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the current codes as the preselected choice with from-type 2. Chosen codes are
            // applied in onEventMainThread(IndustryParam) for type 2; onActivityResult here only
            // defers to super.
            final Intent intent = new Intent(getActivity2(), IndustryCategoryActivity.class);
            intent.putStringArrayListExtra("extra_stringChoosedIndustry", industryCodes);
            intent.putExtra("extra_FromType", 2);
            startActivityForResult(intent, 225);
        }
    };

    final View.OnClickListener cityPickClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showCityPicker();
        }
    };

    /**
     * Fills the inputs from getStalls(), falling back to the user's company name when the stall
     * title is empty. It runs from onCreate and again after onAdded's reload succeeds. Each run
     * re-attaches the area and category listeners and builds a new ImageUploader with 7 and the
     * stall's picture URLs.
     */
    Runnable loadStoreTask = new Runnable() {
        @Override
        public void run() {
            if (StringUtils.isNotEmpty(getStalls().storeTitle)) {
                titleInput.setText(getStalls().storeTitle);
            } else if (StringUtils.isNotEmpty(getCurrentUser().company)) {
                titleInput.setText(getCurrentUser().company);
            }
            if (getStalls().areaID > 0) {
                areaText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(getStalls().areaID));
                // Placeholder holding only the ID, replaced by the full lookups below.
                selectedDistrict = new CityAreaConstant.CityArea(getStalls().areaID, 0, null, null);
                areaId = getStalls().areaID;
            }
            if (StringUtils.isNotEmpty(getStalls().storeAddress)) {
                addressInput.setText(getStalls().storeAddress);
            }
            if (StringUtils.isNotEmpty(getStalls().getCategoryNames())) {
                categoryText.setText(getStalls().getCategoryNames());
                // Codes are taken only when the names resolve non-empty; otherwise industryCodes
                // keeps its current contents.
                industryCodes = getStalls().getCategoryCodes();
            }

            if (areaId > 0) {
                // All three levels are resolved from the single district ID, so the picker can
                // open on the saved area.
                selectedProvince = CityAreaConstant.getProvince(areaId);
                selectedCity = CityAreaConstant.getCity(areaId);
                selectedDistrict = CityAreaConstant.getCityArea(areaId);
            }

            areaButton.setOnClickListener(cityPickClickListener);
            categoryButton.setOnClickListener(categoryClickListener);

            imageUploader = new ImageUploader(MyStallsEditActivity.this, 7);
            imageUploader.addPictures(getStalls().getPictureUrls());
        }
    };

    /**
     * Shows a loading message and reloads store info from the server. On success it posts
     * loadStoreTask to refill the form from the reloaded stall; on failure it shows the API error.
     */
    public void onAdded() {
        getPhotoHelper().showMessageById(R.string.myspace_loadingAdded);
        getUserService().loadStoreInfo(new DelegatingCallback() {
            @Override
            public void onFinish(Object data, RequestParams params) {
                handleLoadResult((ApiResult) data, params);
            }

            public void handleLoadResult(ApiResult result, RequestParams params) {
                getPhotoHelper().dismissProgress();
                if (result.isSuccess()) {
                    mHandler.post(loadStoreTask);
                } else {
                    getPhotoHelper().showApiError(result, R.string.pleaseFailLoadStoreAdded);
                }
            }

            @Override
            public void onError(Exception e) {
                getPhotoHelper().handleException(e);
            }
        });
    }

    @Override
    public void onPhotoResult(int position, Bitmap bitmap) {
        // Hands the bitmap for that slot position to the uploader, which tracks it as a bean until
        // saveStore uploads it.
        imageUploader.onBitmapReady(position, bitmap);
    }

    @Override
    public void onGalleryResult(int position, ArrayList<String> photoUrls, ArrayList<Boolean> enlargeZoom) {
        // The enlargeZoom flags are not used here.
        imageUploader.loadBitmaps(position, photoUrls);
    }

    /**
     * The dialog and its three backing lists are built only on the first call; later calls reshow
     * the same dialog. Empty selections default to the first province, its first city, and that
     * city's first district.
     */
    public void showCityPicker() {
        if (cityPicker == null) {
            cityPicker = new ColumnPickerDialog(this);
            // Copied into a list this method owns; cities and districts are refilled in place as
            // upper columns change, so the callbacks index current data.
            final List<CityArea> provinces = new ArrayList<CityArea>(CityAreaConstant.getFirstCityAreas());
            final List<CityArea> cities = new ArrayList<CityArea>();
            final List<CityArea> districts = new ArrayList<CityArea>();
            if (!provinces.isEmpty()) {
                if (selectedProvince == null) {
                    selectedProvince = provinces.get(0);
                }
                cities.addAll(CityAreaConstant.getCityAreas(selectedProvince.areaID));
            }
            if (!cities.isEmpty()) {
                if (selectedCity == null) {
                    selectedCity = cities.get(0);
                }
                districts.addAll(CityAreaConstant.getCityAreas(selectedCity.areaID));
            }
            if (!districts.isEmpty()) {
                if (selectedDistrict == null) {
                    selectedDistrict = districts.get(0);
                }
            }
            // Each column tracks only value changes; onValueSelected does nothing.
            final ValueListener districtCallback = new ValueListener() {

                @Override
                public void onValueSelected(int position, String value) {
                }

                @Override
                public void onValueChanged(int position, String value) {
                    selectedDistrict = districts.get(position);
                }

            };
            final ValueListener cityCallback = new ValueListener() {

                @Override
                public void onValueSelected(int position, String value) {
                }

                @Override
                public void onValueChanged(int position, String value) {
                    // A new city reloads the districts, resets the third column to index 0 and
                    // selects its first district. If the city has no districts, selectedDistrict
                    // becomes null, so save validation rejects the area.
                    selectedCity = cities.get(position);
                    if (selectedCity != null) {
                        districts.clear();
                        districts.addAll(CityAreaConstant.getCityAreas(selectedCity.areaID));
                        cityPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(districts), 0, districtCallback);
                        if (!districts.isEmpty()) {
                            districtCallback.onValueChanged(0, districts.get(0).areaName);
                        } else {
                            selectedDistrict = null;
                        }
                    }
                }

            };
            final ValueListener provinceCallback = new ValueListener() {

                @Override
                public void onValueSelected(int position, String value) {
                }

                @Override
                public void onValueChanged(int position, String value) {
                    // A new province reloads the cities and resets the second column, then calls
                    // cityCallback for index 0 to cascade into the districts. With no cities, city
                    // and district are cleared and the third column is emptied.
                    selectedProvince = provinces.get(position);
                    if (selectedProvince != null) {
                        cities.clear();
                        cities.addAll(CityAreaConstant.getCityAreas(selectedProvince.areaID));
                        cityPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cities), 0, cityCallback);
                        if (!cities.isEmpty()) {
                            cityCallback.onValueChanged(0, cities.get(0).areaName);
                        } else {
                            selectedCity = null;
                            selectedDistrict = null;
                            districts.clear();
                            cityPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(districts), 0, districtCallback);
                        }
                    }
                }

            };
            final DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the label changes here; areaId is read from selectedDistrict at save
                    // time.
                    if (selectedProvince != null && selectedCity != null && selectedDistrict != null) {
                        areaText.setText(Stalls.joinAreaNames(selectedProvince, selectedCity, selectedDistrict));
                        // Opaque black in ARGB.
                        areaText.setTextColor(0xff000000);
                    }
                }

            };
            // Starting positions come from looking up the current selections in each name list, so
            // the dialog opens on the saved area when loadStoreTask resolved one.
            int sindex = CityAreaConstant.getAreaIndex(
                    CityAreaConstant.getCityAreaNames(provinces), selectedProvince);
            int cindex = CityAreaConstant.getAreaIndex(
                    CityAreaConstant.getCityAreaNames(cities), selectedCity);
            int dindex = CityAreaConstant.getAreaIndex(
                    CityAreaConstant.getCityAreaNames(districts), selectedDistrict);
            cityPicker.setFirstColumn(CityAreaConstant.getCityAreaNames(provinces), sindex, provinceCallback);
            cityPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cities), cindex, cityCallback);
            cityPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(districts), dindex, districtCallback);
            cityPicker.setConfirmListener(confirmListener);
        }
        cityPicker.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.store_edit);
        super.onCreate(savedInstanceState);

        getCommonHelper().titleText.setText(R.string.title_activity_my_stalls);
        getCommonHelper().showBackButton();
        getCommonHelper().showRightText(R.string.saveStoreInfo,
                areaClickListener);

        areaButton = findViewById(R.id.area);
        categoryButton = findViewById(R.id.action_category);

        titleInput = (EditText) findViewById(R.id.title);
        areaText = (TextView) findViewById(R.id.areaname);
        addressInput = (EditText) findViewById(R.id.address);
        categoryText = (TextView) findViewById(R.id.categoryName);

        // Prefills from the local stall record at once; onAdded then reloads from the server and
        // refills the form.
        mHandler.post(loadStoreTask);

        onAdded();
    }

    /**
     * Only events of type 2 are handled, matching the extra_FromType this screen passes to the
     * chooser. The code list is cleared and replaced with industryNames, so a null or empty list
     * removes all categories. The label is then rebuilt from the codes.
     */
    public void onEventMainThread(IndustryParam intent) {
        if (intent != null && intent.type == 2) {
            final ArrayList<String> stringIndustyName = intent.industryNames;

            industryCodes.clear();
            if (stringIndustyName != null && !stringIndustyName.isEmpty()) {
                industryCodes.addAll(stringIndustyName);
            }

            categoryText.setText(NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(industryCodes));
        }
    }

}

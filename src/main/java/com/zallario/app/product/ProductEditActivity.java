package com.zallario.app.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.d.a.b.j;
import com.d.a.upload.e_2;
import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.app.NewIndustryCategoryActivity;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.param.DetailParam;
import com.zallario.param.IndustryParam;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Publishes a product of my stall, or edits the one passed as "extra_productBean": pictures,
 * title, description, categories, price, unit, stock and width. Saving uploads pending pictures first, then submits.
 */
public class ProductEditActivity extends AbstractBaseActivity {

    /**
     * The category picker answers with IndustryParam of this type.
     */
    static final int FROM_TYPE_PRODUCT = 5;

    /**
     * Upload type of product pictures; their keys start with "product_show".
     */
    static final int UPLOAD_TYPE_PRODUCT = 8;

    /** null when publishing a new product */
    ProductAdapterBean product;
    ImageUploader imageUploader;
    EditText titleInput;
    EditText priceInput;
    EditText unitInput;
    EditText descInput;
    EditText stockInput;
    EditText widthInput;
    TextView categoryText;
    ArrayList<String> categoryIds = new ArrayList<String>();

    final View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity2(), NewIndustryCategoryActivity.class);
            intent.putStringArrayListExtra("extra_stringChoosedIndustry", categoryIds);
            intent.putExtra("extra_FromType", FROM_TYPE_PRODUCT);
            startActivity(intent);
        }
    };

    /**
     * Checks run in order (title, categories, price, unit, stock, width); the first failure shows
     * a toast and stops.
     */
    final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = titleInput.getText().toString().trim();
            String unit = unitInput.getText().toString().trim();
            int stock = number(stockInput);
            int width = number(widthInput);
            double price = 0;
            try {
                price = Double.parseDouble(priceInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                price = 0;
            }

            if (StringUtils.isEmpty(title)) {
                Toast.makeText(getApplicationContext(), R.string.product_edit_error_title, Toast.LENGTH_SHORT).show();
            } else if (categoryIds.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.product_edit_error_category, Toast.LENGTH_SHORT).show();
            } else if (price <= 0) {
                Toast.makeText(getApplicationContext(), R.string.qiugou_send_publish_error_unit_price_is_empty, Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(unit)) {
                Toast.makeText(getApplicationContext(), R.string.product_edit_error_unit, Toast.LENGTH_SHORT).show();
            } else if (stock < 0) {
                Toast.makeText(getApplicationContext(), R.string.product_edit_error_stock, Toast.LENGTH_SHORT).show();
            } else if (width < 0) {
                Toast.makeText(getApplicationContext(), R.string.product_edit_error_width, Toast.LENGTH_SHORT).show();
            } else {
                saveProduct(title, price, unit, descInput.getText().toString().trim(), stock, width);
            }
        }
    };

    /**
     * Each pass uploads the first picture not yet uploaded and, on success, calls itself again;
     * the product is submitted on the pass where every picture is uploaded.
     */
    final void saveProduct(final String title, final double price, final String unit, final String desc,
            final int stock, final int width) {
        for (GridImageAdapterBean bean : imageUploader.getBeans()) {
            if (!bean.mIsUploadSuccess) {
                imageUploader.uploadBitmap(bean, true, new e_2() {
                    @Override
                    public void a(String key, j response, JSONObject responseJson) {
                        if (response.a()) {
                            saveProduct(title, price, unit, desc, stock, width);
                        } else {
                            postToast(getString(R.string.text_release_failure));
                        }
                    }
                });
                return;
            }
        }

        long productId = product != null ? product.productID : 0;
        // deployProduct for a new product (id 0), modifyProduct otherwise
        getUserService().requestAction(productId, imageUploader.getKeys(), categoryIds, title, desc, unit,
                price, stock, width, new DelegatingCallback<ApiResult>() {

                    @Override
                    public void onFinish(ApiResult result, RequestParams params) {
                        if (result.isSuccess()) {
                            mHandler.post(this);
                        } else {
                            postToast(StringUtils.isNotEmpty(result.message) ? result.message
                                    : getString(R.string.text_release_failure));
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        postToast(getString(R.string.text_release_failure));
                    }

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.text_purchase_bt_str_release_success,
                                Toast.LENGTH_SHORT).show();
                        // My stall's product lists reload on DetailParam.
                        EventBus.getDefault().post(new DetailParam());
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    /** The whole number in the field: 0 when it is empty, -1 when it is not a number. */
    static int number(EditText input) {
        String text = input.getText().toString().trim();
        try {
            return text.length() == 0 ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    final void postToast(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onEventMainThread(IndustryParam param) {
        if (param != null && param.type == FROM_TYPE_PRODUCT) {
            categoryIds.clear();
            if (param.industryNames != null) {
                categoryIds.addAll(param.industryNames);
            }
            categoryText.setText(NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(categoryIds));
        }
    }

    @Override
    public void onPhotoResult(int position, Bitmap bitmap) {
        imageUploader.onBitmapReady(position, bitmap);
    }

    @Override
    public void onGalleryResult(int position, ArrayList<String> photoUrls, ArrayList<Boolean> artworkList) {
        imageUploader.loadBitmaps(position, photoUrls);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.product_edit);
        super.onCreate(savedInstanceState);

        product = (ProductAdapterBean) getIntent().getSerializableExtra("extra_productBean");

        getCommonHelper().titleText.setText(product != null ? R.string.product_edit_title_modify
                : R.string.product_edit_title_publish);
        getCommonHelper().showBackButton();
        getCommonHelper().showRightText(R.string.save, saveClickListener);

        titleInput = (EditText) findViewById(R.id.input_name);
        priceInput = (EditText) findViewById(R.id.price_edit);
        unitInput = (EditText) findViewById(R.id.edittext_unit);
        descInput = (EditText) findViewById(R.id.edittext_description);
        stockInput = (EditText) findViewById(R.id.edittext_stock);
        widthInput = (EditText) findViewById(R.id.edittext_width);
        categoryText = (TextView) findViewById(R.id.text_category);
        findViewById(R.id.category_layout).setOnClickListener(categoryClickListener);

        imageUploader = new ImageUploader(this, UPLOAD_TYPE_PRODUCT);

        if (product != null) {
            titleInput.setText(product.productTitle);
            priceInput.setText(String.valueOf(product.price));
            unitInput.setText(product.unit);
            descInput.setText(product.productDesc);
            stockInput.setText(String.valueOf(product.stock));
            widthInput.setText(String.valueOf(product.width));
            categoryIds.addAll(product.categoryIds);
            categoryText.setText(product.mShowCategoryInfo);
            imageUploader.addPictures(product.pictures);
        }
    }
}

/*
 * Confirmation page shown after an order is placed. onCreate reads the order bean from
 * "extra_stringOrderBean" and fills the order code and time. Only when that bean exists does it
 * also read the store bean from "extra_stringOrderStoretBean" and post the store's logo, name,
 * address and contact details to the views. The order button opens OrderDetailActivity with the
 * order ID as a string and the buyer flag set.
 */
package main.com.bellatro.order_lib.activity.shopping_cart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import main.com.bellatro.order_lib.activity.order.OrderDetailActivity;
import main.com.bellatro.order_lib.adapter.bean.OrderStoreBean;
import main.com.bellatro.order_lib.adapter.bean.ShoppingCartProductBean;
import main.com.bellatro.order_lib.util.ImageUrls;

/**
 * 订单提交成功页
 */
public class OrderSubmitSuccessActivity extends AbstractBaseActivity {

    /**
     * 订单详情
     */
    ShoppingCartProductBean orderDetail;
    /**
     * 商家详情
     */
    private OrderStoreBean storeDetail;
    /**
     * 订单编码（编号）视图
     */
    private TextView orderCodeView;
    /**
     * 订单时间视图
     */
    private TextView orderTimeView;
    /**
     * 商家Logo视图
     */
    SimpleDraweeView storeLogoView;
    /**
     * 商家名称
     */
    TextView storeNameView;
    /**
     * 商家地址
     */
    TextView storeAddressView;
    /**
     * 联系人名字
     */
    TextView storeContactNameView;
    /**
     * 联系电话
     */
    TextView contactPhoneView;

    /**
     * 订单详细点击
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without an order bean the tap does nothing.
            if (orderDetail == null) {
                return;
            }
            Log.i("ZB", "orderId-" + String.valueOf(orderDetail.orderId));
            Intent intent = new Intent();
            intent.setClass(OrderSubmitSuccessActivity.this, OrderDetailActivity.class);
            // orderId is passed as a string under "order_key", and "buyer" is always true from
            // this page.
            intent.putExtra("order_key", String.valueOf(orderDetail.orderId));
            intent.putExtra("buyer", true);
            startActivity(intent);
        }
    };

    // 显示商家详情
    private void showStoreInfo(final String logo, final String name, final int areaID,
                               final String storeAddress, final String storeName, final String userAccount) {
        // Posted to mHandler, so the views are filled on a later pass of the handler's loop rather
        // than inside onCreate.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                ImageUrls.loadImageSized(storeLogoView, logo,
                    120, 120);
                storeNameView.setText(name);
                // The address is the province, city and area name looked up from areaID, followed
                // directly by storeAddress.
                storeAddressView.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(areaID) + storeAddress);
                // The storeName argument goes to the contact-name view, while name fills the
                // store-name view.
                storeContactNameView.setText(storeName);
                // userAccount is shown as the contact phone number.
                contactPhoneView.setText("联系电话:  " + userAccount);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_submit_success);
        super.onCreate(savedInstanceState);
        orderDetail = (ShoppingCartProductBean) getIntent().getSerializableExtra("extra_stringOrderBean");
        getCommonHelper().showConfirmButton();
        getCommonHelper().titleText.setText(R.string.order_submit_success_title);
        orderCodeView = (TextView) findViewById(R.id.order_code_text_view);
        orderTimeView = (TextView) findViewById(R.id.order_time_text_view);
        storeLogoView = (SimpleDraweeView) findViewById(R.id.shopping_cart_product_logo_image_view);
        storeNameView = (TextView) findViewById(R.id.shopping_cart_product_name_text);
        storeAddressView = (TextView) findViewById(R.id.order_confirm_customer_address);
        storeContactNameView = (TextView) findViewById(R.id.store_contact_name_view);
        contactPhoneView = (TextView) findViewById(R.id.store_contact_phone_view);
        findViewById(R.id.order_due_button).setOnClickListener(detailClickListener);
        // If the order extra is missing, the code, time and store views keep their layout defaults
        // and the store extra is never read.
        if (orderDetail != null) {
            orderCodeView.setText("订单编号:  " + orderDetail.orderCode);
            orderTimeView.setText("下单时间:  " + orderDetail.orderTime);
            storeDetail = (OrderStoreBean) getIntent().getSerializableExtra("extra_stringOrderStoretBean");
            if (storeDetail != null) {
                showStoreInfo(storeDetail.logo, storeDetail.name, storeDetail.areaID, storeDetail.storeAddress, storeDetail.storeName, storeDetail.userAccount);
            }
        }
    }

}

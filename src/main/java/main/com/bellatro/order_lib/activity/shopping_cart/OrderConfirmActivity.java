/*
 * Order confirmation screen. It receives a map from store ID to product list in the
 * "extra_hashMapStoreProduct" extra and renders one group per store, each with its own memo input.
 * It sums every product's quantity times price into totalPrice and loads the recipient list from
 * the user service. Tapping the total bar copies each memo into that store's products, then builds
 * or reuses a PayPopup holding the recipient ID, the total and the map. A RecipientEvent replaces
 * the selected recipient and discards the popup. An OrderIdEvent and any activity result are
 * forwarded to the popup.
 */
package main.com.bellatro.order_lib.activity.shopping_cart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.app.OrderRecepientListActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.ServiceSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import main.com.bellatro.order_lib.adapter.bean.RecepientAdapterBean;
import main.com.bellatro.order_lib.adapter.bean.ShoppingCartProductBean;
import main.com.bellatro.order_lib.event.OrderIdEvent;
import main.com.bellatro.order_lib.event.RecipientEvent;
import main.com.bellatro.order_lib.util.ImageUrls;
import main.com.bellatro.order_lib.popup.PayPopup;

/**
 * 订单确认页面
 */
public class OrderConfirmActivity extends AbstractBaseActivity {

    /**
     * 是否来源于购物车下单
     */
    boolean fromShoppingCart = false;
    /**
     * 选中收件人地址
     */
    RecepientAdapterBean selectedRecepient;
    /**
     * 商品实例组
     */
    HashMap<Long, ArrayList<ShoppingCartProductBean>> storeProductMap = new HashMap<>();
    /**
     * 留言输入组
     */
    ArrayList<EditText> memoInputs = new ArrayList<>();
    /**
     * 地址数据
     */
    ArrayList<RecepientAdapterBean> recepientList = new ArrayList<>();
    /**
     * 支付弹框
     */
    PayPopup orderSubmitTask;
    /**
     * 收件人姓名
     */
    TextView recipientNameView;
    /**
     * 收件人地址
     */
    TextView recipientAddressView;
    /**
     * 收件人提示
     */
    TextView recipientHintView;
    /**
     * 总价
     */
    private TextView totalPriceView;
    /**
     * 商品容器
     */
    private ViewGroup productContainer;
    /**
     * 地址改变listener
     */
    private View.OnClickListener recepientClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Started without a request code, so the choice does not come back through
            // onActivityResult. A chosen address is applied only in
            // onEventMainThread(RecipientEvent).
            Intent intent = new Intent(OrderConfirmActivity.this, OrderRecepientListActivity.class);
            startActivity(intent);
        }

    };

    /**
     * 订单提交
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a selected recipient nothing is built and only a toast is shown.
            if (selectedRecepient == null) {
                getPhotoHelper().showToast(R.string.order_null_recepient_toast);
            } else {
                // Each memo input carries its store ID in the _tag_store_id tag. Every product in
                // every group is visited, and products whose storeId matches the tag (compared
                // with ==) get the trimmed memo text. Blank memos are written as empty strings.
                for (EditText input : memoInputs) {
                    Long storeId = (Long) input.getTag(R.id._tag_store_id);
                    String storeMemo = input.getText().toString().trim();
                    Iterator entries = storeProductMap.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<Long, ArrayList<ShoppingCartProductBean>> entry = (Map.Entry<Long, ArrayList<ShoppingCartProductBean>>) entries.next();
                        ArrayList<ShoppingCartProductBean> grouped = entry.getValue();
                        for (ShoppingCartProductBean product : grouped) {
                            if (product.storeId == storeId) {
                                product.storeMemo = storeMemo;
                            }
                        }
                    }
                }
                // The popup is created on the first tap only. Later taps reuse it with the
                // recepient ID and total captured then, until another recepient is chosen.
                if (orderSubmitTask == null) {
                    orderSubmitTask = new PayPopup(OrderConfirmActivity.this, selectedRecepient.recepientID,
                        totalPrice, 0, storeProductMap);
                    orderSubmitTask.setRefreshOnDismiss(fromShoppingCart);
                }

                orderSubmitTask.show();
            }
        }
    };
    /**
     * 总价
     */
    double totalPrice;
    /**
     * 刷新收件人视图
     */
    Runnable refreshRecepientViews = new Runnable() {
        @Override
        public void run() {
            // If nothing has been chosen yet, the first address in the list becomes the selection.
            // A recipient set earlier by RecipientEvent is kept, because only null triggers the
            // default. An empty or null list shows the no-recipient hint and hides the name and
            // address views.
            if (recepientList != null && !recepientList.isEmpty()) { // 地址列表不为空
                if (selectedRecepient == null) {
                    selectedRecepient = recepientList.get(0);
                }
                recipientHintView.setText(R.string.order_recepient_hint_text);
                recipientNameView.setText(selectedRecepient.name + "  " + selectedRecepient.mobile);
                // The address line is the province, city and area name looked up from areaID,
                // followed directly by the detail text.
                recipientAddressView.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(selectedRecepient.areaID) + selectedRecepient.detail);
                recipientNameView.setVisibility(View.VISIBLE);
                recipientAddressView.setVisibility(View.VISIBLE);
            } else {
                recipientHintView.setText(R.string.order_null_recepient_toast);
                recipientNameView.setVisibility(View.GONE);
                recipientAddressView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the returned intent data to the pay popup created on the first submit tap.
        orderSubmitTask.onPayIntentResult(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_confirm);
        super.onCreate(savedInstanceState);
        // The map from the intent replaces the empty map created at declaration. If the extra is
        // missing, the field becomes null, and renderStoreProducts then draws nothing.
        storeProductMap = (HashMap<Long, ArrayList<ShoppingCartProductBean>>) getIntent().getSerializableExtra("extra_hashMapStoreProduct");
        // This flag is later passed to the popup's setRefreshOnDismiss.
        fromShoppingCart = getIntent().getBooleanExtra("extra_isFromShoppingCart", false);
        getCommonHelper().showConfirmButton();
        getCommonHelper().titleText.setText(R.string.order_button_check_out_text);
        recipientNameView = (TextView) findViewById(R.id.order_confirm_customer_name);
        recipientAddressView = (TextView) findViewById(R.id.order_confirm_customer_address);
        recipientHintView = (TextView) findViewById(R.id.reveives_goods_info_text);
        totalPriceView = (TextView) findViewById(R.id.order_payment_total_value_text_view);
        productContainer = (ViewGroup) findViewById(R.id.order_submit_list_layout);
        findViewById(2131427662).setVisibility(View.GONE);
        findViewById(R.id.order_confirm_recepient_layout).setOnClickListener(recepientClickListener);
        findViewById(R.id.order_payment_total_layout).setOnClickListener(submitClickListener);
        // 加载收件人地址
        onAdded();
        // 渲染商家商品
        renderStoreProducts();
    }

    // 加载收件人地址
    private void onAdded() {
        // The request is asynchronous, so renderStoreProducts runs before the recipient list
        // arrives. The refresh is posted to mHandler from the callback.
        getPhotoHelper().showLoading();
        getUserService().getRecepientList(new DelegatingCallback() {

            // Loading is hidden on success only; onError hands the exception to handleException.
            public void handleResult(ApiResult result, RequestParams requestParams) {
                getPhotoHelper().hideLoading();
                recepientList = RecepientAdapterBean.convertData(result.dataArray);
                mHandler.post(refreshRecepientViews);
            }

            @Override
            public void onError(Exception e) {
                getPhotoHelper().handleException(e);
            }

            @Override
            public void onFinish(Object object, RequestParams requestParams) {
                handleResult((ApiResult) object, requestParams);
            }
        });
    }

    /**
     * 渲染商家商品
     */
    @SuppressLint("InflateParams")
    private final void renderStoreProducts() {
        // Shows the waiting message. It is hidden at the end only when the map is non-null.
        getPhotoHelper().postMessage(getResources().getString(R.string.order_waiting_hint_text));
        if (storeProductMap != null) {
            // 遍历
            for (Map.Entry<Long, ArrayList<ShoppingCartProductBean>> entry : storeProductMap.entrySet()) {
                ArrayList<ShoppingCartProductBean> grouped = entry.getValue();
                // Empty or null store groups get no view and no memo input, so memoInputs holds
                // one entry per rendered store.
                if (grouped != null && !grouped.isEmpty()) {
                    ShoppingCartProductBean firstProduct = grouped.get(0);
                    ViewGroup storeGroupView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_shopping_cart_store_group, null);
                    TextView storeNameView = (TextView) storeGroupView.findViewById(R.id.shopping_cart_store_name_text);
                    ViewGroup productContainerView = (ViewGroup) storeGroupView.findViewById(R.id.shopping_cart_product_list_view);
                    TextView orderQuantity = (TextView) storeGroupView.findViewById(R.id.shopping_cart_product_order_quantity_text);
                    TextView storeTotalPriceView = (TextView) storeGroupView.findViewById(R.id.shopping_cart_product_total_price);
                    EditText memoInput = (EditText) storeGroupView.findViewById(R.id.shopping_cart_store_memo_input);
                    // The first product's storeId tags the memo input; the submit listener uses
                    // this tag to copy the memo back.
                    memoInput.setTag(R.id._tag_store_id, firstProduct.storeId);
                    memoInputs.add(memoInput);
                    storeNameView.setText(firstProduct.storeName);
                    int sumQuantity = 0;
                    double storeTotalPrice = 0d;
                    for (int i2 = 0; i2 < grouped.size(); i2++) {
                        ShoppingCartProductBean product = grouped.get(i2);
                        View productView = LayoutInflater.from(this).inflate(R.layout.view_shopping_cart_product_item, null);
                        SimpleDraweeView productImg = (SimpleDraweeView) productView.findViewById(R.id.shopping_cart_product_logo_image_view);
                        TextView productNameView = (TextView) productView.findViewById(R.id.shopping_cart_product_name_text);
                        TextView productPriceView = (TextView) productView.findViewById(R.id.shopping_cart_product_price);
                        TextView productUnit = (TextView) productView.findViewById(R.id.shopping_cart_product_unit);
                        TextView productNum = (TextView) productView.findViewById(R.id.shopping_cart_product_order_quantity_text);
                        // Product images are requested at 120 by 120.
                        ImageUrls.loadImageSized(productImg, product.productPic,
                            120, 120);
                        productNameView.setText(product.productName);
                        productNum.setText("x" + product.orderQuantity);
                        productPriceView.setText(NumberUtils.toThousandSymbolString(product.productPrice));
                        productUnit.setText("/" + product.productUnit);
                        sumQuantity += product.orderQuantity;
                        // Each product adds quantity times unit price to both the store subtotal
                        // and the page total. For example, 2 at 10.0 plus 1 at 5.5 gives
                        // sumQuantity 3 and a subtotal of 25.5, which also goes into totalPrice.
                        storeTotalPrice += product.orderQuantity * product.productPrice;
                        // totalPrice is only ever increased, starting from the field's default of
                        // 0, and this method runs once in onCreate.
                        totalPrice += product.orderQuantity * product.productPrice;
                        productContainerView.addView(productView);
                    }
                    // When the service setting hides order quantities, the count label is hidden
                    // and sumQuantity is not shown.
                    if (ServiceSettings.isOrderQuantityHidden()) {
                        orderQuantity.setVisibility(View.GONE);
                    } else {
                        orderQuantity.setText("共" + sumQuantity + "件商品");
                    }
                    storeTotalPriceView.setText(NumberUtils.toThousandSymbolString(storeTotalPrice));
                    productContainer.addView(storeGroupView);
                } else {
                    continue;
                }
            }
            totalPriceView.setText(NumberUtils.toThousandSymbolString(totalPrice));
            getPhotoHelper().hideLoading();
        }
    }

    public void onEventMainThread(RecipientEvent event) {
        if (event != null) {
            // event.recipient is stored even when it is null. Only a non-null recipient discards
            // the popup and refreshes the views.
            selectedRecepient = event.recipient;
            if (selectedRecepient != null) {
                // Dropping the popup makes the next submit tap build a new one with the new
                // recipient ID.
                orderSubmitTask = null;
                // When the list is empty, the chosen recipient is added so that the refresh takes
                // the non-empty branch and shows it instead of the no-recipient hint.
                if (recepientList == null || recepientList.isEmpty()) {
                    recepientList.add(selectedRecepient);
                }
                mHandler.post(refreshRecepientViews);
            }
        }
    }

    public void onEventMainThread(OrderIdEvent event) {
        if (event != null) {
            // Forwards the order ID to the popup built on submit.
            orderSubmitTask.placeOrder(event.orderId);
        }
    }
}

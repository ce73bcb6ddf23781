/*
 * Bottom popup that lets the user pick Alipay, WeChat or UnionPay and then pays either a cart
 * (orderType 0) or a single order. Tapping an icon stores its tag in payChannel. The pay tap
 * checks the chosen app, sends submitCart or placeSingleOrder through the activity's user service,
 * and closes the popup. payCallback decodes the returned payParams and launches the chosen SDK.
 * Alipay results return through handler and UnionPay results through onPayIntentResult; both end
 * in handlePayResult, which opens the next screen and posts OrderChangedEvent. show dims the
 * window and the dismiss listener restores it.
 */
package main.com.bellatro.order_lib.popup;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.alipay.sdk.app.PayTask;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.connect.WeiXin;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.cart.ShoppingCartStore;
import main.com.bellatro.order_lib.activity.account.TabParentOrderList_Activity;
import main.com.bellatro.order_lib.activity.shopping_cart.OrderSubmitSuccessActivity;
import main.com.bellatro.order_lib.adapter.bean.OrderStoreBean;
import main.com.bellatro.order_lib.adapter.bean.ShoppingCartProductBean;
import main.com.bellatro.order_lib.event.OrderChangedEvent;
import main.com.bellatro.order_lib.pay.AliPayResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付挑起弹窗
 */
public class PayPopup extends PopupWindow {

    /**
     * Host screen that supplies the window to dim, the user service, progress and toasts; it is
     * finished after every cart payment result.
     */
    AbstractBaseActivity activity;
    private View contentView;
    /**
     * Products to settle, grouped in lists. Only submitCart and releaseCartProducts read it, and
     * the direct-buy constructor leaves it empty.
     */
    private HashMap<Long, ArrayList<ShoppingCartProductBean>> cartProducts = new HashMap<Long, ArrayList<ShoppingCartProductBean>>();
    /**
     * Order summary filled from the server reply and passed to OrderSubmitSuccessActivity on
     * success. Its productId comes from submitCart for cart orders or from the productId field for
     * direct buys.
     */
    ShoppingCartProductBean cartProduct = new ShoppingCartProductBean();
    // 主订单id
    private long mainOrderId, subOrderId;
    // 总价格
    private double totalPrice;
    private String orderCode;

    /**
     * When true, a cart payment result removes the settled products from ShoppingCartStore. It is
     * read in handlePayResult, not in the dismiss listener.
     */
    private boolean refreshOnDismiss = false;
    /**
     * The three channel icons in Alipay, WeChat, UnionPay order, so resetChecks can unmark all of
     * them.
     */
    private ArrayList<ImageView> checkIcons = new ArrayList<>();

    OrderStoreBean orderStore;
    /**
     * 0 means cart settlement; every other value takes the single-order path in the pay click and
     * in handlePayResult.
     */
    int orderType;

    long productId;
    // 银联支付环境参数
    String payMode = "00";
    /**
     * 1 is Alipay, 2 is WeChat and 3 is UnionPay, matching the icon tags set in initView. 1
     * applies until an icon is tapped.
     */
    int payChannel = 1;

    /**
     * Created without an explicit looper, so it uses the constructing thread's looper. The Alipay
     * worker thread sends its raw result here as message 1.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
                    aliPayResult.getResult();
                    String resultStatus = aliPayResult.getResultStatus();
                    // Status 9000 counts as paid, and 8000 only shows a pending toast with no
                    // further step. Any other status goes down the cancel path.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        handlePayResult(0);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        activity.getPhotoHelper().showToastMessage("支付结果确认中");
                    } else {
                        handlePayResult(1);
                    }
                    break;
                }
            }
        }
    };
    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Alipay needs its app installed; WeChat needs its app and a minimum API level.
            // UnionPay goes ahead with no check.
            if (payChannel == 1 && !isAlipayInstalled()) {
                activity.getPhotoHelper().showToastMessage("未安装支付宝！");
            } else {
                if (payChannel == 2) {//调用该接口时，请先确认微信版本号（旧版本微信不支持微信支付api）
                    if (!WeiXin.getInstance(activity).iwxapi.isWXAppInstalled()) {
                        activity.getPhotoHelper().showToastMessage("未安装微信！");
                        return;
                    }
                    int wxSdkVersion = WeiXin.getInstance(activity).iwxapi.getWXAppSupportAPI();
                    // Any reported API level below this fixed threshold stops here with an upgrade
                    // prompt, and no order is sent.
                    if (!(wxSdkVersion >= 570425345)) {
                        activity.getPhotoHelper().showToastMessage("你的微信版本不支持微信支付，请升级微信版本！");
                        return;
                    }
                }
                if (orderType == 0) {
                    submitCart();
                } else {
                    placeSingleOrder();
                }

                // The popup closes as soon as the request is sent. payCallback still runs later,
                // because it only uses fields of this object and the activity.
                dismiss();
            }
        }
    };
    View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in initView becomes the channel; all icons are then unmarked and only
            // the tapped one is marked selected.
            payChannel = (int) v.getTag();
            resetChecks();
            ((ImageView) v).setImageResource(R.drawable.jt_icon_pay_selected);
        }
    };

    /**
     * 购物车结算
     */
    public PayPopup(AbstractBaseActivity activity, long mainOrderId, double totalPrice, int orderType, HashMap<Long, ArrayList<ShoppingCartProductBean>> cartProducts) {
        // Cart settlement: subOrderId, productId and orderCode keep their defaults, and the pay
        // tap uses submitCart when orderType is 0.
        super(activity);
        this.activity = activity;
        this.mainOrderId = mainOrderId;
        this.cartProducts = cartProducts;
        this.orderType = orderType;
        this.totalPrice = totalPrice;
        initView();
    }

    /**
     * 直接购买
     */
    public PayPopup(AbstractBaseActivity activity, long subOrderId, long productId, double totalPrice, int orderType, String orderCode) {
        // Direct purchase: cartProducts stays the empty map, so releaseCartProducts has nothing to
        // remove.
        super(activity);
        this.activity = activity;
        this.subOrderId = subOrderId;
        this.productId = productId;
        this.orderCode = orderCode;
        this.orderType = orderType;
        this.totalPrice = totalPrice;
        initView();
    }

    DelegatingCallback payCallback = new DelegatingCallback() {

        // Shared by cart and single orders. On success it records the order in cartProduct and
        // orderStore, then starts the SDK chosen by payChannel at reply time.
        public void handleResult(ApiResult apiResult, RequestParams params) throws UnsupportedEncodingException, JSONException {
            activity.getPhotoHelper().dismissProgress();
            if (apiResult.isSuccess()) {
                // Missing fields fall back to empty strings, 0 or an empty JSON object, so a
                // partial reply still fills cartProduct and orderStore.
                String orderTime = JSONUtils.getString(apiResult.data, "orderDT", "");
                long orderId = JSONUtils.getLong(apiResult.data, "orderID", 0);
                String orderCode = JSONUtils.getString(apiResult.data, "orderCode", "");
                String payParams = JSONUtils.getString(apiResult.data, "payParams", "");
                cartProduct.orderId = orderId;
                cartProduct.orderCode = orderCode;
                cartProduct.orderTime = orderTime;
                JSONObject userProfileJson = JSONUtils.getJSONObject(apiResult.data, "userProfile", JSONUtils.EMPTY_JSONOBJECT);
                orderStore = new OrderStoreBean(userProfileJson);
                if (orderType != 0)
                    cartProduct.productId = productId;
                // With empty payParams no payment app is launched; the only effect is the
                // dismissed progress.
                if (StringUtils.isNotEmpty(payParams)) {
                    // base64解码
                    byte[] orderInfoBytes = Base64.decode(payParams, Base64.DEFAULT);
                    final String orderInfo = new String(orderInfoBytes, "utf-8");
                    // 只记录长度，不输出含签名的支付参数
                    Log.i("ZB", "base64-orderInfo-" + orderInfo.length());
                    switch (payChannel) {
                        case 1:
                            // 支付宝支付
                            final Runnable payThread = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(activity);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };

                            Thread payTask = new Thread(payThread);
                            payTask.start();
                            break;
                        case 2:
                            // Each WeChat field defaults to an empty string and is trimmed before
                            // it is put into the request.
                            JSONObject json = new JSONObject(orderInfo);
                            String timeStamp = JSONUtils.getString(json, "timestamp", "");
                            String nonceStr = JSONUtils.getString(json, "noncestr", "");
                            String appId = JSONUtils.getString(json, "appid", "");
                            String partnerId = JSONUtils.getString(json, "partnerid", "");
                            String appKey = JSONUtils.getString(json, "appkey", "");
                            String prepayId = JSONUtils.getString(json, "prepayid", "");
                            String sign = JSONUtils.getString(json, "sign", "");
                            sendWeChatPay(appId.trim(), appKey.trim(), nonceStr.trim(), partnerId.trim(), prepayId.trim(), timeStamp.trim(), sign.trim());
                            break;
                        case 3:
                            // 打开银联支付
                            payMode = "00";
                            Log.i("ZB", "mMode-" + payMode);
                            // startPay is posted to handler rather than called inside this
                            // callback. onPayIntentResult reads the pay_result extra of the Intent
                            // that UnionPay returns.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 参数Activity:当前activity对象
                                    UPPayAssistEx.startPay(activity, null, null, orderInfo, payMode);
                                }
                            });
                            break;
                    }
                }
            } else {
                // On an unsuccessful reply the API error is shown under the order-submit alert
                // title, and no payment starts.
                activity.getPhotoHelper().showApiError(apiResult, R.string.jt_shoppingcart_placeordersubmit_alertmessage_title);
            }
        }

        /**
         * 请求出错时回调该函数。
         * @param e {@link java.lang.Exception}
         */
        @Override
        public void onError(Exception e) {
            activity.getPhotoHelper().handleException(e);
        }

        /**
         * 请求完成时回调该函数。
         * @param response {@link com.bellatro.client.android.jmessage.chat.response.ApiResult}
         * @throws UnsupportedEncodingException
         * @throws JSONException
         */
        @Override
        public void onFinish(Object response, RequestParams params) throws UnsupportedEncodingException, JSONException {
            // The response is cast to ApiResult; a response of another type would throw
            // ClassCastException here.
            handleResult((ApiResult) response, params);
        }
    };

    /**
     * 提交订单请求
     *
     * @param orderJson
     */
    private void placeOrder(String orderJson) {
        // The product JSON from submitCart goes with payChannel, totalPrice and mainOrderId;
        // payCallback ends the loading shown here.
        activity.getPhotoHelper().showLoading();
        activity.getUserService().payCartOrder(payChannel, totalPrice, mainOrderId, orderJson, payCallback);
    }

    /**
     * 继续支付已有订单：事件带来的订单号作为子订单号，按当前选择的支付方式提交。
     */
    public void placeOrder(int orderId) {
        // Overwrites subOrderId, so a later successful handlePayResult reports this id as the
        // order id.
        subOrderId = orderId;
        placeSingleOrder();
    }

    final boolean sendWeChatPay(String appId, String appKey, String nonceStr, String partnerId, String prepayId, String timeStamp, String sign) {
        WeiXin.getInstance(activity);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = String.valueOf(timeStamp);
        // The package value is the fixed string the WeChat SDK uses for app payments. The boolean
        // from sendReq is returned, but payCallback ignores it.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        return WeiXin.getInstance(activity).iwxapi.sendReq(req);
    }

    final void placeSingleOrder() {
        activity.getPhotoHelper().showLoading();
        // Sends payChannel, subOrderId and orderCode; payCallback ends the loading shown here.
        activity.getUserService().paySingleOrder(payChannel, subOrderId, orderCode, payCallback);
    }

    /**
     * 判断是否安装了支付宝
     */
    final boolean isAlipayInstalled() {
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves packageInfo null so the
            // result is false.
            packageInfo = activity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 重置所有选择按钮为空
     */
    public void resetChecks() {
        for (ImageView checkIcon : checkIcons)
            checkIcon.setImageResource(R.drawable.jt_pay_unselect);
    }

    /**
     * 0 means paid and 1 means cancelled or failed. Any other value skips both branches but still
     * reaches the cart cleanup below.
     */
    public void handlePayResult(int result) {
        if (result == 0) {
            // 支付成功
            activity.getPhotoHelper().showToastMessage("支付成功");
            Intent intent = new Intent(activity, OrderSubmitSuccessActivity.class);
            // Single orders and continued payments report subOrderId instead of the orderID from
            // the server reply.
            if (subOrderId > 0) {
                cartProduct.orderId = subOrderId;
            }
            intent.putExtra("extra_stringOrderBean", cartProduct);
            intent.putExtra("extra_stringOrderStoretBean", orderStore);
            activity.startActivity(intent);
            EventBus.getDefault().post(new OrderChangedEvent(orderType, 1));
        } else if (result == 1) {
            activity.getPhotoHelper().showToastMessage("取消支付");
            // A cancelled cart payment opens the order list at child tab 2 and finishes the host.
            if (orderType == 0) {
                Intent intent = new Intent(activity, TabParentOrderList_Activity.class);
                intent.putExtra("extra_childTabbarIndex", 2);
                activity.startActivity(intent);
                activity.finish();
            }
            EventBus.getDefault().post(new OrderChangedEvent(orderType, 0));
        }
        // Example: a paid cart with refreshOnDismiss true opens the success screen, posts
        // OrderChangedEvent(0, 1), removes the products from ShoppingCartStore and finishes the
        // host.
        if (orderType == 0) {
            if (refreshOnDismiss) {
                releaseCartProducts();
            }
            activity.finish();
        }
    }

    public void onPayIntentResult(Intent data) {
        // A null Intent is ignored. Otherwise "success" maps to 0, "fail" and "cancel" both map to
        // 1, and any other string does nothing.
        if (data != null) {
            /*
             * 支付控件返回字符串:success、fail、cancel
			 *      分别代表支付成功，支付失败，支付取消
			 */
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                handlePayResult(0);
            } else if (str.equalsIgnoreCase("fail")) {
                handlePayResult(1);
            } else if (str.equalsIgnoreCase("cancel")) {
                handlePayResult(1);
            }
        }
    }

    public void setRefreshOnDismiss(boolean flag) {
        refreshOnDismiss = flag;
    }

    public void initView() {
        // Builds the channel picker: the total price text, three tagged icons sharing
        // selectClickListener, a close area and a pay trigger.
        contentView = View.inflate(activity, R.layout.jt_popup_pay, null);
        TextView operatTipView = (TextView) contentView.findViewById(R.id.operatTipView);
        ImageView alipayIcon = (ImageView) contentView.findViewById(R.id.alipayIcon);
        ImageView weixinIcon = (ImageView) contentView.findViewById(R.id.weixinIcon);
        ImageView unionIcon = (ImageView) contentView.findViewById(R.id.unionIcon);
        operatTipView.setText(NumberUtils.toThousandSymbolString(totalPrice));
        // These tags are the payChannel values read by the pay flow.
        alipayIcon.setTag(1);
        weixinIcon.setTag(2);
        unionIcon.setTag(3);
        alipayIcon.setOnClickListener(selectClickListener);
        weixinIcon.setOnClickListener(selectClickListener);
        unionIcon.setOnClickListener(selectClickListener);
        checkIcons.add(alipayIcon);
        checkIcons.add(weixinIcon);
        checkIcons.add(unionIcon);
        // Tapping dismissWrapper only closes the popup, without sending any order.
        contentView.findViewById(R.id.dismissWrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // dismissView starts payment rather than closing the popup.
        contentView.findViewById(R.id.dismissView).setOnClickListener(payClickListener);
        // Restores the window alpha that show lowered to 0.48, whichever way the popup is closed.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复窗口透明度
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        });

        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.OptionPopupWindowAnim);
        setContentView(contentView);
    }

    public void show() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the host window before showing; the dismiss listener sets alpha back to 1.
        params.alpha = 0.48f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        super.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void submitCart() {
        try {
            JSONArray productsJSONArray = new JSONArray();
            // Builds one JSON object per product across all lists and sends the array with
            // placeOrder. An empty map sends "[]".
            Iterator<HashMap.Entry<Long, ArrayList<ShoppingCartProductBean>>> iterator = cartProducts.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, ArrayList<ShoppingCartProductBean>> next = iterator.next();
                ArrayList<ShoppingCartProductBean> products = next.getValue();
                for (ShoppingCartProductBean product : products) {
                    // cartProduct.productId takes the id of the first product met with a positive
                    // id. HashMap iteration order decides which product that is.
                    if (cartProduct.productId <= 0)
                        cartProduct.productId = product.productId;
                    JSONObject productJSONObject = new JSONObject();
                    productJSONObject.put("memo", product.storeMemo);
                    // A product with userBidId 5 and productId 9 sends only userBidID 5. If both
                    // are 0 or less, neither key is written.
                    if (product.userBidId > 0) {
                        productJSONObject.put("userBidID", product.userBidId);
                    } else if (product.productId > 0) {
                        productJSONObject.put("productID", product.productId);
                    }
                    productJSONObject.put("qPrice", product.productPrice);
                    productJSONObject.put("quantity", product.orderQuantity);
                    productJSONObject.put("storeID", product.storeId);
                    productsJSONArray.put(productJSONObject);
                }
            }
            // A JSONException from any put skips this call, so no order request is made.
            placeOrder(productsJSONArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放购物车产品
     */
    public void releaseCartProducts() {
        // Removes every listed product from ShoppingCartStore by its productId.
        Iterator<HashMap.Entry<Long, ArrayList<ShoppingCartProductBean>>> iterator = cartProducts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, ArrayList<ShoppingCartProductBean>> next = iterator.next();
            ArrayList<ShoppingCartProductBean> products = next.getValue();
            for (ShoppingCartProductBean product : products) {
                ShoppingCartStore.removeProduct(product.productId);
            }
        }
    }

}

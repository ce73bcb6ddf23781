/*
 * Shows one order's detail as a list: a header and a footer inflated from layouts hold the status,
 * address, price, logs and action buttons, while the adapter lists the order's item rows. onCreate
 * reads the order key, role and tab number from the intent, then builds the presenter before the
 * header and footer. doLoad asks the presenter for the detail. onDetailResult parses the reply
 * into orderDetail, fills the adapter and posts UpdateViewsTask to fill the views. Taps are
 * dispatched through onClick using the loaded status. Successful actions and some bus events post
 * a RefreshTab for the order lists and reload this screen.
 */
package main.com.bellatro.order_lib.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.google.gson.Gson;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.OrderDetailAdapter;
import main.com.bellatro.order_lib.adapter.bean.EventTempEntity;
import main.com.bellatro.order_lib.adapter.bean.OrderDetailEntity;
import main.com.bellatro.order_lib.adapter.bean.OrderDetailListEntity;
import main.com.bellatro.order_lib.adapter.bean.RefreshTab;
import main.com.bellatro.order_lib.event.OrderChangedEvent;
import main.com.bellatro.order_lib.event.OrderIdEvent;
import main.com.bellatro.order_lib.presenter.OrderDetailHelper;
import main.com.bellatro.order_lib.popup.PayPopup;
import main.com.bellatro.order_lib.view.callback.OrderDetailView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于listview实现订单详情
 */
public class OrderDetailActivity extends AbstractListActivity implements View.OnClickListener, OrderDetailView {

    private View headerView;
    private OrderDetailAdapter adapter;
    /**
     * Parsed server reply, null until the first successful detail load; the click handlers and
     * UpdateViewsTask read it directly, so they rely on a load having succeeded first.
     */
    OrderDetailEntity orderDetail;
    OrderDetailHelper presenter;
    /**
     * From the "buyer" extra, true when absent; it picks the role code used for loading and which
     * buttons each status shows.
     */
    boolean isBuyer;
    /**
     * From the "tab_num" extra, default 0; it is sent in RefreshTab so that only the list activity
     * with the same tab number reloads.
     */
    private int tabNum;
    private String orderKey;
    /**
     * Created on each pay tap and kept so that activity results and OrderIdEvent can reach the
     * open popup.
     */
    private PayPopup paymentHelper;
    private View footerView;

    @ViewInject(R.id.tv_status_title)
    TextView tvStatusTitle;

    @ViewInject(R.id.tv_status_desc)
    TextView tvStatusDesc;

    @ViewInject(R.id.tv_recipient)
    TextView tvRecipient;

    @ViewInject(R.id.tv_address)
    TextView tvAddress;

    @ViewInject(R.id.tv_store_title)
    TextView tvStoreTitle;

    @ViewInject(R.id.tv_memo)
    TextView tvMemo;

    @ViewInject(R.id.tv_product_count)
    TextView tvProductCount;

    @ViewInject(R.id.tv_price)
    TextView tvPrice;

    @ViewInject(R.id.tv_linkman)
    TextView tvLinkman;

    @ViewInject(R.id.btn_chat)
    Button btnChat;

    @ViewInject(R.id.btn_call)
    Button btnCall;

    @ViewInject(R.id.btn_cancel_order)
    Button btnCancelOrder;

    @ViewInject(R.id.btn_status_action)
    Button btnStatusAction;

    @ViewInject(R.id.btn_delete_order)
    Button btnDeleteOrder;

    @ViewInject(R.id.layout_refund_reason)
    LinearLayout layoutRefundReason;

    @ViewInject(R.id.layout_transaction_logs)
    LinearLayout layoutTransactionLogs;

    @ViewInject(R.id.tv_order_code)
    TextView tvOrderCode;

    @ViewInject(R.id.layout_buttons)
    LinearLayout layoutButtons;

    @ViewInject(R.id.layout_actions)
    LinearLayout layoutActions;

    @ViewInject(R.id.btn_apply_refund)
    Button btnApplyRefund;

    @ViewInject(R.id.btn_confirm_receipt)
    Button btnConfirmReceipt;

    @ViewInject(R.id.btn_refuse_arbitration)
    Button btnRefuse;

    /**
     * Holds this activity so the task can read its fields; it is posted to mHandler after each
     * successful load.
     */
    private Runnable updateViewsTask = new UpdateViewsTask(this);

    /**
     * Role word read from resources and spliced into the status texts by UpdateViewsTask.
     */
    String roleName;

    @Override
    protected boolean isEmptyCheckEnabled() {
        return false;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    /**
     * Shared result callback for presenter actions such as cancel, remind, confirm or refund;
     * success refreshes the lists and this screen, failure shows the API error with a retry
     * message.
     */
    @Override
    public void onActionResult(ApiResult result, boolean isAppend) {
        if (result.isSuccess()) {
            postRefreshTab();
        } else {
            getPhotoHelper().showApiError(result, "请求发送失败请重试");
        }
    }

    /**
     * 更新订单列表的各个Tab状态
     */
    private void postRefreshTab() {
        // Each list activity compares tab.tabNum with its own number and reloads only on a match;
        // for example, tabNum 2 reloads only OrderListWaitPush_Activity.
        EventBus.getDefault().post(new RefreshTab(tabNum));
        refreshDelayed();
    }

    @Override
    public void onDetailResult(ApiResult result, boolean isAppend) {
        if (result.isSuccess()) {
            // The whole raw JSON is parsed again with Gson, so OrderDetailEntity must match the
            // response layout.
            orderDetail = new Gson().fromJson(result.rawJson.toString(), OrderDetailEntity.class);
            // Clearing first makes each reload replace the item rows instead of appending to them.
            adapter.clearBeans();
            adapter.addBeans(orderDetail.getData().getOrderDetailList());
            // View updates are posted to the handler rather than run inline, so they happen after
            // this callback returns.
            mHandler.post(updateViewsTask);
            // Load completion is reported on both branches, so the list leaves its loading state
            // either way.
            onLoadComplete(isAppend, true);
            getPhotoHelper().hideLoading();

        } else {
            getPhotoHelper().hideLoading();
            getPhotoHelper().showApiError(result, "加载失败请重试");
            onLoadComplete(isAppend, true);
        }
    }

    @Override
    public void doLoad(boolean refresh) {
        onLoadStart(refresh);
        // The role code is 0 for a buyer and 1 for a seller; with an empty order key nothing is
        // requested and only a toast appears.
        if (StringUtils.isNotEmpty(orderKey)) {
            presenter.updateOrderStatus(isBuyer ? 0 : 1, orderKey, refresh);
        } else {
            getPhotoHelper().showToastMessage("加载失败请重试");
        }
    }

    public View createHeaderView() {
        // Inflated with a null parent; ViewUtils.inject then fills the @ViewInject fields whose
        // ids live in this layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_header, null);
        ViewUtils.inject(this, headerView);
        return headerView;
    }

    public View createFooterView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_footer, null);
        ViewUtils.inject(this, footerView);
        // Hands the footer's buttons and refund-reason row to the presenter, which attaches the
        // listeners.
        presenter.setClickListeners(layoutRefundReason, btnCall, btnStatusAction, btnApplyRefund, btnRefuse,
                btnCancelOrder, btnDeleteOrder, btnConfirmReceipt, btnChat);
        return footerView;
    }

    private void applyForRefund() {
        Intent intent = new Intent();
        intent.setClass(this, ApplyForRefundActivity.class);
        // The order id and actual payment are passed as strings to ApplyForRefundActivity.
        intent.putExtra("order_key", String.valueOf(orderDetail.getData().getOrderID()));
        intent.putExtra("apply_price", String.valueOf(orderDetail.getData().getActualPayment()));
        startActivity(intent);
    }

    /**
     * Maps the status behind btnStatusAction to its action: 1 pays; 2 reminds about shipment for a
     * buyer or opens ShipCertificateActivity for a seller; 3 confirms receipt; 5 agrees to the
     * refund amount. Other statuses do nothing.
     */
    private void performAction(int status) {
        switch (status) {
            case 1:// 待付款
                payOrder();
                break;
            case 2: // 待发货
                if (isBuyer) {
                    presenter.remindOrderShipment(String.valueOf(orderDetail.getData().getOrderID()));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ShipCertificateActivity.class);
                    intent.putExtra("order_key", String.valueOf(orderDetail.getData().getOrderID()));
                    startActivity(intent);
                }
                break;
            case 3:// 待确认收货
                presenter.confirmOrderReceipt(String.valueOf(orderDetail.getData().getOrderID()));
                break;
            case 5:// 买家申请退款
                presenter.agreeOrderRefund(orderDetail.getData().getRefundAmount(), String.valueOf(orderDetail
                        .getData().getOrderID()));
                break;
            default:
                break;
        }
    }

    private void payOrder() {
        JSONArray jsonArray = new JSONArray();
        long productId = 0;
        try {
            // productId keeps the first positive product id; for example, items with product ids
            // 0, 12 and 30 give 12, and if none is positive it holds the last item's id. Each item
            // adds a productID object when its product id is positive, otherwise a userBidID
            // object when that is positive, otherwise nothing.
            for (OrderDetailListEntity e : orderDetail.getData().getOrderDetailList()) {
                if (productId <= 0) {
                    productId = e.getProductID();
                }
                if (e.getProductID() > 0) {
                    jsonArray.put(new JSONObject().put("productID", e.getProductID()));
                } else if (e.getUserBidID() > 0) {
                    jsonArray.put(new JSONObject().put("userBidID", e.getUserBidID()));
                }
            }
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and payment continues with whatever
            // entries were already added.
            e.printStackTrace();
        }
        // The amount goes through a BigDecimal built from its string form before it becomes a
        // double for PayPopup.
        BigDecimal b = new BigDecimal(String.valueOf(orderDetail.getData().getActualPayment()));
        paymentHelper = new PayPopup(this, orderDetail.getData().getOrderID(), productId, b.doubleValue(),
                1, jsonArray.toString());
        paymentHelper.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a pay popup has been made; results that arrive before
        // any pay tap are ignored.
        if (null != paymentHelper) {
            paymentHelper.onPayIntentResult(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_order_detail);
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(getResources().getString(R.string.title_order_detail));
        getCommonHelper().showBackButton();
        findViewById(R.id.layout_message_notice).setVisibility(View.GONE);
        roleName = getResources().getString(R.string.role_name);
        getPhotoHelper().showLoading();
        isBuyer = getIntent().getBooleanExtra("buyer", true);
        orderKey = getIntent().getStringExtra("order_key");
        tabNum = getIntent().getIntExtra("tab_num", 0);
        // The presenter must exist before createFooterView runs, because the footer hands it the
        // buttons.
        presenter = new OrderDetailHelper(this, this);
        getListView().addHeaderView(createHeaderView());
        getListView().addFooterView(createFooterView());
        adapter = new OrderDetailAdapter(this, getListView());
        setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_refund:
                applyForRefund();
                break;
            case R.id.btn_confirm_receipt:// 删除订单
                // btn_confirm_receipt asks the presenter to delete the order with the role and tab
                // number; UpdateViewsTask shows it for a finished buyer order and a cancelled
                // seller order.
                presenter.deleteOrderById(isBuyer, String.valueOf(orderDetail.getData().getOrderID()), tabNum);
                break;
            case R.id.btn_cancel_order:
                presenter.cancelOrderById(String.valueOf(orderDetail.getData().getOrderID()));// 取消订单
                break;
            case R.id.btn_delete_order:
                // btn_delete_order opens the presenter's price dialog for this order.
                presenter.showPriceDialog(String.valueOf(orderDetail.getData().getOrderID()));
                break;
            case R.id.layout_refund_reason:
                Intent intent = new Intent();
                intent.setClass(this, RefundReasonActivity.class);
                intent.putExtra("order_key", String.valueOf(orderDetail.getData().getOrderID()));
                // The extras describe the viewer to RefundReasonActivity: "applyed" for a seller
                // on a status-5 order, "is_agree" once the status is 6, and "buyer" for a buyer.
                // Each is left out otherwise and read there as false.
                if (!isBuyer && orderDetail.getData().getStatus() == 5) {
                    intent.putExtra("applyed", true);
                }
                if (orderDetail.getData().getStatus() == 6) {
                    intent.putExtra("is_agree", true);
                }
                if (isBuyer) {
                    intent.putExtra("buyer", true);
                }
                startActivity(intent);
                break;
            case R.id.btn_chat:
                // The tag carries the linked user's id so the shared chat listener knows whom to
                // open.
                v.setTag(R.id.tag_uid, orderDetail.getData().getLinkUserid());
                getChatHelper().openChatListener.onClick(v);
                break;
            case R.id.btn_call:
                // The call button only shows the link account as a toast.
                getPhotoHelper().showToastMessage(orderDetail.getData().getLinkAccount());
                break;
            case R.id.btn_refuse_arbitration:
                getPhotoHelper().showToastMessage(getString(R.string.look_forward_desc));
                break;
            case R.id.btn_status_action:
                performAction(orderDetail.getData().getStatus());
                break;
        }
    }

    /**
     * Posted by RefundReasonActivity after a successful action; shows its toast text when
     * non-empty, then refreshes the lists and this detail.
     */
    public void onEventMainThread(EventTempEntity entity) {
        if (null != entity) {
            if (StringUtils.isNotEmpty(entity.toastMessage)) {
                getPhotoHelper().showToastMessage(entity.toastMessage);
            }
            postRefreshTab();
        }
    }

    /**
     * 订单变为交易成功时刷新界面
     */
    public void onEventMainThread(OrderChangedEvent event) {
        // Reacts only to status 4 with order type 1, the status UpdateViewsTask labels as a
        // successful trade.
        if (null != event && event.status == 4 && event.orderType == 1) {
            postRefreshTab();
        }
    }

    /**
     * 接收订单号，交给支付弹窗继续支付
     */
    public void onEventMainThread(OrderIdEvent event) {
        if (null != event && null != paymentHelper) {
            // Passes the order id on to the open pay popup; the event is ignored when no popup was
            // made.
            paymentHelper.placeOrder(event.orderId);
        }
    }
}

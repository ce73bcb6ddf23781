package main.com.bellatro.order_lib.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import main.com.bellatro.order_lib.adapter.OrderListAdapter;
import main.com.bellatro.order_lib.adapter.OrderPayListener;
import main.com.bellatro.order_lib.adapter.bean.EventTempEntity;
import main.com.bellatro.order_lib.adapter.bean.OrderListEntity;
import main.com.bellatro.order_lib.event.OrderChangedEvent;
import main.com.bellatro.order_lib.event.OrderIdEvent;
import main.com.bellatro.order_lib.popup.PayPopup;
import main.com.bellatro.order_lib.view.listener.OrderCountEvent;

/**
 * Description : 所有订单抽象类
 */
public abstract class AbstractOrderList_Activity extends AbstractListActivity implements OrderPayListener, OrderCountEvent {

    /**
     * Each page request asks the server for 20 orders.
     */
    private final int pageSize = 20;
    OrderListAdapter adapter10;
    private PayPopup callback;

    @Override
    public Activity getActivity2() {
        // This list is hosted inside a tab group, so dialogs and popups use the parent activity.
        return getParent();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.jt_order_null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pay results reach the popup only after onPaymentReady has stored it. Before that they
        // are dropped.
        if (callback != null) {
            callback.onPayIntentResult(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the list view exists when the base class
        // sets itself up.
        super.setContentView(R.layout.jt_order_list);
        super.onCreate(savedInstanceState);
        // statuses above 4 fall back to 0 for the adapter
        adapter10 = new OrderListAdapter(getActivity2(), getListView(), (getStatus() > 4 ? 0 : getStatus()), this);
        adapter10.setListener(this);
        setAdapter(adapter10);
    }

    @Override
    public void onActionResult(ApiResult result, boolean isPullToRefresh) {
        if (result.isSuccess()) {
            // After a successful order action, the list reloads from the first page.
            doLoad(true);
        } else
            getPhotoHelper().showApiError(result, "刷新失败请重试");
    }

    @Override
    public void onPreload(ApiResult result, boolean isPullToRefresh) {
    }

    @Override
    public void onPaymentReady(PayPopup payment) {
        // A null payment keeps the popup registered earlier.
        if (payment != null) {
            callback = payment;
        }
    }

    @Override
    protected boolean shouldScrollToTop() {
        return false;
    }

    public abstract int getStatus();

    public abstract int getListType();

    @Override
    public void doLoad(final boolean isPullToRefresh) {
        onLoadStart(isPullToRefresh);
        // List type 1 with status 4 asks the server for status 5. Every other pair sends the
        // status unchanged.
        getUserService().getOrderList(getListType(), (getListType() == 1 && getStatus() == 4) ? 5 : getStatus(), incrementPageIndex(isPullToRefresh), pageSize, new DelegatingCallback() {
            @Override
            public void onFinish(Object otherResult, RequestParams params) {
                ApiResult result = (ApiResult) otherResult;
                handleResult(result, params);
            }

            @Override
            public void onError(Exception ex) {
                onLoadError(ex);
            }

            private void handleResult(ApiResult result, RequestParams params) {
                if (result.isSuccess()) {
                    // The reply is parsed from its raw JSON. The code then calls getData() without
                    // a null check.
                    OrderListEntity entity = new Gson().fromJson(result.rawJson.toString(), OrderListEntity.class);
                    // List type 0 puts the adapter in seller mode.
                    adapter10.sellerMode = getListType() == 0;
                    // The adapter is changed on the handler's thread. An empty page tells the base
                    // list there is nothing more to load.
                    mHandler.post(new OrderListRefreshTask(isPullToRefresh, adapter10, entity));// 封装刷新
                    onLoadComplete(isPullToRefresh, entity.getData().size() == 0);
                } else {
                    // After a failed request, loading is marked finished with no more data, and an
                    // error popup follows.
                    onLoadComplete(isPullToRefresh, true);
                    getPhotoHelper().showApiError(result, "刷新失败请重试");
                }
            }
        });
    }

    public void onEventMainThread(EventTempEntity event) {
        if (event != null) {
            if (StringUtils.isNotEmpty(event.toastMessage)) {
                getPhotoHelper().showToastMessage(event.toastMessage);
            }
        }
    }

    public void onEventMainThread(OrderChangedEvent event) {
        if (event != null) {
            // Only an order change with status 1 and order type 1 triggers a delayed refresh.
            if (event.status == 1 && event.orderType == 1) {
                refreshDelayed();
            }
        }
    }

    public void onEventMainThread(OrderIdEvent event) {
        if (event != null) {
            // The order id is dropped when no payment popup has been registered yet.
            if (callback == null)
                return;
            callback.placeOrder(event.orderId);
        }
    }
}

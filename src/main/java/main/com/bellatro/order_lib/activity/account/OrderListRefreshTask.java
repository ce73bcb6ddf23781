package main.com.bellatro.order_lib.activity.account;

import main.com.bellatro.order_lib.adapter.OrderListAdapter;
import main.com.bellatro.order_lib.adapter.bean.OrderListEntity;

/**
 * Posted to the handler so the adapter is changed on that thread.
 */
class OrderListRefreshTask implements Runnable {

    private boolean isPullToRefresh;
    private OrderListAdapter adapter;
    private OrderListEntity orderList;

    public OrderListRefreshTask(boolean isPullToRefresh, OrderListAdapter adapter, OrderListEntity orderList) {
        this.isPullToRefresh = isPullToRefresh;
        this.adapter = adapter;
        this.orderList = orderList;
    }

    @Override
    public void run() {
        // Pull-to-refresh replaces the list. A plain load appends the next page to what is shown.
        if (isPullToRefresh)
            adapter.clearBeans();
        adapter.addBeans(orderList.getData());
        adapter.notifyDataSetChanged();
    }
}

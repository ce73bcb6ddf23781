/*
 * Order list tab with status 1 and a list type from the "status_key" extra (default 0); it reloads
 * only when a RefreshTab carrying tab number 1 is posted.
 */
package main.com.bellatro.order_lib.activity.order;

import main.com.bellatro.order_lib.activity.account.AbstractOrderList_Activity;
import main.com.bellatro.order_lib.adapter.bean.RefreshTab;

public class OrderListWaitPay_Activity extends AbstractOrderList_Activity {

    @Override
    public int getStatus() {
        return 1;
    }

    @Override
    public int getListType() {
        return getIntent().getIntExtra("status_key", 0);
    }

    public void onEventMainThread(RefreshTab tab) {
        if (null != tab && tab.tabNum == 1) {
            doLoad(true);
        }
    }

}

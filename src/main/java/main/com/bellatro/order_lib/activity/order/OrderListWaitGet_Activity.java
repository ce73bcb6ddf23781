/*
 * Order list tab with status 3 and a list type from the "status_key" extra (default 0); it reloads
 * only when a RefreshTab carrying tab number 3 is posted.
 */
package main.com.bellatro.order_lib.activity.order;

import main.com.bellatro.order_lib.activity.account.AbstractOrderList_Activity;
import main.com.bellatro.order_lib.adapter.bean.RefreshTab;

public class OrderListWaitGet_Activity extends AbstractOrderList_Activity {

    @Override
    public int getStatus() {
        return 3;
    }

    @Override
    public int getListType() {
        return getIntent().getIntExtra("status_key", 0);
    }

    public void onEventMainThread(RefreshTab tab) {
        if (null != tab && tab.tabNum == 3) {
            doLoad(true);
        }
    }

}

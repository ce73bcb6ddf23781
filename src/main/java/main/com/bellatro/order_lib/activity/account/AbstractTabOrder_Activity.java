package main.com.bellatro.order_lib.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import main.com.bellatro.client.android.app.AbstractViewPagerOrangeOrderStyleTabViewActivityGroup;
import main.com.bellatro.order_lib.activity.order.OrderListAll_Activity;
import main.com.bellatro.order_lib.activity.order.OrderListFinished_Activity;
import main.com.bellatro.order_lib.activity.order.OrderListWaitGet_Activity;
import main.com.bellatro.order_lib.activity.order.OrderListWaitPay_Activity;
import main.com.bellatro.order_lib.activity.order.OrderListWaitPush_Activity;

public abstract class AbstractTabOrder_Activity extends AbstractViewPagerOrangeOrderStyleTabViewActivityGroup {

    /**
     * The title follows the side. Status 1 shows "退款" and any other status shows "已完成". The task
     * is posted again every time a tab intent is built.
     */
    private Runnable updateTitleTask = new Runnable() {
        @Override
        public void run() {
            if (getStatus() == 1) {
                statusView.setText("退款");
            } else {
                statusView.setText("已完成");
            }
        }
    };

    TextView statusView;

    private int currentIndex;

    @Override
    protected int getTabCount() {
        // Five tabs, one for each createIntent1 to createIntent5.
        return 5;
    }

    @Override
    protected Intent createIntent1(boolean isFirst) {
        return createIntent(OrderListAll_Activity.class, isFirst);
    }

    @Override
    public void selectTab(int i, boolean isAnimation) {
        super.selectTab(i, isAnimation);
        currentIndex = i;
    }

    public abstract int getStatus();

    @Override
    protected Intent createIntent2(boolean isFirst) {
        return createIntent(OrderListWaitPay_Activity.class, isFirst);
    }

    @Override
    protected Intent createIntent3(boolean isFirst) {
        return createIntent(OrderListWaitPush_Activity.class, isFirst);
    }

    @Override
    public Activity getActivity2() {
        return getParent();
    }

    @Override
    protected Intent createIntent4(boolean isFirst) {
        return createIntent(OrderListWaitGet_Activity.class, isFirst);
    }

    @Override
    protected Intent createIntent5(boolean isFirst) {
        return createIntent(OrderListFinished_Activity.class, isFirst);
    }

    private Intent createIntent(Class<?> clz, boolean isFirst) {
        Intent intent = new Intent(this, clz);
        // The subclass's status goes to every list tab as "status_key": 0 for buyer, 1 for seller.
        intent.putExtra("status_key", getStatus());
        mHandler.post(updateTitleTask);
        // The current tab is tried first. A new tab is started only when that fails.
        if (!startActivityInCurrentTab(intent)) {
            startActivityInTab(intent);
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the visible order list, so that its payment popup receives it.
        if (getCurrentActivity() instanceof AbstractOrderList_Activity) {
            ((AbstractOrderList_Activity) getCurrentActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because the tab views below are looked up
        // in it.
        setContentView(R.layout.jt_act_tab_orderlist);
        super.onCreate(savedInstanceState);
        tabView1 = findViewById(R.id.tab_one_layout);
        tabView2 = findViewById(R.id.tab_two_layout);
        tabView3 = findViewById(R.id.tab_three_layout);
        tabView4 = findViewById(R.id.tab_four_layout);
        tabView5 = findViewById(R.id.tab_five_layout);
        // The title text is shown in the view with id iv_back.
        statusView = (TextView) findViewById(R.id.iv_back);
        initTabTextViews();
    }


}

package main.com.bellatro.order_lib.activity.account;

/**
 * @类说明: 作为买家的所有订单列表
 */
public class TabOrderBuyer_Activity extends AbstractTabOrder_Activity {

    /**
     * Status 0 marks the buyer side and is passed to each list tab.
     */
    @Override
    public int getStatus() {
        return 0;
    }
}

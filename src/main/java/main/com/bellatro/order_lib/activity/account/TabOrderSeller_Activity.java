package main.com.bellatro.order_lib.activity.account;

/**
 * @类说明:作为卖家的所有订单列表
 */
public class TabOrderSeller_Activity extends AbstractTabOrder_Activity {
    /**
     * Status 1 marks the seller side and makes the title read "退款".
     */
    @Override
    public int getStatus() {
        return 1;
    }
}

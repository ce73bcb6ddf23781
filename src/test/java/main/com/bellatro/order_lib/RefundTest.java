/*
 * Drives the refund flow through the app's screens under Robolectric. paidOrder builds a paid 25.0
 * order through service calls, and refundForm walks the buyer's order list to the refund form. One
 * test submits 10 and has the seller agree, checking the order status and the seller's balance.
 * The other submits again and again to see each validation message in turn. closeAll in @After
 * must stay, so that it destroys the screens start opened.
 */
package main.com.bellatro.order_lib;

import static main.com.bellatro.order_lib.Shop.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.com.bellatro.order_lib.activity.order.ApplyForRefundActivity;
import main.com.bellatro.order_lib.activity.order.OrderDetailActivity;
import main.com.bellatro.order_lib.activity.order.RefundReasonActivity;

/** J32: the buyer asks for a refund on a paid order, the seller agrees. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    private static final String SELLER = "13800000301";
    private static final String BUYER = "13800000302";

    @Rule
    public Server server = new Server();

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void buyerAsksSellerAgrees() {
        long orderID = paidOrder();

        ApplyForRefundActivity apply = refundForm();
        View form = apply.getWindow().getDecorView();
        // The ceiling is the whole order total: 2 metres at 12.5 gives 25.0.
        assertEquals("最多退还￥:25.0", text(form, R.id.max_refund_price_txt));
        click(form, R.id.option_two_layout);
        type(form, R.id.amount_input, "10");
        type(form, R.id.reason_input, "颜色与样品不符");
        // The form refuses a refund without an uploaded picture, so addPicture waits for the
        // upload to succeed first.
        addPicture(apply);
        click(form, R.id.submit_button);
        // Submitting closes the form once the server accepts it; the buyer's view of the order
        // (flag 0) then holds status 5.
        Server.until(apply::isFinishing);
        assertEquals(5, order(orderID, 0).optInt("status"));

        Accounts.signOut();
        Accounts.signIn(SELLER, PASSWORD);
        // Seller side (2), tab 5, which for the seller lists refunds.
        ListView refunds = orderList(2, 5);
        Server.until(() -> rows(refunds) == 1);
        assertEquals("买家申请退款", text(row(refunds, 0), ORDER_STATUS));
        click(row(refunds, 0), ORDER_ROW);
        OrderDetailActivity detail = start(OrderDetailActivity.class, next());
        Server.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_status_title).equals("买家申请退款"));
        click(detail.getWindow().getDecorView(), R.id.layout_refund_reason);
        RefundReasonActivity reason = start(RefundReasonActivity.class, next());
        View reasonView = reason.getWindow().getDecorView();
        // The amount typed as 10 reaches the seller's screen as ￥10.0 in tv_refund_title, and the
        // reason arrives in tv_refund_amount.
        Server.until(() -> text(reasonView, R.id.tv_refund_title).equals("￥10.0"));
        assertEquals("颜色与样品不符", text(reasonView, R.id.tv_refund_amount));
        click(reasonView, R.id.btn_submit);
        answer(DialogInterface.BUTTON_POSITIVE);
        Server.until(reason::isFinishing);
        // Read as the seller (flag 1), the order now holds status 6. The seller's wallet holds
        // 15.0, the 25.0 order less the 10 refunded.
        assertEquals(6, order(orderID, 1).optInt("status"));
        assertEquals(15.0, balance(), 0.001);
    }

    @Test
    public void refundFormChecks() {
        long orderID = paidOrder();
        ApplyForRefundActivity apply = refundForm();
        View form = apply.getWindow().getDecorView();
        // Each submit shows the message of the first rule that fails, so the fields are filled in
        // one by one: none, 0, then 25.5 above the 25.0 total, then 25 exactly, which passes and
        // reaches the missing reason, then the missing picture.
        click(form, R.id.submit_button);
        assertEquals("请输入退款金额", toast());
        type(form, R.id.amount_input, "0");
        click(form, R.id.submit_button);
        assertEquals("退款金额必须大于0", toast());
        type(form, R.id.amount_input, "25.5");
        click(form, R.id.submit_button);
        assertEquals("退款金额不能大于订单金额", toast());
        type(form, R.id.amount_input, "25");
        click(form, R.id.submit_button);
        assertEquals("请输入退款原因", toast());
        type(form, R.id.reason_input, "不要了");
        click(form, R.id.submit_button);
        assertEquals("请上传退款凭证", toast());
        assertEquals(2, order(orderID, 0).optInt("status"));
    }

    /** An order of 25.0 that the buyer has paid (the provider's notice), the buyer signed in. */
    private long paidOrder() {
        // openStall leaves the seller signed in, so the seller must sign out before the buyer
        // signs up and orders.
        Stall stall = openStall(server, SELLER);
        Accounts.signOut();
        Accounts.signUp(server, BUYER, PASSWORD);
        long orderID = placeOrder(stall, 2);
        server.stub.notifyPaid(orderID);
        return orderID;
    }

    /** The refund form, from the buyer's detail of the order waiting for shipment. */
    private static ApplyForRefundActivity refundForm() {
        ListView toShip = orderList(1, 3);
        Server.until(() -> rows(toShip) == 1);
        click(row(toShip, 0), ORDER_ROW);
        OrderDetailActivity detail = start(OrderDetailActivity.class, next());
        Server.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_status_title).startsWith("订单已支付"));
        click(detail.getWindow().getDecorView(), R.id.btn_apply_refund);
        return start(ApplyForRefundActivity.class, next());
    }
}

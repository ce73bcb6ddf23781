/*
 * Follows one order through both sides, switching the signed-in user between a fixed seller and
 * buyer phone. The seller changes the price, the buyer pays through a test pay result, the seller
 * ships with a tracking number and a picture, and the buyer confirms receipt. A second test
 * cancels with a chosen reason and deletes the order. Screens are checked through their list rows
 * and detail status titles, and the server's status for the order is read with order(). Every wait
 * polls, since each list or detail loads from the stub server after it starts.
 */
package main.com.bellatro.order_lib;

import static main.com.bellatro.order_lib.Shop.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import main.com.bellatro.order_lib.activity.order.CancelOrderActivity;
import main.com.bellatro.order_lib.activity.order.OrderDetailActivity;
import main.com.bellatro.order_lib.activity.order.ShipCertificateActivity;
import main.com.bellatro.order_lib.activity.shopping_cart.OrderSubmitSuccessActivity;

/** J31: the order lists of buyer and seller and the actions on an order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Each test has its own stub server, so both tests can sign these phones up.
     */
    private static final String SELLER = "13800000201";
    private static final String BUYER = "13800000202";

    @Rule
    public Server server = new Server();

    @After
    public void close() {
        closeAll();
        // Resets the pay task's test status so a later test is not paid by this one's setting.
        PayTask.setResultStatusForTest(PayTask.NOT_PAID);
    }

    @Test
    public void sellerChangesPriceBuyerPaysSellerShipsBuyerReceives() {
        Stall stall = openStall(server, SELLER);
        Accounts.signOut();
        Accounts.signUp(server, BUYER, PASSWORD);
        // Two units of product A at ￥12.50 make the ￥25.0 the buyer's list shows below.
        long orderID = placeOrder(stall, 2);

        ListView waiting = orderList(1, 2);
        Server.until(() -> rows(waiting) == 1);
        assertEquals("等待买家付款", text(row(waiting, 0), ORDER_STATUS));
        assertEquals("￥25.0", text(row(waiting, 0), ORDER_TOTAL));

        Accounts.signOut();
        Accounts.signIn(SELLER, PASSWORD);
        ListView sellerWaiting = orderList(2, 2);
        Server.until(() -> rows(sellerWaiting) == 1);
        // The row's main button opens the order detail for the seller.
        click(row(sellerWaiting, 0), ORDER_MAIN_BUTTON);
        OrderDetailActivity detail = start(OrderDetailActivity.class, next());
        Server.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_price).equals("￥25.0"));
        // On the seller's detail this button opens the price dialog; typing 20 and confirming
        // turns ￥25.0 into ￥20.0.
        click(detail.getWindow().getDecorView(), R.id.btn_delete_order);
        type(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.editText_input_price, "20");
        answer(DialogInterface.BUTTON_POSITIVE);
        Server.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_price).equals("￥20.0"));

        Accounts.signOut();
        Accounts.signIn(BUYER, PASSWORD);
        ListView buyerWaiting = orderList(1, 2);
        Server.until(() -> rows(buyerWaiting) == 1);
        installAlipay();
        // The pay task returns this status, and the app answers it by starting the success screen.
        PayTask.setResultStatusForTest("9000");
        click(row(buyerWaiting, 0), ORDER_MAIN_BUTTON);
        click(popup().getContentView(), R.id.dismissView);
        Intent success = next();
        assertEquals(OrderSubmitSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The stub is told that the order is paid before the success screen starts, so the buyer's
        // detail can show it as paid.
        server.stub.notifyPaid(orderID);
        OrderSubmitSuccessActivity paid = start(OrderSubmitSuccessActivity.class, success);
        click(paid.getWindow().getDecorView(), R.id.order_due_button);
        OrderDetailActivity buyerDetail = start(OrderDetailActivity.class, next());
        Server.until(() -> text(buyerDetail.getWindow().getDecorView(), R.id.tv_status_title).startsWith("订单已支付"));

        Accounts.signOut();
        Accounts.signIn(SELLER, PASSWORD);
        ListView toShip = orderList(2, 3);
        Server.until(() -> rows(toShip) == 1);
        click(row(toShip, 0), ORDER_MAIN_BUTTON);
        ShipCertificateActivity ship = start(ShipCertificateActivity.class, next());
        type(ship.getWindow().getDecorView(), R.id.order_ship_certificate_input, "SF1002003004");
        // A picture is attached along with the tracking number before the shipment is submitted.
        addPicture(ship);
        click(ship.getWindow().getDecorView(), R.id.order_ship_certificate_button);
        Server.until(ship::isFinishing);
        // The server reports status 3 after shipping; it becomes 4 once the buyer confirms
        // receipt, and 8 after the cancel in the other test.
        assertEquals(3, order(orderID, 1).optInt("status"));

        Accounts.signOut();
        Accounts.signIn(BUYER, PASSWORD);
        ListView toReceive = orderList(1, 4);
        Server.until(() -> rows(toReceive) == 1);
        click(row(toReceive, 0), ORDER_MAIN_BUTTON);
        // On a shipped order the main button asks for confirmation, and the positive answer
        // completes the order.
        answer(DialogInterface.BUTTON_POSITIVE);
        Server.until(() -> order(orderID, 0).optInt("status") == 4);
        ListView finished = orderList(1, 5);
        Server.until(() -> rows(finished) == 1);
        assertEquals("交易成功", text(row(finished, 0), ORDER_STATUS));
    }

    @Test
    public void buyerCancelsWithReasonAndDeletesTheOrder() {
        Stall stall = openStall(server, SELLER);
        Accounts.signOut();
        Accounts.signUp(server, BUYER, PASSWORD);
        // One unit makes the pending order that this test cancels.
        long orderID = placeOrder(stall, 1);

        ListView all = orderList(1, 1);
        Server.until(() -> rows(all) == 1);
        // Tapping the row itself, not one of its buttons, opens the detail.
        click(row(all, 0), ORDER_ROW);
        OrderDetailActivity detail = start(OrderDetailActivity.class, next());
        View detailView = detail.getWindow().getDecorView();
        Server.until(() -> text(detailView, R.id.tv_status_title).startsWith("订单已提交"));
        click(detailView, R.id.btn_cancel_order);
        CancelOrderActivity cancel = start(CancelOrderActivity.class, next());
        ListView reasons = (ListView) cancel.findViewById(R.id.list);
        // Waits for all five cancel reasons to load, then picks the third.
        Server.until(() -> rows(reasons) == 5);
        click(row(reasons, 2), 2131427811); // the reason row SelectableStringAdapter finds
        click(cancel.getWindow().getDecorView(), R.id.confirm_button);
        Server.until(cancel::isFinishing);
        Server.until(() -> text(detailView, R.id.tv_status_title).equals("订单已取消"));
        assertEquals(8, order(orderID, 0).optInt("status"));

        ListView cancelled = orderList(1, 1);
        Server.until(() -> rows(cancelled) == 1);
        assertEquals("订单已取消", text(row(cancelled, 0), ORDER_STATUS));
        // A cancelled order's primary button deletes it once confirmed, which leaves the list
        // empty.
        click(row(cancelled, 0), ORDER_PRIMARY_BUTTON);
        answer(DialogInterface.BUTTON_POSITIVE);
        Server.until(() -> rows(cancelled) == 0);
    }

}

package main.com.bellatro.order_lib;

import static main.com.bellatro.order_lib.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.zallario.R;
import com.zallario.MainActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import main.com.bellatro.order_lib.activity.account.AbstractOrderList_Activity;
import main.com.bellatro.order_lib.activity.account.TabParentOrderList_Activity;
import main.com.bellatro.order_lib.activity.order.OrderDetailActivity;
import main.com.bellatro.order_lib.activity.order.ShipCertificateActivity;
import main.com.bellatro.order_lib.activity.shopping_cart.OrderSubmitSuccessActivity;

/** J31: the order lists of buyer and seller and the actions on an order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private static final String SELLER = "13800000201";
    private static final String BUYER = "13800000202";

    @Rule
    public Server server = new Server();

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest(PayTask.NOT_PAID);
    }

    @Test
    public void sellerChangesPriceBuyerPaysSellerShipsBuyerReceives() {
        Stall stall = openStall(server, SELLER);
        Accounts.signOut();
        Accounts.signUp(server, BUYER, PASSWORD);
        long orderID = placeOrder(stall, 2);

        ListView waiting = list(ordersFromMe(), 1, 2);
        Server.until(() -> waiting.getCount() == 1);
        assertEquals("等待买家付款", text(row(waiting, 0), 2131428139));
        assertEquals("￥25.0", text(row(waiting, 0), 2131428142));

        Accounts.signOut();
        Accounts.signIn(SELLER, PASSWORD);
        ListView sellerWaiting = list(ordersFromMe(), 2, 2);
        Server.until(() -> sellerWaiting.getCount() == 1);
        click(row(sellerWaiting, 0), 2131428145);
        OrderDetailActivity detail = start(OrderDetailActivity.class, next());
        Server.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_price).equals("￥25.0"));
        click(detail.getWindow().getDecorView(), R.id.btn_delete_order);
        type(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.editText_input_price, "20");
        answer(DialogInterface.BUTTON_POSITIVE);
        Server.until(() -> text(detail.getWindow().getDecorView(), R.id.tv_price).equals("￥20.0"));

        Accounts.signOut();
        Accounts.signIn(BUYER, PASSWORD);
        ListView buyerWaiting = list(ordersFromMe(), 1, 2);
        Server.until(() -> buyerWaiting.getCount() == 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay());
        PayTask.setResultStatusForTest("9000");
        click(row(buyerWaiting, 0), 2131428145);
        click(popup().getContentView(), R.id.dismissView);
        Intent success = next();
        assertEquals(OrderSubmitSuccessActivity.class.getName(), success.getComponent().getClassName());
        server.stub.notifyPaid(orderID);
        OrderSubmitSuccessActivity paid = start(OrderSubmitSuccessActivity.class, success);
        click(paid.getWindow().getDecorView(), R.id.order_due_button);
        OrderDetailActivity buyerDetail = start(OrderDetailActivity.class, next());
        Server.until(() -> text(buyerDetail.getWindow().getDecorView(), R.id.tv_status_title).startsWith("订单已支付"));

        Accounts.signOut();
        Accounts.signIn(SELLER, PASSWORD);
        ListView toShip = list(ordersFromMe(), 2, 3);
        Server.until(() -> toShip.getCount() == 1);
        click(row(toShip, 0), 2131428145);
        ShipCertificateActivity ship = start(ShipCertificateActivity.class, next());
        type(ship.getWindow().getDecorView(), R.id.order_ship_certificate_input, "SF1002003004");
        addPicture(ship);
        click(ship.getWindow().getDecorView(), R.id.order_ship_certificate_button);
        Server.until(ship::isFinishing);
        assertEquals(3, order(orderID, 1).optInt("status"));

        Accounts.signOut();
        Accounts.signIn(BUYER, PASSWORD);
        ListView toReceive = list(ordersFromMe(), 1, 4);
        Server.until(() -> toReceive.getCount() == 1);
        click(row(toReceive, 0), 2131428145);
        answer(DialogInterface.BUTTON_POSITIVE);
        Server.until(() -> order(orderID, 0).optInt("status") == 4);
        ListView finished = list(ordersFromMe(), 1, 5);
        Server.until(() -> finished.getCount() == 1);
        assertEquals("交易成功", text(row(finished, 0), 2131428139));
    }

    private static PackageInfo alipay() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.eg.android.AlipayGphone";
        return info;
    }

    /** The "me" tab's order entry: the order screen with buyer and seller tabs. */
    private static TabParentOrderList_Activity ordersFromMe() {
        Activity me = shown(start(MainActivity.class, new Intent().putExtra("extra_tabbarIndex", 5)));
        click(me.getWindow().getDecorView(), R.id.order_list_layout);
        return start(TabParentOrderList_Activity.class, next());
    }

    /** The list of one side (1 buyer, 2 seller) and one status tab (1 all ... 5 finished or refunds). */
    private static ListView list(TabParentOrderList_Activity orders, int side, int tab) {
        click(orders.getWindow().getDecorView(), side == 1 ? R.id.tab_one_layout : R.id.tab_two_layout);
        ActivityGroup group = (ActivityGroup) shown(orders);
        int[] tabs = {R.id.tab_one_layout, R.id.tab_two_layout, R.id.tab_three_layout, R.id.tab_four_layout,
                R.id.tab_five_layout};
        click(group.getWindow().getDecorView(), tabs[tab - 1]);
        Activity list = shown(group);
        return (ListView) list.findViewById(R.id.list);
    }
}

/*
 * Exercises the cart and checkout as a buyer from another user's stall. Products are added from
 * their detail screens, totals are checked in the cart and on the confirm screen, an address is
 * made through the editor, and payment is dismissed to leave a waiting order. openStall sets up
 * the seller's two products; the seller then signs out and a new buyer signs up, and the rest runs
 * as that buyer. Each screen is started by hand from the intent the previous one recorded. The
 * final checks ask the service for the waiting order and ShoppingCartStore for what is left in the
 * cart.
 */
package main.com.bellatro.order_lib;

import static main.com.bellatro.order_lib.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.bellatro.client.android.app.ProductDetailActivity;
import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;


import com.bellatro.client.android.app.OrderRecepientListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.zallario.app.product.OrderRecepientEditActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import main.com.bellatro.order_lib.activity.account.TabParentOrderList_Activity;
import main.com.bellatro.order_lib.activity.shopping_cart.OrderConfirmActivity;
import main.com.bellatro.order_lib.activity.shopping_cart.ShoppingCartListActivity;
import main.com.bellatro.order_lib.cart.ShoppingCartStore;

/** J29: cart and checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Rule
    public Server server = new Server();

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void cartTotalsTwoProductsOfOneStall() {
        // The seller is signed out before a separate buyer signs up, so the purchases come from
        // someone else's stall.
        Stall stall = openStall(server, "13800000101");
        Accounts.signOut();
        Accounts.signUp(server, "13800000102", PASSWORD);

        // Two adds of product A, 3 and then 2, end in one row, as the children count below shows;
        // product B's 3 is raised to 4 by typing into its row.
        addToCart(stall.productA, "3");
        addToCart(stall.productA, "2");
        addToCart(stall.productB, "3");

        ShoppingCartListActivity cart = start(ShoppingCartListActivity.class);
        // The cart fills after the screen starts, so the looper runs for 500 ms first.
        Server.run(500);
        ExpandableListView list = cart.getListView();
        // An ExpandableListView makes its row views only during layout, so it is measured and laid
        // out before any row is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Both products share one store group.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // a quantity typed into a row is kept in the cart, as the plus and minus buttons keep theirs
        for (int i = 1; i < list.getChildCount(); i++) {
            // Child 0 is the store's group row, so product rows start at 1; only the row named
            // 涤纶里布, product B, gets the 4.
            if (text(list.getChildAt(i), R.id.nameView).equals("涤纶里布")) type(list.getChildAt(i), R.id.quantityView, "4");
        }
        // Reads the saved cart, grouped by store, to prove that B's typed quantity of 4 was stored
        // and not only shown.
        assertEquals(4, ShoppingCartStore.groupByStore(ShoppingCartStore.loadAll()).get(0).stream().filter(p -> p.productId == stall.productB).findFirst().get().orderQuantity);
        // Checking the store's box selects both of its products for the total.
        list.getChildAt(0).findViewById(R.id.storeCheckBox).performClick();
        View cartView = cart.getWindow().getDecorView();
        // With A at ￥12.50 each (four cost ￥50 in the buy-now test), A's 5 come to ￥62.50 and B's
        // 4 to the remaining ￥16.00, ￥78.50 in all.
        assertEquals("￥ 78.50", text(cartView, R.id.shopping_cart_product_total_price));

        click(cartView, R.id.order_payment_total_layout);
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, next());
        View confirmView = confirm.getWindow().getDecorView();
        Server.run(500);
        assertEquals("￥ 78.50", text(confirmView, R.id.order_payment_total_value_text_view));
        click(confirmView, R.id.order_payment_total_layout);
        // Paying without an address is refused with a toast.
        assertEquals(string(R.string.order_null_recepient_toast), toast());

        click(confirmView, R.id.order_confirm_recepient_layout);
        OrderRecepientListActivity addresses = start(OrderRecepientListActivity.class, next());
        click(addresses.getWindow().getDecorView(), R.id.addBtn);
        OrderRecepientEditActivity edit = start(OrderRecepientEditActivity.class, next());
        View editView = edit.getWindow().getDecorView();
        type(editView, R.id.edit_name1, "王芳");
        type(editView, R.id.edit_phone1, "13800000102");
        type(editView, R.id.edit_detail, "中山东一路1号");
        click(editView, R.id.rl_area);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_button);
        click(editView, R.id.btn_submit);
        Server.until(edit::isFinishing);
        Server.until(() -> rows(addresses.getListView()) > 0);
        // After the address row is picked and the looper runs, the confirm screen shows the new
        // address.
        shadowOf(addresses.getListView()).performItemClick(0);
        Server.run(300);
        assertEquals("王芳  13800000102", text(confirmView, R.id.order_confirm_customer_name));

        installAlipay();
        click(confirmView, R.id.order_payment_total_layout);
        // Closing the pay popup without paying opens the order list with a 取消支付 toast.
        click(popup().getContentView(), R.id.dismissView);
        Intent orders = next();
        assertEquals(TabParentOrderList_Activity.class.getName(), orders.getComponent().getClassName());
        assertEquals("取消支付", toast());
        // The order still exists on the server, waiting for payment at the cart total, and the
        // ordered products have left the cart.
        ApiResult waiting = ok(c -> service().getOrderList(0, 1, 1, 20, c));
        assertEquals(1, waiting.dataArray.length());
        assertEquals(78.5, waiting.dataArray.optJSONObject(0).optDouble("actualPayment"), 0.001);
        assertEquals(0, ShoppingCartStore.count());
    }


    @Test
    public void buyNowChecksOutThatProductAlone() {
        Stall stall = openStall(server, "13800000103");
        Accounts.signOut();
        Accounts.signUp(server, "13800000104", PASSWORD);
        // The address is seeded through the service, so the confirm screen can load it without the
        // editor.
        ok(c -> service().addRecepient("王芳", "13800000104", AREA, "中山东一路1号", c));

        ProductDetailActivity detail = productDetail(stall.productA);
        // Buy now skips the cart: four of A go straight to the confirm screen at ￥50.
        click(detail.getWindow().getDecorView(), R.id.btn_bottom_buy_once);
        type(popup().getContentView(), R.id.et_quantity, "4");
        click(popup().getContentView(), R.id.btn_ok);
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, next());
        View confirmView = confirm.getWindow().getDecorView();
        assertEquals("￥ 50", text(confirmView, R.id.order_payment_total_value_text_view));
        // The seeded address loads after the screen opens, so it is polled for.
        Server.until(() -> text(confirmView, R.id.order_confirm_customer_name).equals("王芳  13800000104"));

        click(confirmView, R.id.order_payment_total_layout);
        // Union pay is chosen before the popup is dismissed, and the outcome matches the Alipay
        // case.
        click(popup().getContentView(), R.id.unionIcon);
        click(popup().getContentView(), R.id.dismissView);
        assertEquals(TabParentOrderList_Activity.class.getName(), next().getComponent().getClassName());
        assertEquals("取消支付", toast());
        ApiResult waiting = ok(c -> service().getOrderList(0, 1, 1, 20, c));
        assertEquals(50.0, waiting.dataArray.optJSONObject(0).optDouble("actualPayment"), 0.001);
        // The cart stays empty, since the product never entered it.
        assertEquals(0, ShoppingCartStore.count());
    }

    private static ProductDetailActivity productDetail(long productID) {
        ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("extra_productId", productID));
        // The test waits for the cart button to get a listener, which it gets only after the
        // product loads, so clicks are never lost.
        Server.until(() -> detail.findViewById(R.id.btn_bottom_buy_free).hasOnClickListeners());
        return detail;
    }

    private void addToCart(long productID, String quantity) {
        ProductDetailActivity detail = productDetail(productID);
        click(detail.getWindow().getDecorView(), R.id.btn_bottom_buy_free);
        View popup = popup().getContentView();
        type(popup, R.id.et_quantity, quantity);
        click(popup, R.id.btn_ok);
    }
}

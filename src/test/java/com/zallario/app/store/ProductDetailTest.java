/*
 * Opens a product's detail screen directly by product id for the products made by Seller.open,
 * once as a buyer and once as the owner. On the buyer path, the two bottom buttons each open the
 * buy popup, read as the latest popup window of the application's shadow. One adds the product to
 * the cart; the other goes on to order confirmation. The second test checks that a product still
 * under review cannot be bought by others, while its owner sees the edit button and no buy bar.
 */
package com.zallario.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellatro.client.android.app.ProductDetailActivity;
import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import main.com.bellatro.order_lib.activity.shopping_cart.OrderConfirmActivity;

/** J20: a product's detail; buy now or add to the cart through the buy popup. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public Server server = new Server();

    @Test
    public void buyerAddsListedProductToCartOrBuysItNow() {
        Seller seller = Seller.open(server, "13900000031");
        Accounts.signUp(server, "13900000032", "abc12345");
        ProductDetailActivity detail = open(seller.listedId);
        assertEquals(Seller.LISTED, text(detail, R.id.tv_product_title));
        // The unit is shown with a leading slash.
        assertEquals("/米", text(detail, R.id.tv_product_unit));
        assertEquals(Seller.STALL, text(detail, R.id.tv_store_name));
        // The edit button is hidden for a buyer; the second test shows it for the owner.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_modify).getVisibility());

        detail.findViewById(R.id.btn_bottom_buy_free).performClick();
        View form = popupForm();
        ((EditText) form.findViewById(R.id.et_quantity)).setText("3");
        // The amount is the quantity times Seller.open's price, 3 × 12.5 = 37.50, shown with two
        // decimals after ￥ and a space.
        assertEquals("￥ 37.50", ((TextView) form.findViewById(R.id.tv_amount)).getText().toString());
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.btn_bottom_buy_once).performClick();
        form = popupForm();
        ((EditText) form.findViewById(R.id.et_quantity)).setText("2");
        form.findViewById(R.id.btn_ok).performClick();
        Intent order = Screens.started(OrderConfirmActivity.class);
        // Only that the store-product map extra is present is checked, not what it holds.
        assertTrue(order.hasExtra("extra_hashMapStoreProduct"));
    }

    @Test
    public void productNotListedCannotBeBoughtAndOnlyItsOwnerMayEditIt() {
        Seller seller = Seller.open(server, "13900000033");
        Accounts.signUp(server, "13900000034", "abc12345");
        ProductDetailActivity detail = open(seller.notListedId);
        // A buyer sees a close reason on the not-listed product, and its cart button is disabled.
        assertEquals("该商品已下架", text(detail, R.id.tv_product_close_reason));
        assertFalse(detail.findViewById(R.id.btn_bottom_buy_free).isEnabled());

        Accounts.signOut();
        // Signs in as the seller with the phone and password that Seller.open used.
        Accounts.signIn("13900000033", "abc12345");
        detail = open(seller.notListedId);
        assertEquals(Seller.NOT_LISTED, text(detail, R.id.tv_product_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_modify).getVisibility());
        // The owner gets the edit button while the whole buy bar is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_buy).getVisibility());
    }

    private static ProductDetailActivity open(long productId) {
        // extra_productId is the same key that the stall detail passes when it opens a product;
        // setClassName makes the intent name ProductDetailActivity explicitly.
        Intent intent = new Intent().putExtra("extra_productId", productId);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                intent.setClassName("com.zallario", ProductDetailActivity.class.getName())).setup().get();
        Server.run(1000);
        return detail;
    }

    private static View popupForm() {
        // The latest popup is the buy form the button just opened; it must be showing, or the test
        // fails here.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

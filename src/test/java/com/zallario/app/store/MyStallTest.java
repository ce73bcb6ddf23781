/*
 * Walks a seller through their own stall, starting from an account with no stall. The tab's right
 * title button first opens the stall form, and once the form is saved it opens the stall screen
 * with tabs for listed and not-listed products. publish adds products and also checks that a stock
 * that is not a number is refused. The stub server's reviewProduct then moves one product into the
 * listed tab. The main test goes on to edit that product from its detail screen and delete it with
 * a long press. The second test checks the form's required fields in order and that nothing is
 * saved.
 */
package com.zallario.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bellatro.client.android.app.ProductDetailActivity;
import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.app.NewIndustryCategoryActivity;
import com.zallario.app.product.AbstractProductListActivity;
import com.zallario.app.product.ProductEditActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J21: my stall — the stall's form, publishing, listing state, editing and deleting products. */
@RunWith(RobolectricTestRunner.class)
public class MyStallTest {

    @Rule
    public Server server = new Server();

    @Test
    public void sellerOpensStallThenPublishesEditsAndDeletesProducts() {
        Accounts.signUp(server, "13900000001", "abc12345");
        StallsTableActivity table = Robolectric.buildActivity(StallsTableActivity.class).setup().get();
        StallsListActivity stalls = Screens.child(table, StallsListActivity.class);

        // No stall yet: "my stall" opens the form.
        stalls.getCommonHelper().rightText.performClick();
        MyStallsEditActivity edit = Screens.next(MyStallsEditActivity.class);
        Server.run(500);
        text(edit, R.id.title).setText(Seller.STALL);
        text(edit, R.id.address).setText("No. 5 Cloth Road");
        edit.findViewById(R.id.action_category).performClick();
        IndustryCategoryActivity picker = Screens.next(IndustryCategoryActivity.class);
        // The two categories are chosen in the order in which the stall screen later shows them,
        // joined by 、.
        Screens.text(picker.getWindow().getDecorView(), "针织面料").performClick();
        Screens.text(picker.getWindow().getDecorView(), "梭织面料").performClick();
        picker.getCommonHelper().rightText.performClick();
        edit.findViewById(R.id.area).performClick();
        // The area row opens a dialog, and confirming it as shown gives the area whose names later
        // lead the address text.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Screens.pickPicture(edit, "stall.png");
        edit.getCommonHelper().rightText.performClick();
        // The toast is read only after the form has finished itself, which is where the save's
        // toast is expected.
        Server.until(edit::isFinishing);
        assertEquals("店铺信息已保存", ShadowToast.getTextOfLatestToast());

        // Now "my stall" opens the stall with its product tabs.
        stalls.getCommonHelper().rightText.performClick();
        MyStallsActivity mine = Screens.next(MyStallsActivity.class);
        Server.run(500);
        assertEquals(Seller.STALL, ((TextView) mine.findViewById(R.id.text_title)).getText().toString());
        // The address line is the area's names followed by the typed street, all joined by single
        // spaces.
        assertEquals("上海市 上海市 黄浦区 No. 5 Cloth Road", ((TextView) mine.findViewById(R.id.text_address)).getText().toString());
        assertEquals("针织面料、梭织面料", ((TextView) mine.findViewById(R.id.text_category)).getText().toString());
        // Exactly one picture URL is stored for the stall: the one added through
        // Screens.pickPicture.
        assertEquals(1, Accounts.service().getStalls().getPictureUrls().size());

        publish(mine, Seller.LISTED, "汗布");
        publish(mine, Seller.NOT_LISTED, "罗纹");
        MyStallsNoAddedProductListActivity notAdded = Screens.child(mine, MyStallsNoAddedProductListActivity.class);
        // The newest product comes first: NOT_LISTED was published second and sits at index 0.
        assertEquals(list(Seller.NOT_LISTED, Seller.LISTED), titles(notAdded));

        // The staff's review lists one; it moves to the listed tab.
        server.stub.reviewProduct(notAdded.adapter.getProducts().get(1).productID, true);
        // A list shows new data only after refresh and a run, so each tab is refreshed after the
        // review before it is read.
        notAdded.refresh();
        Server.run(500);
        // The listed tab is selected before its child activity is looked up.
        mine.findViewById(R.id.action_stalls_added).performClick();
        MyStallsAddedProductListActivity added = Screens.child(mine, MyStallsAddedProductListActivity.class);
        added.refresh();
        Server.run(500);
        assertEquals(list(Seller.LISTED), titles(added));
        assertEquals(list(Seller.NOT_LISTED), titles(notAdded));

        // Edit the listed one from its detail.
        Screens.click(added.getListView(), 0);
        ProductDetailActivity detail = Screens.next(ProductDetailActivity.class);
        Server.run(500);
        // The stock 300 and width 150 typed in publish come back with the unit 米 and cm added.
        assertEquals("库存:300米", label(detail, R.id.tv_product_stock));
        assertEquals("150cm", label(detail, R.id.tv_product_width));
        assertEquals("精梳棉 " + Seller.LISTED, label(detail, R.id.tv_product_intro));
        // The modify button is used here because the signed-in account owns the product.
        detail.findViewById(R.id.btn_modify).performClick();
        ProductEditActivity editor = Screens.next(ProductEditActivity.class);
        assertEquals(Seller.LISTED, text(editor, R.id.input_name).getText().toString());
        assertEquals("300", text(editor, R.id.edittext_stock).getText().toString());
        text(editor, R.id.input_name).setText("Cotton Jersey 180g");
        editor.getCommonHelper().rightText.performClick();
        Server.until(editor::isFinishing);
        // Saving the edit also closes the detail screen, and after a refresh the listed tab shows
        // the new title.
        assertTrue(detail.isFinishing());
        added.refresh();
        Server.run(500);
        assertEquals(list("Cotton Jersey 180g"), titles(added));

        // Delete it: it leaves both lists.
        Screens.longPress(added.getListView(), 0);
        // The long press asks for confirmation; only the positive button goes on with the delete.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.run(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        notAdded.refresh();
        Server.run(500);
        // Afterwards the listed tab is empty and the other tab still holds only NOT_LISTED, so the
        // delete removed just the one product.
        assertEquals(list(), titles(added));
        assertEquals(list(Seller.NOT_LISTED), titles(notAdded));
    }

    @Test
    public void stallFormNamesWhatIsMissing() {
        Accounts.signUp(server, "13900000002", "abc12345");
        MyStallsEditActivity edit = Robolectric.buildActivity(MyStallsEditActivity.class).setup().get();
        Server.run(500);
        edit.getCommonHelper().rightText.performClick();
        // With an empty title the first check fails on the name.
        assertEquals("请填写店铺名称", ShadowToast.getTextOfLatestToast());
        text(edit, R.id.title).setText("   ");
        edit.getCommonHelper().rightText.performClick();
        // A title of only spaces gets the same toast, so the title is trimmed before it is
        // checked.
        assertEquals("请填写店铺名称", ShadowToast.getTextOfLatestToast());
        text(edit, R.id.title).setText(Seller.STALL);
        edit.getCommonHelper().rightText.performClick();
        // Only once there is a title does the missing-category toast appear, so the checks run
        // name first, then category.
        assertEquals("请选择主营类目", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the form open, and the service still reports an empty title, so
        // nothing was stored.
        assertFalse(edit.isFinishing());
        assertTrue(Accounts.service().getStalls().isTitleEmpty());
    }

    /**
     * Publishes a product from my stall's publish button: title, description, a sub-category of 针织面料, price,
     * unit, stock (a stock that is not a number is refused first), width, a picture.
     */
    private static void publish(MyStallsActivity mine, String title, String subCategory) {
        mine.findViewById(R.id.store_contact_shop_button).performClick();
        ProductEditActivity editor = Screens.next(ProductEditActivity.class);
        text(editor, R.id.input_name).setText(title);
        text(editor, R.id.price_edit).setText("12.5");
        text(editor, R.id.edittext_unit).setText("米");
        text(editor, R.id.edittext_description).setText("精梳棉 " + title);
        // Stock in words is typed first so that the first save must fail with the integer toast;
        // the second save, with 300, then goes through.
        text(editor, R.id.edittext_stock).setText("三百");
        text(editor, R.id.edittext_width).setText("150");
        editor.findViewById(R.id.category_layout).performClick();
        NewIndustryCategoryActivity picker = Screens.next(NewIndustryCategoryActivity.class);
        Screens.text(picker.getWindow().getDecorView(), subCategory).performClick();
        picker.getCommonHelper().rightText.performClick();
        // Each product gets its own picture file, named after its title.
        Screens.pickPicture(editor, title + ".png");
        editor.getCommonHelper().rightText.performClick();
        assertEquals("库存须为整数", ShadowToast.getTextOfLatestToast());
        text(editor, R.id.edittext_stock).setText("300");
        editor.getCommonHelper().rightText.performClick();
        Server.until(editor::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A further run follows the closed editor so the stall screen has settled before the next
        // publish or assertion.
        Server.run(500);
    }

    private static String label(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static EditText text(android.app.Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static List<String> titles(AbstractProductListActivity list) {
        List<String> titles = new ArrayList<String>();
        // Titles are read from the adapter's products in the order it holds them, newest first as
        // the test expects.
        for (ProductAdapterBean product : list.adapter.getProducts()) {
            titles.add(product.productTitle);
        }
        return titles;
    }

    private static List<String> list(String... items) {
        return Seller.list(items);
    }
}

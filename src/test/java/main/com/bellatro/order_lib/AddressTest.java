/*
 * Drives the address list and editor screens against the stub server as a signed-up buyer.
 * Addresses are seeded through the service, the screens are started with Shop helpers, and each
 * result is checked on screen and, where it matters, by asking the service again. Shop's closeAll
 * runs after each test.
 */
package main.com.bellatro.order_lib;

import static main.com.bellatro.order_lib.Shop.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.bellatro.client.android.app.OrderRecepientListActivity;
import com.zallario.R;
import com.zallario.app.product.OrderRecepientEditActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J30: the buyer's delivery addresses (the checkout's address list and its editor). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public Server server = new Server();

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void changesAndDeletesAnAddress() {
        Accounts.signUp(server, "13800000401", PASSWORD);
        // Seeds two addresses through the service rather than through the editor.
        ok(c -> service().addRecepient("王芳", "13800000401", AREA, "中山东一路1号", c));
        ok(c -> service().addRecepient("李强", "13800000402", AREA, "南京东路2号", c));

        OrderRecepientListActivity addresses = start(OrderRecepientListActivity.class);
        ListView list = addresses.getListView();
        // The list loads from the server after the screen starts, so it is polled until both rows
        // show.
        Server.until(() -> rows(list) == 2);
        // A row shows the name and the phone joined by two spaces.
        assertEquals("王芳  13800000401", text(row(list, 0), R.id.name));
        click(row(list, 0), R.id.edit_icon);
        // The editor is started with the intent that the edit icon recorded, so it opens on that
        // address.
        OrderRecepientEditActivity edit = start(OrderRecepientEditActivity.class, next());
        View form = edit.getWindow().getDecorView();
        // The editor is filled in from the chosen address.
        assertEquals("王芳", text(form, R.id.edit_name1));
        type(form, R.id.edit_detail, "中山东一路18号");
        click(form, R.id.btn_submit);
        // The editor finishes once the server accepts the change; the list then reloads with the
        // new detail in its first row.
        Server.until(edit::isFinishing);
        Server.until(() -> rows(list) == 2 && text(row(list, 0), R.id.address).endsWith("中山东一路18号"));

        // The long-press position counts the header views, so the second row sits at headers + 1;
        // the positive answer confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), list.getHeaderViewsCount() + 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        Server.until(() -> rows(list) == 1);
        // The service confirms that the edited address is the one kept.
        JSONObject left = ok(c -> service().getRecepientList(c)).dataArray.optJSONObject(0);
        assertEquals("中山东一路18号", left.optString("detail"));
    }

    @Test
    public void addressFormChecks() {
        Accounts.signUp(server, "13800000403", PASSWORD);
        // Started with no intent extras, the editor is empty, as for a new address.
        OrderRecepientEditActivity edit = start(OrderRecepientEditActivity.class);
        View form = edit.getWindow().getDecorView();
        // Each submit shows the error for the first empty field, in the order name, phone, area,
        // then detail.
        click(form, R.id.btn_submit);
        assertEquals(string(R.string.err_params_no_name), toast());
        type(form, R.id.edit_name1, "王芳");
        click(form, R.id.btn_submit);
        assertEquals(string(R.string.err_params_no_phone), toast());
        type(form, R.id.edit_phone1, "13800000403");
        click(form, R.id.btn_submit);
        assertEquals(string(R.string.err_params_no_area), toast());
        click(form, R.id.rl_area);
        // Confirming the area dialog as it opens fills the area, so the check moves on to the
        // detail.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_button);
        click(form, R.id.btn_submit);
        assertEquals(string(R.string.err_params_no_address), toast());
        // None of the refused submits reached the server.
        assertEquals(0, ok(c -> service().getRecepientList(c)).dataArray.length());
    }
}

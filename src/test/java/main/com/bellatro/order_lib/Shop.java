/*
 * Helpers that drive the app under Robolectric for the order and wallet tests. Data is set up
 * through the app's own service calls: await turns them into waited-for results, and ok also
 * requires them to succeed. openStall, placeOrder and finishedSale chain these calls, switching
 * the signed-in account between steps. Screens are built by start and kept in the static STARTED
 * list, so returnTo can resume one and closeAll, which each test must call afterwards, can destroy
 * them. next takes the intent a click started, and click, type and text act on views by id.
 */
package main.com.bellatro.order_lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.ZhaobuService;
import com.zallario.support.Accounts;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.GridImageAdapter;
import com.zallario.support.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import main.com.bellatro.order_lib.activity.account.TabParentOrderList_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Small helpers shared by the cart, order and wallet tests. */
final class Shop {

    static final String PASSWORD = "abc12345";
    /** 黄浦区, 上海市 */
    static final int AREA = 310101;

    /** Views of an order list's row, by the ids OrderListAdapter finds them with. */
    static final int ORDER_ROW = 2131428137;
    static final int ORDER_STATUS = 2131428139;
    static final int ORDER_TOTAL = 2131428142;
    static final int ORDER_MAIN_BUTTON = 2131428145;
    static final int ORDER_PRIMARY_BUTTON = 2131428143;

    /** A seller's stall with two listed products. */
    static final class Stall {
        long sellerID;
        long storeID;
        long productA;
        long productB;
    }

    /**
     * A service call with its callback left open, for await to fill in.
     */
    interface Call {
        void run(DataCallback<ApiResult> callback);
    }

    /**
     * Controllers of every screen start built, in start order; being static, the list survives
     * between tests unless closeAll empties it.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

    private Shop() {
    }

    static ZhaobuService service() {
        return Accounts.service();
    }

    /** Runs one of the app's service calls and waits for its answer. */
    static ApiResult await(Call call) {
        // A one-element array, since the callback may only capture effectively final locals but
        // must hand the answer back.
        final ApiResult[] result = new ApiResult[1];
        call.run(new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult r, RequestParams params) {
                result[0] = r;
            }

            @Override
            public void onError(Exception e) {
                // A failed request becomes an AssertionError thrown from the callback.
                throw new AssertionError(e);
            }
        });
        Server.until(() -> result[0] != null);
        return result[0];
    }

    static ApiResult ok(Call call) {
        ApiResult result = await(call);
        if (!result.isSuccess()) {
            // An answer that arrives but reports failure fails the test with the server's code and
            // message.
            throw new AssertionError(result.code + " " + result.message);
        }
        return result;
    }

    /**
     * Signs up a seller who fills in his stall and lists two products (12.5 and 4 a metre), the
     * staff approving them; the seller stays signed in.
     */
    static Stall openStall(Server server, String phone) {
        Stall stall = new Stall();
        stall.sellerID = Accounts.signUp(server, phone, PASSWORD);
        ApiResult store = ok(c -> service().saveStoreInfo(null, new ArrayList<String>(), "宏达布行", "七浦路88号", AREA, c));
        // The store id comes from the answer's data object; a missing key gives 0 through optLong.
        stall.storeID = store.data.optLong("storeID");
        stall.productA = product(server, "全棉府绸", 12.5);
        stall.productB = product(server, "涤纶里布", 4);
        return stall;
    }

    private static long product(Server server, String title, double price) {
        ApiResult result = ok(c -> service().requestAction(0L, new ArrayList<String>(), new ArrayList<String>(), title, "",
                "米", price, 1000, 150, c));
        long productID = result.data.optLong("productID");
        server.stub.reviewProduct(productID, true);
        return productID;
    }

    /** Places an order of the stall's first product through the app's checkout call, Alipay; returns its id. */
    static long placeOrder(Stall stall, int quantity) {
        ApiResult addresses = ok(c -> service().getRecepientList(c));
        long recepientID;
        // An address is added only when the buyer has none, so repeated orders by one buyer reuse
        // the first address.
        if (addresses.dataArray.length() == 0) {
            recepientID = ok(c -> service().addRecepient("王芳", "13800000102", AREA, "中山东一路1号", c))
                    .data.optLong("recepientID");
        } else {
            recepientID = addresses.dataArray.optJSONObject(0).optLong("recepientID");
        }
        // The line item is JSON built by hand. qPrice and the total below are fixed at 12.5,
        // productA's price, so they must change together with product(..., 12.5). With quantity 2
        // the total is 25.0.
        String items = "[{\"memo\":\"\",\"productID\":" + stall.productA + ",\"qPrice\":12.5,\"quantity\":"
                + quantity + ",\"storeID\":" + stall.storeID + "}]";
        return ok(c -> service().payCartOrder(1, 12.5 * quantity, recepientID, items, c)).data.optLong("orderID");
    }

    /**
     * A seller whose wallet holds 25.00 from a finished sale (placed, paid, shipped, received
     * through the app's service calls); the seller stays signed in.
     */
    static void finishedSale(Server server, String sellerPhone, String buyerPhone) {
        Stall stall = openStall(server, sellerPhone);
        Accounts.signOut();
        Accounts.signUp(server, buyerPhone, PASSWORD);
        String orderID = String.valueOf(placeOrder(stall, 2));
        server.stub.notifyPaid(Long.parseLong(orderID));
        Accounts.signOut();
        // Each step is made by the account the server expects: the seller ships, the buyer
        // confirms receipt, then the seller is signed in again to end.
        Accounts.signIn(sellerPhone, PASSWORD);
        ok(c -> service().submitShipCertificate(orderID, "SF1002003004", new ArrayList<String>(), c));
        Accounts.signOut();
        Accounts.signIn(buyerPhone, PASSWORD);
        ok(c -> service().confirmReceipt(orderID, c));
        Accounts.signOut();
        Accounts.signIn(sellerPhone, PASSWORD);
    }

    /** The signed-in user's balance as the server holds it. */
    static double balance() {
        // The balance is the top-level data field of the raw JSON, read as a double (NaN if it is
        // missing).
        return ok(c -> service().loadWalletBalance(c)).rawJson.optDouble("data");
    }

    /** The "me" tab's screen. */
    static Activity me() {
        // Each call starts a fresh MainActivity on tab index 5, tracked for closeAll, and returns
        // the screen its tab group shows.
        return shown(start(MainActivity.class, new Intent().putExtra("extra_tabbarIndex", 5)));
    }

    /** The order as the server now holds it, seen by the signed-in buyer (flag 0) or seller (1). */
    static JSONObject order(long orderID, int flag) {
        // Asks through updateOrderStatus, passing the flag and id as strings, and returns the
        // answer's data object.
        return ok(c -> service().updateOrderStatus(String.valueOf(flag), String.valueOf(orderID), c)).data;
    }

    /** The device has the Alipay app (PayPopup asks for it before paying by Alipay). */
    static void installAlipay() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() runs create, start, postCreate and resume and makes the screen visible, so the
        // returned screen is already on show.
        STARTED.add(controller);
        return controller.setup().get();
    }

    /** The screen comes to the front again, as when the screen above it closes. */
    static void returnTo(Activity screen) {
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == screen) {
                // Pausing then resuming makes the screen's onPause and onResume run, as when the
                // screen above it finishes; every controller holding that screen is matched.
                controller.pause().resume();
            }
        }
    }

    /**
     * Closes the screens a test started, last first, so that none stays subscribed to the event
     * bus (which outlives the test) when the next test runs.
     */
    static void closeAll() {
        // Destroys in reverse start order. Screens that already destroyed themselves are skipped,
        // and the list is emptied for the next test.
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = STARTED.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        STARTED.clear();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The screen started last (by any screen), waiting for it. */
    static Intent next() {
        // Waits until some screen has asked to start another, then takes that intent off
        // Robolectric's queue, so the next call sees the following one. Callers must click first,
        // then call next.
        Server.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The "me" tab's order entry, then one side (1 buyer, 2 seller) and one status tab (1 all, 2
     * waiting pay, 3 waiting shipment, 4 waiting receipt, 5 finished or, for the seller, refunds):
     * that tab's order list.
     */
    static ListView orderList(int side, int tab) {
        click(me().getWindow().getDecorView(), R.id.order_list_layout);
        TabParentOrderList_Activity orders = start(TabParentOrderList_Activity.class, next());
        click(orders.getWindow().getDecorView(), side == 1 ? R.id.tab_one_layout : R.id.tab_two_layout);
        // The side tab shows an ActivityGroup whose own status tabs are clicked next; any side
        // other than 1 opens the seller tab.
        ActivityGroup group = (ActivityGroup) shown(orders);
        int[] tabs = {R.id.tab_one_layout, R.id.tab_two_layout, R.id.tab_three_layout, R.id.tab_four_layout,
                R.id.tab_five_layout};
        // tab counts from 1, so tab 5 picks tab_five_layout; a tab outside 1 to 5 throws
        // ArrayIndexOutOfBoundsException.
        click(group.getWindow().getDecorView(), tabs[tab - 1]);
        return (ListView) shown(group).findViewById(R.id.list);
    }

    /** The screen a tab group shows now. */
    @SuppressWarnings("deprecation")
    static Activity shown(ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** A row of a list (headers and footers left out), as its adapter makes it. */
    static View row(ListView list, int position) {
        Adapter adapter = list.getAdapter();
        // Headers wrap the list's adapter, so unwrapping makes position 0 the first data row.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // getView with no view to reuse makes a fresh row on each call, not the one on screen.
        // Clicks on it reach whatever listeners the adapter sets in getView.
        return adapter.getView(position, null, list);
    }

    /** Rows of a list, headers and footers left out. */
    static int rows(ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A list with no adapter yet counts 0, so Server.until can wait for rows before the
        // adapter is set.
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Adds a picture to the screen's picture grid as the gallery hands it back (the grid's add
     * button, the chooser's gallery row), and waits until it is shown.
     */
    static void addPicture(Activity screen) {
        GridImageAdapter grid = (GridImageAdapter) ((GridView) screen.findViewById(R.id.demand_edit_grid_layout)).getAdapter();
        // The count taken before the click is the new item's index: with an empty grid, before is
        // 0 and the new picture is bean 0.
        int before = grid.getDataCount();
        screen.findViewById(R.id.demand_edit_toolbar_imgae).performClick();
        // Index 1 of the chooser's container is taken as the gallery row, so reordering the
        // chooser changes which row is clicked.
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((ViewGroup) chooser.findViewById(R.id.container)).getChildAt(1).findViewById(R.id.button).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voucher.jpg");
        // A 40 by 30 grey image is written as a JPEG at quality 90 into the cache directory, so
        // the app has a real file to upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getPath());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("gallery_list", paths));
        // Waits for both the new item and its upload flag, so a caller may submit at once.
        Server.until(() -> grid.getDataCount() > before
                && ((GridImageAdapterBean) grid.getBean(before)).mIsUploadSuccess);
    }

    /** Clicks the button of the latest alert dialog (DialogInterface.BUTTON_POSITIVE ...). */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Server.run(300);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        // Returns the latest toast of the test, which may be older than the last action; callers
        // that expect a new toast wait for its text.
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Uses setText, not key events. TextView still tells its text watchers, so screens that react
     * to typing react here.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        // performClick runs the listener at once, and Server.run(300) then follows every click, so
        // callers need not call it.
        root.findViewById(id).performClick();
        Server.run(300);
    }
}

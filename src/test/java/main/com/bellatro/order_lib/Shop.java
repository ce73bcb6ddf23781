package main.com.bellatro.order_lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.ZhaobuService;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Small helpers shared by the cart, order and wallet tests. */
final class Shop {

    static final String PASSWORD = "abc12345";
    /** 黄浦区, 上海市 */
    static final int AREA = 310101;

    /** A seller's stall with two listed products. */
    static final class Stall {
        long sellerID;
        long storeID;
        long productA;
        long productB;
    }

    interface Call {
        void run(DataCallback<ApiResult> callback);
    }

    private Shop() {
    }

    static ZhaobuService service() {
        return Accounts.service();
    }

    /** Runs one of the app's service calls and waits for its answer. */
    static ApiResult await(Call call) {
        final ApiResult[] result = new ApiResult[1];
        call.run(new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult r, RequestParams params) {
                result[0] = r;
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        Server.until(() -> result[0] != null);
        return result[0];
    }

    static ApiResult ok(Call call) {
        ApiResult result = await(call);
        if (!result.isSuccess()) {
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

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The screen the activity started last, waiting for it. */
    static Intent next(Activity activity) {
        Server.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        Server.run(300);
    }
}

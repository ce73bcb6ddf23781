/*
 * Checks that tapping a JPush notification routes the app to a screen chosen by the JSON in the
 * broadcast's extra. A signed-in user is taken to the screen each type names, with the ids and
 * flags that screen reads. A signed-out user always lands on WelcomeActivity. assertOpens drives
 * every case: it sends the broadcast to the app's own package, runs the looper so the receiver can
 * act, and pops the next started activity from Robolectric's record. The cases run one after
 * another, so each must start exactly one activity or the next pop would read the wrong intent.
 */
package com.zallario.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.jmessage.chat.app.ChatListActivity;
import com.zallario.MainActivity;
import com.zallario.WelcomeActivity;
import com.zallario.app.contacts.TabView3Activity;
import com.zallario.app.me.WaitEvaluationListActivity;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.zallario.app.release.MyPurchaseListActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import main.com.bellatro.order_lib.activity.account.TabParentOrderList_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J26: a tapped push (JPush's NOTIFICATION_OPENED broadcast) opens the screen of its type. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * Starts a stub server for each test and points the app at it; signUp reads its SMS code from
     * this stub.
     */
    @Rule
    public Server server = new Server();

    @Test
    public void aTappedPushOpensTheScreenOfItsType() {
        // The typed routes need a signed-in user; the second test covers the signed-out fallback.
        Accounts.signUp(server, "13900002611", "secret1");
        // The key "type" is read as well as "msgType", and a type of 1 opens the chat list.
        assertOpens("{\"type\":1}", ChatListActivity.class);
        assertOpens("{\"msgType\":0,\"resourceId\":31}", MyPurchaseListActivity.class);
        // Purchase detail gets the resourceId as a long purchase id and, for this type, no view
        // type.
        Intent matched = assertOpens("{\"msgType\":1,\"resourceId\":31}", PurchaseDetailActivity.class);
        assertEquals(31L, matched.getLongExtra("extra_purchaseId", 0));
        assertFalse(matched.hasExtra("extra_viewType"));
        // This type adds view type 4 but no expired flag, so the three purchase types differ only
        // in their extras.
        Intent closed = assertOpens("{\"msgType\":2,\"resourceId\":32}", PurchaseDetailActivity.class);
        assertEquals(32L, closed.getLongExtra("extra_purchaseId", 0));
        assertEquals(4, closed.getIntExtra("extra_viewType", 0));
        assertFalse(closed.hasExtra("extra_is_expired"));
        Intent expired = assertOpens("{\"msgType\":3,\"resourceId\":33}", PurchaseDetailActivity.class);
        assertTrue(expired.getBooleanExtra("extra_is_expired", false));
        // Several types share the chat list, so each is checked in turn.
        for (int type : new int[] { 4, 5, 6, 20 }) {
            assertOpens("{\"msgType\":" + type + "}", ChatListActivity.class);
        }
        // This type opens MainActivity with a tab index rather than a screen of its own.
        Intent request = assertOpens("{\"msgType\":7,\"resourceId\":34}", MainActivity.class);
        assertEquals(3, request.getIntExtra("extra_tabbarIndex", 0));
        // Building MainActivity from that intent and running the looper for 300 ms checks that the
        // index really makes its tab host show TabView3Activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, request).setup().get();
        Server.run(300);
        assertEquals(TabView3Activity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
        assertOpens("{\"msgType\":9}", WaitEvaluationListActivity.class);
        assertOpens("{\"msgType\":10}", WaitEvaluationListActivity.class);
        Intent product = assertOpens("{\"msgType\":11,\"resourceId\":35}", ProductDetailActivity.class);
        assertEquals(35L, product.getLongExtra("extra_productId", 0));
        // Every type from 12 through 19 opens the order list.
        for (int type = 12; type <= 19; type++) {
            assertOpens("{\"msgType\":" + type + "}", TabParentOrderList_Activity.class);
        }
        // Type 8 and an empty object both fall back to WelcomeActivity, the same screen a
        // signed-out user gets.
        assertOpens("{\"msgType\":8}", WelcomeActivity.class);
        assertOpens("{}", WelcomeActivity.class);
    }

    @Test
    public void aSignedOutUserIsSentToTheStart() {
        Accounts.signUp(server, "13900002612", "secret1");
        // Once the stored user is cleared, even pushes that would open chat, a purchase or a tab
        // go to the start.
        Accounts.signOut();
        for (String push : new String[] { "{\"type\":1}", "{\"msgType\":1,\"resourceId\":31}", "{\"msgType\":7}" }) {
            assertOpens(push, WelcomeActivity.class);
        }
    }

    /** Sends the broadcast JPush sends when its notification with the extras is tapped; returns what it started. */
    private static Intent assertOpens(String extras, Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package makes the broadcast explicit, so it reaches the app's own receiver;
        // the JSON rides in EXTRA_EXTRA, as JPush sends it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // Runs the main looper for about 100 ms so that work the receiver posted there can start
        // the activity before the check.
        Server.run(100);
        // Pops the oldest activity start not yet read; if nothing was started it is null, and the
        // next line fails.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The extras string is the failure message, so a failing case names its push.
        assertEquals(extras, screen.getName(), started.getComponent().getClassName());
        // A receiver has no task of its own to start into, so every route must set
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(extras, (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }
}

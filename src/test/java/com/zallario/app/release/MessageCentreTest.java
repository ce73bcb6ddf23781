/*
 * Follows messages to a signed-in user in two tests. In the first, a buyer publishes a purchase,
 * and a second user quotes on it and asks to become a contact. After the buyer signs back in, the
 * test checks the tab badges, the chat list's special system row, the message centre's quote row
 * that opens the demand, and the new-contact row whose button adds the second user to the buyer's
 * contacts. In the second, the app is marked as running in the background, and a user-present
 * broadcast starts `MessageCentreService`. The service must post one notification whose tap opens
 * the matching purchase. Accounts switch by signing out and in, so every service call acts as
 * whoever signed in last. `shows`, `position` and `list` are small lookup helpers.
 */
package com.zallario.app.release;

import static com.zallario.support.Accounts.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.bellatro.client.android.jmessage.chat.app.ChatListActivity;
import com.zallario.MainActivity;
import com.zallario.MessageCentreService;
import com.zallario.R;
import com.zallario.adapter.bean.MessageBean;
import com.zallario.app.contacts.MyContactListActivity;
import com.zallario.app.contacts.NewContactListActivity;
import com.zallario.app.contacts.TabView3Activity;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.zallario.app.store.Screens;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** J26: the message centre of a buyer who got a quote on his purchase and a contact request. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Rule
    public Server server = new Server();

    @Test
    public void aQuoteAndAContactRequestReachTheBuyer() {
        // The buyer's user id is kept because the contact request below is addressed to it.
        long buyer = Accounts.signUp(server, "13900002601", "secret1");
        // The new purchase's id comes from the response's "data" field. `optLong` gives 0 if that
        // field is missing, and the extra check below would then fail.
        long purchaseId = call(cb -> Accounts.service().releasePurchase(0, list(), "", 0, list("1"), null,
                "需要针织面料", "米", 100, 0, 310101, cb)).rawJson.optLong("data");
        Accounts.signOut();
        long seller = Accounts.signUp(server, "13900002602", "secret1");
        // Signed in as the second user, this quote lands on the buyer's purchase.
        call(cb -> Accounts.service().submitQuote(purchaseId, 0, list(), "", 0, "12.5", 0, "全棉汗布", "米", "", cb));
        call(cb -> Accounts.service().contractsApply(buyer, "你好", cb));
        Accounts.signOut();
        // Everything from here is seen as the buyer.
        Accounts.signIn("13900002601", "secret1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TextView findCloth = (TextView) main.findViewById(R.id.main_tab_badge1);
        TextView sameIndustry = (TextView) main.findViewById(R.id.main_tab_badge3);
        // Both badges start hidden, so waiting for both to become visible means the quote and the
        // contact request have both been counted; each must read "1".
        Server.until(() -> findCloth.getVisibility() == View.VISIBLE && sameIndustry.getVisibility() == View.VISIBLE);
        assertEquals("1", findCloth.getText().toString());
        assertEquals("1", sameIndustry.getText().toString());

        // Tab 1 is the current activity at start, and its header tip shows the same count of 1.
        TabView1Activity publish = (TabView1Activity) main.getLocalActivityManager().getCurrentActivity();
        assertEquals("1", ((TextView) publish.findViewById(R.id.ns_buy_manage_header_tip)).getText().toString());
        // The title's left text opens the chat list.
        publish.getCommonHelper().leftText.performClick();
        ChatListActivity chats = Screens.next(ChatListActivity.class);
        ListView chatList = chats.getListView();
        // `position` returns -1 until a special row with id -8 is in the list, so this waits for
        // the system row to load.
        Server.until(() -> position(chatList, -8) >= 0);
        int system = position(chatList, -8);
        chatList.performItemClick(chatList.getAdapter().getView(system, null, chatList), system, system);

        MessageCenterActivity centre = Screens.next(MessageCenterActivity.class);
        ListView messages = centre.getListView();
        // The extra run after the first row appears lets any later load finish, so the count of
        // exactly 1 also rules out a duplicate.
        Server.until(() -> centre.adapter6.getCount() > 0);
        Server.run(300);
        assertEquals(1, centre.adapter6.getCount());
        MessageBean quote = centre.adapter6.getMessage(0);
        assertEquals(0, quote.sysCastType);
        // The first data row comes right after the header views, so its position equals the header
        // count.
        int row = messages.getHeaderViewsCount();
        View rowView = messages.getAdapter().getView(row, null, messages);
        assertEquals("需要针织面料", ((TextView) rowView.findViewById(R.id.descTv)).getText().toString());
        messages.performItemClick(rowView, row, row);
        // The intent started by the row click must carry the buyer's purchase id.
        Intent detail = Screens.started(DemandDetailActivity.class);
        assertEquals(purchaseId, detail.getLongExtra("extra_longPurchaseId", 0));
        DemandDetailActivity demand = Robolectric.buildActivity(DemandDetailActivity.class, detail).setup().get();
        // The detail loads asynchronously; the wait ends once the purchase's description shows
        // anywhere in its window.
        Server.until(() -> shows(demand.getWindow().getDecorView(), "需要针织面料"));

        main.findViewById(R.id.tab_three_layout).performClick();
        Server.run(300);
        TabView3Activity peers = (TabView3Activity) main.getLocalActivityManager().getCurrentActivity();
        MyContactListActivity mine = Screens.child(peers, MyContactListActivity.class);
        View header = mine.findViewById(R.id.ll_search_new_friend);
        // Climbs from the search field to its ancestor that is a direct child of the list, which
        // is the header view that gets clicked.
        while (header.getParent() != mine.getListView()) {
            header = (View) header.getParent();
        }
        header.performClick();
        NewContactListActivity requests = Screens.next(NewContactListActivity.class);
        ListView requestList = requests.getListView();
        // Waits until the adapter holds at least one row besides headers and footers; the first
        // such row sits at the header count.
        Server.until(() -> requestList.getAdapter().getCount() > requestList.getHeaderViewsCount() + requestList.getFooterViewsCount());
        int first = requestList.getHeaderViewsCount();
        View requestRow = requestList.getAdapter().getView(first, null, requestList);
        // The row's action button accepts the request. The run that follows gives the call time to
        // reach the stub before the contacts are queried.
        requestRow.findViewById(R.id.btn_action).performClick();
        Server.run(500);
        // The buyer's contact list, read back as JSON text, must contain the second user's id.
        assertTrue(call(cb -> Accounts.service().getMyContacts(1, 20, cb)).dataArray.toString()
                .contains("\"userID\":" + seller));
    }

    @Test
    public void inTheBackgroundTheServiceNotifiesANewMatchingPurchaseAndItsTapOpensIt() {
        Accounts.signUp(server, "13900002603", "secret1");
        // This user's store category "1" is what makes the purchase published below a match.
        call(cb -> Accounts.service().updateStoreCategories(list("1"), cb));
        Accounts.signOut();
        Accounts.signUp(server, "13900002604", "secret1");
        long purchaseId = call(cb -> Accounts.service().releasePurchase(0, list(), "", 0, list("1"), null,
                "需要针织面料", "米", 100, 0, 310101, cb)).rawJson.optLong("data");
        Accounts.signOut();
        Accounts.signIn("13900002603", "secret1");

        Application app = RuntimeEnvironment.getApplication();
        // A process entry for the app's own package at background importance. This is what the
        // background check sees once it is set on the shadow `ActivityManager`.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        // The user-present broadcast is what leads to the service start checked below.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Server.run(100);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MessageCentreService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services, so the service is built and its start command
        // run by hand with the recorded intent.
        Robolectric.buildService(MessageCentreService.class, start).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Server.until(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's `PendingIntent` keeps the intent that a tap would send, and the test
        // reads it here.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PurchaseDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(purchaseId, tap.getLongExtra("extra_purchaseId", 0));
        PurchaseDetailActivity detail = Robolectric.buildActivity(PurchaseDetailActivity.class, tap).setup().get();
        Server.until(() -> shows(detail.getWindow().getDecorView(), "需要针织面料"));
    }

    /** Whether a text view under the view shows the text. */
    static boolean shows(View view, String text) {
        // Searches depth first and stops at the first text view whose text contains the string. A
        // partial match is enough.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear scan for the first special chat row with this id; returns -1 when there is none,
     * including on an empty list.
     */
    private static int position(ListView list, int specialId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ImChatBean && ((ImChatBean) item).mIsSpecialChat
                    && ((ImChatBean) item).mSpecialId == specialId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies into a mutable `ArrayList`, as the service calls take one; with no arguments it gives
     * an empty list.
     */
    static ArrayList<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }
}

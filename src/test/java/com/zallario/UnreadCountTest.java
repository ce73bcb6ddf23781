package com.zallario;

import static com.zallario.support.Accounts.call;
import static org.junit.Assert.assertEquals;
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

import cn.jpush.android.api.JPushInterface;

import com.zallario.app.contacts.NewContactListActivity;
import com.zallario.app.release.DemandDetailActivity;
import com.zallario.app.release.MessageCenterActivity;
import com.zallario.app.release.MyPurchaseListActivity;
import com.zallario.app.release.TabView1Activity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * J26: what the unread badges count. Quotes count per purchase until its detail is opened; contact
 * requests count once per user asking until the new contacts are seen; a received push adds to
 * them; in the background more than one unread quote gives a summary notification.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountTest {

    @Rule
    public Server server = new Server();

    @Test
    public void quotesCountByPurchaseAndRequestsByAsker() {
        long buyer = Accounts.signUp(server, "13900002621", "secret1");
        long first = publish("需要针织面料");
        long second = publish("需要梭织面料");
        Accounts.signOut();
        Accounts.signUp(server, "13900002622", "secret1");
        quote(first);
        quote(first);
        quote(second);
        call(cb -> Accounts.service().contractsApply(buyer, "你好", cb));
        call(cb -> Accounts.service().contractsApply(buyer, "你好", cb));
        Accounts.signOut();
        long other = Accounts.signUp(server, "13900002623", "secret1");
        call(cb -> Accounts.service().contractsApply(buyer, "你好", cb));
        Accounts.signOut();
        Accounts.signIn("13900002621", "secret1");

        Application app = RuntimeEnvironment.getApplication();
        setForeground(app, false);
        Robolectric.buildService(MessageCentreService.class, new Intent(app, MessageCentreService.class))
                .create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Server.until(() -> shadowOf(notifications).size() == 1);
        Notification summary = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("截至目前，您共有3个报价未读，请点击查看", summary.tickerText.toString());
        assertEquals(MyPurchaseListActivity.class.getName(),
                shadowOf(summary.contentIntent).getSavedIntent().getComponent().getClassName());
        setForeground(app, true);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        TextView findCloth = (TextView) main.findViewById(R.id.main_tab_badge1);
        TextView sameIndustry = (TextView) main.findViewById(R.id.main_tab_badge3);
        Server.until(() -> "3".equals(findCloth.getText().toString()) && "2".equals(sameIndustry.getText().toString()));
        TabView1Activity publish = (TabView1Activity) main.getLocalActivityManager().getCurrentActivity();
        assertEquals("3", ((TextView) publish.findViewById(R.id.ns_buy_manage_header_tip)).getText().toString());

        Robolectric.buildActivity(DemandDetailActivity.class, new Intent(app, DemandDetailActivity.class)
                .putExtra("extra_longPurchaseId", first)).setup();
        Server.run(500);
        controller.pause().resume();
        Server.until(() -> "1".equals(findCloth.getText().toString()));

        // The message centre reads the notices first, so the new contacts come from its cache.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(app, MessageCenterActivity.class)).setup().get();
        Server.until(() -> centre.getListView().getAdapter().getCount() > centre.getListView().getHeaderViewsCount());
        Server.run(500);
        NewContactListActivity requests = Robolectric.buildActivity(NewContactListActivity.class,
                new Intent(app, NewContactListActivity.class)).setup().get();
        ListView list = requests.getListView();
        Server.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        controller.pause().resume();
        Server.until(() -> sameIndustry.getVisibility() == View.GONE);

        receive("{\"msgType\":0,\"resourceId\":" + second + "}");
        receive("{\"msgType\":7,\"resourceId\":" + other + "}");
        Server.until(() -> "2".equals(findCloth.getText().toString()) && "1".equals(sameIndustry.getText().toString()));
    }

    /** What JPush broadcasts when a notification with the extras arrives. */
    private static void receive(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    private static void setForeground(Application app, boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
    }

    private static long publish(String desc) {
        return call(cb -> Accounts.service().releasePurchase(0, new ArrayList<String>(), "", 0,
                new ArrayList<String>(Arrays.asList("1")), null, desc, "米", 100, 0, 310101, cb)).rawJson.optLong("data");
    }

    private static void quote(long purchaseId) {
        call(cb -> Accounts.service().submitQuote(purchaseId, 0, new ArrayList<String>(), "", 0, "12.5", 0, "全棉", "米",
                "", cb));
    }
}

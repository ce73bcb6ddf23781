/*
 * Builds the setup through service calls rather than the UI. A, created last, asks B to become a
 * contact. Signed in as B, the test publishes one purchase and answers the request. Then, as A, it
 * opens B's profile from my contacts and checks its fields, B's purchase list, and the intents for
 * chat, dialling and the stall. text is a shared helper that PeersTest uses as well.
 */
package com.zallario.app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.app.store.StallsDetailActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23: a contact's profile: his purchases, chat, call and his stall. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public Server server = new Server();

    @Test
    public void opensAContactsProfile() {
        // B is created first so that A, created second, is signed in when the request is sent.
        long b = Peers.user(server, "13900003002", "李四", Peers.BUYER, 310104);
        long a = Peers.user(server, "13900003001", "张三", Peers.SELLER, 310101);
        Accounts.call(c -> Accounts.service().contractsApply(b, "我是张三", c));
        Accounts.signIn("13900003002", "secret1");
        // Published while signed in as B, so it is the one purchase listed under his profile.
        Accounts.call(c -> Accounts.service().releasePurchase(0, new ArrayList<String>(), "", 0, Arrays.asList("1"), null,
                "全棉府绸", "米", 500, 0, 310104, c));
        // B answers A's request by A's id. A's contact list is then expected to show B.
        Accounts.call(c -> Accounts.service().updateRelation(a, 1, c));
        Accounts.signIn("13900003001", "secret1");

        MainActivity main = Peers.start();
        MyContactListActivity mine = PeersTest.myContacts(main);
        Server.until(() -> PeersTest.names(mine.getListView()).equals(Arrays.asList("李四")));
        PeersTest.clickRow(mine.getListView(), "李四");
        UserDetailActivity profile = Peers.next(main, UserDetailActivity.class);
        Server.until(() -> "李四".equals(text(profile, R.id.tv_name)));
        assertEquals("李四布行", text(profile, R.id.tv_company_name));
        // Peers.BUYER shows on the profile as 采购商.
        assertEquals("采购商", text(profile, R.id.tv_identity1));
        assertEquals("13900003002", text(profile, R.id.tv_user_account));
        // The stall row is shown because Peers.user gave B a stall.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_stall).getVisibility());

        // his purchases
        profile.findViewById(R.id.layout_buy).performClick();
        // Here the intent is read from profile, which is a top-level activity, not from main.
        HePurchaseListActivity his = Peers.next(profile, HePurchaseListActivity.class);
        // The adapter is checked for null first so that the poll does not fail before loading.
        Server.until(() -> his.getListView().getAdapter() != null && his.purchaseAdapter.getCount() == 1);
        assertEquals("全棉府绸", his.purchaseAdapter.getPurchases().get(0).purchaseDesc);

        // chat, call, his stall
        profile.findViewById(R.id.btn_send).performClick();
        // Each getNextStartedActivity consumes one intent, so the three clicks are read back in
        // order.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries B's id, the one Peers.user returned.
        assertEquals(b, chat.getLongExtra("extra_longUid", 0));
        profile.findViewById(R.id.layout_user_account).performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with B's number filled in.
        assertEquals("tel:13900003002", dial.getDataString());
        profile.findViewById(R.id.layout_stall).performClick();
        Intent stall = shadowOf(profile).getNextStartedActivity();
        assertEquals(StallsDetailActivity.class.getName(), stall.getComponent().getClassName());
        // The store id is assigned by the server, so the test only checks that it is positive.
        assertTrue(stall.getLongExtra("extra_longStoreId", 0) > 0);
    }

    /**
     * Casts to TextView, so id must name a TextView on screen.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the application rules on seeded group 10002 with three accounts: the owner, a named B, and
 * C with no name. A view link goes through WelcomeActivity to the group intro, and two intros open
 * at once let B apply twice. A deal left awaiting B's rating shows that B's chat list has the
 * hot-groups row but no applications row. C's apply detours through PerfectProfileActivity, and
 * the owner refuses C, who can then apply again. Each Server.until waits for asynchronous server
 * results, and the signIn calls decide which user each screen belongs to.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import static com.zallario.support.Accounts.call;
import static com.bellatro.client.android.jmessage.chat.app.Chats.entry;
import static com.bellatro.client.android.jmessage.chat.app.group.GroupsTest.OWNER;
import static com.bellatro.client.android.jmessage.chat.app.group.GroupsTest.chatListFromStart;
import static com.bellatro.client.android.jmessage.chat.app.group.GroupsTest.group;
import static com.bellatro.client.android.jmessage.chat.app.group.GroupsTest.signUpWithName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.bellatro.client.android.jmessage.chat.app.ChatListActivity;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.WelcomeActivity;
import com.zallario.app.purchase.Purchasing;
import com.zallario.app.me.PerfectProfileActivity;
import com.zallario.adapter.bean.UserBean;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The application rules: a group link opens the intro, a second application is refused, only the owner reviews (a
 * rating due is no application), a refused user may apply again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

    @Rule
    public Server server = new Server();

    @Test
    public void applications() {
        // C is signed up without a name, and B with one. B is signed up last, so B is signed in
        // for the link step.
        Accounts.signUp(server, OWNER, "secret25");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        Accounts.signUp(server, "13900002512", "secret25");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        long b = signUpWithName(server, "13900002511", "李四");

        // a group link opens the group's intro at the start; B has it open twice and applies from both
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("didizhaobu://grouppage?id=10002"));
        // WelcomeActivity handles the view intent and finishes. It starts the intro first and
        // MainActivity second. getNextStartedActivity removes each intent as it is read, so the
        // two assertions must stay in this order.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        Server.until(() -> welcome.isFinishing());
        Intent byLink = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GroupIntroInfoActivity.class.getName(), byLink.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Both intros are built from the same link intent and must have loaded their group before
        // either apply button is tapped.
        GroupIntroInfoActivity first = Robolectric.buildActivity(GroupIntroInfoActivity.class, byLink).setup().get();
        GroupIntroInfoActivity second = Robolectric.buildActivity(GroupIntroInfoActivity.class, byLink).setup().get();
        Button firstApply = first.findViewById(R.id.applyButton);
        Button secondApply = second.findViewById(R.id.applyButton);
        Server.until(() -> first.groupBean != null && second.groupBean != null);
        assertEquals("申请加入", firstApply.getText().toString());
        assertEquals("申请加入", secondApply.getText().toString());
        firstApply.performClick();
        // The first tap is awaited until its button is disabled. Only then does the second intro
        // apply, so the toast and the label come from the second application.
        Server.until(() -> !firstApply.isEnabled());
        secondApply.performClick();
        Server.until(() -> "申请已提交，请等待处理".equals(ShadowToast.getTextOfLatestToast()));
        Server.until(() -> "等待审核".equals(secondApply.getText().toString()));

        // only the owner has applications to review: B, with a rating due, starts the app and sees no application entry
        long deal = Purchasing.publish("求购汗布100米", 100, "1", "101");
        Accounts.signIn(OWNER, "secret25");
        Purchasing.quote(deal, "10");
        Accounts.signIn("13900002511", "secret25");
        call(cb -> Accounts.service().updatePurchaseStatus(deal, 1, 0, cb));
        ChatListActivity bList = chatListFromStart(
                () -> Accounts.service().getCurrentUser().getMessageCentre().getWaitEvaluationCount() == 1);
        // Row -2 is the hot-groups entry and row -3 the applications entry (see GroupsTest). B,
        // with a rating due, gets the first and not the second.
        Server.until(() -> entry(bList, -2) != null);
        assertNull(entry(bList, -3));

        // C has no name yet: applying opens his profile first, and the application goes once it is saved
        Accounts.signIn("13900002512", "secret25");
        // C opens the same intro link. Since C has no name, the apply tap starts
        // PerfectProfileActivity instead of applying.
        GroupIntroInfoActivity c = Robolectric.buildActivity(GroupIntroInfoActivity.class, byLink).setup().get();
        Button cApply = c.findViewById(R.id.applyButton);
        Server.until(() -> c.groupBean != null);
        cApply.performClick();
        PerfectProfileActivity profile = Robolectric.buildActivity(PerfectProfileActivity.class,
                shadowOf(c).getNextStartedActivity()).setup().get();
        ((EditText) profile.findViewById(R.id.fullname_edit)).setText("王五");
        ((EditText) profile.findViewById(R.id.company_edit)).setText("五洲纺织");
        // A name, a company and an identity choice are filled in, and the title bar's right text
        // saves them. The label changing to the waiting text shows that the application was sent
        // after the save.
        profile.findViewById(R.id.identity_10_container).performClick();
        profile.getCommonHelper().rightText.performClick();
        Server.until(() -> "等待审核".equals(cApply.getText().toString()));

        // A refuses C, who may then apply again

        Accounts.signIn(OWNER, "secret25");
        ApplyUserListActivity applications = Robolectric.buildActivity(ApplyUserListActivity.class).setup().get();
        // The owner has two applications, B's and C's. The newest is at index 0, so C's is first
        // and B's second.
        Server.until(() -> applications.adapter.getCount() == 2);
        UserBean newest = applications.adapter.getUserItem(0);
        assertEquals("王五", newest.name);
        applications.adapter.getView(0, null, applications.getListView()).findViewById(R.id.btn_reject).performClick();
        // The bean kept from before the click is polled, so the reject must update that same
        // object to status 2.
        Server.until(() -> newest.mApplyStatus == 2);
        assertEquals(b, applications.adapter.getUserItem(1).userID);

        Accounts.signIn("13900002512", "secret25");
        // After being refused, C's intro shows the apply label again, and applying returns it to
        // the waiting state.
        GroupIntroInfoActivity refused = Robolectric.buildActivity(GroupIntroInfoActivity.class, byLink).setup().get();
        Button again = refused.findViewById(R.id.applyButton);
        Server.until(() -> refused.groupBean != null);
        assertEquals("申请加入", again.getText().toString());
        again.performClick();
        Server.until(() -> "等待审核".equals(again.getText().toString()));
    }
}

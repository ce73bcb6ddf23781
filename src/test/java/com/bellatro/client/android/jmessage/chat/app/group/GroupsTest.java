/*
 * Runs the full life of a member in seeded group 10001. B finds it among the hot groups and
 * applies, C applies too, and the owner approves B and refuses C from the applications row of his
 * chat list. B then enters the group chat and writes, and the owner hears it at his next login and
 * edits the description. B sees the new description and the member list, turns on no-disturb and
 * quits. The static helpers are shared with GroupMembersTest and GroupRulesTest. Each signIn sets
 * the user for the screens built after it.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import static com.bellatro.client.android.jmessage.chat.app.Chats.click;
import static com.zallario.support.Accounts.call;
import static com.bellatro.client.android.jmessage.chat.app.Chats.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.app.ChatListActivity;
import com.bellatro.client.android.jmessage.chat.app.Chats;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.app.contacts.Peers;
import com.zallario.app.release.TabView1Activity;
import com.zallario.app.store.Screens;
import com.zallario.adapter.bean.UserBean;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J25: B finds a group of A's among the hot groups and applies, C applies too; A approves B and refuses C from
 * his chat list; B talks in the group,
 * sees A's new description, turns no-disturb on and quits.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /** The seeded groups 10001 and 10002 belong to whoever registers this number. */
    static final String OWNER = "13800000001";
    static final String B = "13900002502";
    static final String C = "13900002503";

    @Rule
    public Server server = new Server();

    @Test
    public void bJoinsAGroupOfAAndQuits() {
        // The owner signs up first and builds a chat list, then B signs up with a name and stays
        // signed in.
        Accounts.signUp(server, OWNER, "secret25");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        long b = signUpWithName(server, B, "李四");

        // B finds the group among the hot groups of his chat list and applies
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        // Row -2 of the chat list is the special entry that opens HotGroupsListActivity.
        Server.until(() -> entry(list, -2) != null);
        click(list.getListView(), entry(list, -2));
        HotGroupsListActivity hot = Robolectric.buildActivity(HotGroupsListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Both seeded groups must be listed, and 10001 is the one opened.
        Server.until(() -> group(hot.getListView(), 10001L) != null);
        assertNotNull(group(hot.getListView(), 10002L));
        click(hot.getListView(), group(hot.getListView(), 10001L));
        GroupIntroInfoActivity intro = Robolectric.buildActivity(GroupIntroInfoActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().get();
        Button apply = intro.findViewById(R.id.applyButton);
        Server.until(() -> intro.groupBean != null);
        assertEquals("申请加入", apply.getText().toString());
        // Before any approval the intro shows the seeded description and a single member, the
        // owner.
        assertEquals("面料买家与供应商的交流群", text(intro, R.id.descView));
        assertEquals("(1人)", text(intro, R.id.memberCountView));
        apply.performClick();
        // Applying first shows an AlertDialog, then disables the button and changes its label to
        // the waiting text.
        Server.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Server.until(() -> !apply.isEnabled());
        assertEquals("等待审核", apply.getText().toString());

        // C applies too
        long c = signUpWithName(server, C, "王五");
        GroupIntroInfoActivity cIntro = Robolectric.buildActivity(GroupIntroInfoActivity.class,
                new Intent().putExtra("extra_intGroupId", 10001L)).setup().get();
        Button cApply = cIntro.findViewById(R.id.applyButton);
        Server.until(() -> cIntro.groupBean != null);
        cApply.performClick();
        Server.until(() -> "等待审核".equals(cApply.getText().toString()));

        // A starts the app, finds both applications in his chat list (tab 1's left button), approves B and refuses C
        Accounts.signIn(OWNER, "secret25");
        // The owner's app is started and the wait lasts until his message centre counts both
        // applications. Row -3, the applications entry, then shows the same 2 as unread.
        ChatListActivity aList = chatListFromStart(
                () -> Accounts.service().getCurrentUser().getMessageCentre().getApplyCount() == 2);
        Server.until(() -> entry(aList, -3) != null);
        assertEquals(2, entry(aList, -3).mUnReadNumber);
        click(aList.getListView(), entry(aList, -3));
        ApplyUserListActivity applications = Robolectric.buildActivity(ApplyUserListActivity.class,
                shadowOf(aList).getNextStartedActivity()).setup().get();
        Server.until(() -> applications.adapter.getCount() == 2);
        // review matches by user id, so the order of the rows does not matter. Approve stores
        // status 1 and reject status 2 on the returned beans.
        UserBean applicant = review(applications, b, R.id.btn_approve);
        UserBean refused = review(applications, c, R.id.btn_reject);
        Server.until(() -> applicant.mApplyStatus == 1 && refused.mApplyStatus == 2);

        // B is a member in the intro, enters the group chat and writes; A hears it at his next login
        Accounts.signIn(B, "secret25");
        Intent byId = new Intent().putExtra("extra_intGroupId", 10001L);
        GroupIntroInfoActivity member = Robolectric.buildActivity(GroupIntroInfoActivity.class, byId).setup().get();
        Button enter = member.findViewById(R.id.applyButton);
        // As a member, B sees the button labelled for entering the chat, and the count is now two.
        // The same button then starts the group chat.
        Server.until(() -> "进入群聊".equals(enter.getText().toString()));
        assertEquals("(2人)", text(member, R.id.memberCountView));
        enter.performClick();
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        Chats.send(chat, "大家好");

        // The receiver is registered before the owner's login so that B's message, delivered
        // during that login, is caught.
        Chats.Receiver receiver = new Chats.Receiver();
        JMessageClient.registerEventReceiver(receiver);
        Accounts.signIn(OWNER, "secret25");
        ChatListActivity aChats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        JMessageClient.unRegisterEventReceiver(receiver);
        assertEquals("大家好", receiver.lastText());

        // A edits the description from the settings of the group chat
        Server.until(() -> entry(aChats, -10001L) != null);
        click(aChats.getListView(), entry(aChats, -10001L));
        // The click may start the chat only after an asynchronous step, so the started intent is
        // awaited before it is read.
        Server.until(() -> shadowOf(aChats).peekNextStartedActivity() != null);
        MessageListActivity aChat = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(aChats).getNextStartedActivity()).setup().get();
        // In the group chat the title bar's right text opens the group settings. The description
        // cell there opens the editor.
        aChat.getCommonHelper().rightText.performClick();
        GroupSettingsPageActivity aSettings = Robolectric.buildActivity(GroupSettingsPageActivity.class,
                shadowOf(aChat).getNextStartedActivity()).setup().get();
        Server.until(() -> aSettings.groupBean != null);
        aSettings.findViewById(R.id.descriptionCell).performClick();
        EditGroupDescActivity edit = Robolectric.buildActivity(EditGroupDescActivity.class,
                shadowOf(aSettings).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.descEdit)).setText("只谈面料，不发广告");
        // Submitting finishes the editor once the server accepts, so its finish marks the
        // description as saved.
        edit.findViewById(R.id.swtichSubmitClick).performClick();
        Server.until(edit::isFinishing);

        // B sees it, finds himself among the members, turns no-disturb on and quits
        Accounts.signIn(B, "secret25");
        Intent settingsIntent = new Intent().putExtra("extra_longGroupId", 10001L);
        GroupSettingsPageActivity settings = Robolectric.buildActivity(GroupSettingsPageActivity.class,
                settingsIntent).setup().get();
        // B's fresh settings page must show the description the owner saved.
        Server.until(() -> "只谈面料，不发广告".equals(text(settings, R.id.groupDescText)));
        settings.findViewById(R.id.groupMembersCell).performClick();
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The member list holds the owner at index 0 and B at index 1.
        Server.until(() -> members.adapter.getCount() == 2);
        assertEquals(b, members.adapter.getUserItem(1).userID);

        // The no-disturb icon is visible before the tap. After the tap the IM group reports a
        // no-disturb value of 1.
        Server.until(() -> settings.findViewById(R.id.noDisturbIcon).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.noDisturbCell).performClick();
        assertEquals(1, imGroup(10001L).getNoDisturb());
        // Quitting is confirmed through the dialog. The group then has one member, and B's intro
        // offers to apply again.
        settings.findViewById(R.id.logoutCell).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.until(() -> "已退出群组".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, imGroup(10001L).getGroupMembers().size());
        GroupIntroInfoActivity out = Robolectric.buildActivity(GroupIntroInfoActivity.class, byId).setup().get();
        Button applyAgain = out.findViewById(R.id.applyButton);
        Server.until(() -> out.groupBean != null);
        assertEquals("申请加入", applyAgain.getText().toString());
    }

    /**
     * Starts the app from the launcher as the signed-in user, waits until it is ready for the test, and opens the
     * chat list from tab 1's left button.
     */
    public static ChatListActivity chatListFromStart(Callable<Boolean> ready) {
        // Peers.start launches MainActivity as the signed-in user, and ready is polled through
        // Server.until. The cast requires the current tab activity to be TabView1Activity.
        // Screens.next builds the chat list from the intent that the left button started.
        MainActivity main = Peers.start();
        Server.until(ready);
        ((TabView1Activity) main.getLocalActivityManager().getCurrentActivity()).getCommonHelper().leftText.performClick();
        return Screens.next(ChatListActivity.class);
    }

    /** Taps the button of the user's application in the list; returns the application. */
    static UserBean review(ApplyUserListActivity applications, long userID, int button) {
        // The application is found by user id, and its button is clicked on a freshly built row
        // view. The bean returned is the adapter's own object, so callers can poll its
        // mApplyStatus. An id with no application raises AssertionError.
        for (int i = 0; i < applications.adapter.getCount(); i++) {
            if (applications.adapter.getUserItem(i).userID == userID) {
                applications.adapter.getView(i, null, applications.getListView()).findViewById(button).performClick();
                return applications.adapter.getUserItem(i);
            }
        }
        throw new AssertionError("no application of " + userID);
    }

    /** Signs up, gives the user the name that applying to a group asks for, and signs in again. */
    static long signUpWithName(Server server, String phone, String name) {
        // Returns the id from signUp. The name update runs as the new user, who is signed up and
        // so current at that point.
        long id = Accounts.signUp(server, phone, "secret25");
        call(cb -> Accounts.service().updateUserInfo(name, null, null, null, null, null, null, cb));
        Accounts.signIn(phone, "secret25");
        return id;
    }

    /**
     * Returns the hot-group bean with that id, or null when it is absent or not yet loaded, so
     * callers can poll it with Server.until.
     */
    static ImGroupBean group(ListView list, long groupId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ImGroupBean && ((ImGroupBean) item).mGroupId == groupId) {
                return (ImGroupBean) item;
            }
        }
        return null;
    }

    /** The IM stand-in's group, as the logged-in IM user sees it. */
    static GroupInfo imGroup(long groupId) {
        // The one-element array carries the callback's GroupInfo out of the anonymous class. The
        // result is read straight after getGroupInfo returns, so it holds a value only if the
        // callback has already run by then, and otherwise it is null.
        final GroupInfo[] group = new GroupInfo[1];
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int code, String message, GroupInfo info) {
                group[0] = info;
            }
        });
        return group[0];
    }

    static String text(android.app.Activity activity, int id) {
        // The view with that id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

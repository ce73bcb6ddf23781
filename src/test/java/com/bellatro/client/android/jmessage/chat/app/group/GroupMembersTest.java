/*
 * Tests group membership on seeded group 10002 with its owner and a named member, B. B applies
 * through the service and the owner approves in ApplyUserListActivity. The group settings page and
 * a message from B are then checked as owner and as member. The owner next deletes B from the
 * long-press popup on B's avatar, after which B's sends fail. Finally, clearing the chat history
 * from the settings empties both the IM conversation and B's open chat screen. Every step depends
 * on which account signed in last, and the waits are on toasts and on server-filled views.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import static com.zallario.support.Accounts.call;
import static com.bellatro.client.android.jmessage.chat.app.Chats.messages;
import static com.bellatro.client.android.jmessage.chat.app.Chats.row;
import static com.bellatro.client.android.jmessage.chat.app.group.GroupsTest.OWNER;
import static com.bellatro.client.android.jmessage.chat.app.group.GroupsTest.imGroup;
import static com.bellatro.client.android.jmessage.chat.app.group.GroupsTest.signUpWithName;
import static com.bellatro.client.android.jmessage.chat.app.group.GroupsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.MessageStatus;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.app.ChatListActivity;
import com.bellatro.client.android.jmessage.chat.app.Chats;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The membership rules: the owner cannot quit, removes a member from a message of his, who can then no longer write; clearing the messages. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    @Rule
    public Server server = new Server();

    @Test
    public void ownerRemovesAMember() {
        // OWNER is the number that the seeded groups belong to, so this account owns 10002.
        Accounts.signUp(server, OWNER, "secret25");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        long b = signUpWithName(server, "13900002521", "李四");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        // signUpWithName leaves B signed in, so B is the one applying to 10002. The first
        // argument, -1L, is passed as it stands.
        call(cb -> Accounts.service().applyJoinGroup(-1L, 10002L, cb));
        Accounts.signIn(OWNER, "secret25");
        ApplyUserListActivity applications = Robolectric.buildActivity(ApplyUserListActivity.class).setup().get();
        Server.until(() -> applications.adapter.getCount() == 1);
        // The approve button on the only row is tapped. The wait ends once the server's status of
        // 1 shows on that application.
        applications.adapter.getView(0, null, applications.getListView()).findViewById(R.id.btn_approve).performClick();
        Server.until(() -> applications.adapter.getUserItem(0).mApplyStatus == 1);

        // the owner has no way to quit; a member has
        Intent settings = new Intent().putExtra("extra_longGroupId", 10002L);
        GroupSettingsPageActivity ownerSettings = Robolectric.buildActivity(GroupSettingsPageActivity.class, settings).setup().get();
        Server.until(() -> text(ownerSettings, R.id.memberCountText).endsWith("(2)"));
        assertEquals(View.GONE, ownerSettings.findViewById(R.id.ownerOnlyCell).getVisibility());

        Accounts.signIn("13900002521", "secret25");
        Intent chatIntent = new Intent().putExtra("extra_longGroupId", 10002L);
        MessageListActivity bChat = Robolectric.buildActivity(MessageListActivity.class, chatIntent).setup().get();
        Chats.send(bChat, "有现货吗");
        // The status is checked with no wait, so as a member B's send has already succeeded when
        // send returns.
        assertEquals(MessageStatus.send_success, messages(bChat).get(0).mJMessageObject.getStatus());
        GroupSettingsPageActivity memberSettings = Robolectric.buildActivity(GroupSettingsPageActivity.class, settings).setup().get();
        Server.until(() -> text(memberSettings, R.id.memberCountText).endsWith("(2)"));
        // For a member the same cell is shown, while for the owner it stayed GONE.
        assertEquals(View.VISIBLE, memberSettings.findViewById(R.id.ownerOnlyCell).getVisibility());

        // the owner removes B from B's message; B can no longer write in the group
        Accounts.signIn(OWNER, "secret25");
        MessageListActivity aChat = Robolectric.buildActivity(MessageListActivity.class, chatIntent).setup().get();
        // The owner's screen loads the history asynchronously. Its newest message is the one B
        // sent, which the uid assertion confirms.
        Server.until(() -> !messages(aChat).isEmpty());
        ImMessageBean fromB = messages(aChat).get(messages(aChat).size() - 1);
        assertEquals(b, fromB.mUid);
        // Long-pressing B's avatar opens a PopupWindow, taken from the shadow application as the
        // latest one. Its delete entry brings up a confirm dialog, and the positive button carries
        // out the removal.
        row(aChat, fromB).findViewById(R.id.avatar_image).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.deleteMessageTv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // imGroup reads the group as the owner signed in now. One member left means only the
        // owner.
        assertEquals(1, imGroup(10002L).getGroupMembers().size());

        Accounts.signIn("13900002521", "secret25");
        MessageListActivity removed = Robolectric.buildActivity(MessageListActivity.class, chatIntent).setup().get();
        Chats.send(removed, "还在吗");
        ImMessageBean last = messages(removed).get(messages(removed).size() - 1);
        // B is no longer a member, so the new message is the last row and ends in send_fail.
        assertEquals(MessageStatus.send_fail, last.mJMessageObject.getStatus());

        // clearing the messages empties the group's conversation
        GroupSettingsPageActivity page = Robolectric.buildActivity(GroupSettingsPageActivity.class, settings).setup().get();
        page.findViewById(R.id.cleanCell).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.until(() -> "聊天记录已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, JMessageClient.getGroupConversation(10002L).getAllMessage().size());
        // The chat screen B had open shows no messages either, so clearing also empties the
        // adapter of an open chat screen.
        assertEquals(0, messages(removed).size());
    }
}

package com.bellatro.client.android.jmessage.chat.app.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.app.ChatListActivity;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25: B finds A's group, applies, is approved, talks in it, sees its new description, quits. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    static final String OWNER = "13800000001";

    @Rule
    public Server server = new Server();

    @Test
    public void bJoinsAGroupOfAAndQuits() {
        Accounts.signUp(server, OWNER, "secret25");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        long b = Accounts.signUp(server, "13900002502", "secret25");
        done(cb -> Accounts.service().updateUserInfo("李四", null, "四方布业", null, null, null, null, cb));
        Accounts.signIn("13900002502", "secret25");

        // B finds the group in the hot groups of his chat list and applies
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Server.until(() -> special(list, -2) != null);
        click(list.getListView(), special(list, -2));
        HotGroupsListActivity hot = Robolectric.buildActivity(HotGroupsListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Server.until(() -> group(hot, 10001L) != null);
        click(hot.getListView(), group(hot, 10001L));
        GroupIntroInfoActivity intro = Robolectric.buildActivity(GroupIntroInfoActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().get();
        Button apply = intro.findViewById(R.id.applyButton);
        Server.until(() -> "申请加入".equals(apply.getText().toString()));
        apply.performClick();
        Server.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Server.until(() -> !apply.isEnabled());
        assertEquals("等待审核", apply.getText().toString());

        // A sees the application in his chat list and approves it
        Accounts.signIn(OWNER, "secret25");
        done(cb -> Accounts.service().requestOnlyCallback(cb));
        ChatListActivity aList = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Server.until(() -> special(aList, -3) != null);
        assertEquals(1, special(aList, -3).mUnReadNumber);
        click(aList.getListView(), special(aList, -3));
        ApplyUserListActivity applications = Robolectric.buildActivity(ApplyUserListActivity.class,
                shadowOf(aList).getNextStartedActivity()).setup().get();
        Server.until(() -> applications.adapter.getCount() == 1);
        UserBean applicant = applications.adapter.getUserItem(0);
        assertEquals(b, applicant.userID);
        View row = applications.adapter.getView(0, null, applications.getListView());
        row.findViewById(R.id.btn_approve).performClick();
        Server.until(() -> applicant.mApplyStatus == 1);

        // B is a member in the intro and the member list, and talks in the group
        Accounts.signIn("13900002502", "secret25");
        Intent introAgain = new Intent().putExtra("extra_intGroupId", 10001L);
        GroupIntroInfoActivity member = Robolectric.buildActivity(GroupIntroInfoActivity.class, introAgain).setup().get();
        Button enter = member.findViewById(R.id.applyButton);
        Server.until(() -> "进入群聊".equals(enter.getText().toString()));
        assertEquals("(2人)", ((TextView) member.findViewById(R.id.memberCountView)).getText().toString());
        enter.performClick();
        MessageListActivity chat = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.jmsg_chat_input_text)).setText("大家好");
        chat.findViewById(R.id.jmsg_chat_send_button).performClick();
        Server.run(300);

        Receiver receiver = new Receiver();
        JMessageClient.registerEventReceiver(receiver);
        Accounts.signIn(OWNER, "secret25");
        ChatListActivity aChats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        JMessageClient.unRegisterEventReceiver(receiver);
        assertEquals("大家好", receiver.lastText());

        // A edits the description from the settings of the group chat
        Server.until(() -> groupChat(aChats, 10001L) != null);
        click(aChats.getListView(), groupChat(aChats, 10001L));
        Server.until(() -> shadowOf(aChats).peekNextStartedActivity() != null);
        MessageListActivity aChat = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(aChats).getNextStartedActivity()).setup().get();
        aChat.getCommonHelper().rightText.performClick();
        GroupSettingsPageActivity aSettings = Robolectric.buildActivity(GroupSettingsPageActivity.class,
                shadowOf(aChat).getNextStartedActivity()).setup().get();
        Server.until(() -> aSettings.groupBean != null);
        aSettings.findViewById(R.id.descriptionCell).performClick();
        EditGroupDescActivity edit = Robolectric.buildActivity(EditGroupDescActivity.class,
                shadowOf(aSettings).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.descEdit)).setText("只谈面料，不发广告");
        edit.findViewById(R.id.swtichSubmitClick).performClick();
        Server.until(edit::isFinishing);

        // B sees it, finds himself among the members, turns no-disturb on and quits
        Accounts.signIn("13900002502", "secret25");
        Intent settingsIntent = new Intent().putExtra("extra_longGroupId", 10001L);
        GroupSettingsPageActivity bSettings = Robolectric.buildActivity(GroupSettingsPageActivity.class,
                settingsIntent).setup().get();
        TextView desc = bSettings.findViewById(R.id.groupDescText);
        Server.until(() -> "只谈面料，不发广告".equals(desc.getText().toString()));
        bSettings.findViewById(R.id.groupMembersCell).performClick();
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class,
                shadowOf(bSettings).getNextStartedActivity()).setup().get();
        Server.until(() -> members.adapter.getCount() == 2);
        assertEquals(b, members.adapter.getUserItem(1).userID);

        Server.until(() -> bSettings.findViewById(R.id.noDisturbIcon).getVisibility() == View.VISIBLE);
        bSettings.findViewById(R.id.noDisturbCell).performClick();
        assertEquals(1, imGroup(10001L).getNoDisturb());
        bSettings.findViewById(R.id.logoutCell).performClick();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.until(() -> imGroup(10001L).getGroupMembers().size() == 1);
        Server.run(300);
        assertEquals("已退出群组", ShadowToast.getTextOfLatestToast());
        GroupIntroInfoActivity out = Robolectric.buildActivity(GroupIntroInfoActivity.class, introAgain).setup().get();
        Button applyAgain = out.findViewById(R.id.applyButton);
        Server.until(() -> "申请加入".equals(applyAgain.getText().toString()));
    }

    private static GroupInfo imGroup(long groupId) {
        final GroupInfo[] group = new GroupInfo[1];
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int code, String message, GroupInfo info) {
                group[0] = info;
            }
        });
        return group[0];
    }

    private static ImChatBean groupChat(ChatListActivity list, long groupId) {
        ListView view = list.getListView();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            if (item instanceof ImChatBean && ((ImChatBean) item).mIsGroupChat && ((ImChatBean) item).mGroupId == groupId) {
                return (ImChatBean) item;
            }
        }
        return null;
    }

    /** Hears the IM events as the app's receivers do. */
    public static class Receiver {
        final List<MessageEvent> events = new ArrayList<MessageEvent>();

        public void onEvent(MessageEvent event) {
            events.add(event);
        }

        String lastText() {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).getMessage().getContent() instanceof TextContent) {
                    return ((TextContent) events.get(i).getMessage().getContent()).getText();
                }
            }
            return null;
        }
    }

    private static ImChatBean special(ChatListActivity list, int id) {
        ListView view = list.getListView();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            if (item instanceof ImChatBean && ((ImChatBean) item).mIsSpecialChat && ((ImChatBean) item).mSpecialId == id) {
                return (ImChatBean) item;
            }
        }
        return null;
    }

    private static ImGroupBean group(HotGroupsListActivity hot, long groupId) {
        ListView view = hot.getListView();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            if (item instanceof ImGroupBean && ((ImGroupBean) item).mGroupId == groupId) {
                return (ImGroupBean) item;
            }
        }
        return null;
    }

    private static void click(ListView view, Object item) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i) == item) {
                view.performItemClick(view.getAdapter().getView(i, null, view), i, 0);
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    interface Call {
        void start(DelegatingCallback<ApiResult> callback);
    }

    private static void done(Call call) {
        final ApiResult[] result = new ApiResult[1];
        call.start(new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult r, RequestParams params) {
                result[0] = r;
            }

            @Override
            public void onError(Exception e) {
                result[0] = new ApiResult();
            }
        });
        Server.until(() -> result[0] != null);
        assertTrue(result[0].message, result[0].isSuccess());
    }
}

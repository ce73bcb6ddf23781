package com.bellatro.client.android.jmessage.chat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.MessageEvent;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.zallario.app.contacts.UserDetailActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

/** J24: two users chat through the IM stand-in, from a profile to the conversation list and back. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public Server server = new Server();

    @Test
    public void aWritesBReadsAndAnswers() throws Exception {
        long b = Accounts.signUp(server, "13900002401", "secret24");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        long a = Accounts.signUp(server, "13900002402", "secret24");
        done(cb -> Accounts.service().contractsApply(b, "", cb));
        Accounts.signIn("13900002401", "secret24");
        done(cb -> Accounts.service().updateRelation(a, 1, cb));

        // A opens B's profile and starts a chat
        Accounts.signIn("13900002402", "secret24");
        Intent profile = new Intent().putExtra("extra_longUserId", b);
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, profile).setup().get();
        View send = detail.findViewById(com.zallario.R.id.btn_send);
        Server.until(() -> send.getTag(com.zallario.R.id.tag_uid) != null);
        send.performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), chat.getComponent().getClassName());
        MessageListActivity aChat = Robolectric.buildActivity(MessageListActivity.class, chat).setup().get();

        EditText input = aChat.findViewById(R.id.jmsg_chat_input_text);
        input.setText("你好");
        aChat.chatController.emojiPager.getAdapter();
        clickEmoji(aChat);
        assertEquals("你好[微笑]", input.getText().toString());
        aChat.findViewById(R.id.jmsg_chat_send_button).performClick();

        File picture = new File(aChat.getCacheDir(), "cloth.png");
        writeBytes(picture, 64);
        aChat.findViewById(R.id.workbench_gallery).performClick();
        Intent chooser = shadowOf(aChat).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture.getPath());
        shadowOf(aChat).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("gallery_list", picked));

        View record = aChat.findViewById(R.id.jmsg_voice_record_button);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        java.lang.reflect.Field field = aChat.chatController.recordButton.getClass().getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((android.media.MediaRecorder) field.get(aChat.chatController.recordButton));
        writeBytes(new File(recorder.getOutputPath()), 320);
        Thread.sleep(700);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 1, 1, 0));
        Server.run(300);
        assertEquals(3, messages(aChat).size());

        // B sees the conversation with 3 unread, reads them in order and answers
        Accounts.signIn("13900002401", "secret24");
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Server.until(() -> conversation(list) != null);
        ImChatBean row = conversation(list);
        assertEquals(3, row.mUnReadNumber);
        assertEquals(a, row.mUid);
        click(list, row);
        Intent open = shadowOf(list).getNextStartedActivity();
        MessageListActivity bChat = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        Server.until(() -> messages(bChat).size() == 3);
        List<ImMessageBean> read = messages(bChat);
        assertEquals("你好[微笑]", read.get(0).mMessageContentSpannableString.toString());
        assertEquals(ContentType.image, read.get(1).mJMessageObject.getContentType());
        assertEquals(ContentType.voice, read.get(2).mJMessageObject.getContentType());

        View image = row(bChat, read.get(1)).findViewById(R.id.image_image);
        image.performClick();
        assertEquals(BrowserJMessageImageContentActivity.class.getName(),
                shadowOf(bChat).getNextStartedActivity().getComponent().getClassName());

        ((EditText) bChat.findViewById(R.id.jmsg_chat_input_text)).setText("收到");
        bChat.findViewById(R.id.jmsg_chat_send_button).performClick();
        assertEquals(4, messages(bChat).size());

        // A receives the answer at his next login
        Receiver receiver = new Receiver();
        JMessageClient.registerEventReceiver(receiver);
        Accounts.signIn("13900002402", "secret24");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        JMessageClient.unRegisterEventReceiver(receiver);
        assertEquals(1, receiver.events.size());
        assertEquals("收到", ((TextContent) receiver.events.get(0).getMessage().getContent()).getText());
    }

    /** Hears the IM events as the app's receivers do. */
    public static class Receiver {
        final List<MessageEvent> events = new ArrayList<MessageEvent>();

        public void onEvent(MessageEvent event) {
            events.add(event);
        }
    }

    private static void click(ChatListActivity list, ImChatBean row) {
        android.widget.ListView view = list.getListView();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i) == row) {
                view.performItemClick(view.getAdapter().getView(i, null, view), i, 0);
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The rows of the chat that hold a message (not the time and tip rows). */
    private static List<ImMessageBean> messages(MessageListActivity chat) {
        List<ImMessageBean> list = new ArrayList<ImMessageBean>();
        for (ImMessageBean bean : chat.messageAdapter.getBeans()) {
            if (bean.mJMessageObject != null) {
                list.add(bean);
            }
        }
        return list;
    }

    private static View row(MessageListActivity chat, ImMessageBean bean) {
        android.widget.ListView list = chat.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == bean) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no such row");
    }

    private static ImChatBean conversation(ChatListActivity list) {
        for (int i = 0; i < list.chatAdapter.getCount(); i++) {
            ImChatBean bean = (ImChatBean) list.chatAdapter.getItem(i);
            if (!bean.mIsSpecialChat) {
                return bean;
            }
        }
        return null;
    }

    private static void clickEmoji(MessageListActivity chat) {
        chat.chatController.emojiButton.performClick();
        Server.run(200);
        View page = chat.chatController.emojiPager.getChildAt(0);
        page.findViewById(R.id.ic_emoji_1).performClick();
    }

    private static void writeBytes(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    interface Call {
        void start(DelegatingCallback<com.bellatro.client.android.jmessage.chat.response.ApiResult> callback);
    }

    private static void done(Call call) {
        final boolean[] ok = new boolean[2];
        call.start(new DelegatingCallback<com.bellatro.client.android.jmessage.chat.response.ApiResult>() {
            @Override
            public void onFinish(com.bellatro.client.android.jmessage.chat.response.ApiResult r, RequestParams params) {
                ok[0] = true;
                ok[1] = r.isSuccess();
            }

            @Override
            public void onError(Exception e) {
                ok[0] = true;
            }
        });
        Server.until(() -> ok[0]);
        assertTrue(ok[1]);
    }
}

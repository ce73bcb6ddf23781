/*
 * Runs a two-account chat end to end under Robolectric against the Server rule. B and A sign up, A
 * names himself and applies to B, and B updates the relation. A then opens B's profile and sends
 * an emoji text, a gallery picture and a voice clip. B opens the conversation from the chat list,
 * reads the three messages in order, opens the picture, plays the voice and replies. A receives
 * that reply as an event at his next login. Every service call and screen acts for whichever
 * account was signed in last, so the order of signIn calls decides who does what.
 */
package com.bellatro.client.android.jmessage.chat.app;

import static com.bellatro.client.android.jmessage.chat.app.Chats.click;
import static com.zallario.support.Accounts.call;
import static com.bellatro.client.android.jmessage.chat.app.Chats.entry;
import static com.bellatro.client.android.jmessage.chat.app.Chats.messages;
import static com.bellatro.client.android.jmessage.chat.app.Chats.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;

import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.app.group.GroupsTest;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.zallario.app.contacts.UserDetailActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J24: A writes to B from B's profile (text with emoji, picture, voice); B reads it in order and answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    @Rule
    public Server server = new Server();

    @Test
    public void aWritesBReadsAndAnswers() throws Exception {
        long b = Accounts.signUp(server, "13900002401", "secret24");
        // B's chat list is set up once, while B is still the most recently signed-up account.
        Robolectric.buildActivity(ChatListActivity.class).setup();
        long a = Accounts.signUp(server, "13900002402", "secret24");
        call(cb -> Accounts.service().updateUserInfo("王二", null, null, null, null, null, null, cb));
        call(cb -> Accounts.service().contractsApply(b, "", cb));
        Accounts.signIn("13900002401", "secret24");
        // B must be signed in here, because the relation is updated from B's side toward A's id.
        call(cb -> Accounts.service().updateRelation(a, 1, cb));

        // A opens B's profile and starts a chat
        Accounts.signIn("13900002402", "secret24");
        // The profile screen is given B's user id under the extra key "extra_longUserId".
        Intent profile = new Intent().putExtra("extra_longUserId", b);
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, profile).setup().get();
        View chatButton = detail.findViewById(com.zallario.R.id.btn_send);
        // The button is clicked only once it carries a tag_uid tag, which the test takes as the
        // profile having loaded B's id.
        Server.until(() -> chatButton.getTag(com.zallario.R.id.tag_uid) != null);
        chatButton.performClick();
        // The chat screen is built from the intent the profile screen started, so it receives
        // whatever extras the button put there.
        MessageListActivity aChat = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        Server.until(() -> aChat.dataController.blockView.getVisibility() == View.GONE);
        // Waits until the IM side reports A's nickname, so that the messages sent below carry it.
        Server.until(() -> "王二".equals(JMessageClient.getMyInfo().getNickname()));

        EditText input = aChat.findViewById(R.id.jmsg_chat_input_text);
        input.setText("你好");
        aChat.chatController.emojiButton.performClick();
        // Gives the emoji pager time to fill its pages before the first icon on page 0 is looked
        // up.
        Server.run(200);
        aChat.chatController.emojiPager.getChildAt(0).findViewById(R.id.ic_emoji_1).performClick();
        // Tapping the first emoji appends its code to the typed text: "你好" plus "[微笑]" gives
        // "你好[微笑]".
        assertEquals("你好[微笑]", input.getText().toString());
        aChat.findViewById(R.id.jmsg_chat_send_button).performClick();

        aChat.findViewById(R.id.workbench_gallery).performClick();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(com.zallario.app.purchase.Screens.picture());
        // The gallery picker is answered directly with RESULT_OK and a one-item "gallery_list"
        // holding a picture path, as if the user had chosen it.
        shadowOf(aChat).receiveResult(shadowOf(aChat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("gallery_list", picked));

        // Hold to talk: the recorder can't record here, so a small audio file stands in for its output
        View record = aChat.findViewById(R.id.jmsg_voice_record_button);
        // A press at event time 0 starts recording. The recorder's output path is only read after
        // this, and 320 zero bytes are written there.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        file(new File(shadowOf(recorder(aChat)).getOutputPath()), 320);
        // Real time passes between press and release, matching the 700 ms between the two events'
        // timestamps.
        Thread.sleep(700);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 1, 1, 0));
        // Three messages: the text, the picture and the voice clip.
        assertEquals(3, messages(aChat).size());

        // B starts the app, and once it is in the IM as B opens the chat list: the conversation, titled by A's name,
        // with 3 unread; B reads them in order and answers
        Accounts.signIn("13900002401", "secret24");
        // The list is built only once the IM user is B's (ImSessionHelper.toUserName(b)), so it is
        // not built for A, whose session came first.
        ChatListActivity list = GroupsTest.chatListFromStart(() -> JMessageClient.getMyInfo() != null
                && ImSessionHelper.toUserName(b).equals(JMessageClient.getMyInfo().getUserName()));
        Server.until(() -> entry(list, a) != null && "王二".equals(entry(list, a).mTitleName));
        ImChatBean conversation = entry(list, a);
        // All three of A's messages are still unread on B's side.
        assertEquals(3, conversation.mUnReadNumber);
        click(list.getListView(), conversation);
        MessageListActivity bChat = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Loading is asynchronous, so the test waits for all three before checking their order and
        // content types.
        Server.until(() -> messages(bChat).size() == 3);
        List<ImMessageBean> read = messages(bChat);
        assertEquals("你好[微笑]", read.get(0).mMessageContentSpannableString.toString());
        assertEquals(ContentType.image, read.get(1).mJMessageObject.getContentType());
        assertEquals(ContentType.voice, read.get(2).mJMessageObject.getContentType());

        row(bChat, read.get(1)).findViewById(R.id.image_image).performClick();
        // Tapping the picture must start an intent that BrowserJMessageImageContentActivity can be
        // set up from.
        Robolectric.buildActivity(BrowserJMessageImageContentActivity.class,
                shadowOf(bChat).getNextStartedActivity()).setup();

        // Every media source reports 1000 ms duration and 0 ms preparation delay, so the voice
        // message can play in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(bChat, read.get(2)).findViewById(R.id.voice_layout).performClick();
        // Playing the voice message marks it with the boolean extra "isRead".
        assertEquals(Boolean.TRUE, read.get(2).mJMessageObject.getContent().getBooleanExtra("isRead"));

        Chats.send(bChat, "收到");
        assertEquals(4, messages(bChat).size());

        // A hears the answer as a message event at his next login
        Chats.Receiver receiver = new Chats.Receiver();
        JMessageClient.registerEventReceiver(receiver);
        Accounts.signIn("13900002402", "secret24");
        Robolectric.buildActivity(ChatListActivity.class).setup();
        JMessageClient.unRegisterEventReceiver(receiver);
        // Exactly one event arrives, and it carries B's reply text.
        assertEquals(1, receiver.events.size());
        assertEquals("收到", receiver.lastText());
    }

    /**
     * Reads the record button's private "recorder" field by reflection, because the test needs its
     * shadow to learn where the recording is written.
     */
    private static MediaRecorder recorder(MessageListActivity chat) throws Exception {
        Field field = chat.chatController.recordButton.getClass().getDeclaredField("recorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(chat.chatController.recordButton);
    }

    /**
     * Creates any missing parent directories, then writes size zero bytes, replacing earlier
     * content. The same File is returned.
     */
    private static File file(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }
}

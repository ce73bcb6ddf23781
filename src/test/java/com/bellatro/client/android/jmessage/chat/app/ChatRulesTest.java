/*
 * One Robolectric scenario that signs several users up against the Server rule, switches between
 * them with Accounts.signIn, and checks the chat screens step by step. Each block relies on state
 * left by the blocks before it, such as A's IM name, B's messages and the failed first message to
 * C. The blocks therefore cannot be reordered or run alone. Waits go through Server.until with a
 * condition on the screens.
 */
package com.bellatro.client.android.jmessage.chat.app;

import static com.bellatro.client.android.jmessage.chat.app.Chats.chat;
import static com.bellatro.client.android.jmessage.chat.app.Chats.entry;
import static com.bellatro.client.android.jmessage.chat.app.Chats.messages;
import static com.bellatro.client.android.jmessage.chat.app.Chats.row;
import static com.bellatro.client.android.jmessage.chat.app.Chats.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.MessageStatus;

import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.support.FilterWords;
import com.zallario.MainActivity;
import com.zallario.app.release.MessageCenterActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the chat rests on: IM names of app users, unread counts, what may be sent, and a failed send. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * JUnit builds a fresh Server rule for this test.
     */
    @Rule
    public Server server = new Server();

    @Test
    public void namesUnreadCountsAndSending() {
        // the IM name of an app user, both ways; the app logs him in under it
        long a = Accounts.signUp(server, "13900002411", "secret24");
        ChatListActivity aList = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        String name = JMessageClient.getMyInfo().getUserName();
        // The IM name is (100000 + user ID) * 3 in decimal, so user 7 gives 300021.
        assertEquals(String.valueOf((100000L + a) * 3), name);
        assertEquals(name, ImSessionHelper.toServerUserId(a));
        assertEquals(a, ImSessionHelper.parseUserId(name));
        // Appending a digit, as in 3000211, gives a string that parseUserId maps to 0.
        assertEquals(0L, ImSessionHelper.parseUserId(name + "1"));

        // the list's system-message entry opens the message centre; leaving the list goes to tab 1
        Server.until(() -> entry(aList, -8) != null);
        Chats.click(aList.getListView(), entry(aList, -8));
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(aList).getNextStartedActivity().getComponent().getClassName());
        aList.finish();
        Intent main = shadowOf(aList).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so the check fails when the extra is missing, not only
        // when it holds another value.
        assertEquals(1, main.getIntExtra("extra_tabbarIndex", 0));

        // an empty text does nothing; a filtered word is refused with the shaking toast
        long b = Accounts.signUp(server, "13900002412", "secret24");
        MessageListActivity bChat = chat(a);
        Server.run(500);
        assertEquals(View.VISIBLE, bChat.dataController.blockView.getVisibility());
        // The word has to be known to FilterWords before sending, or the refusal below would not
        // be tested.
        Server.until(() -> FilterWords.containsFilterWord("刷单"));
        // Send is tapped with the input still empty; the size check below shows that it added
        // nothing.
        bChat.findViewById(R.id.jmsg_chat_send_button).performClick();
        send(bChat, "可以刷单吗");
        assertEquals(bChat.getString(R.string.chat_filter_word_toast),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("可以刷单吗", ((EditText) bChat.findViewById(R.id.jmsg_chat_input_text)).getText().toString());
        assertEquals(0, messages(bChat).size());

        // what B sends counts as unread for A only, until A has read it
        send(bChat, "在吗");
        send(bChat, "想问个价");
        // Before A signs in again, the conversation under A's name shows no unread messages on the
        // sending side.
        assertEquals(0, JMessageClient.getSingleConversation(name).getUnReadMsgCnt());
        Accounts.signIn("13900002411", "secret24");
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        Server.until(() -> entry(list, b) != null);
        assertEquals(2, entry(list, b).mUnReadNumber);
        MessageListActivity aChat = chat(b);
        Server.until(() -> messages(aChat).size() == 2);
        aChat.finish();
        // refresh reloads the list, so the count drops to 0 only after A's chat has been opened
        // and closed.
        list.refresh();
        Server.until(() -> entry(list, b).mUnReadNumber == 0);

        // C has not been in the app since he signed up, so IM doesn't know him: A's text fails,
        // and its resend goes through once C has opened the app
        long c = Accounts.signUp(server, "13900002413", "secret24");
        Accounts.signIn("13900002411", "secret24");
        MessageListActivity toC = chat(c);
        send(toC, "样品到了");
        ImMessageBean failed = messages(toC).get(0);
        assertEquals(MessageStatus.send_fail, failed.mJMessageObject.getStatus());
        Accounts.signIn("13900002413", "secret24");
        // Opening the list as C is C's first visit to the app.
        Robolectric.buildActivity(ChatListActivity.class).setup();
        Accounts.signIn("13900002411", "secret24");
        MessageListActivity again = chat(c);
        // The failed message is still there when the chat is opened again.
        Server.until(() -> messages(again).size() == 1);
        View resend = row(again, messages(again).get(0)).findViewById(R.id.resend_button);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // The status is checked right after the click with no wait, so the resend result is
        // visible at once.
        assertEquals(MessageStatus.send_success, messages(again).get(0).mJMessageObject.getStatus());

        // a long press copies or deletes a message
        ImMessageBean sent = messages(again).get(0);
        row(again, sent).findViewById(R.id.message_text).performLongClick();
        // Item 0 of the long-press menu copies the text, and item 1 deletes the message.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("样品到了", clipboard.getText().toString());
        row(again, sent).findViewById(R.id.message_text).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(0, messages(again).size());
        // Deleting removes the message from the IM conversation as well, not only from the screen.
        assertEquals(0, JMessageClient.getSingleConversation(ImSessionHelper.toUserName(c)).getAllMessage().size());

        // a chat opened from a quote's detail offers the quote as a card; sending it hides the offer
        String quote = "{\"userPurchaseId\":7,\"userBidId\":9,\"price\":18.5,\"unit\":\"米\",\"supplyType\":0,\"pic\":\"\"}";
        // The quote JSON travels as a string extra alongside C's user ID.
        Intent fromQuote = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra("extra_longUid", c).putExtra("extra_jsonStringBrowseBidInterestMsgBody", quote);
        MessageListActivity quoted = Robolectric.buildActivity(MessageListActivity.class, fromQuote).setup().get();
        Server.until(() -> quoted.bottomBar.getVisibility() == View.VISIBLE);
        quoted.findViewById(R.id.tv_send_link).performClick();
        assertEquals(View.GONE, quoted.bottomBar.getVisibility());
        ImMessageBean card = messages(quoted).get(messages(quoted).size() - 1);
        assertEquals(28, card.mViewType);
        row(quoted, card);
        MessageListActivity reopened = Robolectric.buildActivity(MessageListActivity.class, fromQuote).setup().get();
        Server.run(500);
        // A new activity built from the same intent keeps the offer hidden, so the sent state
        // outlives the screen that sent the card.
        assertEquals(View.GONE, reopened.bottomBar.getVisibility());
    }
}

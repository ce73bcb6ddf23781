/*
 * Helpers used by the chat and group tests to open chat screens, send text and find rows through
 * the screens' adapters rather than rendered views. messages, row and click find a bean in an
 * adapter by identity (==), so a bean must come from the adapter the screen is using now. entry
 * puts users, groups and special rows on one id scale: a positive uid, a negated group id (group
 * 10001 is -10001), or the special row's own negative id. Receiver is registered with
 * JMessageClient by a test to collect MessageEvents and read back the last text.
 */
package com.bellatro.client.android.jmessage.chat.app;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;

import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the chat and group tests do on the chat screens. */
public final class Chats {

    private Chats() {
    }

    /** The chat with the user, opened as a profile's chat button opens it. */
    public static MessageListActivity chat(long uid) {
        // The uid travels under "extra_longUid", and the screen is fully set up before it is
        // returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class)
                .putExtra("extra_longUid", uid);
        return Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
    }

    public static void send(MessageListActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.jmsg_chat_input_text)).setText(text);
        // The send is a click with no wait. Callers check the result themselves, either right away
        // or through Server.until.
        chat.findViewById(R.id.jmsg_chat_send_button).performClick();
    }

    /** The rows of the chat that hold a message (not the time and tip rows). */
    public static List<ImMessageBean> messages(MessageListActivity chat) {
        List<ImMessageBean> list = new ArrayList<ImMessageBean>();
        for (ImMessageBean bean : chat.messageAdapter.getBeans()) {
            // Only beans with a JMessage object are kept. Time and tip rows have none, so indexes
            // here count messages alone.
            if (bean.mJMessageObject != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /** The view the chat shows for the message. */
    public static View row(MessageListActivity chat, ImMessageBean bean) {
        ListView list = chat.getListView();
        // getView with a null convertView builds a new row view for the bean's position. It is not
        // the view shown in the list, but taps on it reach the listeners that getView sets.
        return list.getAdapter().getView(position(list, bean), null, list);
    }

    /** The conversation list's row with a user (uid), a group (-groupId) or the special entry (its id, below 0). */
    public static ImChatBean entry(ChatListActivity list, long id) {
        ListView view = list.getListView();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            if (item instanceof ImChatBean) {
                ImChatBean bean = (ImChatBean) item;
                // The special flag is tested first, then the group flag, then the uid. So a
                // special or group row never matches a positive uid. For example, id -10001
                // matches the group row for 10001, and -2 matches the special row whose id is -2.
                boolean match = bean.mIsSpecialChat ? bean.mSpecialId == id
                        : bean.mIsGroupChat ? -bean.mGroupId == id : bean.mUid == id;
                if (match) {
                    return bean;
                }
            }
        }
        return null;
    }

    /** Taps the list's row that shows the item. */
    public static void click(ListView list, Object item) {
        int i = position(list, item);
        // The row view is built fresh at the item's position and passed with an id of 0, so the
        // list's item-click listener sees the same position a real tap would give.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
    }

    private static int position(ListView list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Comparison is by identity, not equals. An item not in the adapter raises
            // AssertionError, so the calling test fails at that point.
            if (list.getAdapter().getItem(i) == item) {
                return i;
            }
        }
        throw new AssertionError("no such row: " + item);
    }

    /** Hears the IM events as the app's receivers do (register it with JMessageClient). */
    public static class Receiver {
        /**
         * Events are kept in arrival order, and lastText depends on this.
         */
        public final List<MessageEvent> events = new ArrayList<MessageEvent>();

        /**
         * Each MessageEvent that JMessageClient delivers while this receiver is registered is
         * added here.
         */
        public void onEvent(MessageEvent event) {
            events.add(event);
        }

        /** The text of the latest text message heard, or null. */
        public String lastText() {
            // The scan runs from the newest event back and skips non-text content such as images
            // and voice. It returns null when no events arrived or none held text.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).getMessage().getContent() instanceof TextContent) {
                    return ((TextContent) events.get(i).getMessage().getContent()).getText();
                }
            }
            return null;
        }
    }
}

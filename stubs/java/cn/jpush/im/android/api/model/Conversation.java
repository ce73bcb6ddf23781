// Stands in for the IM SDK's conversation: one user's messages with one user or group, oldest
// first, and the count of those received and not yet read.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Conversation {
    private final ConversationType type;
    private final Object targetInfo;
    /**
     * Messages live only in this in-memory list, unlike the SDK, which keeps conversations and
     * their messages in a local database that outlasts the process.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private int unReadMsgCnt;

    /** Made by JMessageClient; targetInfo is a UserInfo (single) or GroupInfo (group). */
    public Conversation(ConversationType type, Object targetInfo) {
        this.type = type;
        this.targetInfo = targetInfo;
    }

    public ConversationType getType() {
        return type;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    /** Used by JMessageClient: a received message counts as unread. */
    public synchronized void addMessage(Message message) {
        messages.add(message);
        if (message.getDirect() == MessageDirect.receive) {
            unReadMsgCnt++;
        }
    }

    public synchronized int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public synchronized boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The text of the latest message when it is a text, else "". */
    public synchronized String getLatestText() {
        Message latest = getLatestMessage();
        if (latest != null && latest.getContent() instanceof TextContent) {
            return ((TextContent) latest.getContent()).getText();
        }
        return "";
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<Message>(messages);
    }

    /** Up to limit messages, newest first, skipping the offset newest ones. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> result = new ArrayList<Message>();
        for (int i = messages.size() - 1 - offset; i >= 0 && result.size() < limit; i--) {
            result.add(messages.get(i));
        }
        return result;
    }

    public synchronized Message getMessage(int messageId) {
        for (Message m : messages) {
            if (m.getId() == messageId) {
                return m;
            }
        }
        return null;
    }

    public synchronized boolean deleteMessage(int messageId) {
        Message m = getMessage(messageId);
        return m != null && messages.remove(m);
    }

    public synchronized boolean deleteAllMessage() {
        messages.clear();
        unReadMsgCnt = 0;
        return true;
    }

    public synchronized boolean updateMessageExtra(Message message, String key, String value) {
        Message m = getMessage(message.getId());
        if (m != null) {
            m.getContent().setStringExtra(key, value);
        }
        return m != null;
    }

    public synchronized boolean updateMessageExtra(Message message, String key, Number value) {
        Message m = getMessage(message.getId());
        if (m != null) {
            m.getContent().setNumberExtra(key, value);
        }
        return m != null;
    }

    public synchronized boolean updateMessageExtra(Message message, String key, Boolean value) {
        Message m = getMessage(message.getId());
        if (m != null) {
            m.getContent().setBooleanExtra(key, value);
        }
        return m != null;
    }
}

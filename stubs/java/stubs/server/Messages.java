// Stands in for the app's server: the message centre's notices for each user, read or not.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A notice's msgType is the number the app reads (ApiService.syncMessages, MyJPushReceiver,
 * MessageCenterConstant; the message centre's sysCastType is the same number). Other paths add
 * notices with {@link #add}; the message centre's paths read and mark them.
 */
final class Messages {

    /** A quote came in on the user's purchase; resourceId is the purchase. */
    static final int PURCHASE_QUOTED = 0;
    /** A new purchase matching the user's stall; resourceId is the purchase. */
    static final int PURCHASE_MATCHED = 1;
    /** The user's purchase was closed; resourceId is the purchase. */
    static final int PURCHASE_CLOSED = 2;
    /** The user's purchase was taken down (expired); resourceId is the purchase. */
    static final int PURCHASE_EXPIRED = 3;
    /** The user's quote was looked at; resourceId is the purchase quoted on. */
    static final int QUOTE_VIEWED = 4;
    /** The user's profile did not pass the review. */
    static final int PROFILE_REJECTED = 5;
    /** The user's profile passed the review. */
    static final int PROFILE_APPROVED = 6;
    /** Someone asks to become the user's contact; resourceId is that user. */
    static final int CONTACT_REQUEST = 7;
    /** A deal to rate, as the buyer (9) or the seller (10); resourceId is the purchase. */
    static final int EVALUATION_DUE = 9;
    static final int EVALUATION_DUE_SELLER = 10;
    /** The user's product did not pass the review; resourceId is the product. */
    static final int PRODUCT_REJECTED = 11;
    /** Order events are 12 to 19; the app opens the order list for each. resourceId is the order. */
    static final int ORDER_EVENT = 12;
    static final int ORDER_EVENT_LAST = 19;
    /** A reward for a good purchase. */
    static final int PURCHASE_REWARD = 20;

    static final class Message {
        final int msgType;
        final long resourceId;
        final long time = System.currentTimeMillis();
        boolean read;
        /** What the notice says, e.g. "你的采购收到一条报价"; the push and the list show it. */
        String text = "";
        /**
         * The message centre's row: the purchase, bid, user or product it is about, in the shape
         * MessageBean reads for its type. Without one the notice is only counted.
         */
        Map<String, Object> item;

        Message(int msgType, long resourceId) {
            this.msgType = msgType;
            this.resourceId = resourceId;
        }
    }

    private final Map<Long, List<Message>> byUser = new HashMap<Long, List<Message>>();

    /** A new unread notice for the user; the caller may set its item. */
    Message add(long userID, int msgType, long resourceId, String text) {
        Message message = new Message(msgType, resourceId);
        message.text = text;
        of(userID).add(message);
        return message;
    }

    /** The user's notices of the type about the resource are read from now on. */
    void read(long userID, int msgType, long resourceId) {
        for (Message message : of(userID)) {
            if (message.msgType == msgType && message.resourceId == resourceId) {
                message.read = true;
            }
        }
    }

    List<Message> of(long userID) {
        List<Message> list = byUser.get(userID);
        if (list == null) {
            list = new ArrayList<Message>();
            byUser.put(userID, list);
        }
        return list;
    }

    int unreadCount(long userID, int msgType) {
        int count = 0;
        for (Message message : of(userID)) {
            if (message.msgType == msgType && !message.read) {
                count++;
            }
        }
        return count;
    }

    /** The user's unread notices, the newest first. */
    List<Message> unread(long userID) {
        List<Message> list = new ArrayList<Message>();
        for (Message message : of(userID)) {
            if (!message.read) {
                list.add(0, message);
            }
        }
        return list;
    }
}

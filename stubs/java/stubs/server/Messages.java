// Stands in for the app's server: the message centre's notices for each user, read or not.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Messages {

    static final class Message {
        final int msgType;
        final long resourceId;
        boolean read;

        Message(int msgType, long resourceId) {
            this.msgType = msgType;
            this.resourceId = resourceId;
        }
    }

    private final Map<Long, List<Message>> byUser = new HashMap<Long, List<Message>>();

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
}

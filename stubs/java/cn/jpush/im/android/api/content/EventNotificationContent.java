// Stands in for the IM SDK's group event notice: which members were added, removed or left.
package cn.jpush.im.android.api.content;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.ContentType;

public class EventNotificationContent extends MessageContent {

    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit
    }

    private final EventNotificationType type;
    private final List<String> userNames;

    public EventNotificationContent(EventNotificationType type, List<String> userNames) {
        super(ContentType.eventNotification);
        this.type = type;
        this.userNames = new ArrayList<String>(userNames);
    }

    public EventNotificationType getEventNotificationType() {
        return type;
    }

    public List<String> getUserNames() {
        return userNames;
    }
}

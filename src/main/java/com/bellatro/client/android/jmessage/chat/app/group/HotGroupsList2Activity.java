/*
 * Hot-groups list for group type 2, which requestHotGroups uses to load it. Both event handlers
 * only delegate to the base implementations.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import com.bellatro.client.android.jmessage.chat.event.GroupMembersChangedEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupNameChangedEvent;

public class HotGroupsList2Activity extends HotGroupsList0Activity {

    @Override
    public int getGroupType() {
        return 2;
    }

    @Override
    public void onEventMainThread(GroupNameChangedEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(GroupMembersChangedEvent event) {
        super.onEventMainThread(event);
    }
}

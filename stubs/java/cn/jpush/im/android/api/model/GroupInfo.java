// Stands in for the IM SDK's group: id, name, description, owner, members, and which members
// turned no-disturb on.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

public class GroupInfo {
    private final long groupID;
    private final String groupName;
    private final String groupDescription;
    private final String groupOwner;
    private final List<UserInfo> members = new ArrayList<UserInfo>();
    private final Set<String> noDisturbUsers = new HashSet<String>();

    /** Made by JMessageClient when a group is created (owner null for a group it doesn't know). */
    public GroupInfo(long groupID, String groupName, String groupDescription, String groupOwner) {
        this.groupID = groupID;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.groupOwner = groupOwner;
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public synchronized List<UserInfo> getGroupMembers() {
        return new ArrayList<UserInfo>(members);
    }

    /** Used by JMessageClient as members join and leave. */
    public synchronized void setGroupMembers(List<UserInfo> newMembers) {
        members.clear();
        members.addAll(newMembers);
    }

    /** 1 when the logged-in user turned no-disturb on for this group, else 0. */
    public int getNoDisturb() {
        UserInfo me = JMessageClient.getMyInfo();
        synchronized (this) {
            return me != null && noDisturbUsers.contains(me.getUserName()) ? 1 : 0;
        }
    }

    /**
     * Only an in-memory set changes and the callback runs at once on the calling thread, whereas
     * the SDK sends the setting to the server before answering.
     */
    public void setNoDisturb(int noDisturb, BasicCallback callback) {
        UserInfo me = JMessageClient.getMyInfo();
        if (me == null) {
            callback.gotResult(800005, "user not logged in");
            return;
        }
        synchronized (this) {
            if (noDisturb == 1) {
                noDisturbUsers.add(me.getUserName());
            } else {
                noDisturbUsers.remove(me.getUserName());
            }
        }
        callback.gotResult(0, "Success");
    }
}

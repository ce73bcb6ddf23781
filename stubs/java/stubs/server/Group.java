// Stands in for the app's server: an IM group, its members and its managers.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Group {

    /** The kinds the hot-group tabs ask for: 0 industry, 2 area, 3 activity. */
    static final int TYPE_INDUSTRY = 0;

    final long groupId;
    final int type;
    final long createTime;
    String groupName;
    String groupDesc;
    String avatar = "";
    /** 0 while the seeded owner's phone number has no account yet. */
    long ownerId;
    /** The seeded owner's phone number, resolved to ownerId once registered. */
    final String ownerAccount;
    final Set<Long> managerIds = new LinkedHashSet<Long>();
    /** Everyone in the group, the owner first, then in the order they joined. */
    final Set<Long> memberIds = new LinkedHashSet<Long>();

    Group(long groupId, int type, String groupName, String groupDesc, long ownerId, String ownerAccount, long createTime) {
        this.groupId = groupId;
        this.type = type;
        this.groupName = groupName;
        this.groupDesc = groupDesc;
        this.ownerId = ownerId;
        this.ownerAccount = ownerAccount;
        this.createTime = createTime;
        if (ownerId != 0L) {
            memberIds.add(ownerId);
        }
    }

    boolean isOwner(long userID) {
        return ownerId != 0L && ownerId == userID;
    }

    /** The owner or a manager: may review applications, edit the group and remove members. */
    boolean canManage(long userID) {
        return isOwner(userID) || managerIds.contains(userID);
    }

    boolean isMember(long userID) {
        return memberIds.contains(userID);
    }

    List<Long> members() {
        return new ArrayList<Long>(memberIds);
    }
}

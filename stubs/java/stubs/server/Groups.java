// Stands in for the app's server: the IM groups, the applications to join them and the SMS
// invitations; the groups of groups.json beside this class are there from the start.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Groups {

    private final Map<Long, Group> byId = new LinkedHashMap<Long, Group>();
    private final List<GroupApplication> applications = new ArrayList<GroupApplication>();
    /** groupId and mobile number of each SMS invitation sent. */
    final List<String[]> invitations = new ArrayList<String[]>();
    private long lastApplicationId = 0L;

    Groups() {
        InputStream in = Groups.class.getResourceAsStream("groups.json");
        if (in == null) {
            throw new IllegalStateException("missing data file groups.json");
        }
        try {
            try {
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, Request.UTF_8)).getAsJsonArray()) {
                    JsonObject g = e.getAsJsonObject();
                    add(new Group(g.get("groupId").getAsLong(), g.get("type").getAsInt(), g.get("groupName").getAsString(),
                            g.get("groupDesc").getAsString(), 0L, g.get("ownerAccount").getAsString(),
                            g.get("createTime").getAsLong()));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void add(Group group) {
        byId.put(group.groupId, group);
    }

    /**
     * The group, or null. A seeded group whose owner's phone number has an account by now gets
     * that account as its owner and first member.
     */
    Group byId(long groupId, Accounts accounts) {
        Group group = byId.get(groupId);
        if (group != null && group.ownerId == 0L) {
            Account owner = accounts.byPhone(group.ownerAccount);
            if (owner != null) {
                group.ownerId = owner.userID;
                List<Long> others = group.members();
                group.memberIds.clear();
                group.memberIds.add(owner.userID);
                group.memberIds.addAll(others);
            }
        }
        return group;
    }

    /** Every group, owners resolved as in byId. */
    List<Group> all(Accounts accounts) {
        List<Group> list = new ArrayList<Group>();
        for (Long id : new ArrayList<Long>(byId.keySet())) {
            list.add(byId(id, accounts));
        }
        return list;
    }

    GroupApplication apply(long groupId, long userID, long fromUid) {
        GroupApplication application = new GroupApplication(++lastApplicationId, groupId, userID, fromUid,
                System.currentTimeMillis());
        applications.add(application);
        return application;
    }

    GroupApplication application(long id) {
        for (GroupApplication a : applications) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** The user's latest application to the group, or null. */
    GroupApplication latestApplication(long groupId, long userID) {
        GroupApplication latest = null;
        for (GroupApplication a : applications) {
            if (a.groupId == groupId && a.userID == userID) {
                latest = a;
            }
        }
        return latest;
    }

    /** The applications to groups the user owns or manages, newest first. */
    List<GroupApplication> toReview(long userID, Accounts accounts) {
        List<GroupApplication> list = new ArrayList<GroupApplication>();
        for (int i = applications.size() - 1; i >= 0; i--) {
            GroupApplication a = applications.get(i);
            Group group = byId(a.groupId, accounts);
            if (group != null && group.canManage(userID)) {
                list.add(a);
            }
        }
        return list;
    }
}

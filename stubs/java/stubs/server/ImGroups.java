// Stands in for the app's server: what it does for its groups on the IM platform. The IM stand-in
// runs in this same process, so the server reaches it directly, acting as the user logged in to it.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

final class ImGroups {

    /** Results are not awaited: the IM stand-in answers at once, and the server's own state stands. */
    private static final BasicCallback IGNORED = new BasicCallback() {
        @Override
        public void gotResult(int responseCode, String responseMessage) {
        }
    };

    private ImGroups() {
    }

    /** The IM user name of an account, as the app names its users: (100000 + userID) * 3. */
    static String userName(long userID) {
        return String.valueOf((100000L + userID) * 3);
    }

    /**
     * Makes the IM groups of the account's own groups that IM lacks, oldest id first, so that IM
     * numbers them as the server does (both count from 10001); only while the account is the one
     * logged in to IM, who becomes their owner and first member.
     */
    static void createOwned(Account account, List<Group> groups) {
        if (!loggedIn(account)) {
            return;
        }
        List<Group> owned = new ArrayList<Group>();
        for (Group g : groups) {
            if (g.isOwner(account.userID) && !exists(g.groupId)) {
                owned.add(g);
            }
        }
        Collections.sort(owned, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                return Long.compare(a.groupId, b.groupId);
            }
        });
        for (Group g : owned) {
            JMessageClient.createGroup(g.groupName, g.groupDesc, new CreateGroupCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, long groupId) {
                }
            });
        }
    }

    /** The reviewer (logged in to IM) adds an approved applicant to the IM group. */
    static void add(Account reviewer, long groupId, long userID) {
        if (loggedIn(reviewer)) {
            JMessageClient.addGroupMembers(groupId, Collections.singletonList(userName(userID)), IGNORED);
        }
    }

    /** The member (logged in to IM) leaves the IM group. */
    static void exit(Account member, long groupId) {
        if (loggedIn(member)) {
            JMessageClient.exitGroup(groupId, IGNORED);
        }
    }

    /** The owner or a manager (logged in to IM) takes members out of the IM group. */
    static void remove(Account manager, long groupId, List<Long> userIDs) {
        if (loggedIn(manager)) {
            List<String> names = new ArrayList<String>();
            for (long userID : userIDs) {
                names.add(userName(userID));
            }
            JMessageClient.removeGroupMembers(groupId, names, IGNORED);
        }
    }

    private static boolean loggedIn(Account account) {
        UserInfo me = JMessageClient.getMyInfo();
        return me != null && me.getUserName().equals(userName(account.userID));
    }

    private static boolean exists(long groupId) {
        final boolean[] found = new boolean[1];
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo info) {
                found[0] = info != null;
            }
        });
        return found[0];
    }
}

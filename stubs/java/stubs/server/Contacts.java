// Stands in for the app's server: contact requests between users and the contacts they make.
package stubs.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class Contacts {

    /** Relation of another user as the viewer sees it (UserBean.relationType). */
    static final int NONE = 0;
    /** The other user asked the viewer to become contacts and waits for an answer. */
    static final int APPLIED_TO_ME = 1;
    static final int CONTACTS = 2;
    /** The viewer turned the other user's request down. */
    static final int REJECTED = -1;

    /** 对方已经是你的联系人 (not in the app's table) */
    static final int ALREADY_CONTACTS = 100011;

    /** 没有待处理的联系人申请 (not in the app's table) */
    static final int NO_REQUEST = 100012;

    /** 不能添加自己为联系人 (not in the app's table) */
    static final int SELF = 100013;

    /** to → (from → message), in the order the requests came. */
    private final Map<Long, Map<Long, String>> pending = new HashMap<Long, Map<Long, String>>();
    private final Map<Long, Set<Long>> rejected = new HashMap<Long, Set<Long>>();
    private final Map<Long, Set<Long>> contacts = new HashMap<Long, Set<Long>>();

    /** A new request replaces an earlier one between the same two users. */
    void apply(long from, long to, String message) throws ApiError {
        if (from == to) {
            throw new ApiError(SELF, "不能添加自己为联系人");
        }
        if (areContacts(from, to)) {
            throw new ApiError(ALREADY_CONTACTS, "对方已经是你的联系人");
        }
        Map<Long, String> requests = pending.get(to);
        if (requests == null) {
            requests = new LinkedHashMap<Long, String>();
            pending.put(to, requests);
        }
        requests.remove(from);
        requests.put(from, message);
        of(rejected, to).remove(from);
    }

    /** The user answers a waiting request: accepted, both become contacts; otherwise it is turned down. */
    void answer(long me, long from, boolean accept) throws ApiError {
        Map<Long, String> requests = pending.get(me);
        if (requests == null || !requests.containsKey(from)) {
            throw new ApiError(NO_REQUEST, "没有待处理的联系人申请");
        }
        requests.remove(from);
        if (accept) {
            of(contacts, me).add(from);
            of(contacts, from).add(me);
        } else {
            of(rejected, me).add(from);
        }
    }

    boolean areContacts(long a, long b) {
        return of(contacts, a).contains(b);
    }

    Set<Long> contactsOf(long userID) {
        return of(contacts, userID);
    }

    int relation(long viewer, long other) {
        if (areContacts(viewer, other)) {
            return CONTACTS;
        }
        Map<Long, String> requests = pending.get(viewer);
        if (requests != null && requests.containsKey(other)) {
            return APPLIED_TO_ME;
        }
        if (of(rejected, viewer).contains(other)) {
            return REJECTED;
        }
        return NONE;
    }

    private static Set<Long> of(Map<Long, Set<Long>> map, long userID) {
        Set<Long> set = map.get(userID);
        if (set == null) {
            set = new HashSet<Long>();
            map.put(userID, set);
        }
        return set;
    }
}

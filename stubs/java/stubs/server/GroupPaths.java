// Stands in for the app's server: /zml/group/... (hot groups, intro, applications and their review,
// members, group info, leaving, the QR link, invitations).
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class GroupPaths {

    /** 群组不存在 */
    static final int NO_GROUP = 90014;
    /** 已经是群成员 (not in the app's table) */
    static final int ALREADY_MEMBER = 90015;
    /** 申请已提交，请等待处理 (the app's text for an application already in progress) */
    static final int ALREADY_APPLIED = 90016;
    /** 没有权限 (not in the app's table) */
    static final int NOT_ALLOWED = 90017;

    /** relationType of the group to the user asking: none, applied and waiting, refused, member. */
    static final int RELATION_NONE = 0;
    static final int RELATION_APPLIED = 1;
    static final int RELATION_REFUSED = 2;
    static final int RELATION_MEMBER = 3;

    private final State state;

    GroupPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/group/getHotGroupList", this::getHotGroupList);
        routes.put("/zml/group/groupIntro", this::groupIntro);
        routes.put("/zml/group/applyMembership", this::applyMembership);
        routes.put("/zml/group/reviewApplyList", this::reviewApplyList);
        routes.put("/zml/group/auditUserApply", this::auditUserApply);
        routes.put("/zml/group/getUserApplyCount", this::getUserApplyCount);
        routes.put("/zml/group/getGroupUserList", this::getGroupUserList);
        routes.put("/zml/group/updateGroupInfo", this::updateGroupInfo);
        routes.put("/zml/group/leaveGroup", this::leaveGroup);
        routes.put("/zml/group/kickMembers", this::kickMembers);
        routes.put("/zml/group/acquireShortUrl", this::acquireShortUrl);
        routes.put("/zml/group/sendInviteMessage", this::sendInviteMessage);
        routes.put("/zml/group/getLastCreatedGroupsId", this::getLastCreatedGroupsId);
    }

    /**
     * token, page, pageSize, type (optional) → data: {recommendedList: the groups by member count,
     * rows: the same of the given type, myGroupList: the groups the user is in, myCreateGroup: the
     * groups the user owns}. The two ranked lists are paged.
     */
    Reply getHotGroupList(Request request) throws ApiError {
        Account account = signedIn(request);
        List<Group> all = state.groups.all(state.accounts);
        List<Group> ranked = new ArrayList<Group>(all);
        Collections.sort(ranked, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                int bySize = b.memberIds.size() - a.memberIds.size();
                return bySize != 0 ? bySize : Long.compare(a.groupId, b.groupId);
            }
        });
        String type = request.optional("type", "");
        List<Group> ofType = new ArrayList<Group>();
        List<Group> mine = new ArrayList<Group>();
        List<Group> created = new ArrayList<Group>();
        for (Group g : ranked) {
            if (type.length() == 0 || String.valueOf(g.type).equals(type)) {
                ofType.add(g);
            }
        }
        for (Group g : all) {
            if (g.isMember(account.userID)) {
                mine.add(g);
            }
            if (g.isOwner(account.userID)) {
                created.add(g);
            }
        }
        return Reply.ok(Reply.object(
                "recommendedList", infos(page(request, ranked), account),
                "rows", infos(page(request, ofType), account),
                "myGroupList", infos(mine, account),
                "myCreateGroup", infos(created, account)));
    }

    /** token, groupId → data: the group as the user sees it. */
    Reply groupIntro(Request request) throws ApiError {
        Account account = signedIn(request);
        return Reply.ok(info(group(request), account));
    }

    /**
     * token, groupId, fromUid (the inviter, 0 for none), userName, companyName → a waiting
     * application. A member, or a user whose application is still waiting, is refused.
     */
    Reply applyMembership(Request request) throws ApiError {
        Account account = signedIn(request);
        Group group = group(request);
        if (group.isMember(account.userID)) {
            throw new ApiError(ALREADY_MEMBER, "你已经是该群成员");
        }
        GroupApplication latest = state.groups.latestApplication(group.groupId, account.userID);
        if (latest != null && latest.reviewStatus == GroupApplication.PENDING) {
            throw new ApiError(ALREADY_APPLIED, "申请已提交，请等待处理");
        }
        long fromUid = Long.parseLong(request.optional("fromUid", "0").trim());
        GroupApplication application = state.groups.apply(group.groupId, account.userID, fromUid);
        return Reply.ok(Reply.object("id", application.id, "reviewStatus", application.reviewStatus));
    }

    /**
     * token, page, pageSize → data: [{userInfo: the applicant, applyInfo: {id, groupId, groupName,
     * reviewStatus}}], the applications to the groups the user owns or manages, newest first.
     */
    Reply reviewApplyList(Request request) throws ApiError {
        Account account = signedIn(request);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (GroupApplication a : page(request, state.groups.toReview(account.userID, state.accounts))) {
            Account applicant = state.accounts.byId(a.userID);
            Group group = state.groups.byId(a.groupId, state.accounts);
            rows.add(Reply.object(
                    "userInfo", ChatPaths.profileOf(applicant),
                    "applyInfo", Reply.object("id", a.id, "groupId", a.groupId, "groupName", group.groupName,
                            "reviewStatus", a.reviewStatus, "fromUid", a.fromUid)));
        }
        return Reply.ok(rows);
    }

    /**
     * token, userApplyId, reviewStatus (1 approve, 2 refuse), userName, companyName → the
     * application reviewed; an approved applicant joins the group. Only the group's owner or a
     * manager may review, and only a waiting application.
     */
    Reply auditUserApply(Request request) throws ApiError {
        Account account = signedIn(request);
        GroupApplication application = state.groups.application(request.requireLong("userApplyId"));
        if (application == null) {
            throw new ApiError(Codes.MISSING_FIELD, "申请不存在");
        }
        Group group = state.groups.byId(application.groupId, state.accounts);
        if (group == null) {
            throw new ApiError(NO_GROUP, "抱歉，此群已经删除");
        }
        if (!group.canManage(account.userID)) {
            throw new ApiError(NOT_ALLOWED, "只有群主或管理员才能审核");
        }
        long status = request.requireLong("reviewStatus");
        if (status != GroupApplication.APPROVED && status != GroupApplication.REJECTED) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：reviewStatus");
        }
        if (application.reviewStatus != GroupApplication.PENDING) {
            throw new ApiError(NOT_ALLOWED, "该申请已经处理过了");
        }
        application.reviewStatus = (int) status;
        if (status == GroupApplication.APPROVED) {
            group.memberIds.add(application.userID);
            ImGroups.add(account, group.groupId, application.userID);
        }
        return Reply.ok(Reply.object("id", application.id, "reviewStatus", application.reviewStatus));
    }

    /**
     * token → data: {unreadCount: the waiting applications to review, updateDT: {time: when the
     * latest of all applications to review came, 0 for none}}, as the app's decoder reads it.
     */
    Reply getUserApplyCount(Request request) throws ApiError {
        Account account = signedIn(request);
        int count = 0;
        long latest = 0L;
        for (GroupApplication a : state.groups.toReview(account.userID, state.accounts)) {
            if (a.reviewStatus == GroupApplication.PENDING) {
                count++;
            }
            latest = Math.max(latest, a.time);
        }
        return Reply.ok(Reply.object("unreadCount", count, "updateDT", Reply.object("time", latest)));
    }

    /** token, groupId, page, pageSize → data: [member profiles], the owner first. */
    Reply getGroupUserList(Request request) throws ApiError {
        signedIn(request);
        Group group = group(request);
        List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
        for (long userID : page(request, group.members())) {
            members.add(ChatPaths.profileOf(state.accounts.byId(userID)));
        }
        return Reply.ok(members);
    }

    /** token, groupId, groupName, groupDesc → the group renamed and described; owner or manager only. */
    Reply updateGroupInfo(Request request) throws ApiError {
        Account account = signedIn(request);
        Group group = group(request);
        if (!group.canManage(account.userID)) {
            throw new ApiError(NOT_ALLOWED, "只有群主或管理员才能修改群资料");
        }
        String name = request.optional("groupName", "").trim();
        String desc = request.optional("groupDesc", "").trim();
        if (name.length() > 0) {
            group.groupName = name;
        }
        if (desc.length() > 0) {
            group.groupDesc = desc;
        }
        return Reply.ok(info(group, account));
    }

    /** token, groupId → the user has left the group. The owner cannot leave. */
    Reply leaveGroup(Request request) throws ApiError {
        Account account = signedIn(request);
        Group group = group(request);
        if (!group.isMember(account.userID)) {
            throw new ApiError(NOT_ALLOWED, "你不在该群中");
        }
        if (group.isOwner(account.userID)) {
            throw new ApiError(NOT_ALLOWED, "群主不能退出群组");
        }
        group.memberIds.remove(account.userID);
        group.managerIds.remove(account.userID);
        ImGroups.exit(account, group.groupId);
        return Reply.ok(null);
    }

    /**
     * token, groupId, userIds ("[1,2]") → those members are out of the group. Owner or manager
     * only; the owner cannot be removed, nor a manager by another manager.
     */
    Reply kickMembers(Request request) throws ApiError {
        Account account = signedIn(request);
        Group group = group(request);
        if (!group.canManage(account.userID)) {
            throw new ApiError(NOT_ALLOWED, "只有群主或管理员才能移除成员");
        }
        List<Long> userIds = ChatPaths.ids(request, "userIds");
        for (long userID : userIds) {
            if (group.isOwner(userID)
                    || (!group.isOwner(account.userID) && group.managerIds.contains(userID))) {
                throw new ApiError(NOT_ALLOWED, "无权移除该成员");
            }
        }
        for (long userID : userIds) {
            group.memberIds.remove(userID);
            group.managerIds.remove(userID);
        }
        ImGroups.remove(account, group.groupId, userIds);
        return Reply.ok(null);
    }

    /** token, groupId → data: the link that opens the group in the app (for its QR card). */
    Reply acquireShortUrl(Request request) throws ApiError {
        signedIn(request);
        return Reply.ok("didizhaobu://grouppage?id=" + group(request).groupId);
    }

    /** token, groupId, mobileNumber → an SMS invitation to the group; members only. */
    Reply sendInviteMessage(Request request) throws ApiError {
        Account account = signedIn(request);
        Group group = group(request);
        if (!group.isMember(account.userID)) {
            throw new ApiError(NOT_ALLOWED, "你不在该群中");
        }
        state.groups.invitations.add(new String[] {String.valueOf(group.groupId), request.require("mobileNumber")});
        return Reply.ok(null);
    }

    /** token → data: [groupId], the newest group first. */
    Reply getLastCreatedGroupsId(Request request) throws ApiError {
        signedIn(request);
        List<Group> all = state.groups.all(state.accounts);
        Collections.sort(all, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        List<Long> ids = new ArrayList<Long>();
        for (Group g : all) {
            ids.add(g.groupId);
        }
        return Reply.ok(ids);
    }

    /**
     * The user asking, as state.signedIn gives him; the IM groups of his own groups are made
     * first where IM lacks them, so they are there before anyone joins or writes in them.
     */
    private Account signedIn(Request request) throws ApiError {
        Account account = state.signedIn(request);
        ImGroups.createOwned(account, state.groups.all(state.accounts));
        return account;
    }

    private Group group(Request request) throws ApiError {
        Group group = state.groups.byId(request.requireLong("groupId"), state.accounts);
        if (group == null) {
            throw new ApiError(NO_GROUP, "抱歉，此群已经删除");
        }
        return group;
    }

    private List<Map<String, Object>> infos(List<Group> groups, Account account) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Group g : groups) {
            list.add(info(g, account));
        }
        return list;
    }

    /**
     * The group as ImGroupBean reads it, with its relation to the user: its first nine members
     * and their avatars for the group's picture.
     */
    private Map<String, Object> info(Group group, Account account) {
        List<Map<String, Object>> nine = new ArrayList<Map<String, Object>>();
        List<String> avatars = new ArrayList<String>();
        for (long userID : group.members()) {
            if (nine.size() == 9) {
                break;
            }
            Account member = state.accounts.byId(userID);
            nine.add(Reply.object("userID", member.userID, "name", member.name, "avatar", member.avatar));
            avatars.add(member.avatar);
        }
        return Reply.object(
                "groupId", group.groupId,
                "groupName", group.groupName,
                "groupDesc", group.groupDesc,
                "avatar", group.avatar,
                "type", group.type,
                "ownerId", group.ownerId,
                "memberCount", group.memberIds.size(),
                "relationType", relation(group, account.userID),
                "managerIds", new ArrayList<Long>(group.managerIds),
                "memberUids", group.members(),
                "nineMembers", nine,
                "memberAvatar", avatars);
    }

    private int relation(Group group, long userID) {
        if (group.isMember(userID)) {
            return RELATION_MEMBER;
        }
        GroupApplication latest = state.groups.latestApplication(group.groupId, userID);
        if (latest == null) {
            return RELATION_NONE;
        }
        return latest.reviewStatus == GroupApplication.PENDING ? RELATION_APPLIED
                : latest.reviewStatus == GroupApplication.REJECTED ? RELATION_REFUSED : RELATION_NONE;
    }

    /** The page of the list for page (from 1) and pageSize, both optional (all at once). */
    private static <T> List<T> page(Request request, List<T> list) {
        long page = Long.parseLong(request.optional("page", "1").trim());
        long pageSize = Long.parseLong(request.optional("pageSize", String.valueOf(Integer.MAX_VALUE)).trim());
        long from = Math.max(0L, (page - 1) * pageSize);
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + pageSize)));
    }
}

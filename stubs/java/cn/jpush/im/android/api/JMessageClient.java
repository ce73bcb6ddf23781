// Stands in for the IM SDK's client. Users, conversations, messages and groups live in memory here,
// shared by every client in the process; one user at a time is logged in.
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    static final int ERR_NOT_LOGGED_IN = 800005;
    static final int ERR_USER_NOT_EXIST = 801001;
    static final int ERR_WRONG_PASSWORD = 801004;
    static final int ERR_USER_EXISTS = 898001;
    static final int ERR_FILE_NOT_FOUND = 800002;
    static final int ERR_NOT_IN_GROUP = 871403;
    static final int ERR_GROUP_NOT_EXIST = 871404;

    private static final Object lock = new Object();
    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private static final Map<String, String> passwords = new HashMap<String, String>();
    /** Each user's conversations, by user name. */
    private static final Map<String, List<Conversation>> conversations = new HashMap<String, List<Conversation>>();
    private static final Map<Long, GroupInfo> groups = new HashMap<Long, GroupInfo>();
    /** Messages received while their user was logged out, handed over as events at the next login. */
    private static final Map<String, List<Message>> undelivered = new HashMap<String, List<Message>>();
    private static long lastGroupId = 10000L;
    private static UserInfo myInfo;

    /** IM events go through a bus of their own, so a receiver may also be on the app's bus. */
    private static final de.greenrobot.event.EventBus events = new de.greenrobot.event.EventBus();

    // Nothing to set up: no server, no notifications, no log switch.
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setNotificationMode(int mode) {
    }

    // The SDK uses the entered conversation only to leave out its notifications; none are shown here.
    public static void enterSingleConversation(String userName) {
    }

    public static void enterGroupConversation(long groupId) {
    }

    public static void exitConversation() {
    }

    public static void registerEventReceiver(Object receiver) {
        events.register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        events.unregister(receiver);
    }

    // ---- users

    public static void register(String userName, String password, BasicCallback callback) {
        // Answers before returning, on the calling thread and from memory, unlike the JMessage
        // SDK, which answers later after its server replies; the other callbacks here behave the
        // same way.
        int code = 0;
        synchronized (lock) {
            if (users.containsKey(userName)) {
                code = ERR_USER_EXISTS;
            } else {
                users.put(userName, new UserInfo(userName));
                passwords.put(userName, password);
            }
        }
        callback.gotResult(code, code == 0 ? "Success" : "user already exists");
    }

    public static void login(String userName, String password, BasicCallback callback) {
        int code = 0;
        List<Message> offline = null;
        synchronized (lock) {
            if (!users.containsKey(userName)) {
                code = ERR_USER_NOT_EXIST;
            } else if (!passwords.get(userName).equals(password)) {
                code = ERR_WRONG_PASSWORD;
            } else {
                myInfo = users.get(userName);
                offline = undelivered.remove(userName);
            }
        }
        callback.gotResult(code, code == 0 ? "Success" : code == ERR_WRONG_PASSWORD ? "wrong password" : "user not exist");
        post(offline);
    }

    public static void logout() {
        synchronized (lock) {
            myInfo = null;
        }
    }

    public static UserInfo getMyInfo() {
        synchronized (lock) {
            return myInfo;
        }
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        UserInfo info;
        synchronized (lock) {
            info = users.get(userName);
        }
        if (info != null) {
            callback.gotResult(0, "Success", info);
        } else {
            callback.gotResult(ERR_USER_NOT_EXIST, "user not exist", null);
        }
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        UserInfo me = getMyInfo();
        if (me == null) {
            callback.gotResult(ERR_NOT_LOGGED_IN, "user not logged in");
            return;
        }
        // Only the nickname is copied. Other UserInfo.Field values, such as signature or gender,
        // change nothing yet still report success, unlike the SDK, which updates them on its
        // server.
        switch (field) {
            case nickname:
                me.setNickname(info.getNickname());
                break;
        }
        callback.gotResult(0, "Success");
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        UserInfo me = getMyInfo();
        if (me == null) {
            callback.gotResult(ERR_NOT_LOGGED_IN, "user not logged in");
        } else if (!avatar.exists()) {
            callback.gotResult(ERR_FILE_NOT_FOUND, "avatar file not found");
        } else {
            me.setAvatar(avatar.getPath());
            callback.gotResult(0, "Success");
        }
    }

    // ---- conversations of the logged-in user

    /** The logged-in user's conversations, latest message first (empty when nobody is logged in). */
    public static List<Conversation> getConversationList() {
        List<Conversation> list;
        synchronized (lock) {
            list = myInfo == null ? new ArrayList<Conversation>()
                    : new ArrayList<Conversation>(conversationsOf(myInfo.getUserName()));
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long ta = latestTime(a), tb = latestTime(b);
                return ta < tb ? 1 : ta > tb ? -1 : 0;
            }
        });
        return list;
    }

    public static Conversation getSingleConversation(String userName) {
        synchronized (lock) {
            return myInfo == null ? null : findSingle(myInfo.getUserName(), userName);
        }
    }

    public static Conversation getGroupConversation(long groupId) {
        synchronized (lock) {
            return myInfo == null ? null : findGroup(myInfo.getUserName(), groupId);
        }
    }

    public static boolean deleteSingleConversation(String userName) {
        synchronized (lock) {
            Conversation c = getSingleConversation(userName);
            return c != null && conversationsOf(myInfo.getUserName()).remove(c);
        }
    }

    public static boolean deleteGroupConversation(long groupId) {
        synchronized (lock) {
            Conversation c = getGroupConversation(groupId);
            return c != null && conversationsOf(myInfo.getUserName()).remove(c);
        }
    }

    // ---- messages

    public static Message createSingleTextMessage(String userName, String text) {
        return createSingleMessage(userName, new TextContent(text));
    }

    public static Message createGroupTextMessage(long groupId, String text) {
        return createGroupMessage(groupId, new TextContent(text));
    }

    public static Message createSingleImageMessage(String userName, File image) throws FileNotFoundException {
        return createSingleMessage(userName, new ImageContent(existing(image)));
    }

    public static Message createGroupImageMessage(long groupId, File image) throws FileNotFoundException {
        return createGroupMessage(groupId, new ImageContent(existing(image)));
    }

    public static Message createSingleVoiceMessage(String userName, File voice, int duration) throws FileNotFoundException {
        return createSingleMessage(userName, new VoiceContent(existing(voice), duration));
    }

    public static Message createGroupVoiceMessage(long groupId, File voice, int duration) throws FileNotFoundException {
        return createGroupMessage(groupId, new VoiceContent(existing(voice), duration));
    }

    /**
     * Sends a message made by one of the create methods: a copy goes into the conversation of the
     * target user, or of each other member of the target group. The logged-in user gets a
     * MessageEvent for it; any other receiver gets it at the next login. The send-complete callback
     * hears 0 or the error code.
     */
    public static void sendMessage(Message message) {
        message.setStatus(MessageStatus.send_going);
        List<Message> received = new ArrayList<Message>();
        int code = 0;
        synchronized (lock) {
            UserInfo from = message.getFromUser();
            if (myInfo == null) {
                code = ERR_NOT_LOGGED_IN;
            } else if (message.getTargetType() == ConversationType.single) {
                UserInfo target = users.get(((UserInfo) message.getTargetInfo()).getUserName());
                if (target == null) {
                    code = ERR_USER_NOT_EXIST;
                } else {
                    deliver(target.getUserName(), message.getContent(), ConversationType.single, from, from,
                            message.getCreateTime(), received);
                }
            } else {
                GroupInfo group = groups.get(((GroupInfo) message.getTargetInfo()).getGroupID());
                if (group == null) {
                    code = ERR_GROUP_NOT_EXIST;
                } else if (!group.getGroupMembers().contains(from)) {
                    code = ERR_NOT_IN_GROUP;
                } else {
                    for (UserInfo member : group.getGroupMembers()) {
                        if (member != from) {
                            deliver(member.getUserName(), message.getContent(), ConversationType.group, group, from,
                                    message.getCreateTime(), received);
                        }
                    }
                }
            }
        }
        message.sendComplete(code, code == 0 ? "Success" : code == ERR_NOT_LOGGED_IN ? "user not logged in"
                : code == ERR_USER_NOT_EXIST ? "user not exist"
                : code == ERR_GROUP_NOT_EXIST ? "group not exist" : "not a member of the group");
        post(received);
    }

    // ---- groups (the logged-in user acts)

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        GroupInfo group;
        synchronized (lock) {
            group = groups.get(groupId);
        }
        if (group != null) {
            callback.gotResult(0, "Success", group);
        } else {
            callback.gotResult(ERR_GROUP_NOT_EXIST, "group not exist", null);
        }
    }

    /** A new group owned by the logged-in user, who is its first member. */
    public static void createGroup(String groupName, String groupDescription, CreateGroupCallback callback) {
        long groupId = 0L;
        synchronized (lock) {
            if (myInfo != null) {
                // Group ids count up from 10001 within this process; the SDK takes them from its
                // server.
                groupId = ++lastGroupId;
                GroupInfo group = new GroupInfo(groupId, groupName, groupDescription, myInfo.getUserName());
                group.setGroupMembers(Collections.singletonList(myInfo));
                groups.put(groupId, group);
            }
        }
        if (groupId == 0L) {
            callback.gotResult(ERR_NOT_LOGGED_IN, "user not logged in", 0L);
        } else {
            callback.gotResult(0, "Success", groupId);
        }
    }

    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        changeMembers(groupId, userNames, EventNotificationContent.EventNotificationType.group_member_added, callback);
    }

    public static void removeGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        changeMembers(groupId, userNames, EventNotificationContent.EventNotificationType.group_member_removed, callback);
    }

    public static void exitGroup(long groupId, BasicCallback callback) {
        UserInfo me = getMyInfo();
        List<String> names = new ArrayList<String>();
        if (me != null) {
            names.add(me.getUserName());
        }
        changeMembers(groupId, names, EventNotificationContent.EventNotificationType.group_member_exit, callback);
    }

    /**
     * Adds or takes out members, then sends every member (before and after the change) a group
     * event notice naming them, from the logged-in user.
     */
    private static void changeMembers(long groupId, List<String> userNames,
            EventNotificationContent.EventNotificationType type, BasicCallback callback) {
        List<Message> received = new ArrayList<Message>();
        int code = 0;
        synchronized (lock) {
            GroupInfo group = groups.get(groupId);
            if (myInfo == null) {
                code = ERR_NOT_LOGGED_IN;
            } else if (group == null) {
                code = ERR_GROUP_NOT_EXIST;
            } else if (!group.getGroupMembers().contains(myInfo)) {
                code = ERR_NOT_IN_GROUP;
            } else {
                List<UserInfo> named = new ArrayList<UserInfo>();
                for (String name : userNames) {
                    UserInfo u = users.get(name);
                    if (u == null) {
                        code = ERR_USER_NOT_EXIST;
                    }
                    named.add(u);
                }
                if (code == 0) {
                    List<UserInfo> before = group.getGroupMembers();
                    List<UserInfo> after = new ArrayList<UserInfo>(before);
                    List<UserInfo> told = new ArrayList<UserInfo>(before);
                    for (UserInfo u : named) {
                        if (type == EventNotificationContent.EventNotificationType.group_member_added) {
                            if (!after.contains(u)) {
                                after.add(u);
                                told.add(u);
                            }
                        } else {
                            after.remove(u);
                        }
                    }
                    group.setGroupMembers(after);
                    long now = System.currentTimeMillis();
                    for (UserInfo u : told) {
                        deliver(u.getUserName(), new EventNotificationContent(type, userNames), ConversationType.group,
                                group, myInfo, now, received);
                    }
                }
            }
        }
        callback.gotResult(code, code == 0 ? "Success" : code == ERR_NOT_LOGGED_IN ? "user not logged in"
                : code == ERR_GROUP_NOT_EXIST ? "group not exist"
                : code == ERR_NOT_IN_GROUP ? "not a member of the group" : "user not exist");
        post(received);
    }

    // ---- the store (callers hold the lock)

    private static Message createSingleMessage(String userName, MessageContent content) {
        synchronized (lock) {
            if (myInfo == null) {
                return null;
            }
            Conversation c = findSingle(myInfo.getUserName(), userName);
            if (c == null) {
                UserInfo target = users.get(userName);
                c = newConversation(myInfo.getUserName(), ConversationType.single,
                        target != null ? target : new UserInfo(userName));
            }
            return addSent(c, content);
        }
    }

    private static Message createGroupMessage(long groupId, MessageContent content) {
        synchronized (lock) {
            if (myInfo == null) {
                return null;
            }
            Conversation c = findGroup(myInfo.getUserName(), groupId);
            if (c == null) {
                GroupInfo group = groups.get(groupId);
                c = newConversation(myInfo.getUserName(), ConversationType.group,
                        group != null ? group : new GroupInfo(groupId, null, null, null));
            }
            return addSent(c, content);
        }
    }

    private static Message addSent(Conversation c, MessageContent content) {
        Message m = new Message(content, c.getType(), c.getTargetInfo(), myInfo, MessageDirect.send,
                MessageStatus.created, System.currentTimeMillis());
        c.addMessage(m);
        return m;
    }

    /**
     * Puts a received copy into the owner's conversation with the target (the sender for a single
     * chat, the group for a group chat), and notes it for an event: now if the owner is logged in,
     * else at the owner's next login.
     */
    private static void deliver(String owner, MessageContent content, ConversationType type, Object target,
            UserInfo from, long createTime, List<Message> received) {
        Conversation c = type == ConversationType.single
                ? findSingle(owner, ((UserInfo) target).getUserName())
                : findGroup(owner, ((GroupInfo) target).getGroupID());
        if (c == null) {
            c = newConversation(owner, type, target);
        }
        Message copy = new Message(content.clone(), type, target, from, MessageDirect.receive,
                MessageStatus.receive_success, createTime);
        c.addMessage(copy);
        if (myInfo != null && myInfo.getUserName().equals(owner)) {
            received.add(copy);
        } else {
            List<Message> waiting = undelivered.get(owner);
            if (waiting == null) {
                waiting = new ArrayList<Message>();
                undelivered.put(owner, waiting);
            }
            waiting.add(copy);
        }
    }

    private static void post(List<Message> received) {
        if (received != null) {
            for (Message m : received) {
                events.post(new MessageEvent(m));
            }
        }
    }

    private static List<Conversation> conversationsOf(String owner) {
        List<Conversation> list = conversations.get(owner);
        if (list == null) {
            list = new ArrayList<Conversation>();
            conversations.put(owner, list);
        }
        return list;
    }

    private static Conversation newConversation(String owner, ConversationType type, Object target) {
        Conversation c = new Conversation(type, target);
        conversationsOf(owner).add(c);
        return c;
    }

    private static Conversation findSingle(String owner, String userName) {
        for (Conversation c : conversationsOf(owner)) {
            if (c.getType() == ConversationType.single
                    && ((UserInfo) c.getTargetInfo()).getUserName().equals(userName)) {
                return c;
            }
        }
        return null;
    }

    private static Conversation findGroup(String owner, long groupId) {
        for (Conversation c : conversationsOf(owner)) {
            if (c.getType() == ConversationType.group && ((GroupInfo) c.getTargetInfo()).getGroupID() == groupId) {
                return c;
            }
        }
        return null;
    }

    private static long latestTime(Conversation c) {
        Message m = c.getLatestMessage();
        return m == null ? 0L : m.getCreateTime();
    }

    private static File existing(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file;
    }
}

/*
 * Connects the app's user and group records to the JMessage chat client and JPush. `init` picks
 * one of three app variants from the package name, stores the `AppService`, starts the chat client
 * and syncs every stored conversation. Each send method builds a custom message for a user, a
 * group or both, then passes it to `sendMessage`, which updates the open list's adapter before
 * sending. The event handlers map chat user names back to app user ids through `parseUserId`,
 * start user or group loads through `ensureUserInfo` and `syncConversationInfo`, and post
 * `ChatRefreshEvent`. The variant flags, `appService` and `aliasCache` are static and shared, and
 * `init` must run first because `getCurrentUser` dereferences `appService`.
 */
package com.bellatro.client.android.jmessage.chat.session;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.app.AbstractMessageListActivity;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.bellatro.client.android.jmessage.chat.app.group.GroupIntroInfoActivity;
import com.bellatro.client.android.jmessage.chat.app.group.InviteGroupMemberListActivity;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.support.CustomMsgType;
import com.bellatro.client.android.service.AppService;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImSessionHelper {
    static final String TAG = ImSessionHelper.class.getSimpleName();

    /**
     * Set only by configure, each by an exact match against a different package name, so at most
     * one flag is true; with none true, toUserName returns null and parseUserId returns 0 for
     * every input.
     */
    private static boolean bizSocialNetFlag = false;
    private static boolean defaultPackageFlag = false;
    private static boolean ddCarFlag = false;

    /**
     * Null until init calls configure; getCurrentUser and every loadGroupInfo call in this class
     * go through it.
     */
    private static AppService appService;

    static AppService getAppService() {
        return appService;
    }

    static User getCurrentUser() {
        return getAppService().getUser();
    }

    public static final boolean isBizSocialNet() {
        return bizSocialNetFlag;
    }

    public static final boolean isDefaultPackage() {
        return defaultPackageFlag;
    }

    public static final boolean isDdCar() {
        return ddCarFlag;
    }

    /**
     * The packages other than the default one, whose servers wrap their answers in "Result".
     */
    public static final boolean isExtendedPackage() {
        return bizSocialNetFlag || ddCarFlag;
    }

    /**
     * 清除与某个用户或群组的未读消息数
     *
     * @param uid 用户id
     * @param gid 群组id
     */
    public static final synchronized void clearUnreadCount(Context ctx, long uid, long gid) {
        // Across this class both 0 and -1 mean "no user" or "no group"; when uid and gid are both
        // valid, both conversations are reset in one call.
        if (uid != 0L && uid != -1L) {
            String targetId = toUserName(uid);
            Conversation c = JMessageClient.getSingleConversation(targetId);
            if (c != null && c.getUnReadMsgCnt() > 0) {
                c.resetUnreadCount();

                // 立即应用
                c = JMessageClient.getSingleConversation(targetId);
                syncConversationInfo(ctx, c);

                // 消息变化事件通知
                EventBus.getDefault().post(new ConversationRefreshEvent(c));
                EventBus.getDefault().post(new ChatRefreshEvent());
            }
        }
        if (gid != 0L && gid != -1L) {
            Conversation c = JMessageClient.getGroupConversation(gid);
            if (c != null && c.getUnReadMsgCnt() > 0) {
                c.resetUnreadCount();

                // 立即应用
                c = JMessageClient.getGroupConversation(gid);
                syncConversationInfo(ctx, c);

                // 消息变化事件通知
                EventBus.getDefault().post(new ConversationRefreshEvent(c));
                EventBus.getDefault().post(new ChatRefreshEvent());
            }
        }
    }

    /**
     * 判别是否需要立刻同步对话信息
     */
    public static final synchronized void syncConversationInfo(Context ctx, Conversation c) {
        // Nothing is synced until the current user is verified; for a single chat it starts a user
        // load when needed, and for a group chat it starts a group load.
        if (c != null && getCurrentUser().isVerified()) {
            if (c.getType() == ConversationType.single) {
                Object t = c.getTargetInfo();
                if (t != null && (t instanceof UserInfo)) {
                    UserInfo u = (UserInfo) t;
                    if (u != null) {
                        String suid = u.getUserName();
                        // Only numeric chat user names are mapped back to app ids; a name that
                        // parseUserId cannot map yields 0, which ensureUserInfo ignores.
                        if (TextUtils.isDigitsOnly(suid)) {
                            long uid = parseUserId(suid);
                            String nick = u.getNickname();
                            ensureUserInfo(null, uid, nick);
                        }
                    }
                }
            } else if (c.getType() == ConversationType.group) {
                Object t = c.getTargetInfo();
                if (t != null && (t instanceof GroupInfo)) {
                    GroupInfo u = (GroupInfo) t;
                    if (u != null) {
                        long gid = u.getGroupID();
                        String gname = u.getGroupName();
                        // A null group name is turned into an empty string so equals can run; the
                        // group is reloaded when it is not cached or its cached name differs, with
                        // no callback passed.
                        if (gname == null) gname = "";
                        ImGroupBean g = TempImGroupStore.getGroup(gid);
                        if (g == null || !(gname.equals(g.mGroupName))) {
                            ImSessionHelper.getAppService().loadGroupInfo(gid, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drains the payloads the activity left pending, in this order: product, bid interest (skipped
     * in the default package), bid quote, browse quote. Nothing is sent in the isDdCar variant or
     * when ctx is null.
     */
    public static final synchronized void sendPendingMessages(AbstractMessageListActivity ctx, long uid, long gid) {
        if (ctx != null && !isDdCar()) {

            if (StringUtils.isNotEmpty(ctx.productJson)) {
                final String ds = ctx.productJson;
                // The field is cleared before parsing, so a payload that fails to parse is dropped
                // instead of being retried on the next call.
                ctx.productJson = null;
                JSONObject obj = JSONUtils.newJSONObject(ds);
                if (JSONUtils.isNotEmpty(obj)) {
                    sendBrowseProduct(ctx, obj, uid, gid);
                }
            }

            if (!isDefaultPackage()) {
                // 竞价求购
                if (StringUtils.isNotEmpty(ctx.bidInterestJson)) {
                    // Only the link form is sent from here; sendBidInterest, which uses the same
                    // custom type, is not called from this method.
                    final String ds = ctx.bidInterestJson;
                    ctx.bidInterestJson = null;
                    JSONObject obj = JSONUtils.newJSONObject(ds);
                    if (JSONUtils.isNotEmpty(obj)) {
                        sendBidInterestLink(ctx, obj, uid, gid);
                    }
                }
            }

            if (StringUtils.isNotEmpty(ctx.bidQuoteJson)) {
                final String ds = ctx.bidQuoteJson;
                ctx.bidQuoteJson = null;
                JSONObject obj = JSONUtils.newJSONObject(ds);
                if (JSONUtils.isNotEmpty(obj)) {
                    sendBidQuote(ctx, obj, uid, gid);
                }
            }

            if (StringUtils.isNotEmpty(ctx.browseQuoteJson)) {
                final String ds = ctx.browseQuoteJson;
                ctx.browseQuoteJson = null;
                JSONObject obj = JSONUtils.newJSONObject(ds);
                if (JSONUtils.isNotEmpty(obj)) {
                    sendBrowseQuote(ctx, obj, uid, gid);
                }
            }
        }
    }

    /**
     * Order matters: handleMessage runs first, the bean is added and the list scrolled so the
     * message shows before JMessageClient.sendMessage, and handleReadMessage runs last; a null ctx
     * still sends without touching any UI, a null m does nothing.
     */
    public static final void sendMessage(final AbstractMessageListActivity ctx, Message m) {
        if (m != null) {
            ChatUserHelper.handleMessage(m);
            // A completion callback already set by the caller is kept; otherwise a default is set
            // that only refreshes the adapter so the sent state redraws.
            if (!m.isSendCompleteCallbackExists()) {
                m.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String s) {
                        if (ctx != null) {
                            ctx.messageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            if (ctx != null) {
                ctx.messageAdapter.addBean(new ImMessageBean(ctx, m, getCurrentUser()));
                ctx.messageAdapter.notifyDataSetChanged();
                ctx.messageAdapter.scrollToBottom();
            }
            JMessageClient.sendMessage(m);

            ChatUserHelper.handleReadMessage(m);
        }
    }

    /**
     * 发送名片的自定义消息
     */
    public static final void sendCard(AbstractMessageListActivity ctx, UserInfo2 ui, long uid, long gid) {
        // The card fields depend on the variant, and at most one of the two blocks can run; in the
        // isDdCar variant the JSON stays empty. If a JSONException is thrown, the method returns
        // and no message is sent.
        JSONObject json = new JSONObject();
        try {
            if (isBizSocialNet()) {
                json.put("uid", ui.getUserId());
                json.put("chineseName", ui.getName());
                json.put("company", ui.getCompanyName());
                json.put("job", ui.getJob());
                json.put("vAuth", ui.getVAuth());
                json.put("member", ui.getMember());
                json.put("avatar", ui.getAvatarUrl());
            }
            if (isDefaultPackage()) {
                json.put("uid", ui.getUserId());
                json.put("name", ui.getName());
                json.put("company", ui.getCompanyName());
                json.put("", ui.getNickName());
                json.put("avatar", ui.getAvatarUrl());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Here only 0 is excluded as a target; when both uid and gid are non-zero, the same card
        // goes out twice, once to the user and once to the group.
        if (uid != 0L) {
            // 给个人发消息
            Message m = JMessageClient.createSingleTextMessage(toUserName(uid), "");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_Card.value, json);
            sendMessage(ctx, m);
        }
        if (gid != 0L) {
            // 给群组发消息
            Message m = JMessageClient.createGroupTextMessage(gid, "");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_Card.value, json);
            sendMessage(ctx, m);
        }
    }

    public static final void sendBrowseProduct(AbstractMessageListActivity ctx, JSONObject json, long uid, long gid) {
        // The fallback text stays empty except in the isDdCar variant with a non-blank
        // productName, where it becomes the trimmed name; for example, " Bolt " yields "Bolt".
        String fbText = "";
        if (isDdCar()) {
            String kw = JSONUtils.getString(json, "productName", "").trim();
            if (StringUtils.isNotEmpty(kw)) {
                fbText = "" + kw;
            }
        }
        if (uid != 0L) {
            // 给个人发消息
            Message m = JMessageClient.createSingleTextMessage(toUserName(uid), fbText);
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BrowseProduct.value, json);
            sendMessage(ctx, m);
        }
        if (gid != 0L) {
            // 给群组发消息
            Message m = JMessageClient.createGroupTextMessage(gid, fbText);
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BrowseProduct.value, json);
            sendMessage(ctx, m);
        }
    }

    /**
     * All methods marked synchronized here lock the class monitor, so ensureUserInfo,
     * syncConversationInfo, clearUnreadCount, sendPendingMessages and loadUserInfo never run at
     * the same time. The current user, 0 and -1 are skipped.
     */
    public static final synchronized void ensureUserInfo(UserInfo2 ui, long uid, String nick) {
        if (uid != ChatUserHelper.getCurrentUser().getUserId() && uid != 0L && uid != -1L) {
            if (ui == null)
                ui = ChatUserHelper.findUserById(uid);
            // LongSparseArray.get returns null for an absent key, so a uid never seen before
            // passes this check; once its entry is true, any later call for it returns here
            // without loading.
            Boolean isUpt = aliasCache.get(uid);
            if (isUpt == null || !isUpt.booleanValue()) {
                // Three cases, each marking the uid before loading. An unknown user gets
                // UserRefreshCallback. A known user with an empty name gets
                // UserAvatarCheckCallback. A known user whose name differs from a non-empty nick
                // gets UserAvatarUrlCallback. For example, uid 42 with stored name "Li" and nick
                // "Lee" takes the third case. A null or empty nick, or one equal to the name,
                // neither loads nor marks the uid.
                if (ui == null) {
                    aliasCache.put(uid, true);
                    ChatUserHelper.loadUserJson(uid, new UserRefreshCallback(uid));
                } else if (StringUtils.isEmpty(ui.getName())) {
                    aliasCache.put(uid, true);
                    ChatUserHelper.loadUserJson(uid, new UserAvatarCheckCallback(uid));
                } else {
                    // 判别昵称的变化
                    if (StringUtils.isNotEmpty(nick) && !(nick.equals(ui.getName()))) {
                        aliasCache.put(uid, true);
                        ChatUserHelper.loadUserJson(uid, new UserAvatarUrlCallback(uid, nick));
                    }
                }
            }
        }
    }

    /**
     * 发送竞价求购的「我的兴趣」
     */
    public static final void sendBidInterest(AbstractMessageListActivity ctx, JSONObject json, long uid, long gid) {
        // Same custom type as sendBidInterestLink; the two differ only in the fallback text.
        if (uid != 0L) {
            // 给个人发消息
            Message m = JMessageClient.createSingleTextMessage(toUserName(uid), "这是我的报价，如有意向请和我联系");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BidInterest.value, json);
            sendMessage(ctx, m);
        }
        if (gid != 0L) {
            // 给群组发消息
            Message m = JMessageClient.createGroupTextMessage(gid, "这是我的报价，如有意向请和我联系");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BidInterest.value, json);
            sendMessage(ctx, m);
        }
    }

    /**
     * 发送竞价求购的「我的兴趣」
     */
    public static final void sendBidInterestLink(AbstractMessageListActivity ctx, JSONObject json, long uid, long gid) {
        if (uid != 0L) {
            // 给个人发消息
            Message m = JMessageClient.createSingleTextMessage(toUserName(uid), "[链接]我对你报价的该商品感兴趣");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BidInterest.value, json);
            sendMessage(ctx, m);
        }
        if (gid != 0L) {
            // 给群组发消息
            Message m = JMessageClient.createGroupTextMessage(gid, "[链接]我对你报价的该商品感兴趣");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BidInterest.value, json);
            sendMessage(ctx, m);
        }
    }

    /**
     * 发送邀请群成员的自定义消息
     */
    public static final void sendInviteGroupMember(AbstractMessageListActivity ctx, JSONObject json, long uid, long gid) {
        // The invite payload travels only in the custom part, so the fallback text is empty.
        if (uid != 0L) {
            // 给个人发消息
            Message m = JMessageClient.createSingleTextMessage(toUserName(uid), "");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_InviteGroupMemberContent.value, json);
            sendMessage(ctx, m);
        }
        if (gid != 0L) {
            // 给群组发消息
            Message m = JMessageClient.createGroupTextMessage(gid, "");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_InviteGroupMemberContent.value, json);
            sendMessage(ctx, m);
        }
    }

    /**
     * 发送报价的自定义消息
     */
    public static final void sendBidQuote(AbstractMessageListActivity ctx, JSONObject json, long uid, long gid) {
        if (uid != 0L) {
            // 给个人发消息
            Message m = JMessageClient.createSingleTextMessage(toUserName(uid), "[链接]这是我的报价，如有意向请和我联系");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BidQuote.value, json);
            sendMessage(ctx, m);
        }
        if (gid != 0L) {
            // 给群组发消息
            Message m = JMessageClient.createGroupTextMessage(gid, "[链接]这是我的报价，如有意向请和我联系");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BidQuote.value, json);
            sendMessage(ctx, m);
        }
    }

    /**
     * 发送浏览报价的自定义消息
     */
    public static final void sendBrowseQuote(AbstractMessageListActivity ctx, JSONObject json, long uid, long gid) {
        if (uid != 0L) {
            // 给个人发消息
            Message m = JMessageClient.createSingleTextMessage(toUserName(uid), "[链接]我正在浏览该报价");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BrowseQuote.value, json);
            sendMessage(ctx, m);
        }
        if (gid != 0L) {
            // 给群组发消息
            Message m = JMessageClient.createGroupTextMessage(gid, "[链接]我正在浏览该报价");
            CustomMessageUtils.setCustomMessage(m, CustomMsgType.JMSGCustomMsgType_BrowseQuote.value, json);
            sendMessage(ctx, m);
        }
    }

    /**
     * Returns a new list, empty rather than null when there are no conversations. It holds the app
     * ids of single-chat partners whose names map to ids that ChatUserHelper has no record of.
     */
    public static final List<Long> getStrangerUserIds() {
        ArrayList<Long> ret = new ArrayList<>();
        List<Conversation> xl = JMessageClient.getConversationList();
        if (xl != null && !(xl.isEmpty())) {
            for (Conversation c : xl) {
                if (c != null && c.getType() == ConversationType.single) {
                    Object t = c.getTargetInfo();
                    if (t != null && (t instanceof UserInfo)) {
                        UserInfo u = (UserInfo) t;
                        if (u != null) {
                            String suid = u.getUserName();
                            if (TextUtils.isDigitsOnly(suid)) {
                                long uid = parseUserId(suid);
                                UserInfo2 ui = ChatUserHelper.findUserById(uid);
                                if (ui == null) {
                                    ret.add(uid);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Keyed by app user id and used by ensureUserInfo to mark users whose load has already been
     * started; initial capacity 50.
     */
    static final LongSparseArray<Boolean> aliasCache = new LongSparseArray<>(50);
    /**
     * Counts the setAliasAndTags requests made by updateJPushAlias.
     */
    static int aliasUpdateCount = 0;

    /**
     * The preference file is named after the Application's class name. The alias is the user id as
     * a string when a verified user with a valid id is signed in, else the empty string, and the
     * tag set is always empty.
     */
    public static final void updateJPushAlias(final Application ctx) {
        final String lead = ctx.getClass().getName();
        HashSet<String> tags = new HashSet<>();
        String alias = "";
        if (getCurrentUser().isVerified() &&
                getCurrentUser().getUserId() != 0L &&
                getCurrentUser().getUserId() != -1L) {
            alias = String.valueOf(getCurrentUser().getUserId());
        }
        // The default "_none_" differs from any alias built above, so the first run always sends.
        // For example, verified user 42 sends "42"; a later sign-out sends the empty alias because
        // it differs from the stored "42".
        String dxs = ctx.getSharedPreferences(lead, Context.MODE_PRIVATE).getString("alias", "_none_");
        if (!(dxs.equals(alias))) {
            ++aliasUpdateCount;
            JPushInterface.setAliasAndTags(ctx, alias, tags, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String ds, Set<String> tags) {
                    SharedPreferences v = ctx.getSharedPreferences(lead, Context.MODE_PRIVATE);
                    // The alias is stored only on result code 0, using the alias value the
                    // callback reports, so a failed request is sent again on the next call.
                    if (v != null && code == 0) {
                        // 更新key
                        v.edit().putString("alias", ds).commit();
                    }
                }
            });
        }
    }

    /**
     * 打开邀请群成员的界面
     *
     * @param gid 群组id
     * @param ctx
     */
    public static final void openInviteGroupMember(long gid, AbstractBaseActivity ctx) {
        if (gid != 0L && gid != -1L) {
            Intent intent = new Intent(ctx, InviteGroupMemberListActivity.class);
            intent.putExtra("extra_longGroupId", gid);
            ctx.startActivity(intent);
        }
    }

    /**
     * A cached group opens the chat when mRelationType is 3 or the inviteUserId is its owner, a
     * manager or a member; otherwise the intro page opens. An uncached group shows loading and
     * hands ctx, gid and m to GroupOpenCallback; inviteUserId is not passed on.
     */
    public static final void openGroupChat(long gid, final ImMessageBean m, long inviteUserId, final AbstractBaseActivity ctx) {
        if (gid != 0L && gid != -1L) {
            ImGroupBean gi = TempImGroupStore.getGroup(gid);
            if (gi != null) {
                // 本地已保存的群组信息
                boolean isOpen = gi.mRelationType == 3;
                isOpen = isOpen || gi.isOwner(inviteUserId);
                isOpen = isOpen || gi.isManager(inviteUserId);
                isOpen = isOpen || gi.isMember(inviteUserId);
                if (isOpen) {
                    // 直接跳入群聊界面
                    final Intent intent = new Intent(ctx, MessageListActivity.class);
                    intent.putExtra("extra_longGroupId", gi.mGroupId);
                    intent.putExtra("extra_stringGroupName", gi.mGroupName);
                    ctx.startActivity(intent);
                } else {
                    // 若不是群成员，跳至群简介页
                    final Intent intent = new Intent(ctx, GroupIntroInfoActivity.class);
                    intent.putExtra("extra_intGroupId", gi.mGroupId);
                    intent.putExtra("extra_beanGroupInfo", gi);
                    if (m != null) {
                        // 将邀请人信息也携带过去
                        intent.putExtra("extra_longInviteUserId", m.mUid);
                        // The inviter label is "company-name" when a company is set, for example
                        // "X" and "Y" give "X-Y", and just the name otherwise.
                        String userInfo = m.mUserName;
                        if (StringUtils.isNotEmpty(m.mUserCompany))
                            userInfo = m.mUserCompany + "-" + userInfo;
                        intent.putExtra("extra_StringInviteUserInfo", userInfo);
                    }
                    ctx.startActivity(intent);

                    // The group's unread count is cleared only on the intro-page path.
                    clearUnreadCount(ctx, 0, gi.mGroupId);
                }
            } else {
                // 先要来获取对应群组的信息
                ctx.getPhotoHelper().showLoading();
                ImSessionHelper.getAppService().loadGroupInfo(gid, new GroupOpenCallback(ctx, gid, m));
            }
        }
    }

    /**
     * Resolves the sender to an app id and refreshes their info, then opens the chat.
     * FLAG_ACTIVITY_NEW_TASK is needed because ctx is an Application, not an Activity. A single
     * chat opens with the sender's uid, which stays 0 when the user name is not numeric.
     */
    public static final void onNotificationClick(Application ctx, NotificationClickEvent e) {
        if (e != null && e.getMessage() != null) {
            UserInfo userInfo = e.getMessage().getFromUser();
            long uid = 0;
            if (userInfo != null) {
                String suid = userInfo.getUserName();
                String nick = userInfo.getNickname();
                if (nick == null) nick = "";
                if (TextUtils.isDigitsOnly(suid)) {
                    uid = parseUserId(suid);
                    ImSessionHelper.ensureUserInfo(null, uid, nick);
                }
            }
            if (e.getMessage().getTargetType() == ConversationType.single) {
                final Intent intent = new Intent(ctx, MessageListActivity.class);
                intent.putExtra("extra_longUid", uid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            } else if (e.getMessage().getTargetType() == ConversationType.group) {
                // The target info is cast without a type check; a null group opens nothing.
                GroupInfo u = (GroupInfo) e.getMessage().getTargetInfo();
                if (u != null) {
                    final Intent intent = new Intent(ctx, MessageListActivity.class);
                    intent.putExtra("extra_longGroupId", u.getGroupID());
                    intent.putExtra("extra_stringGroupName", u.getGroupName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                }
            }
        }
    }

    /**
     * Finds the message's conversation and starts loads for missing data: an unknown group on a
     * group event notification, the group sender's info, and an unknown group named in an invite
     * message. It then syncs the conversation and always posts ChatRefreshEvent.
     */
    public static final void onMessageEvent(Application ctx, MessageEvent e) {
        if (e != null && e.getMessage() != null) {
            Message msg = e.getMessage();
            //更新联系人
            Conversation c = null;
            if (msg.getTargetType() == ConversationType.single) {
                Object t = msg.getTargetInfo();
                if (t != null && (t instanceof UserInfo)) {
                    c = JMessageClient.getSingleConversation(((UserInfo) t).getUserName());
                }
            } else if (msg.getTargetType() == ConversationType.group) {
                Object t = msg.getTargetInfo();
                if (t != null && (t instanceof GroupInfo)) {
                    GroupInfo group = (GroupInfo) t;
                    c = JMessageClient.getGroupConversation(group.getGroupID());
                    if (msg.getContent() instanceof EventNotificationContent) {
                        if (!TempImGroupStore.exists(group.getGroupID())) {
                            // 这里仅仅是同步，无需更新视图
                            ImSessionHelper.getAppService().loadGroupInfo(group.getGroupID(), null);
                        } else {
                            EventNotificationContent n = (EventNotificationContent) msg.getContent();
                            if (n != null) {
                            }
                        }
                    }
                }

                // Sender info is refreshed here only for group messages; for single chats it is
                // covered by syncConversationInfo on the conversation below.
                UserInfo uiInfo = msg.getFromUser();
                long senderUid = parseUserId(uiInfo.getUserName());
                if (senderUid != 0L && senderUid != -1L) {
                    String nick = uiInfo.getNickname();
                    if (nick == null) nick = "";
                    ImSessionHelper.ensureUserInfo(null, senderUid, nick);
                }
            }

            // 群组邀请成员消息通知
            if (msg != null && CustomMessageUtils.getCustomMsgType(msg.getContent()) == CustomMsgType.JMSGCustomMsgType_InviteGroupMemberContent.value) {
                JSONObject obj = CustomMessageUtils.getCustomMsgBody(msg.getContent());
                // GID转化
                long gid = obj.optLong("groupId");
                if (gid != 0L && gid != -1L) {
                    ImGroupBean g = TempImGroupStore.getGroup(gid);
                    if (g == null) {
                        // 同步后台数据，无需界面更新
                        ImSessionHelper.getAppService().loadGroupInfo(gid, null);
                    }
                }
            }

            if (c != null) {
                syncConversationInfo(ctx, c);
            }

            // 消息变化事件通知
            EventBus.getDefault().post(new ChatRefreshEvent());
        }
    }


    /**
     * Like onMessageEvent without the message-specific loads: the conversation is synced, then
     * ChatRefreshEvent is posted.
     */
    public static final void onConversationRefresh(Application ctx, ConversationRefreshEvent e) {
        if (e != null && e.getConversation() != null) {
            Conversation c = e.getConversation();
            if (c != null) {
                syncConversationInfo(ctx, c);
            }

            // 消息变化事件通知
            EventBus.getDefault().post(new ChatRefreshEvent());
        }
    }

    /**
     * The nickname comes from the app user's name, then the remark, then the empty string. The
     * chat profile is updated only when it differs, and the update result is ignored.
     */
    public static final void refreshMyInfo(Context ctx) {
        // 更新本地头像，昵称
        UserInfo info = JMessageClient.getMyInfo();
        if (info != null) {
            String nick = getCurrentUser().getName();
            if (StringUtils.isEmpty(nick)) {
                nick = getCurrentUser().getRemark();
            }
            if (nick == null) nick = "";
            if (!(nick.equals(info.getNickname()))) {
                info.setNickname(nick);
                JMessageClient.updateMyInfo(UserInfo.Field.nickname, info, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                    }
                });
            }
            final Resources R = ctx.getResources();
            // AvatarUpdateTask runs through appService on every call where getMyInfo returned a
            // profile, whether or not the nickname changed.
            getAppService().execute(new AvatarUpdateTask(R));
        }
    }


    /**
     * Maps an app user id to a chat user name. In the bizSocialNet and isDdCar variants it is
     * uid*3, and in the default package it is (100000+uid)*3. For example, uid 7 gives "21" or
     * "300021". It returns null for 0, -1 or no variant.
     */
    public static final String toUserName(long uid) {
        final String userName;
        if(uid == 0L || uid == -1L) {
            userName = null;
        }else {
            if(isBizSocialNet()) {
                userName = String.valueOf(uid*3);
            } else if(isDefaultPackage()) {
                userName = String.valueOf((100000L + uid)*3);
            } else if(isDdCar()) {
                userName = String.valueOf(uid*3);
            }else{
                userName = null;
            }
        }
        return userName;
    }

    /**
     * Unlike toUserName, the bizSocialNet and isDdCar variants return the plain id, for example
     * "7", while the default package uses the same mapping as toUserName, giving "300021" for 7.
     */
    public static final String toServerUserId(long uid) {
        final String userId;
        if(uid == 0L || uid == -1L) {
            userId = null;
        }else {
            if(isBizSocialNet()) {
                userId = String.valueOf(uid);
            } else if(isDefaultPackage()) {
                userId = String.valueOf((100000L + uid)*3);
            } else if(isDdCar()) {
                userId = String.valueOf(uid);
            }else{
                userId = null;
            }
        }
        return userId;
    }

    /**
     * The inverse of toUserName. Any name that is empty, not all digits or not a multiple of 3
     * gives 0; for example, "22" gives 0. In the default package, "300021" gives 100007-100000 =
     * 7. A digit string too long for a long makes Long.valueOf throw NumberFormatException.
     */
    public static final long parseUserId(String s) {
        final long uid;
        if(isBizSocialNet()) {
            if(StringUtils.isNotEmpty(s) && TextUtils.isDigitsOnly(s)) {
                long xu = Long.valueOf(s);
                if((xu % 3) == 0) {
                    uid = (xu / 3);
                } else {
                    uid = 0L;
                }
            }else {
                uid = 0L;
            }
        } else if(isDefaultPackage()) {
            if(StringUtils.isNotEmpty(s) && TextUtils.isDigitsOnly(s)) {
                long xu = Long.valueOf(s);
                if((xu % 3) == 0) {
                    uid = (xu / 3) - 100000L;
                } else {
                    uid = 0L;
                }
            }else {
                uid = 0L;
            }
        } else if(isDdCar()) {
            if(StringUtils.isNotEmpty(s) && TextUtils.isDigitsOnly(s)) {
                long xu = Long.valueOf(s);
                if((xu % 3) == 0) {
                    uid = (xu / 3);
                } else {
                    uid = 0L;
                }
            }else {
                uid = 0L;
            }
        }else{
            uid = 0L;
        }
        return uid;
    }

    /**
     * Builds a comma-separated list of the users in a group event. The current user adds a fixed
     * text. A known user adds their name, else their nickname, else a space. An unknown user adds
     * nothing but still goes through ensureUserInfo so a later call can name them.
     */
    public static final String getEventMemberNames(EventNotificationContent s) {
        StringBuilder sb = new StringBuilder();

        for(String iid : s.getUserNames()) {
            long uid = parseUserId(iid);
            if(uid == ChatUserHelper.getCurrentUser().getUserId()) {
                sb.append("");
                sb.append(", ");
            }else{
                UserInfo2 ui = ChatUserHelper.findUserById(uid);
                if (ui != null) {
                    if (StringUtils.isNotEmpty(ui.getName())) {
                        sb.append(ui.getName());
                    } else if (StringUtils.isNotEmpty(ui.getNickName())) {
                        sb.append(ui.getNickName());
                    } else {
                        sb.append(" ");
                    }
                    sb.append(", ");
                }

                // Passing a null nick means a known user with a name is never reloaded here; only
                // unknown or nameless users start a load.
                ensureUserInfo(ui, uid, null);
            }
        }

        // Drops the trailing ", "; for example, "Li, Wang, " becomes "Li, Wang".
        if(sb.length() > 0 && ((sb.toString()).endsWith(", "))) {
            sb.delete(sb.length() - 2, sb.length());
        }

        // 尾部
        if(s.getEventNotificationType() == EventNotificationContent.EventNotificationType.group_member_added) {
            if(sb.length() > 0) {
                sb.append("");
            }
        }else if(s.getEventNotificationType() == EventNotificationContent.EventNotificationType.group_member_exit) {
            if(sb.length() > 0) {
                sb.append("");
            }
        }else if(s.getEventNotificationType() == EventNotificationContent.EventNotificationType.group_member_removed) {
            if(sb.length() > 0) {
                sb.append("");
            }
        }else{
            // For any event type other than member added, exited or removed, the method returns an
            // empty string.
            sb.delete(0, sb.length());
        }
        return sb.toString();
    }

    /**
     * configure must run first so that the variant flags and appService are set before
     * syncConversationInfo calls getCurrentUser and parseUserId.
     */
    public static final void init(AppService s, Application ctx) {
        configure(s, ctx.getPackageName());

        JMessageClient.setDebugMode(false);

        JMessageClient.init(ctx);
        JMessageClient.setNotificationMode(1);
        JMessageClient.registerEventReceiver(ctx);

        // 获取聊天会话列表
        List<Conversation> xl = JMessageClient.getConversationList();
        if(xl != null && !(xl.isEmpty())) {
            for(Conversation c : xl) {
                if (c != null) {
                    // Each stored conversation is synced once at startup, which loads any users or
                    // groups missing from the local records.
                    syncConversationInfo(ctx, c);
                }
            }
        }
    }

    // 根据应用包名判别当前所属的应用
    private static final void configure(AppService s, String packageName) {
        // Every call overwrites all three flags, so a package name that matches none leaves all
        // three false.
        appService = s;
        bizSocialNetFlag = "com.bizsocialnet".equals(packageName);
        defaultPackageFlag = "com.zallario".equals(packageName);
        ddCarFlag = "com.ddcar".equals(packageName);
    }

    /**
     * Delegates to ChatUserHelper.syncPendingUsers and returns its result, holding the class lock
     * so it cannot overlap ensureUserInfo.
     */
    public static final synchronized boolean loadUserInfo(final Context ctx, DataCallback<JSONObject> callback) {
        return ChatUserHelper.syncPendingUsers(ctx, callback);
    }
}

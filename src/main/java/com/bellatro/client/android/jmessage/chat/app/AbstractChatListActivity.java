/*
 * Shows the signed-in user's chat list: JMessage conversations plus special entries such as hot
 * groups, friend applications and any that subclasses add. doLoad builds the whole list on a
 * single background thread, sorts it by last message time, then posts a callback through mHandler
 * that swaps the adapter's contents and ends the load. JMessage and app events trigger refresh(),
 * some only when a bean in the adapter matches the event's group. Taps open the matching chat or
 * screen, and a long press offers to delete an ordinary conversation. onCreate registers the event
 * receiver and onDestroy unregisters it.
 */
package com.bellatro.client.android.jmessage.chat.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.android.util.DisplayUtil;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.adapter.ImChatAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.bellatro.client.android.jmessage.chat.app.group.ApplyUserListActivity;
import com.bellatro.client.android.jmessage.chat.app.group.HotGroupsListActivity;
import com.bellatro.client.android.jmessage.chat.event.GroupIconUpdateEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupInfoChangedEvent;
import com.bellatro.client.android.jmessage.chat.helper.ChatPlaceholderHelper;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.utils.DateUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings("rawtypes")
public abstract class AbstractChatListActivity extends AbstractListActivity {

    /**
     * Created in onCreate. The posted refresh callback replaces all of its beans, and the group
     * event handlers scan its beans to decide whether to refresh.
     */
    ImChatAdapter chatAdapter;
    /**
     * Looked up by id in onCreate and may be null, so every use checks it first.
     */
    View emptyView;

    /**
     * This and the next three overrides turn off the end toast, footer, pull-to-refresh and
     * scroll-to-top, because doLoad always rebuilds the whole list instead of loading pages.
     */
    @Override
    protected boolean shouldShowEndToast() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean shouldScrollToTop() {
        return false;
    }

    // 特殊聊天列表
    protected void onSpecialChatClick(int specialId) {
    }

    /**
     * Hook for subclasses to append extra special entries. It runs on the executor thread before
     * sorting, so added entries are sorted with the conversations and must not touch views.
     */
    protected void addSpecialChats(ArrayList<ImChatBean> chatList) {
    }

    /**
     * Last loadMore flag passed to doLoad. The refresh callback reads this field when it runs, not
     * the value captured when the load began.
     */
    boolean loading;
    /**
     * One worker thread, so overlapping doLoad calls build their lists one after another, and each
     * posts its own refresh callback.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void doLoad(boolean loadMore) {
        this.loading = loadMore;

        // 是否显示空白视图
        if (emptyView != null) {
            // Example: loadMore true with an adapter of 0 items shows the empty view. Any other
            // case hides it until the callback hides it again anyway.
            boolean visible = (loading && chatAdapter != null && chatAdapter.isEmpty());
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        // 回调加载开始
        onLoadStart(loading);

        // The list is built off the UI thread. Only the posted callback touches the adapter and
        // views.
        executor.execute(new Runnable() {
            final AbstractChatListActivity activity = AbstractChatListActivity.this;
            ArrayList<ImChatBean> chatList;

            @Override
            public void run() {
                // 所有会话列表
                chatList = ImChatBean.loadConversations(activity, activity.getCurrentUser());

                // 热门群组
                ImChatBean hotGroupsChatBean = new ImChatBean();
                hotGroupsChatBean.mIsSpecialChat = true;
                // Special id -2 is the one the click handler routes to HotGroupsListActivity.
                hotGroupsChatBean.mSpecialId = -2;
                hotGroupsChatBean.mTitleName = activity.getString(2131165317);
                hotGroupsChatBean.mUnReadNumber = activity.getMessageCentre().getHotGroupUnreadCount();
                hotGroupsChatBean.mLastMsgContent = "";
                // A fixed time 99 below Long.MAX_VALUE, larger than any real millisecond
                // timestamp, so this entry's sort position never depends on real activity.
                hotGroupsChatBean.mLastMsgTime = 9223372036854775708L;
                hotGroupsChatBean.mLastMsgShowTime = "";
                // The hot-groups entry is built every time but added only in these two package
                // configurations.
                if (ImSessionHelper.isBizSocialNet() || ImSessionHelper.isDefaultPackage()) {
                    chatList.add(hotGroupsChatBean);
                }

                // 好友申请
                if (activity.getMessageCentre().getApplyCount() > 0
                        || activity.getMessageCentre().getLatestApplyGroupUpdateTime() > 0) {
                    ImChatBean applyUserBean = new ImChatBean();
                    applyUserBean.mIsSpecialChat = true;
                    // Special id -3 routes clicks to ApplyUserListActivity.
                    applyUserBean.mSpecialId = -3;
                    applyUserBean.mTitleName = activity.getString(2131165282);
                    applyUserBean.mUnReadNumber = activity.getMessageCentre().getApplyCount();
                    applyUserBean.mLastMsgContent = activity.getString(2131165322, activity
                        .getMessageCentre().getApplyCount());
                    applyUserBean.mLastMsgTime = activity.getMessageCentre().getLatestApplyGroupUpdateTime();
                    applyUserBean.mLastMsgShowTime = DateUtils.formatRelativeTime(applyUserBean.mLastMsgTime);
                    chatList.add(applyUserBean);
                }

                // 添加特殊会话
                activity.addSpecialChats(chatList);

                // 对话列表排序
                Collections.sort(chatList, ImChatAdapter.lastMsgTimeComparator);

                final Runnable refreshCallback = new Runnable() {

                    @Override
                    public void run() {
                        // The old count is taken before clearing so the callback can choose
                        // between a full data-change notice and a simple redraw.
                        int currentSize = activity.chatAdapter.getCount();
                        activity.chatAdapter.clearBeans();
                        if (chatList != null) {
                            if (!chatList.isEmpty()) {
                                activity.chatAdapter.addBeans(chatList);
                            }
                            chatList.clear();
                        }

                        // 数量变化时全量刷新
                        if (currentSize != activity.chatAdapter.getCount()) {
                            activity.chatAdapter.notifyDataSetChanged();
                        } else {
                            activity.getListView().invalidateViews();
                        }

                        // 回调加载完成
                        activity.onLoadComplete(activity.loading, true);

                        // 移除空白视图
                        if (activity.emptyView != null) {
                            activity.emptyView.setVisibility(View.GONE);
                        }
                    }
                };

                // Posted through mHandler so the adapter and views are changed there, not on the
                // executor thread.
                activity.mHandler.post(refreshCallback);
            }
        });
    }

    // 初始化用户聊天信息Header
    protected void initHeaderItems() {
    }

    /**
     * ImSessionHelper.loadUserInfo reports through its return value whether it started a request.
     * Only then is onLoadStart(true) called. The callback's onComplete then schedules
     * refreshDelayed.
     */
    public void checkAndRefresh() {
        if (ImSessionHelper.loadUserInfo(this, new DelegatingCallback<JSONObject>() {

            final AbstractChatListActivity activity = AbstractChatListActivity.this;

            @Override
            public void onComplete() {
                super.onComplete();
                activity.refreshDelayed();
            }
        })) {
            onLoadStart(true);
        }
    }

    /**
     * Climbs at most three parent levels and returns the outermost activity reached. Example: with
     * a parent and a grandparent but no great-grandparent, it returns the grandparent.
     */
    @Override
    public Activity getActivity2() {
        Activity activity = this;
        if (getParent() != null) {
            activity = getParent();
        }
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(2131165325);
    }

    @Override
    protected int getAnimationType() {
        return 2;
    }

    /**
     * The padding is 40dp converted to pixels. At density 2.0 that is 80px on every side, around
     * an image centred without upscaling.
     */
    @Override
    protected View createEmptyView() {
        ImageView emptyView = new ImageView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setAdjustViewBounds(true);

        int padding = DisplayUtil.dip2px(40, getResources().getDisplayMetrics().density);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emptyView.setImageResource(2130838059);
        return emptyView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(2130903185);

        super.onCreate(savedInstanceState);

        emptyView = findViewById(2131427479);

        chatAdapter = new ImChatAdapter(this, getListView());
        // Avatar taps in rows are handled by the chat helper's listener, not by this activity.
        chatAdapter.avatarClickListener = getChatHelper().avatarClickListener;
        // Called before setAdapter so subclasses can add list headers. Older ListView versions
        // accept headers only before an adapter is set.
        initHeaderItems();
        setAdapter(chatAdapter);

        // item事件监听
        getListView().setOnItemClickListener(itemClickListener);
        getListView().setOnItemLongClickListener(itemLongClickListener);

        // IM Event
        JMessageClient.registerEventReceiver(this);

        // 刷新聊天列表
        checkAndRefresh();
        if (getCommonHelper().titleText != null) {
            getCommonHelper().titleText.setText(2131165318);
            getCommonHelper().showBackButton();
            getCommonHelper().rightText.setVisibility(View.INVISIBLE);
        }

        // 同步用户信息
        getUserService().syncUserInfo((DataCallback) null);

        if (JMessageClient.getMyInfo() == null) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // IM Event
        JMessageClient.unRegisterEventReceiver(this);

        // Clears the message centre's current session for this user when the list screen is
        // destroyed.
        getMessageCentre().clearCurrentSession(getCurrentUser().getUserId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh while isLoading() reports a load in progress, such as the one started
        // from onCreate.
        if (!isLoading()) {
            refreshDelayed();
        }
    }

    // IM Event handle
    public void onEventMainThread(ConversationRefreshEvent event) {
        if (event != null) {
            refresh();
        }
    }

    public void onEventMainThread(MessageEvent event) {
        if (event != null) {
            refresh();
        }
    }

    // 自定义事件监听
    public void onEventMainThread(ChatRefreshEvent event) {
        if (event != null) {
            refresh();
        }
    }

    // 群头像更新时，刷新聊天列表
    public void onEventMainThread(GroupIconUpdateEvent event) {
        // Group ids 0 and -1 are ignored. refresh() runs at most once, at the first adapter bean
        // with the updated group's id.
        if (event != null && event.groupId != 0 && event.groupId != -1 && chatAdapter != null
                && !chatAdapter.isEmpty()) {
            for (Object object : chatAdapter.getBeans()) {
                ImChatBean chatBean = (ImChatBean) object;
                // 当前群组头像更新
                if (event.groupId == chatBean.mGroupId) {
                    refresh();
                    break;
                }
            }
        }
    }

    // 群信息更新时，刷新聊天列表
    public void onEventMainThread(GroupInfoChangedEvent event) {
        // Refreshes only when the changed group appears among the adapter's beans.
        if (event != null && (event.group != null)) {
            if (chatAdapter != null) {
                for (Object object : chatAdapter.getBeans()) {
                    ImChatBean chatBean = (ImChatBean) object;
                    // 当前群组返回，群信息变更
                    if (chatBean.mGroupId == event.group.mGroupId) {
                        refresh();
                    }
                }
            }
        }
    }

    // 长按listItem对话框
    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        final AbstractChatListActivity activity = AbstractChatListActivity.this;
        // Set on each long press. The dialog listener is built once, so it reads this field to act
        // on the current selection.
        ImChatBean selectedChat;
        Dialog dialog;

        // Builds the dialog lazily on first use and reuses it afterwards. onItemLongClick sets a
        // new title before each show.
        void showOptionsDialog() {
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(new String[] {
                    activity.getString(2131165574), activity.getString(2131165536)
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the first item acts. For an ordinary chat it deletes the group or
                        // single conversation, then posts a ChatRefreshEvent so this list reloads.
                        // The second item only dismisses.
                        switch (which) {
                        case 0:
                            if (!selectedChat.mIsSpecialChat) {
                                if (selectedChat.mIsGroupChat) {
                                    JMessageClient.deleteGroupConversation(selectedChat.mGroupId);
                                } else {
                                    JMessageClient.deleteSingleConversation(ImSessionHelper
                                        .toUserName(selectedChat.mUid));
                                }
                            }
                            // 刷新
                            EventBus.getDefault().post(new ChatRefreshEvent());
                            break;
                        }
                    }
                });
                dialog = builder.create();
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Returning false for a null row or a special entry leaves the long press unconsumed,
            // so no dialog appears for those rows.
            selectedChat = (ImChatBean) adapterView.getItemAtPosition(position);
            if (selectedChat == null) {
                return false;
            }

            if (selectedChat.mIsSpecialChat) {
                return false;
            }

            showOptionsDialog();
            dialog.setTitle(selectedChat.mTitleName);
            dialog.show();
            return true;
        }

    };
    // items点击事件
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        final AbstractChatListActivity activity = AbstractChatListActivity.this;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ImChatBean chatBean = (ImChatBean) adapterView.getItemAtPosition(position);
            if (chatBean == null) {
                return;
            }

            // 特殊聊天对话
            if (chatBean.mIsSpecialChat) {
                // Ids -3 and -2 are handled here. Any other special id, such as one added by a
                // subclass, goes to onSpecialChatClick.
                switch (chatBean.mSpecialId) {
                // 申请用户
                case -3:
                    Intent applyUserIntent = new Intent(activity, ApplyUserListActivity.class);
                    activity.startActivity(applyUserIntent);
                    break;
                // 热门群组
                case -2:
                    Intent hotGroupIntent = new Intent(activity, HotGroupsListActivity.class);
                    activity.startActivity(hotGroupIntent);
                    break;
                // 特殊会话回调
                default:
                    activity.onSpecialChatClick(chatBean.mSpecialId);
                    break;
                }
            }

            // 群组会话
            else if (chatBean.mIsGroupChat) {
                // Tags the row view with the group id before opening the group chat.
                view.setTag(2131427357, chatBean.mGroupId);
                ImSessionHelper.openGroupChat(chatBean.mGroupId, null, activity.getCurrentUser().getUserId(), activity);

                // The bean's unread count is cleared locally and the rows are redrawn, without
                // waiting for a reload.
                chatBean.mUnReadNumber = 0;
                activity.getListView().invalidateViews();
            }

            // 用户聊天
            else {
                Intent chatIntent = new Intent(activity, MessageListActivity.class);
                // MessageListActivity receives the peer uid and the row title as extras.
                chatIntent.putExtra("extra_longUid", chatBean.mUid);
                chatIntent.putExtra("extra_stringUName", chatBean.mTitleName);
                activity.startActivity(chatIntent);

                // 直接在Adapter更新
                chatBean.mUnReadNumber = 0;
                activity.getListView().invalidateViews();
            }

            // Runs after any kind of tap, special entries included, but only in the biz social net
            // configuration.
            if (ImSessionHelper.isBizSocialNet()) {
                ChatPlaceholderHelper.initActivity(activity);
            }
        }

    };
}

/*
 * Concrete chat list that adds a system-messages entry, special id -8, showing the message
 * centre's notice count, latest tip and time. Tapping that entry opens MessageCenterActivity. When
 * the screen closes with no parent activity, or its parent is MessageListActivity, finish first
 * returns to MainActivity with tab index 1. The event-handler overrides pass every event to the
 * base class.
 */
package com.bellatro.client.android.jmessage.chat.app;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;

import com.zallario.MainActivity;
import com.zallario.app.release.MessageCenterActivity;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.bellatro.client.android.jmessage.chat.event.GroupIconUpdateEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupInfoChangedEvent;
import com.bellatro.client.android.utils.DateUtils;

import java.util.ArrayList;

/**
 * 对话列表
 */
public class ChatListActivity extends AbstractChatListActivity {

    // 重新定义特殊聊天列表
    @Override
    protected void onSpecialChatClick(int specialId) {
        // Only -8 is handled here. Other ids reaching this hook do nothing.
        switch (specialId) {
        case -8:
            Intent systemIntent = new Intent(this, MessageCenterActivity.class);
            startActivity(systemIntent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void addSpecialChats(ArrayList<ImChatBean> chatList) {
        // A null list is skipped. The entry is otherwise always added, even when its unread count
        // is 0.
        if (chatList == null) {
            return;
        }

        // 系统消息
        int unreadCount = getMessageCentre().getNoticeCount();
        ImChatBean systemChatBean = new ImChatBean();
        systemChatBean.mIsSpecialChat = true;
        systemChatBean.mSpecialId = -8;
        systemChatBean.mTitleName = getString(2131166114);
        systemChatBean.mUnReadNumber = unreadCount;
        systemChatBean.mLastMsgContent = getMessageCentre().getLatestSystemTips();
        systemChatBean.mLastMsgTime = getMessageCentre().getLatestSystemUpdateTime();
        systemChatBean.mLastMsgShowTime = DateUtils.formatRelativeTime(systemChatBean.mLastMsgTime);
        chatList.add(systemChatBean);
    }

    // 初始化用户聊天信息Header
    @Override
    protected void initHeaderItems() {
        super.initHeaderItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity in the task,
        // and tab index 1 goes in the intent extra. Other parents get a plain finish.
        String activityName = getParentActivityClassName();
        if (activityName == null || MessageListActivity.class.getName().equals(activityName)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("extra_tabbarIndex", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }

    // Events
    @Override
    public void onEventMainThread(ConversationRefreshEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(ChatRefreshEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(GroupIconUpdateEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(GroupInfoChangedEvent event) {
        super.onEventMainThread(event);
    }
}

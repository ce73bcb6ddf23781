/*
 * Fills one conversation row from the adapter's ImChatBean at a position: the avatar and its click
 * behaviour, the title, the last message, the time and the unread badge. The adapter calls bind()
 * for each row it shows. The avatar click goes to the adapter's shared avatarClickListener, which
 * gets the uid from the view tag.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.bellatro.client.android.utils.FrescoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * One conversation row. Rows are reused, so bind() sets every view each time.
 */
class ImChatViewHolder {
    final ImChatAdapter adapter;

    @ViewInject(R.id.avatar_image)
    SimpleDraweeView avatarView;
    @ViewInject(R.id.name)
    TextView titleText;
    @ViewInject(R.id.message_text)
    TextView messageText;
    @ViewInject(R.id.tv_timestamp)
    TextView timeText;
    @ViewInject(R.id.tv_badge)
    TextView unreadText;

    ImChatViewHolder(ImChatAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(int position) {
        ImChatBean chat = adapter.getChat(position);
        if (chat == null) {
            return;
        }

        // Avatar order: special chats get a fixed icon by id, then the bean's avatar path, then a
        // default chosen by chat kind.
        if (chat.mIsSpecialChat) {
            // -2 热门群组, -3 入群申请, 其余为系统消息
            FrescoUtils.setImageRes(avatarView, chat.mSpecialId == -2 ? R.drawable.icon_default_group_header
                    : chat.mSpecialId == -3 ? R.drawable.v14_ic_group : R.drawable.v12_ic_message);
        } else if (StringUtils.isNotEmpty(chat.mAvatar)) {
            FrescoUtils.setImagePath(avatarView, chat.mAvatar);
        } else {
            FrescoUtils.setImageRes(avatarView, chat.mIsGroupChat ? R.drawable.icon_default_group_header
                    : R.drawable.default_user_avatar);
        }

        // Only a single chat's avatar leads to the user.
        if (!chat.mIsSpecialChat && !chat.mIsGroupChat) {
            avatarView.setTag(R.id.tag_uid, chat.mUid);
            avatarView.setOnClickListener(adapter.avatarClickListener);
        } else {
            avatarView.setOnClickListener(null);
            avatarView.setClickable(false);
        }

        // The count is appended only for groups with a positive count; e.g. title "A" with 12
        // members shows "A (12人)".
        titleText.setText(chat.mIsGroupChat && chat.mGroupMemberCount > 0
                ? chat.mTitleName + " (" + chat.mGroupMemberCount + "人)" : chat.mTitleName);
        messageText.setText(chat.mLastMsgContentSpannableString != null ? chat.mLastMsgContentSpannableString
                : chat.mLastMsgContent);
        timeText.setText(chat.mLastMsgShowTime);

        // The badge caps at 99: 5 shows "5" and 150 shows "99+". At 0 it is hidden, though its
        // text is still set to "0".
        unreadText.setVisibility(chat.mUnReadNumber > 0 ? View.VISIBLE : View.GONE);
        unreadText.setText(chat.mUnReadNumber > 99 ? "99+" : String.valueOf(chat.mUnReadNumber));
    }
}

/*
 * Feeds the conversation list: getView reuses row views, keeping an ImChatViewHolder in each
 * view's tag, and the holder binds the row for each position. lastMsgTimeComparator orders
 * ImChatBean lists newest first.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImChatBean;
import com.lidroid.xutils.ViewUtils;

import java.util.Comparator;

/**
 * 会话列表适配器：每个单聊、群聊一行，另有列表页加入的特殊会话（热门群组、入群申请、系统消息）
 */
public class ImChatAdapter extends AbstractBaseAdapter {

    /**
     * Latest message first. The special entries sort by the times the list page gives them.
     */
    public static final Comparator<ImChatBean> lastMsgTimeComparator = new Comparator<ImChatBean>() {
        @Override
        public int compare(ImChatBean lhs, ImChatBean rhs) {
            // Explicit comparisons avoid the overflow that a long subtraction cast to int would
            // risk; equal times return 0, so a stable sort keeps their order.
            return lhs.mLastMsgTime < rhs.mLastMsgTime ? 1 : (lhs.mLastMsgTime > rhs.mLastMsgTime ? -1 : 0);
        }
    };

    /**
     * Set by the list page. A single chat's avatar gets it, with the user id under R.id.tag_uid.
     */
    public View.OnClickListener avatarClickListener;

    public ImChatAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    public ImChatBean getChat(int position) {
        return (ImChatBean) super.getBean(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImChatViewHolder holder;
        if (convertView == null) {
            holder = new ImChatViewHolder(this);
            // Inflated with the parent for layout params but not attached; the ListView attaches
            // it.
            convertView = mInflater.inflate(R.layout.jmessage_chat_list_item, parent, false);
            ViewUtils.inject(holder, convertView);
            // With the holder in the tag, a recycled row skips inflation and view lookup.
            convertView.setTag(holder);
        } else {
            holder = (ImChatViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so each row's content is set afresh here.
        holder.bind(position);
        return convertView;
    }
}

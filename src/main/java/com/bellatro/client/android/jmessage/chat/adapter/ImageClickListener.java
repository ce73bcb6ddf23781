/*
 * Opens the full-screen image viewer for a tapped image message read from a view tag. The intent
 * carries the single-chat user name, the group id and the message id. Because both conversation
 * keys are sent, the viewer can find the conversation in either chat mode.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.content.Intent;
import android.view.View;

import cn.jpush.im.android.api.model.Message;

import com.bellatro.client.android.jmessage.chat.app.BrowserJMessageImageContentActivity;

/**
 * @ClassName: ImageClickListener
 * @Description: 消息列表，图片点击监听器
 *
 */
class ImageClickListener implements View.OnClickListener {

    final ChatMessageAdapter outer;

    ImageClickListener(ChatMessageAdapter adapter) {
        this.outer = adapter;
    }

    @Override
    public void onClick(View v) {
        Message message = (Message) v.getTag(2131427370);
        // Views without the message tag are ignored.
        if (message != null) {
            Intent intent = new Intent(outer.mContext, BrowserJMessageImageContentActivity.class);

            // 单聊时的单聊用户名
            intent.putExtra("extra_jmessage_singleConversationUsername", outer.singleConversationUsername);
            // 群聊时的群id
            intent.putExtra("extra_jmessage_groupConversationGroupId", outer.groupId);
            // 消息id
            intent.putExtra("extra_jmessage_messageId", message.getId());

            outer.mContext.startActivity(intent);
        }
    }

}

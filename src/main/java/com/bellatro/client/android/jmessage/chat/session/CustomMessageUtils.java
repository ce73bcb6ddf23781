/*
 * Stores and reads an app-defined message kind and JSON body in JMessage message extras, under
 * customMsgType and customMsgBody. setCustomMessage writes both to the in-memory content and to
 * the copy held by the local conversation; the getters read them back from the content.
 */
package com.bellatro.client.android.jmessage.chat.session;

import android.text.TextUtils;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;

import org.json.JSONObject;

/**
 * @description 自定义消息类型工具类
 */
public final class CustomMessageUtils {

	public static final int getCustomMsgType(MessageContent content) {
		int result = 0;
		// The type may arrive as a number or as a digit-only string: "12" gives 12, while "-3",
		// "abc", null or empty give 0, and a digit string beyond int range throws
		// NumberFormatException.
		Number extra = content.getNumberExtra("customMsgType");
		if (extra == null) {
			String strExtra = content.getStringExtra("customMsgType");
			if (StringUtils.isNotEmpty(strExtra) && TextUtils.isDigitsOnly(strExtra)) {
				result = Integer.valueOf(strExtra);
			}
		} else {
			result = extra.intValue();
		}
		return result;
	}
	
	public static final Message setCustomMessage(Message message, int type, JSONObject body) {
		if (message != null) {
			// body must be non-null at this point; a null message skips all work and is returned
			// as null.
			final String msgBody = body.toString();
			// 保存消息内容
			message.getContent().setNumberExtra("customMsgType", type);
			message.getContent().setStringExtra("customMsgBody", msgBody);	
			// 保存本地Conversation
			Conversation conversation = null;
			// Only single and group targets whose info has the matching class are looked up, by
			// user name or group id; in any other case the conversation copy is left untouched.
			if (message.getTargetType() == ConversationType.single) {
				if (message.getTargetInfo() instanceof UserInfo) {
					UserInfo targetInfo = (UserInfo) message.getTargetInfo();
					conversation = (targetInfo != null 
							? JMessageClient.getSingleConversation(targetInfo.getUserName()) : null);
				}
			} else if (message.getTargetType() == ConversationType.group) {
				if (message.getTargetInfo() instanceof GroupInfo) {
					GroupInfo targetInfo = (GroupInfo) message.getTargetInfo();
					conversation = (targetInfo != null ? 
							JMessageClient.getGroupConversation(targetInfo.getGroupID()) : null);
				}
			}
			if (conversation != null) {
				conversation.updateMessageExtra(message, "customMsgType", Integer.valueOf(type));
				conversation.updateMessageExtra(message, "customMsgBody", msgBody);
			}
		}
		return message;
	}
	
	public static final JSONObject getCustomMsgBody(MessageContent content) {
		String extra = content.getStringExtra("customMsgBody");
		return JSONUtils.newJSONObject(extra);
	}
}

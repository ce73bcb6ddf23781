package com.bellatro.client.android.jmessage.chat.adapter.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.jmessage.chat.session.CustomMessageUtils;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.support.CustomMsgType;
import com.bellatro.client.android.jmessage.chat.support.EmojiUtils;
import com.bellatro.client.android.service.AppService;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImChatBean extends AbstractBaseAdapter.AdapterBean {
	private static final long	serialVersionUID	= -7611868278617941681L;
	
	public boolean mIsSpecialChat = false;
	
	public int mSpecialId = 0;
	
	public int mNoDisturb;
	
	public String mAvatar;
	
	public String mTitleName;
	
	public long mUid;
	
	public String mUserCompany;
	
	public String mUserJob;
	
	public int mUserVAuth;
	public int mUserMember;
	
	public int mUnReadNumber;
	
	public String mLastMsgContent;
	public long mLastMsgTime;
	public String mLastMsgShowTime;
	private boolean _flag_last_receive_voice_msg_is_unread;
	public SpannableString mLastMsgContentSpannableString;
	
	public boolean mIsGroupChat;
	public long mGroupId;
	public int mGroupMemberCount;
	
	public ImChatBean() {
		super();
	}
	
	/**
	 * A null session leaves every field at its default, including null strings and spannable.
	 */
	public ImChatBean(Context context, Conversation session, User currentUser) {
		if (session != null) {
			if (session.getType() == ConversationType.single) {
				Object targetInfo = session.getTargetInfo();
				if (targetInfo != null && targetInfo instanceof UserInfo) {		//目标必须是UserInfo类型
					final UserInfo _usrInfo = (UserInfo) targetInfo;
					if (_usrInfo != null) {
						mNoDisturb = _usrInfo.getNoDisturb();
						
						mAvatar = _usrInfo.getAvatar();
						
						//条目标题设置昵称
						mTitleName = _usrInfo.getNickname();
						
						mUid = ImSessionHelper.parseUserId(_usrInfo.getUserName());
						final UserInfo2 user = ChatUserHelper.findUserById(mUid);
						if (user != null) {
							mAvatar = user.getAvatarUrl();
							
							mUserCompany = user.getCompanyName();
							mUserJob = user.getMobile();
							
							mUserVAuth = user.getRelationType();
							
							mUserMember = user.getGender();
							
							if (StringUtils.isNotEmpty(user.getName())) {
								mTitleName = user.getName();
							}
							if (StringUtils.isEmpty(mTitleName)) {
								mTitleName = user.getRemark();
							}
						}
						
						// Runs whether or not the local lookup found the user.
						ImSessionHelper.ensureUserInfo(user, mUid, _usrInfo.getNickname());
					}
				}
			} else if (session.getType() == ConversationType.group) {
				mIsGroupChat = true;
				
				Object targetInfo = session.getTargetInfo();
				if (targetInfo != null && targetInfo instanceof GroupInfo) {
					final GroupInfo _grpInfo = (GroupInfo) targetInfo;
					if (_grpInfo != null) {
						mNoDisturb = _grpInfo.getNoDisturb();
						
						mGroupId = _grpInfo.getGroupID();
						mTitleName = _grpInfo.getGroupName();
						
						ImGroupBean group = TempImGroupStore.getGroup(mGroupId);
						if (group != null) {
							mAvatar = group.mAvatar;
							mGroupMemberCount = group.mMemberCount;
							
							if (StringUtils.isNotEmpty(group.mGroupName)) {
								mTitleName = group.mGroupName;
							}
							// Falls back to the cached group icon file only if it exists and is
							// non-empty.
							if (StringUtils.isEmpty(mAvatar)) {
								final File iconFile = AppService.peekInstance().getCacheFile(group.getGroupIconPath());
								if (iconFile.exists() && iconFile.length() > 0) {
									mAvatar = iconFile.getPath();
								}
							}
						}
						
						// The SDK member list is counted only when the cached group gave no
						// positive count.
						if (mGroupMemberCount <= 0) {
							List<UserInfo> groupMembers = _grpInfo.getGroupMembers();
							if (groupMembers != null) {
								mGroupMemberCount = groupMembers.size();
							}
						}
					}
				}
			}
			
			// Empty or null values become "" so list views always get a non-null string.
			if (StringUtils.isEmpty(mAvatar)) {
				mAvatar = "";
			}
			if (StringUtils.isEmpty(mTitleName)) {
				mTitleName = "";
			}
			
			//未读消息数
			mUnReadNumber = session.getUnReadMsgCnt();
			
			Message lastMessage = session.getLatestMessage();
			if (lastMessage != null) {
				final MessageContent msgContent = lastMessage.getContent();
				if (msgContent != null) {
					if (msgContent instanceof TextContent) {
						final TextContent _txtCnt = (TextContent) msgContent;
						mLastMsgContent = _txtCnt.getText();
						// Custom-message text replaces the raw text only in single chats.
						if (session.getType() == ConversationType.single) {
							applyCustomMsgText(context, lastMessage);
						}
					} else if (msgContent instanceof ImageContent) {
						mLastMsgContent = "[图片]";
					} else if (msgContent instanceof VoiceContent) {
						mLastMsgContent = "[语音]";
					} else if (msgContent instanceof EventNotificationContent) {
						EventNotificationContent _event = (EventNotificationContent) msgContent;
						mLastMsgContent = ImSessionHelper.getEventMemberNames(_event);
					} else {
						// Content types not handled above fall back to the SDK's latest text.
						mLastMsgContent = session.getLatestText();
					}
				}
				
				mLastMsgTime = lastMessage.getCreateTime();
				mLastMsgShowTime = DateUtils.formatRelativeTime(mLastMsgTime);
			}
			// Also covers sessions with no last message, which leave content and time unset.
			if (StringUtils.isEmpty(mLastMsgContent)) {
				mLastMsgContent = "";
			}
			if (StringUtils.isEmpty(mLastMsgShowTime)) {
				mLastMsgShowTime = "";
			}
			
			//群聊天，拼接发言用户
			if (session.getType() == ConversationType.group && lastMessage != null) {
				final UserInfo lastMsgUser = lastMessage.getFromUser();
				if (lastMsgUser != null) {
					final long id = ImSessionHelper.parseUserId(lastMsgUser.getUserName());
					// Ids 0 and -1 get no prefix.
					if (id != 0L && id != -1L) {
						if (id == currentUser.getUserId()) {
							if (currentUser != null) {
								if (StringUtils.isNotEmpty(currentUser.getName())) {
									mLastMsgContent = currentUser.getName() + ": " + mLastMsgContent;
								} else if (StringUtils.isNotEmpty(currentUser.getRemark())) {
									mLastMsgContent = currentUser.getRemark() + "：" + mLastMsgContent;
								} else if (ImSessionHelper.isBizSocialNet() && StringUtils.isNotEmpty(currentUser.getEmail())) {
									mLastMsgContent = currentUser.getEmail() + "：" + mLastMsgContent;
								}
							}
						} else {
							final UserInfo2 lastMsgUserExt = ChatUserHelper.findUserById(id);
							if (lastMsgUserExt != null) {
								if (StringUtils.isNotEmpty(lastMsgUserExt.getName())) {
									mLastMsgContent = lastMsgUserExt.getName() + "：" + mLastMsgContent;
								} else if (StringUtils.isNotEmpty(lastMsgUserExt.getRemark())) {
									mLastMsgContent = lastMsgUserExt.getRemark() + "：" + mLastMsgContent;
								} else if (StringUtils.isNotEmpty(lastMsgUser.getNickname())) {
									mLastMsgContent = lastMsgUser.getNickname() + "：" + mLastMsgContent;
								}
							}
							
							// Called even when the lookup returned null, with the id and SDK
							// nickname as the only data.
							ImSessionHelper.ensureUserInfo(lastMsgUserExt, id, lastMsgUser.getNickname());
						}
					}
				}
			}
			
			// For a received voice message the read state is re-read from the session's stored
			// copy of the message; a missing "isRead" extra counts as unread.
			if (lastMessage != null && lastMessage.getDirect() == MessageDirect.receive && lastMessage.getContentType() == ContentType.voice) {
				Message _message = session.getMessage(lastMessage.getId());
				if (_message != null) {
					Boolean _voiceIsRead = _message.getContent().getBooleanExtra("isRead");
					 
					_flag_last_receive_voice_msg_is_unread = _voiceIsRead == null || !_voiceIsRead;
				}
			}
			
			// The spannable is built after the sender-name prefix is added, so the voice-marker
			// search below sees the full displayed text.
			mLastMsgContentSpannableString = EmojiUtils.replaceEmojiSpans(context, mLastMsgContent);
			
			// Colours the first "[语音]" red when the last received voice is unread. For
			// "Alice：[语音]", start is 6 and end is 10; indexOf gives -1 when the marker is absent,
			// so the span is skipped.
			if (_flag_last_receive_voice_msg_is_unread && mLastMsgContentSpannableString != null) {
				String _content = mLastMsgContentSpannableString.toString();
				int start = _content.indexOf("[语音]");
				final String _voiceSuffix = "[语音]";
				int _voiceSuffixLength = _voiceSuffix.length();
				int end = start + _voiceSuffixLength;
				
				if (start >= 0 && end <= _content.length()) {
					mLastMsgContentSpannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
		}
	}
	
	/** 加载会话列表 */
	public static final ArrayList<ImChatBean> loadConversations(Context context, User currentUser) {
		final ArrayList<ImChatBean> _result = new ArrayList<ImChatBean>();
		
		List<Conversation> list = JMessageClient.getConversationList();
        if (list != null && !list.isEmpty()) {
        	ImChatBean session = null;
            for (Conversation _conversation : list) {
            	if (_conversation != null
            			&& (_conversation.getType() == ConversationType.single
            				|| _conversation.getType() == ConversationType.group))
            	{	//仅支持单聊、群聊类型
            		session = new ImChatBean(context, _conversation, currentUser);
            		_result.add(session);
            	}
            }
        }
        
        return _result;
	}
	
	private void applyCustomMsgText(Context context, Message lastMessage) {
		final int _msgType = CustomMessageUtils.getCustomMsgType(lastMessage.getContent());
		// Only custom types above None that this side sent are rewritten; anything else keeps the
		// raw text.
		if (_msgType > CustomMsgType.JMSGCustomMsgType_None.value && lastMessage.getDirect() == MessageDirect.send) {
			final Object info = lastMessage.getTargetInfo();
			if (info != null && info instanceof UserInfo) {
				final long uid = ImSessionHelper.parseUserId(((UserInfo) info).getUserName());
				UserInfo2 targetUser = null;
				
				if (targetUser == null) {
					targetUser = ChatUserHelper.findUserById(uid);
				}
				
				if (targetUser == null) {
					targetUser = ChatUserHelper.findCachedUser(uid);
				}
				
				if (_msgType == CustomMsgType.JMSGCustomMsgType_PhoneExchangeRequest.value) {
					mLastMsgContent = context.getString(R.string.jmessage_custom_msg_request_text);
				} else if (_msgType == CustomMsgType.JMSGCustomMsgType_PhoneExchangeResponse.value) {
					final JSONObject container = CustomMessageUtils.getCustomMsgBody(lastMessage.getContent());
					final boolean agree = JSONUtils.getBoolean(container, "agree", false);
					
					if (agree) {
						// A missing "requestContact" yields an empty string.
						final String phone = JSONUtils.getString(container, "requestContact", "").trim();
						// "对方" stands in for the name when the target user is found neither by id
						// nor in the cache.
						mLastMsgContent = context.getString(R.string.jmessage_custom_msg_response_agree_text, targetUser != null ? targetUser.getAvatarUrl() : "对方", phone);
					} else {
						mLastMsgContent = context.getString(R.string.jmessage_custom_msg_response_reject_text);
					}
				} else if (_msgType == CustomMsgType.JMSGCustomMsgType_WeiXinExchangeRequest.value) {
					mLastMsgContent = context.getString(R.string.jmessage_custom_msg_wx_request_text);
				} else if (_msgType == CustomMsgType.JMSGCustomMsgType_WeiXinExchangeResponse.value) {
					final JSONObject container = CustomMessageUtils.getCustomMsgBody(lastMessage.getContent());
					final boolean agree = JSONUtils.getBoolean(container, "agree", false);
					
					if (agree) {
						final String wxNumber = JSONUtils.getString(container, "requestContact", "").trim();
						mLastMsgContent = context.getString(R.string.jmessage_custom_msg_wx_response_agree_text, targetUser != null ? targetUser.getAvatarUrl() : "对方", wxNumber);
					} else {
						mLastMsgContent = context.getString(R.string.jmessage_custom_msg_wx_response_reject_text);
					}
				}
			}
		}
	}
	
}

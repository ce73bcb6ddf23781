package com.bellatro.client.android.jmessage.chat.adapter.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.jmessage.chat.session.CustomMessageUtils;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.span.CopyableTextSpan;
import com.bellatro.client.android.jmessage.chat.support.CustomMsgType;
import com.bellatro.client.android.jmessage.chat.support.EmojiUtils;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One chat list row, built either from a JMessage Message or from a plain text for system and time
 * rows. mViewType picks the row layout, and -1 while building means the message can't be shown.
 */
public class ImMessageBean extends AbstractBaseAdapter.AdapterBean {
    
    private static final long serialVersionUID = -3677503926960679956L;
    
    public Message mJMessageObject;
    public long mUid;
    public String mUserName;
    public String mAvatar;
    public String mUserCompany;
    public String mShowUserNameCompany;
    public String mShowGroupChatMark;
    
    private String mMessageContent;
    public SpannableString mMessageContentSpannableString;
    
    public int mViewType;
    
    public ImMessageBean() {
    }

    /**
     * A text-only row is always a system row of view type 12. Time headers get their type reset to
     * 22 in createBeanList.
     */
    public ImMessageBean(String messageContent) {
        this(messageContent, 12);
    }

    /**
     * 创建系统消息对象
     * 
     * @param messageContent
     */
    public ImMessageBean(String messageContent, int viewType) {
        mMessageContent = messageContent;
        mMessageContentSpannableString = new SpannableString(mMessageContent);
        mViewType = 12;
    }

    /**
     * 创建界面需要的消息实体
     * 
     * @param inputMessage
     */
    public ImMessageBean(Context context, Message inputMessage, UserInfo2 selfInfo) {
        mJMessageObject = inputMessage;
        MessageContent messageContent = inputMessage.getContent();
        if (messageContent instanceof TextContent) {
            mMessageContent = ((TextContent) messageContent).getText();
            mMessageContentSpannableString = EmojiUtils.replaceEmojiSpans(context, mMessageContent);
        }
        
        // Sent messages take sender details from selfInfo. Received ones take them from the uid
        // parsed out of the sender's user name.
        boolean isSendMessage = mJMessageObject.getDirect().equals(MessageDirect.send);
        if (isSendMessage) {
            mUid = selfInfo.getUserId();
            mAvatar = selfInfo.getAvatarUrl();
            mUserName = selfInfo.getName();
            mUserCompany = selfInfo.getCompanyName();
            
            mShowUserNameCompany = selfInfo.getName();
            // Display label is "name-company" when both are present and the company alone when the
            // name is empty. For example, name "Ann" and company "Co" give "Ann-Co".
            if (StringUtils.isNotEmpty(mShowUserNameCompany) && StringUtils.isNotEmpty(selfInfo.getCompanyName())) {
            	mShowUserNameCompany = mShowUserNameCompany + "-" + selfInfo.getCompanyName();
            }
            if (StringUtils.isEmpty(mShowUserNameCompany) && StringUtils.isNotEmpty(selfInfo.getCompanyName())) {
            	mShowUserNameCompany = selfInfo.getCompanyName();
            }
        } else {
            mUid = ImSessionHelper.parseUserId(mJMessageObject.getFromUser().getUserName());
            UserInfo2 remoteInfo = null;
            // A uid of -1 or 0 is treated as unparsable, so no lookup is done and the name, avatar
            // and company stay null.
            if (mUid != -1 && mUid != 0) {
                remoteInfo = ChatUserHelper.findUserById(mUid);
                // A null nickname becomes "", so mUserName is never null for a valid uid. A found
                // remoteInfo overwrites it below.
                String showName = mJMessageObject.getFromUser().getNickname();
                if (showName == null) {
                    showName = "";
                }
                mUserName = showName;
                ImSessionHelper.ensureUserInfo(remoteInfo, mUid, showName);
            }
            if (remoteInfo != null) {
                mAvatar = remoteInfo.getAvatarUrl();
                mUserName = remoteInfo.getName();
                mUserCompany = remoteInfo.getCompanyName();
                
                mShowUserNameCompany = mUserName;
                if (StringUtils.isNotEmpty(mShowUserNameCompany) && StringUtils.isNotEmpty(remoteInfo.getCompanyName())) {
                	mShowUserNameCompany = mShowUserNameCompany + "-" + remoteInfo.getCompanyName();
                }
                if (StringUtils.isEmpty(mShowUserNameCompany) && StringUtils.isNotEmpty(remoteInfo.getCompanyName())) {
                	mShowUserNameCompany = remoteInfo.getCompanyName();
                }

                // The group role mark is only set when remoteInfo was found and the group is in
                // TempImGroupStore. Otherwise it stays null and is turned into "" below.
                if (mJMessageObject.getTargetType() == ConversationType.group) {
                    ImGroupBean groupBean = TempImGroupStore.getGroup(((GroupInfo) mJMessageObject.getTargetInfo()).getGroupID());
                    if (groupBean != null) {
                        if (groupBean.isGroupOwner(mUid)) {
                            mShowGroupChatMark = "群主";
                        } else if (groupBean.isGroupAdmin(mUid)) {
                            mShowGroupChatMark = "管理员";
                        } else {
                            mShowGroupChatMark = "";
                        }
                    }
                }
            }
        }
        // Both labels are non-null from here on, so views can use them without null checks.
        if (mShowUserNameCompany == null) {
        	mShowUserNameCompany = "";
        }
        if (mShowGroupChatMark == null) {
        	mShowGroupChatMark = "";
        }
        
        // -1 表示无法展示的消息类型
        mViewType = -1;
        ContentType inputMessageContentType = mJMessageObject.getContentType();
        if (inputMessageContentType == ContentType.text) {
            TextContent textContent = (TextContent) mJMessageObject.getContent();
            // Plain text is 1 when sent and 0 when received. Any recognised custom type below
            // overrides this.
            mViewType = isSendMessage ? 1 : 0;
            
            // 检查是不是自定义消息
            final int customMsgType = CustomMessageUtils.getCustomMsgType(textContent);
            // Only values above None count as custom messages. Everything else keeps the plain
            // text view type.
            if (customMsgType > CustomMsgType.JMSGCustomMsgType_None.value) {
            	// 链接消息
            	if (mMessageContent != null && mMessageContent.contains("[链接]")) {
            		mMessageContent = mMessageContent.replaceFirst("^\\[链接\\]", "");
                    mMessageContentSpannableString = EmojiUtils.replaceEmojiSpans(context, mMessageContent);
            	}
            	
            	if (customMsgType == CustomMsgType.JMSGCustomMsgType_Card.value) {
            		// Each custom type maps to a sent/received pair of view types. The package
            		// checks force -1 for types that a given package does not show.
            		mViewType = isSendMessage ? 24 : 23;
                    if (ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_PhoneExchangeRequest.value) {
            		mViewType = isSendMessage ? 15 : 14;
                    if (isSendMessage) {
                    	// The sent request is shown with a fixed resource text instead of its own
                    	// body, and no emoji spans are built.
                    	mMessageContent = context.getString(2131166190);
                    	mMessageContentSpannableString = new SpannableString(mMessageContent);
                    }
                    if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_PhoneExchangeResponse.value) {
            		mViewType = isSendMessage ? 17 : 16;
                    if (isSendMessage) {
                    	final JSONObject body = CustomMessageUtils.getCustomMsgBody(textContent);
        				// A body without "agree" counts as declined.
        				final boolean agree = JSONUtils.getBoolean(body, "agree", false);
        				if (agree) {
        					mMessageContent = context.getString(2131165637);
        				} else {
        					mMessageContent = context.getString(2131165642);
        				}
                    	mMessageContentSpannableString = new SpannableString(mMessageContent);
                    }
                    if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_WeiXinExchangeRequest.value) {
            		mViewType = isSendMessage ? 19 : 18;
                    if (isSendMessage) {
                    	mMessageContent = context.getString(2131166191);
                    	mMessageContentSpannableString = new SpannableString(mMessageContent);
                    }
                    if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	}  else if (customMsgType == CustomMsgType.JMSGCustomMsgType_WeiXinExchangeResponse.value) {
            		mViewType = isSendMessage ? 21 : 20;
                    if (isSendMessage) {
                    	final JSONObject body = CustomMessageUtils.getCustomMsgBody(textContent);
        				final boolean agree = JSONUtils.getBoolean(body, "agree", false);
        				if (agree) {
        					mMessageContent = context.getString(2131165638);
        				} else {
        					mMessageContent = context.getString(2131165643);
        				}
                    	mMessageContentSpannableString = new SpannableString(mMessageContent);
                    }
                    if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_BrowseProduct.value) {
            		mViewType = isSendMessage ? 26 : 25;
                    if (ImSessionHelper.isDefaultPackage()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_BidInterest.value) {
            		mViewType = isSendMessage ? 28 : 27;
                    if (ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_RecommendUsers.value) {
            		// 推荐消息
            		mViewType = 29;
                    if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_RecommendProducts.value) {
            		mViewType = 30;
            		if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_RecommendPurchases.value) {
            		mViewType = 31;
            		if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_RecommendSpreadResult.value) {
            		mViewType = 32;
            		if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_RecommendPromotePictureContent.value) {
            		// 推荐的图片内容，只展示收到的
                    mViewType = isSendMessage ? 
                    		-1 : 33;
                    if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_BidQuote.value) {
            		mViewType = isSendMessage ? 35 : 34;
            		if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_BrowseQuote.value) {
            		mViewType = isSendMessage ? 37 : 36;
            		if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_InviteGroupMemberContent.value) {
            		mViewType = isSendMessage ? 41 : 40;
            		if (ImSessionHelper.isDdCar()) {
            			mViewType = -1;
            		}
            	} else if (customMsgType == CustomMsgType.JMSGCustomMsgType_InviteGroupActivityContent.value) {
            		mViewType = isSendMessage ? 43 : 42;
            		if (ImSessionHelper.isDefaultPackage() || ImSessionHelper.isDdCar()) {
                    	mViewType = -1;
                    }
            	} else {
            		// An unrecognised custom type falls back to the unsupported row.
            		mViewType = -1;
            	}
            }
        } else if (inputMessageContentType == ContentType.image) {
            mViewType = isSendMessage ? 2 : 3;
        } else if (inputMessageContentType == ContentType.voice) {
            mViewType = isSendMessage ? 6 : 7;
        } else if (inputMessageContentType == ContentType.location
                || inputMessageContentType == ContentType.video) {
            // 暂不支持直接展示，按无法展示的消息处理
        } else if (inputMessageContentType == ContentType.eventNotification) {
            // This reuses messageContent from the first getContent() call.
            if (messageContent instanceof EventNotificationContent) {
                EventNotificationContent eventNotificationContent = (EventNotificationContent) messageContent;
                mMessageContent = ImSessionHelper.getEventMemberNames(eventNotificationContent);
                mMessageContentSpannableString = EmojiUtils.replaceEmojiSpans(context, mMessageContent);
            }
            // This is type 8 even when the content isn't an EventNotificationContent. A row with
            // empty text is dropped in createBeanList.
            mViewType = 8;
        } else if (inputMessageContentType == ContentType.custom) {
            
        } 
        // Unsupported messages all get the same resource text. They become 13 when received and 12
        // otherwise, including sent messages.
        if (mViewType == -1) {
            if (mJMessageObject.getDirect() == MessageDirect.receive) {
                mMessageContent = context.getString(2131165535);
                mViewType = 13;
            } else {
                mMessageContent = context.getString(2131165535);
                mViewType = 12;
            }
            mMessageContentSpannableString = EmojiUtils.replaceEmojiSpans(context, mMessageContent);
        }
    }
    
    /**
     * Builds the adapter list, inserting time headers, a once-a-day stranger tip and
     * contact-exchange result rows around each message. A null messageList gives an empty list.
     */
    public static final ArrayList<ImMessageBean> createBeanList(Context context, List<Message> messageList, User user) {
        ArrayList<ImMessageBean> messageBeanList = new ArrayList<ImMessageBean>();
        
        // 今天0点钟的毫秒数
        final Calendar now = Calendar.getInstance();
        // Local midnight of the device's default time zone. Messages at or after it count as
        // today.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        final long todayMillis = now.getTimeInMillis();
        
        final HashMap<String, Boolean> isRenderSystemMessageMap = new HashMap<String, Boolean>();
        if (messageList != null) {
            // Starting at 0 puts a header before the first message.
            long lastMessageCreated = 0;
            for(Message message : messageList) {
                ImMessageBean imMessageBean = new ImMessageBean(context, message, user);
                // 消息和上一条间隔10分钟则显示时间
                if (imMessageBean.mJMessageObject != null) {
                    long messageCreated = imMessageBean.mJMessageObject.getCreateTime();
                    // 600000 ms is 10 minutes, measured from the last message that got a header,
                    // not from the previous message. With messages at 10:00, 10:06 and 10:11,
                    // headers appear before 10:00 and 10:11.
                    if (messageCreated - lastMessageCreated >= 600000L) {
                        ImMessageBean timeMsg = null;
                        if (messageCreated >= todayMillis) {
                            timeMsg = new ImMessageBean(DateUtils.formatTimeWithPattern("ahh:mm", messageCreated));
                        } else {
                            // 跨天显示
                            timeMsg = new ImMessageBean(DateUtils.formatTimeWithPattern("yyyy-MM-dd HH:mm:ss", messageCreated));
                        }
                        if (timeMsg != null) {
                            // Overrides the 12 set by the text constructor. The header is added
                            // before its message.
                            timeMsg.mViewType = 22;
                            messageBeanList.add(timeMsg);
                        }
                        lastMessageCreated = messageCreated;
                    }
                }
                
                messageBeanList.add(imMessageBean);

                // Only single chats have a UserInfo target. For groups targetUid stays 0 and no
                // lookup is done.
                long targetUid = 0;
                if (imMessageBean.mJMessageObject != null && imMessageBean.mJMessageObject.getTargetInfo() instanceof UserInfo) {
                    targetUid = ImSessionHelper.parseUserId(((UserInfo) imMessageBean.mJMessageObject.getTargetInfo()).getUserName());
                }

                UserInfo2 finalUserInfo = null;
                if (targetUid != 0 && targetUid != -1) {
                    UserInfo2 userFromServer = ChatUserHelper.findUserById(targetUid);
                    UserInfo2 userFromCache = ChatUserHelper.findCachedUser(targetUid);
                    // The server lookup wins, and the cache is used only when it returns null.
                    finalUserInfo = userFromServer;
                    if (finalUserInfo == null) {
                        finalUserInfo = userFromCache;
                    }
                }

                // 单聊中收到非好友的消息时，每天显示一次提示
                if ((ImSessionHelper.isBizSocialNet() || ImSessionHelper.isDefaultPackage())
                        && imMessageBean.mJMessageObject != null
                        && imMessageBean.mJMessageObject.getTargetType() == ConversationType.single
                        && imMessageBean.mJMessageObject.getDirect() == MessageDirect.receive
                        && !ChatUserHelper.isFriendById(targetUid)
                        && !ChatUserHelper.isBlocked(targetUid)) {
                    // The map is keyed by "yyyyMMdd", so the tip appears after the first
                    // qualifying received message of each day within one call.
                    String messageCreatedDay = DateUtils.formatTimeWithPattern("yyyyMMdd", imMessageBean.mJMessageObject.getCreateTime());
                    if (isRenderSystemMessageMap.get(messageCreatedDay) == null) {
                        final String unknowMessageTips = context.getString(2131166078);
                        messageBeanList.add(new ImMessageBean(unknowMessageTips));
                    }
                    isRenderSystemMessageMap.put(messageCreatedDay, true);
                }
                
                // 换手机：自己发出的回复
                if (imMessageBean.mViewType == 17) {
                    if (imMessageBean.mJMessageObject != null && imMessageBean.mJMessageObject.getDirect() == MessageDirect.send) {
        				final JSONObject body = CustomMessageUtils.getCustomMsgBody(imMessageBean.mJMessageObject.getContent());
        				final boolean agree = JSONUtils.getBoolean(body, "agree", false);
        				if (agree) {
        					// 对方的号码
        					final String requestContact = JSONUtils.getString(body, "requestContact", "").trim();
        					String singleTimeString = context.getString(2131166188, 
                                    finalUserInfo != null ? finalUserInfo.getName() : "对方", requestContact);
        	            	messageBeanList.add(new ImMessageBean(singleTimeString));
        				}
                    }
                } else if (imMessageBean.mViewType == 21) {
                    // 换微信：自己发出的回复
                    if (imMessageBean.mJMessageObject != null && imMessageBean.mJMessageObject.getDirect() == MessageDirect.send) {
        				final JSONObject body = CustomMessageUtils.getCustomMsgBody(imMessageBean.mJMessageObject.getContent());
        				final boolean agree = JSONUtils.getBoolean(body, "agree", false);
        				if (agree) {
        					// 对方的微信号
        					final String requestContact = JSONUtils.getString(body, "requestContact", "").trim();
        					String singleTimeString = context.getString(2131166189, 
                                    finalUserInfo != null ? finalUserInfo.getName() : "对方", requestContact);
        					ImMessageBean richImMessageBean = new ImMessageBean(singleTimeString);
        					CopyableTextSpan span = new CopyableTextSpan(requestContact, context);
        					// The span covers the last requestContact.length() characters. It
        					// marks the contact only if the formatted resource string ends with
        					// it. For example, a 15-char text ending in "abc" gets a span over
        					// 12..15.
        					richImMessageBean.mMessageContentSpannableString.setSpan(span, singleTimeString.length() - requestContact.length(), singleTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        					messageBeanList.add(richImMessageBean);
        				}
                    }
                } else if (imMessageBean.mViewType == 20) {
                	// 换微信：收到的回复
                	final JSONObject body = CustomMessageUtils.getCustomMsgBody(imMessageBean.mJMessageObject.getContent());
                	final String prefix = imMessageBean.mMessageContent;
                	final boolean agree = JSONUtils.getBoolean(body, "agree", false);
    				if (agree) {
	                	final String responseContact = JSONUtils.getString(body, "responseContact", "").trim();
	                	CopyableTextSpan span = new CopyableTextSpan(responseContact, context);
	                	imMessageBean.mMessageContentSpannableString.setSpan(span, prefix.length() - responseContact.length(), prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    				}
                }
                
                // Event rows whose member-name text came out empty are removed after being added.
                if (imMessageBean.mViewType == 8) {
                    if (StringUtils.isEmpty(imMessageBean.mMessageContent)) {
                        messageBeanList.remove(imMessageBean);
                    }
                }
            }
        }

        return messageBeanList;
    }
}

package com.zallario.message;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.util.SparseIntArray;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.zallario.entity.MsgBean;
import com.bellatro.client.android.db.Variable;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 消息管理者
 */
@SuppressLint("UseSparseArrays")
public final class MessageManager {

	/**
	 * Every add*Message method below follows one rule: a null argument clears its list, and a
	 * non-null one is appended only if not already present. MsgBean does not override equals, so
	 * "present" means the same object.
	 */
	List<MsgBean> chatMessages = new ArrayList<MsgBean>();

	List<MsgBean> friendMessages = new ArrayList<MsgBean>();

	List<MsgBean> groupMessages = new ArrayList<MsgBean>();

	List<MsgBean> bidMessages = new ArrayList<MsgBean>();

	List<MsgBean> noticeMessages = new ArrayList<MsgBean>();

	/** 企业订单消息 */
	List<MsgBean> orderMessages = new ArrayList<MsgBean>();

	/** 申请入群消息 */
	List<MsgBean> applyGroupMessages = new ArrayList<MsgBean>();

	/** 系统消息 */
	List<MsgBean> systemMessages = new ArrayList<MsgBean>();

	/** 他人发帖更新 */
	List<MsgBean> followMessages = new ArrayList<MsgBean>();

	/** 提醒消息列表 */
	List<MsgBean> remindMessages = new ArrayList<MsgBean>();

	/**
	 * getTotalUnreadCount sums unreadCount over every entry in this array.
	 */
	final SparseArray<MsgBean> messagesByType = new SparseArray<MsgBean>();

	/**
	 * Emptied whenever the push count is set to zero or less. findUnnotifiedMessage and
	 * markAllPushNotified walk its values.
	 */
	final HashMap<Integer, MsgBean> pendingPushMessages = new HashMap<Integer, MsgBean>();
	/**
	 * addSeenMessageId keeps readCount equal to this set's size, so adding the same id twice does
	 * not raise the count.
	 */
	final HashSet<Long> seenMessageIds = new HashSet<Long>();

	int pushCount = 0;

	int noticeCount = 0;

	int readCount = 0;

	/** 被申请中的数量 */
	int applyCount = 0;

	int bidCount = 0;

	/**
	 * Only exchangeState writes this, and getLastState reads it.
	 */
	private int state = 0;
	long latestApplyGroupUpdateTime = 0;

	long latestSystemUpdateTime = 0;

	String latestSystemTips = "";

	/** 热门群的未读数 */
	int hotGroupUnreadCount = 0;

	/** 热门群各分组(按群类型)的未读数 */
	final SparseIntArray groupTypeUnreadCounts = new SparseIntArray();

	/** 待评价的数量 */
	int waitEvaluationCount = 0;

	/** 定制采购的新消息数量 */
	int customCount = 0;

	/** 订单消息：买家的发货、改价、退款，卖家的新订单、付款、退款、收货、取消、关闭 */
	final List<MsgBean> buyerShippedMessages = new ArrayList<MsgBean>();
	final List<MsgBean> buyerPriceChangedMessages = new ArrayList<MsgBean>();
	final List<MsgBean> buyerRefundMessages = new ArrayList<MsgBean>();
	final List<MsgBean> sellerNewOrderMessages = new ArrayList<MsgBean>();
	final List<MsgBean> sellerPaidMessages = new ArrayList<MsgBean>();
	final List<MsgBean> sellerRefundMessages = new ArrayList<MsgBean>();
	final List<MsgBean> sellerReceivedMessages = new ArrayList<MsgBean>();
	final List<MsgBean> sellerCancelMessages = new ArrayList<MsgBean>();
	final List<MsgBean> sellerClosedMessages = new ArrayList<MsgBean>();

	private final MessageListenerRegistry messageListeners = new MessageListenerRegistry();

	private final PushSocketLink socketLink = new PushSocketLink(this);

	public List<MsgBean> getApplyGroupMessages() {
		return applyGroupMessages;
	}

	public List<MsgBean> getSystemMessages() {
		return systemMessages;
	}

	public List<MsgBean> getFollowMessages() {
		return followMessages;
	}

	public List<MsgBean> getRemindMessages() {
		return remindMessages;
	}

	public MessageListenerRegistry getMessageListeners() {
		return messageListeners;
	}

	/**
	 * 设置推送的数量
	 * 
	 * @param pushCount
	 */
	public final void setPushCount(int pushCount) {
		// A negative count clamps to 0, and reaching 0 also drops every pending push message.
		this.pushCount = pushCount >= 0 ? pushCount : 0;
		if (this.pushCount == 0)
			pendingPushMessages.clear();
	}

	public void addSeenMessageId(long msgId) {
		seenMessageIds.add(msgId);
		readCount = seenMessageIds.size();
	}

	/**
	 * 增加聊天消息
	 * 
	 * @param e
	 */
	public void addChatMessage(MsgBean e) {
		if (e == null) {
			chatMessages.clear();
		} else {
			if (!chatMessages.contains(e)) {
				chatMessages.add(e);
			}
		}

	}

	public void setLatestSystemTips(String latestSystemTips) {
		this.latestSystemTips = latestSystemTips;
	}

	public PushSocketLink getSocketLink() {
		return socketLink;
	}

	public void setNoticeCount(int noticeCount) {
		this.noticeCount = noticeCount >= 0 ? noticeCount : 0;
	}

	public void setLatestSystemUpdateTime(long latestSystemUpdateTime) {
		this.latestSystemUpdateTime = latestSystemUpdateTime;
	}

	/**
	 * 增加好友消息
	 * 
	 * @param e
	 */
	public void addFriendMessage(MsgBean e) {
		if (e == null) {
			friendMessages.clear();
		} else {
			if (!friendMessages.contains(e)) {
				friendMessages.add(e);
			}
		}

	}

	/**
	 * 获取当前登录用户
	 * 
	 * @return
	 */
	public User getCurrentUser() {
		return ZhaobuService.peekInstance().getCurrentUser();
	}

	public void setApplyCount(int applyCount) {
		this.applyCount = applyCount >= 0 ? applyCount : 0;
	}

	public final void setLatestApplyGroupUpdateTime(long latestApplyGroupUpdateTime) {
		this.latestApplyGroupUpdateTime = latestApplyGroupUpdateTime;
	}

	/**
	 * 增加群组聊天消息
	 * 
	 * @param e
	 */
	public void addGroupMessage(MsgBean e) {
		if (e == null) {
			groupMessages.clear();
		} else {
			if (!groupMessages.contains(e)) {
				groupMessages.add(e);
			}
		}
	}

	/**
	 * 获得原始数据消息
	 * 
	 * @return
	 */
	public final SparseArray<MsgBean> getMessagesByType() {
		return messagesByType;
	}

	public void setReadCount(int readCount) {
		// A negative value acts as a reset: it stores 0 and empties the seen-id set. A
		// non-negative value is stored without touching the set, so readCount and the set size can
		// then differ.
		if (readCount < 0) {
			readCount = 0;
			seenMessageIds.clear();
		}
		this.readCount = readCount;
	}

	/**
	 * 加载消息数据
	 * 
	 * @param uid
	 */
	public final void loadFromStorage(long uid) {
		// Keys are per user id, and a missing value reads as "0". A stored non-numeric value makes
		// Long.valueOf throw NumberFormatException.
		latestApplyGroupUpdateTime = Long.valueOf(Variable.getValue("mLatestApplyGroupCountMessageUpdateDT_" + uid, "0"));
		latestSystemUpdateTime = Long.valueOf(Variable.getValue("mLatestSystemMessageUpdateDT_" + uid, "0"));
		latestSystemTips = Variable.getValue("mLatestSystemMessageTips_" + uid, "");
	}

	public void addBidMessage(MsgBean e) {
		if (e == null) {
			bidMessages.clear();
		} else {
			if (!bidMessages.contains(e)) {
				bidMessages.add(e);
			}
		}
	}

	public final HashMap<Integer, MsgBean> getPendingPushMessages() {
		return pendingPushMessages;
	}

	public void addNoticeMessage(MsgBean e) {
		if (e == null) {
			noticeMessages.clear();
		} else {
			if (!noticeMessages.contains(e)) {
				noticeMessages.add(e);
			}
		}
	}

	/**
	 * 切换消息的状态
	 * 
	 * @param newState
	 *            更换成新的状态
	 * @return 返回上一次的状态
	 */
	public int exchangeState(int newState) {
		int lastState = state;
		this.state = newState;
		return lastState;
	}

	/**
	 * 保存消息数据
	 * 
	 * @param uid
	 */
	public final void saveToStorage(long uid) {
		// Key strings must match loadFromStorage exactly, or saved values are never read back.
		Variable.setValue("mLatestApplyGroupCountMessageUpdateDT_" + uid, String.valueOf(latestApplyGroupUpdateTime));
		Variable.setValue("mLatestSystemMessageUpdateDT_" + uid, String.valueOf(latestSystemUpdateTime));
		// String.valueOf turns a null tip into the text "null", which loadFromStorage then returns
		// as the tip.
		Variable.setValue("mLatestSystemMessageTips_" + uid, String.valueOf(latestSystemTips));
	}

	/**
	 * 消息总数
	 * 
	 * @return
	 */
	public final int getTotalUnreadCount() {
		int totalUnreadCount = 0;
		// The index is a position in the SparseArray, not a message type key. Example: two entries
		// with unreadCount 2 and 3 give 5.
		for (int type = 0; type < messagesByType.size(); ++type) {
			MsgBean msg = messagesByType.valueAt(type);
			totalUnreadCount += msg != null ? msg.unreadCount : 0;
		}
		return totalUnreadCount;
	}

	public void setBidCount(int bidCount) {
		this.bidCount = bidCount;
		if (this.bidCount < 0) {
			this.bidCount = 0;
		}
	}

	public void addApplyGroupMessage(MsgBean e) {
		if (e == null) {
			applyGroupMessages.clear();
		} else {
			if (!applyGroupMessages.contains(e)) {
				applyGroupMessages.add(e);
			}
		}
	}

	/**
	 * 获取推送消息总数
	 * 
	 * @return
	 */
	public int getPushCount() {
		return pushCount;
	}

	/**
	 * Clamped at 0, so reducing by more than the current count gives 0, never a negative.
	 */
	public void reduceBidCount(int count) {
		this.bidCount -= count;
		if (this.bidCount < 0) {
			this.bidCount = 0;
		}
	}

	/**
	 * 增加系统消息
	 * 
	 * @param e
	 */
	public void addSystemMessage(MsgBean e) {
		if (e == null) {
			systemMessages.clear();
		} else {
			if (!systemMessages.contains(e)) {
				systemMessages.add(e);
			}
		}

	}

	/**
	 * 获取通知数量
	 * 
	 * @return
	 */
	public int getNoticeCount() {
		return noticeCount;
	}

	/**
	 * 添加他人消息
	 * 
	 * @param e
	 */
	public void addFollowMessage(MsgBean e) {
		if (e == null) {
			followMessages.clear();
		} else {
			if (!followMessages.contains(e)) {
				followMessages.add(e);
			}
		}
	}

	/**
	 * 清空通知数量
	 */
	public final void resetNoticeCount() {
		this.noticeCount = 0;
	}

	/**
	 * 添加提醒类消息
	 * 
	 * @param e
	 */
	public void addRemindMessage(MsgBean e) {
		if (e == null) {
			remindMessages.clear();
		} else {
			if (!remindMessages.contains(e)) {
				remindMessages.add(e);
			}
		}
	}

	/**
	 * 清空申请入群消息数量
	 */
	public void resetApplyCount() {
		this.applyCount = 0;
	}

	/**
	 * 获取申请入群消息的数量
	 * 
	 * @return
	 */
	public int getApplyCount() {
		return applyCount;
	}

	/**
	 * 获取已读消息数量
	 * 
	 * @return
	 */
	public int getReadCount() {
		return readCount;
	}

	/**
	 * 重置已读信息的数量
	 */
	public void resetReadCount() {
		this.readCount = 0;
		seenMessageIds.clear();
	}

	/**
	 * 查找未通知的新消息信息
	 * 
	 * @return 返回
	 */
	public final MsgBean findUnnotifiedMessage() {
		MsgBean unnotifiedPushMessage = null;
		// HashMap iteration order is unspecified, so when several messages are unnotified, which
		// one is returned is not fixed.
		for (MsgBean msg : pendingPushMessages.values()) {
			if (msg != null && !msg.mIsPushNotified) {
				unnotifiedPushMessage = msg;
				break;
			}
		}
		return unnotifiedPushMessage;
	}

	/**
	 * 将所有的信息标注为已推送通知
	 */
	public final void markAllPushNotified() {
		for (MsgBean msg : pendingPushMessages.values()) {
			if (msg != null && !msg.mIsPushNotified) {
				msg.mIsPushNotified = true;
			}
		}
	}

	/**
	 * 获取未读会话的数量，包括单聊和群聊
	 */
	public int getUnreadConversationCount() {
		// Counts unread messages, not conversations. Each single or group conversation adds its
		// unread count, then takes it back when the target's no-disturb flag is 1. Example: 3
		// unread in a normal chat plus 4 in a muted group gives 3. Other conversation types add
		// nothing.
		int msgCount = 0;
		List<Conversation> mSingleConversaitonList = JMessageClient.getConversationList();
		if (mSingleConversaitonList == null || mSingleConversaitonList.isEmpty())
			return msgCount;
		for (Conversation conversation : mSingleConversaitonList) {
			if (conversation == null)
				continue;
			if (conversation.getType() == ConversationType.single) {
				msgCount += conversation.getUnReadMsgCnt();
				Object targetInfo = conversation.getTargetInfo();
				if (targetInfo != null && targetInfo instanceof UserInfo) {
					UserInfo info = (UserInfo) targetInfo;
					if (info == null)
						continue;
					int isNoDisturb = info.getNoDisturb();
					if (isNoDisturb == 1) {
						msgCount -= conversation.getUnReadMsgCnt();
					}
				}
			} else if (conversation.getType() == ConversationType.group) {
				msgCount += conversation.getUnReadMsgCnt();
				Object targetInfo = conversation.getTargetInfo();
				if (targetInfo != null && targetInfo instanceof GroupInfo) {
					GroupInfo info = (GroupInfo) targetInfo;
					if (info == null)
						continue;
					int isNoDisturb = info.getNoDisturb();
					if (isNoDisturb == 1) {
						msgCount -= conversation.getUnReadMsgCnt();
					}
				}
			}
		}
		return msgCount;
	}

	/**
	 * 获得当前的消息状态
	 * 
	 * @return
	 */
	public int getLastState() {
		return state;
	}

	/**
	 * 获得招标消息总数
	 * 
	 * @return
	 */
	public int getBidCount() {
		// Reading also clamps the stored field, so this getter can write it.
		if (this.bidCount < 0) {
			this.bidCount = 0;
		}
		return this.bidCount;
	}

	public final long getLatestSystemUpdateTime() {
		return this.latestSystemUpdateTime;
	}

	public final long getLatestApplyGroupUpdateTime() {
		return this.latestApplyGroupUpdateTime;
	}

	public final String getLatestSystemTips() {
		return this.latestSystemTips;
	}

	public List<MsgBean> getChatMessages() {
		return chatMessages;
	}

	public List<MsgBean> getFriendMessages() {
		return friendMessages;
	}

	public List<MsgBean> getGroupMessages() {
		return groupMessages;
	}

	public List<MsgBean> getBidMessages() {
		return bidMessages;
	}

	public List<MsgBean> getNoticeMessages() {
		return noticeMessages;
	}

	/**
	 * 启动消息中心：已登录用户读回保存的消息状态并连接推送通道
	 */
	public final void initialize() {
		User user = getCurrentUser();
		if (user != null && user.isVerified()) {
			loadFromStorage(user.userID);
			socketLink.start2();
		}
	}

	/**
	 * 离开会话列表：清除当前会话的聊天消息提醒并保存状态
	 */
	public void clearCurrentSession(long uid) {
		chatMessages.clear();
		saveToStorage(uid);
	}

	/** 报价提醒清零 */
	public void resetBidCount() {
		bidCount = 0;
	}

	/** 企业订单消息数量 */
	public int getPurchaseOrderCount() {
		return orderMessages.size();
	}

	/** 新的好友申请数量：提出申请的用户数(消息类型7) */
	public int getNewFriendCount() {
		return readCount;
	}

	/** 好友申请看过后清除 */
	public void clearNewFriendCount() {
		resetReadCount();
	}

	public int getHotGroupUnreadCount() {
		return hotGroupUnreadCount;
	}

	public void setHotGroupUnreadCount(int count) {
		hotGroupUnreadCount = count;
	}

	/** 某一类群(群类型)的未读数，没有记录时为0 */
	public int getUnreadCount(int groupType) {
		return groupTypeUnreadCounts.get(groupType);
	}

	/** 设置某一类群的未读数，返回原来的未读数 */
	public int updateUnreadCount(int groupType, int count) {
		int oldCount = groupTypeUnreadCounts.get(groupType);
		groupTypeUnreadCounts.put(groupType, count);
		return oldCount;
	}

	public int getWaitEvaluationCount() {
		return waitEvaluationCount;
	}

	public void setWaitEvaluationCount(int count) {
		waitEvaluationCount = count;
	}

	/** 看过待评价列表后清零 */
	public void resetWaitEvaluationCount() {
		waitEvaluationCount = 0;
	}

	public int getCustomCount() {
		return customCount;
	}

	public void setCustomCount(int count) {
		customCount = count;
	}

	/** 与add*Message相同：null清空列表，否则不重复地加入 */
	static void addMessage(List<MsgBean> list, MsgBean e) {
		if (e == null) {
			list.clear();
		} else if (!list.contains(e)) {
			list.add(e);
		}
	}

	public List<MsgBean> getBuyerShippedMsgs() {
		return buyerShippedMessages;
	}

	public void setBuyerShippedMsg(MsgBean e) {
		addMessage(buyerShippedMessages, e);
	}

	public List<MsgBean> getBuyerPriceChangedMsgs() {
		return buyerPriceChangedMessages;
	}

	public void setBuyerPriceChangedMsg(MsgBean e) {
		addMessage(buyerPriceChangedMessages, e);
	}

	public List<MsgBean> getBuyerRefundMsgs() {
		return buyerRefundMessages;
	}

	public void setBuyerRefundMsg(MsgBean e) {
		addMessage(buyerRefundMessages, e);
	}

	public List<MsgBean> getSellerNewOrderMsgs() {
		return sellerNewOrderMessages;
	}

	public void setSellerNewOrderMsg(MsgBean e) {
		addMessage(sellerNewOrderMessages, e);
	}

	public List<MsgBean> getSellerPaidMsgs() {
		return sellerPaidMessages;
	}

	public void setSellerPaidMsg(MsgBean e) {
		addMessage(sellerPaidMessages, e);
	}

	public List<MsgBean> getSellerRefundMsgs() {
		return sellerRefundMessages;
	}

	public void setSellerRefundMsg(MsgBean e) {
		addMessage(sellerRefundMessages, e);
	}

	public List<MsgBean> getSellerReceivedMsgs() {
		return sellerReceivedMessages;
	}

	public void setSellerReceivedMsg(MsgBean e) {
		addMessage(sellerReceivedMessages, e);
	}

	public List<MsgBean> getSellerCancelMsgs() {
		return sellerCancelMessages;
	}

	public void setSellerCancelMsg(MsgBean e) {
		addMessage(sellerCancelMessages, e);
	}

	public List<MsgBean> getSellerClosedMsgs() {
		return sellerClosedMessages;
	}

	public void setSellerClosedMsg(MsgBean e) {
		addMessage(sellerClosedMessages, e);
	}
}

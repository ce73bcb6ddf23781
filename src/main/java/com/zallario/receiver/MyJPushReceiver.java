package com.zallario.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.MainActivity;
import com.zallario.WelcomeActivity;
import com.zallario.app.me.WaitEvaluationListActivity;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.zallario.app.release.MyPurchaseListActivity;
import com.zallario.entity.MsgBean;
import com.zallario.message.MessageManager;
import com.zallario.param.ResultParam;
import com.zallario.param.StatusParam;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.app.ChatListActivity;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;

import main.com.bellatro.order_lib.activity.account.TabParentOrderList_Activity;

import org.json.JSONObject;

/**
 * Custom Receiver的实现
 * 
 */
public class MyJPushReceiver extends BroadcastReceiver{
	private static final String TAG = MyJPushReceiver.class.getName();

	/**
	 * Dispatches on the JPush action. Registration IDs are received but not used, and unknown
	 * actions are only logged.
	 */
	@Override
	public void onReceive(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		LogUtils.d(TAG, "onReceive - " + intent.getAction());

		if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
			//收取到JPush注册ID
		}else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
			final String editionInfo = bundle.getString(JPushInterface.EXTRA_EXTRA);
			handleMessageReceived(context, editionInfo);
		}else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
			//收取到通知栏推送信息
			final String editionInfo = bundle.getString(JPushInterface.EXTRA_EXTRA);
			handleNotificationReceived(context, editionInfo);
		}else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
			//用户点击通知栏, 打开目标Activity
			final User me = getUserService(context).getCurrentUser();
			// A user who is not logged in always lands on the welcome page, whatever the payload.
			if(me.isVerified() == false){
				// 如果未登录, 统一打开起始页
				Intent target = new Intent(context, WelcomeActivity.class);
				target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(target);
			}else{
				final String editionInfo = bundle.getString(JPushInterface.EXTRA_EXTRA);
				final JSONObject extraInfo = JSONUtils.newJSONObject(editionInfo);
				// Opened notifications read "type", defaulting to -1. Type 1 opens the chat list,
				// and every other value is routed by "msgType" in openTargetActivity.
				final int messageType = JSONUtils.getInt(extraInfo, "type", -1);
				switch(messageType){
					case 1:
						// 聊天
						Intent target = new Intent(context, ChatListActivity.class);
						target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(target);
						break;
					default:
						// 打开目标Activity
						openTargetActivity(context, extraInfo);
						break;
				}
			}
		}else{
			LogUtils.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * Updates the current user's message centre from a notification keyed by "msgType", defaulting
	 * to 0. Every type, including unknown ones, is then saved and triggers a ChatRefreshEvent.
	 */
	private void handleNotificationReceived(Context context, final String editionInfo){
		JSONObject extraInfo = JSONUtils.newJSONObject(editionInfo);
		int messageType = JSONUtils.getInt(extraInfo, "msgType", 0);
		int resourceId = JSONUtils.getInt(extraInfo, "resourceId", 0);
		// A missing createDT falls back to the current time.
		long createDT = JSONUtils.getLong(extraInfo, "createDT", System.currentTimeMillis());
		User me = getUserService(context).getCurrentUser();
		MessageManager pushMessageCentre = getMessageCentre(context);
		switch(messageType){
			case 0:
				MsgBean message = new MsgBean(editionInfo);
				// Type 0 keeps one message per resourceId. The stored unread count is carried
				// over, plus one for this message. For example, a stored 2 and a fresh bean at 0
				// give 3.
				MsgBean recentType = pushMessageCentre.getMessagesByType().get(resourceId, null);
				if(recentType != null){
					message.unreadCount += recentType.unreadCount;
				}

				message.unreadCount++;
				pushMessageCentre.getMessagesByType().put(resourceId, message);
				EventBus.getDefault().post(new ResultParam());
				break;

			case 1:
				//推送消息
				pushMessageCentre.getPendingPushMessages().put(resourceId, new MsgBean(editionInfo));
				pushMessageCentre.setPushCount(pushMessageCentre.getPushCount() + 1);
				break;
			case 2:
				//采购关闭消息
				pushMessageCentre.setNoticeCount(pushMessageCentre.getNoticeCount() + 1);
				pushMessageCentre.setLatestSystemUpdateTime(createDT);
				pushMessageCentre.setLatestSystemTips("你的采购已关闭");
				break;
			case 3:
				//采购已下架消息
				pushMessageCentre.setNoticeCount(pushMessageCentre.getNoticeCount() + 1);
				pushMessageCentre.setLatestSystemUpdateTime(createDT);
				pushMessageCentre.setLatestSystemTips("你的采购已下架");
				break;
			case 4:
				//报价被查看消息
				pushMessageCentre.setNoticeCount(pushMessageCentre.getNoticeCount() + 1);
				pushMessageCentre.setLatestSystemUpdateTime(createDT);
				pushMessageCentre.setLatestSystemTips("你的报价被查看");
				break;
			case 5:
				//个人资料未通过审核
				pushMessageCentre.setNoticeCount(pushMessageCentre.getNoticeCount() + 1);
				pushMessageCentre.setLatestSystemUpdateTime(createDT);
				pushMessageCentre.setLatestSystemTips("你的个人资料未通过审核");
				break;
			case 6:
				//个人资料已通过审核
				pushMessageCentre.setNoticeCount(pushMessageCentre.getNoticeCount() + 1);
				pushMessageCentre.setLatestSystemUpdateTime(createDT);
				pushMessageCentre.setLatestSystemTips("你的个人资料已通过审核");
				break;
			case 7:
				// Type 7 records resourceId as a seen message ID and posts a StatusParam.
				pushMessageCentre.addSeenMessageId((long) resourceId);
				EventBus.getDefault().post(new StatusParam());
				break;
			case 9:
				// Types 9 and 10 are handled identically.
				pushMessageCentre.resetApplyCount();
				ZhaobuService.peekInstance().requestAction(9, "9,10", null);
				break;
			case 10:
				pushMessageCentre.resetApplyCount();
				ZhaobuService.peekInstance().requestAction(9, "9,10", null);
				break;
			case 11:
				// 商品未通过审核
				pushMessageCentre.setNoticeCount(pushMessageCentre.getNoticeCount()+1);
				pushMessageCentre.setLatestSystemUpdateTime(createDT);
				pushMessageCentre.setLatestSystemTips("你的商品未通过审核");
				break;
			case 12:
				// Types 12 to 19 each replace the latest message of their own category.
				pushMessageCentre.addChatMessage(new MsgBean(editionInfo));
				break;
			case 13:
				pushMessageCentre.addNoticeMessage(new MsgBean(editionInfo));
				break;
			case 14:
				pushMessageCentre.addSystemMessage(new MsgBean(editionInfo));
				break;
			case 15:
				pushMessageCentre.addBidMessage(new MsgBean(editionInfo));
				break;
			case 16:
				pushMessageCentre.addGroupMessage(new MsgBean(editionInfo));
				break;
			case 17:
				pushMessageCentre.addFriendMessage(new MsgBean(editionInfo));
				break;
			case 18:
				pushMessageCentre.addFollowMessage(new MsgBean(editionInfo));
				break;
			case 19:
				pushMessageCentre.addApplyGroupMessage(new MsgBean(editionInfo));
				break;
			case 20:
				// 获得采购悬赏补贴
				pushMessageCentre.setNoticeCount(pushMessageCentre.getNoticeCount() + 1);
				pushMessageCentre.setLatestSystemUpdateTime(createDT);
				pushMessageCentre.setLatestSystemTips("获得采购悬赏补贴");
				break;
			default:

				break;
		}
		// Saved under the current user's ID after every notification.
		pushMessageCentre.saveToStorage(me.userID);
		// 通知界面刷新
		EventBus.getDefault().post(new ChatRefreshEvent());
	}


	
	/**
	 * Routes on "msgType". A missing or unknown value opens the welcome page.
	 */
	private void openTargetActivity(Context context, JSONObject extraInfo){
		int messageType = JSONUtils.getInt(extraInfo, "msgType", -1);
		int resourceId = JSONUtils.getInt(extraInfo, "resourceId", 0);
		// 依据消息类型跳转到相应目标页面
		Intent target = new Intent();
		switch(messageType){
			case 0:
				// Case 0 replaces the intent, while the other cases set the class on the shared
				// one.
				target = new Intent(context, MyPurchaseListActivity.class);
				break;
			case 1:
				target.setClass(context, PurchaseDetailActivity.class);
				// Resource IDs go into the extras widened to long.
				target.putExtra("extra_purchaseId", (long)resourceId);
				break;
			case 2:
			case 3:
				target.setClass(context, PurchaseDetailActivity.class);
				target.putExtra("extra_purchaseId", (long)resourceId);
				target.putExtra("extra_viewType", 4);
				target.putExtra("extraIsNewPurchasePush", false);
				if(messageType == 3){
					target.putExtra("extra_is_expired", true);
				}
				break;
			case 4:
			case 5:
			case 6:
				target.setClass(context, ChatListActivity.class);
				break;
			case 7:
				target.setClass(context, MainActivity.class);
				target.putExtra("extra_tabbarIndex", 3);
				break;
			case 9:
			case 10:
				target.setClass(context, WaitEvaluationListActivity.class);
				break;
			case 11:
				// 商品未通过审核
				target.setClass(context, ProductDetailActivity.class);
				target.putExtra("extra_productId", (long) resourceId);
				break;
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				target.setClass(context, TabParentOrderList_Activity.class);
				break;
			case 20:
				target.setClass(context, ChatListActivity.class);
				break;
			default:
				target.setClass(context, WelcomeActivity.class);
				break;
		}

		// A receiver context is not an activity, so starting one needs a new task.
		target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(target);
	}

	/**
	 * Custom messages are keyed by "type", defaulting to 0. Types other than 1 and 2 are ignored,
	 * and nothing is saved to storage here.
	 */
	private void handleMessageReceived(Context context, final String editionInfo) {
		JSONObject extraInfo = JSONUtils.newJSONObject(editionInfo);
		int messageType = JSONUtils.getInt(extraInfo, "type", 0);
		User me = getUserService(context).getCurrentUser();
		switch (messageType) {
			case 1:
				// Both fields must be present. A refresh is posted only when the bid count
				// actually changed.
				if (!extraInfo.isNull("count") && !extraInfo.isNull("lastAddTime")) {
					int newValue = JSONUtils.getInt(extraInfo, "count", 0);
					long latestApplyGroupUpdateTime = JSONUtils.getLong(extraInfo, "lastAddTime", 0);
					int oldValue = me.getMessageCentre().getBidCount();
					me.getMessageCentre().setBidCount(newValue);
					me.getMessageCentre().setLatestApplyGroupUpdateTime(latestApplyGroupUpdateTime);
					if (oldValue != newValue) {
						EventBus.getDefault().post(new ChatRefreshEvent());
					}
				}
				break;
			case 2:
				if (!extraInfo.isNull("groupId")) {
					long chatGroupID = JSONUtils.getLong(extraInfo, "groupId", 0);
					// Group IDs 0 and -1 mean there is no group.
					if (chatGroupID != 0 && chatGroupID != -1) {
						// 有聊天群, 刷新聊天群列表
						getUserService(context).requestByLong(chatGroupID, null);
					}
				}
				break;
		}
	}

	private ZhaobuService getUserService(Context context){
		return ZhaobuService.getInstance(context);
	}
	
	/**
	 * Returns the message centre held by the current user.
	 */
	public final MessageManager getMessageCentre(Context context){
		ZhaobuService service = getUserService(context);
		User user = service.getCurrentUser();
		return user.mMessageCentre;
	}
}

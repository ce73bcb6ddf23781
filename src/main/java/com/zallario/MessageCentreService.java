/*
 * Background Android service that turns message-centre events into status-bar notifications. On
 * each start it takes the current user and stalls, registers three callbacks with the user's
 * message manager and starts the socket link if it is stopped. In the foreground each callback
 * posts nothing, and two of them also clear the shown notifications; in the background they post
 * notifications. Each notification takes a fresh id from the shared counter, so none replaces
 * another. onCreate sets notificationManager before onStart registers the callbacks that use it,
 * and onDestroy removes them and asks for the service to be started again.
 */
package com.zallario;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;

import com.zallario.app.me.WaitEvaluationListActivity;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.zallario.app.release.MyPurchaseListActivity;
import com.zallario.entity.MsgBean;
import com.zallario.message.MessageManager;
import com.zallario.service.Stalls;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;

import java.util.List;

public final class MessageCentreService extends Service {

    NotificationManager notificationManager;


    private User user;

    MessageManager messageCentre;

    Stalls stalls;

    final DataCallback<MsgBean> singleMessageListener = new DelegatingCallback<MsgBean>() {
        // Unread total seen at the last summary check. A summary is posted only when the total
        // differs from this value, so repeated events with the same count stay silent.
        private int lastUnreadCount = 0;
        @Override
        public void onFinish(MsgBean message, RequestParams param) {
            handleMessage(message, param);
        }

        public void handleMessage(MsgBean msgBean, RequestParams requestParams) {
            // In the foreground the current total is recorded and notifications are cleared, so a
            // later background event with the same count does not announce it again.
            if(isAppInForeground()) {
                lastUnreadCount = messageCentre.getTotalUnreadCount();
                cancelAllNotifications();
            } else {
            	final Uri chatNotificationUri = Uri.parse("android.resource://" + getPackageName() + "/"
    					+ R.raw.chat_push_sound);
                // A null message asks for a summary of the unread total instead. Example: last
                // count 3 and total 5 posts a notice; a later event still at 5 posts nothing; a
                // total of 1 posts nothing but becomes the new last count.
                if(msgBean == null){
                	int totalUnreadCount = messageCentre.getTotalUnreadCount();
                	if(totalUnreadCount > 1 && totalUnreadCount != lastUnreadCount){
                		final String title = getString(R.string.app_name);
                		final String content = "截至目前，您共有" + totalUnreadCount  + "个报价未读，请点击查看";
                		final Notification notification = buildPurchaseNotification(title, content, 0);
                		notification.sound = chatNotificationUri;
                    	notification.ledARGB = Color.BLUE;
                		notification.ledOffMS = 500;
                		notification.ledOnMS = 500;
                    	notificationManager.notify(++notificationId, notification);
                	}
                	lastUnreadCount = totalUnreadCount;
                	return;
                }
            	
            	// Sets the push-notified flag that the refresh callback also checks, then posts
            	// the message title; tapping opens the purchase list.
            	msgBean.mIsPushNotified = true;
            	final Notification notification = buildPurchaseNotification(getString(R.string.app_name),
            			msgBean.title, 0);
            	notification.sound = chatNotificationUri;
            	notificationManager.notify(++notificationId, notification);
            }
        }
    };

    /**
     * Id counter shared by all three callbacks. Each notify pre-increments it, so the first id
     * used is 1000001.
     */
    int notificationId = 1000000;

    final DataCallback<Object> refreshListener = new DelegatingCallback<Object>() {
        @Override
        public void onFinish(Object extraData, RequestParams param) {

            // Nothing is posted in the foreground, but pending messages are still marked notified,
            // so they are not announced later.
            if(isAppInForeground()) {
                messageCentre.markAllPushNotified();
                cancelAllNotifications();
                return;
            }

            if (messageCentre.getPushCount() > 0) {
                for (MsgBean bean : messageCentre.getPendingPushMessages().values()) {
                    // Each message is flagged before the category check, so one skipped for lack
                    // of category codes is not posted by a later refresh either.
                    if (bean != null && !bean.mIsPushNotified) {
                        bean.mIsPushNotified = true;
                        String statusBarTitle = bean.title;
                        if (StringUtils.isEmpty(statusBarTitle)) {
                            statusBarTitle = "有一条与您匹配的采购刚刚发出，请点击查看。";
                        }
                        // Posted only when the stalls object has category codes. Passing true
                        // makes the tap open the purchase detail for the message's resource id.
                        if (!stalls.getCategoryCodes().isEmpty()) {
                            final Uri chatNotificationUri = Uri.parse("android.resource://" + getPackageName() + "/"
                                    + R.raw.chat_push_sound);

                            final Notification notification1 = buildMessageNotification(getString(R.string.app_name),
                                    statusBarTitle, bean.resourceId, bean.msgType, true);
                            notification1.sound = chatNotificationUri;
                            notification1.ledARGB = Color.WHITE;
                            notification1.ledOffMS = 500;
                            notification1.ledOnMS = 500;
                            notificationManager.notify(++notificationId, notification1);
                        }
                    }
                }
            }


            // Marks everything pending as notified after the loop, including messages the loop
            // skipped.
            messageCentre.markAllPushNotified();
        }
    };


    final DataCallback<MsgBean> newPurchaseListener = new DelegatingCallback<MsgBean>() {
        @Override
        public void onFinish(MsgBean message, RequestParams param) {
            handleMessage(message, param);
        }

        public void handleMessage(MsgBean msgBean, RequestParams requestParams) {

            // Unlike the other two callbacks, this one leaves existing notifications in place when
            // the app is in the foreground, and it ignores a null message.
            if(isAppInForeground()) {
                return;
            } else {
                if(msgBean == null) {
                    return ;
                }
                final Uri chatNotificationUri = Uri.parse("android.resource://" + getPackageName() + "/"
                        + R.raw.chat_push_sound);
                msgBean.mIsPushNotified = true;
                // Passing false makes buildMessageNotification choose the screen from the message
                // type.
                final Notification notification = buildMessageNotification(getString(R.string.app_name),
                        msgBean.title, msgBean.resourceId, msgBean.msgType,
                        false);
                notification.sound = chatNotificationUri;
                notificationManager.notify(++notificationId, notification);
            }
        }
    };


    /**
     * Tapping opens the purchase list for a verified user and the welcome screen otherwise.
     */
    final Notification buildPurchaseNotification(String title, String text, int purchaseId) {
        Notification mNotification = new Notification(R.drawable.app_icon, text,
                System.currentTimeMillis());

        Intent notificationIntent = new Intent(getApplicationContext(), MyPurchaseListActivity.class);
        if(!user.isVerified()) {
            notificationIntent = new Intent(getApplicationContext(), WelcomeActivity.class);
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(getApplicationContext(), title, text, intent);

        return mNotification;
    }


    final Notification buildMessageNotification(String title, String text, int resourceId, int type, boolean isNewPurchasePush) {
        Notification mNotification = new Notification(R.drawable.app_icon, text,
                System.currentTimeMillis());

        Intent notificationIntent = new Intent();

        // New-purchase pushes always open the purchase detail. Otherwise the type chooses the
        // screen: 2 and 3 open purchase detail with view type 4, and 3 is also flagged expired; 4
        // to 6 open the main screen at tab 4, 7 at tab 3, and 9 and 10 the evaluation list.
        if(isNewPurchasePush){
            notificationIntent.setClass(getApplicationContext(), PurchaseDetailActivity.class);
            notificationIntent.putExtra("extra_purchaseId", (long)resourceId);
        }else {
            if (type == 2 || type == 3) {
                notificationIntent.setClass(getApplicationContext(), PurchaseDetailActivity.class);
                notificationIntent.putExtra("extra_purchaseId", (long) resourceId);
                notificationIntent.putExtra("extra_viewType", 4);
                notificationIntent.putExtra("extraIsNewPurchasePush", isNewPurchasePush);
                if (type == 3) {
                    notificationIntent.putExtra("extra_is_expired", true);
                }
            }else if (type == 4 || type == 5 || type ==6) {
                notificationIntent.setClass(getApplicationContext(), MainActivity.class);
                notificationIntent.putExtra("extra_tabbarIndex", 4);
            }else if (type ==7) {
                notificationIntent.setClass(getApplicationContext(), MainActivity.class);
                notificationIntent.putExtra("extra_tabbarIndex", 3);
            }else if (type == 9){
                notificationIntent.setClass(getApplicationContext(), WaitEvaluationListActivity.class);
            }else if(type == 10){
                notificationIntent.setClass(getApplicationContext(), WaitEvaluationListActivity.class);
            }
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, PendingIntents for the same target activity
        // are one shared object. A newer notification's extras therefore replace those of an older
        // one that is still shown.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(getApplicationContext(), title, text, intent);
        return mNotification;
    }



    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    /**
     * Looks for a running process named after this package that has foreground importance. A null
     * process list counts as background.
     */
    protected boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        final String packageName = this.getPackageName();

        if(appProcesses != null) {
            for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if(appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("com.zallario.MessageCentreService", "IBinder intent = " + intent);
        // Returning null means clients cannot bind, so the service is driven only by start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.i("com.zallario.MessageCentreService", "onCreate");
        // Clears any notifications the app still shows before a callback can post new ones.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        LogUtils.i("com.zallario.MessageCentreService", "onDestroy");
        //注销消息的监听
        messageCentre.getMessageListeners().removeNoticeListener(singleMessageListener);
        messageCentre.getMessageListeners().removeObjectListener(refreshListener);
        messageCentre.getMessageListeners().removeBidListener(newPurchaseListener);

        final Intent intent = new Intent();
        // 关闭后重启服务
        intent.setClass(this, MessageCentreService.class);
        // Starting the service from onDestroy creates a new instance, which registers the
        // callbacks again in onStart.
        startService(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.i("com.zallario.MessageCentreService", "onStart");
        // User and stalls are read again on every start. Later, the callbacks read stalls and
        // buildPurchaseNotification reads the user's verification.
        user = ZhaobuService.getInstance(getApplicationContext()).getCurrentUser();
        stalls = ZhaobuService.getInstance(getApplicationContext()).getStalls();

        messageCentre = user.mMessageCentre;
        // Callbacks are registered only for a verified user who has a message manager. Otherwise
        // the service stays running but posts nothing.
        if(user.isVerified() && messageCentre != null) {
            //注册消息的监听
            messageCentre.getMessageListeners().addNoticeListener(singleMessageListener);
            messageCentre.getMessageListeners().addObjectListener(refreshListener);
            messageCentre.getMessageListeners().addBidListener(newPurchaseListener);

            // 建立连接
            if (!messageCentre.getSocketLink().isRunning()) {
                messageCentre.getSocketLink().start2();
            }
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("com.zallario.MessageCentreService", "onStartCommand");

        // The base onStartCommand calls onStart, which is where the callbacks get registered.
        return super.onStartCommand(intent, START_STICKY, startId);
    }
}

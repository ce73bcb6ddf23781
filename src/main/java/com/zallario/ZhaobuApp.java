/*
 * Application object that stores itself as a static instance, initializes Fresco and the IM
 * session helper, and starts location updates whose callback stores the helper's result in wxApi.
 * Its onEvent methods pass conversation, message and notification-click events to ImSessionHelper.
 */
package com.zallario;

import android.app.Application;

import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;

import com.zallario.voice.LocationHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.service.ZhaobuService;
import com.tencent.b.a.c_2;

public class ZhaobuApp extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	static ZhaobuApp instance;
	public String latitude;
	public String longitude;
	public String city;
	LocationHelper startupHelper;
	c_2 wxApi;

	public static ZhaobuApp getInstance() {
		return instance;
	}

	/** 获取服务集合 */
	public final ZhaobuService getServiceManager() {
		// Looks the service up on every call, using the application context.
		return ZhaobuService.getInstance(this.getApplicationContext());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ZhaobuApp.instance = this;

		// 初始化Fresco
		Fresco.initialize(this);

		// 注册极光
		ImSessionHelper.init(getServiceManager(), this);

		startupHelper = new LocationHelper(this);
		startupHelper.startUpdates(new Runnable() {

			@Override
			public void run() {
				wxApi = startupHelper.getLocation();
			}
		});

	}

	public void onEvent(ConversationRefreshEvent event) {
		ImSessionHelper.onConversationRefresh(this, event);
	}

	public void onEvent(MessageEvent event) {
		ImSessionHelper.onMessageEvent(this, event);
	}

	public void onEvent(NotificationClickEvent event) {
		ImSessionHelper.onNotificationClick(this, event);
	}

}

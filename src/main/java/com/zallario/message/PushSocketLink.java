package com.zallario.message;

import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.service.User;
import com.bellatro.client.android.service.ZhaobuService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 推送通道实现
 */
public final class PushSocketLink implements Runnable {
	/** 当前应用ID */
	private String pushAppKey;
	/** pushId */
	private int pushId;
	/** 当前注册ID */
	private String pushKey;

	/** 消息管理者 */
	private MessageManager messageManager;

	/** 连接是否运行 */
	private boolean running = false;

	/** 连接对象 */
	private Socket socket = null;

	/** 输出数据流 */
	private OutputStream outputStream = null;

	/** 输入数据流 */
	private InputStream inputStream = null;

	/**
	 * 未读消息同步后交给消息的监听者：先是未读报价的汇总(null)，再是刷新
	 */
	private final DataCallback<ApiResult> syncCallback = new DelegatingCallback<ApiResult>() {
		@Override
		public void onFinish(ApiResult result, RequestParams params) {
			if (result.isSuccess()) {
				getMessageManager().getMessageListeners().notifyNoticeListeners(null);
				getMessageManager().getMessageListeners().notifyObjectListeners(result);
			}
		}
	};

	PushSocketLink(MessageManager msgManager) {
		this.messageManager = msgManager;
	}

	/** 获取消息管理者 */
	private final MessageManager getMessageManager() {
		return this.messageManager;
	}

	/** 获取当前用户信息 */
	private final User getCurrentUser() {
		return getMessageManager().getCurrentUser();
	}

	/**
	 * 启动Socket连接
	 */
	public final void start2() {
		// Only a call made while not running starts a thread. run() clears the flag when it cannot
		// proceed, which lets a later start2 try again.
		if (!running) {
			running = true;
			new Thread(this).start();
		}
	}

	/**
	 * 检测是否运行
	 * 
	 * @return
	 */
	public final boolean isRunning() {
		return running;
	}

	/**
	 * 关闭连接
	 */
	public final void close() {
		// Does nothing unless running. The input stream, output stream and socket are closed and
		// nulled in that order, and the first exception skips the remaining closes and is only
		// logged.
		if (running) {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}

				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (Exception e) {
				LogUtils.e("zhaobu_socket_link", "close socket has a error.", e);
			}
		}
	}

	@Override
	public void run() {
		User user = getCurrentUser();

		// 当前已经登陆用户才触发创建连接
		if (user.isVerified()) {

			// Persisted update times and tips for this user are loaded before the push keys are
			// checked.
			getMessageManager().loadFromStorage(user.userID);

			// 同步全部未读消息与入群申请数
			ZhaobuService.peekInstance().openAction(syncCallback);
			ZhaobuService.peekInstance().requestOnlyCallback(null);

			// The app key, the key and a non-zero id are all required. Otherwise the flag is reset
			// so start2 can run again.
			if (StringUtils.isEmpty(pushAppKey) || StringUtils.isEmpty(pushKey) || pushId == 0) {
				running = false;
				LogUtils.i("zhaobu_socket_link", "link socket fail, can't get push key. ");
			}
		} else {
			running = false;
		}
	}
}

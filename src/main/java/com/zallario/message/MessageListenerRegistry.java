package com.zallario.message;

import com.zallario.entity.MsgBean;
import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.service.DataCallback;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Each set holds a callback at most once. Adding an existing callback or removing an absent one
 * has no effect.
 */
public final class MessageListenerRegistry {
	final HashSet<DataCallback<Object>> objectListeners = new HashSet<DataCallback<Object>>();
	final HashSet<DataCallback<MsgBean>> bidListeners = new HashSet<DataCallback<MsgBean>>();
	final HashSet<DataCallback<MsgBean>> chatListeners = new HashSet<DataCallback<MsgBean>>();
	final HashSet<DataCallback<MsgBean>> noticeListeners = new HashSet<DataCallback<MsgBean>>();

	public void addObjectListener(DataCallback<Object> callback) {
		if (!this.objectListeners.contains(callback))
			this.objectListeners.add(callback);
	}

	public void removeObjectListener(DataCallback<Object> callback) {
		this.objectListeners.remove(callback);
	}

	public void addNoticeListener(DataCallback<MsgBean> callback) {
		if (!this.noticeListeners.contains(callback))
			this.noticeListeners.add(callback);
	}

	public void removeNoticeListener(DataCallback<MsgBean> callback) {
		this.noticeListeners.remove(callback);
	}

	public void addBidListener(DataCallback<MsgBean> callback) {
		if (!this.bidListeners.contains(callback))
			this.bidListeners.add(callback);
	}

	public void removeBidListener(DataCallback<MsgBean> callback) {
		this.bidListeners.remove(callback);
	}

	/**
	 * 消息刷新后通知对象监听者
	 */
	public void notifyObjectListeners(Object data) {
		notifyAll(objectListeners, data);
	}

	/**
	 * 通知消息监听者；null 表示未读报价的汇总
	 */
	public void notifyNoticeListeners(MsgBean msg) {
		notifyAll(noticeListeners, msg);
	}

	/**
	 * Each listener gets the data through onFinish, from a copy of the set so a listener may add or
	 * remove listeners meanwhile. A listener's exception is logged and the others still run.
	 */
	private static <T> void notifyAll(HashSet<DataCallback<T>> listeners, T data) {
		for (DataCallback<T> callback : new ArrayList<DataCallback<T>>(listeners)) {
			try {
				callback.onFinish(data, null);
			} catch (Exception e) {
				LogUtils.e("zhaobu_message_listener", "message listener failed.", e);
			}
		}
	}

	public void addChatListener(DataCallback<MsgBean> callback) {
		if (!this.chatListeners.contains(callback))
			this.chatListeners.add(callback);
	}

	public void removeChatListener(DataCallback<MsgBean> callback) {
		this.chatListeners.remove(callback);
	}
}

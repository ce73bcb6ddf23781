package com.zallario.message;

import com.zallario.entity.MsgBean;
import com.bellatro.client.android.service.DataCallback;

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

	public void addChatListener(DataCallback<MsgBean> callback) {
		if (!this.chatListeners.contains(callback))
			this.chatListeners.add(callback);
	}

	public void removeChatListener(DataCallback<MsgBean> callback) {
		this.chatListeners.remove(callback);
	}
}

/*
 * When a received image's thumbnail download reports status 0, refreshes the adapter so bindImage
 * runs again for that row; other statuses do nothing.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;

import java.io.File;

class ImageDownloadCallback extends DownloadCompletionCallback {
	final ChatMessageHolder holder;

	ImageDownloadCallback(ChatMessageHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onComplete(int status, String desc, File result) {
		if (status == 0) {
			holder.adapter.notifyDataSetChanged();
		}
	}
}

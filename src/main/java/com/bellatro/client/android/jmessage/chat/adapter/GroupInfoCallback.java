/*
 * When a group card's info load completes, rebuilds the adapter's visible list rows, if a list
 * view is set, so group cards rebind with the result.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;

class GroupInfoCallback extends DelegatingCallback<ApiResult> {
	final ChatMessageHolder holder;

	GroupInfoCallback(ChatMessageHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onComplete() {
		if (holder.adapter.listView != null) {
			holder.adapter.listView.invalidateViews();
		}
	}
}

/*
 * Click handler that opens the URL stored in a view's tag in the in-app web page screen, passed as
 * the "extra_url" extra.
 */
package com.bellatro.client.android.qiniu;

import android.content.Intent;
import android.view.View;

import com.zallario.app.WebContentActivity;
import com.bellatro.android.util.StringUtils;

class CommonListeners$10 implements View.OnClickListener {
	final CommonListeners listeners;

	CommonListeners$10(CommonListeners this$0) {
		this.listeners = this$0;
	}

	public void onClick(View v) {
		// A null or missing tag becomes an empty string. Trimming makes a whitespace-only tag
		// count as empty, so nothing opens for it.
		final String url = StringUtils.getString(v.getTag(2131427368),
				"").trim();
		if (StringUtils.isNotEmpty(url)) {
			String realUrl;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				StringBuilder sb = new StringBuilder(url);
				sb.insert(0, "http://");
				realUrl = sb.toString();
			} else {
				realUrl = url;
			}
			Intent intent = new Intent(listeners.getActivity(),
					WebContentActivity.class);
			intent.putExtra("extra_url", realUrl);
			this.listeners.getActivity().startActivity(intent);
		}
	}
}

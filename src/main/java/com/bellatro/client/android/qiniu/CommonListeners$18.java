/*
 * Click handler that dials the phone number in the view's string tag. When the view's integer tag
 * is 1, it first logs a statistics event.
 */
package com.bellatro.client.android.qiniu;

import android.view.View;

import com.zallario.R;
import com.bellatro.client.android.utils.StatisticsUtils;

class CommonListeners$18 implements android.view.View.OnClickListener {
	final CommonListeners listeners;

	CommonListeners$18(CommonListeners this$0) {
		this.listeners = this$0;
	}

	public void onClick(View v) {
		final String phone = (String) v.getTag(R.id.tag_str);
		// This tag must be present as an Integer on every view using this handler, because the
		// cast and unboxing depend on it.
		if (((Integer) v.getTag(2131427386)).intValue() == 1) {
			StatisticsUtils.onEvent(listeners.getActivity(), "v1_SellersCall", "v1_15416_卖家拨打电话");
		}
		listeners.callPhone(phone);
	}
}

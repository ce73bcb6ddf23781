/*
 * countUnread returns 0 for every input, and initActivity has no effect.
 */
package com.bellatro.client.android.jmessage.chat.helper;

import android.app.Activity;

public final class ChatPlaceholderHelper {

	public static final int countUnread(long convId, int convType) {
		return 0;
	}

	public static final void initActivity(Activity activity) {

	}
}

/*
 * Dialog button listener that closes whichever dialog was clicked by dismissing it, whatever
 * button was pressed.
 */
package com.bellatro.client.android.qiniu;

import android.content.DialogInterface;

final class CommonListeners$1 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
    }
}

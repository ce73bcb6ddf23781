/*
 * Asks for confirmation before removing one image from the uploader's grid. The clicked view's tag
 * carries the item index, and the dialog's confirm button passes that index to
 * DeleteConfirmClickListener, which does the removal.
 */
package com.bellatro.client.android.qiniu;

import android.app.AlertDialog;
import android.view.View;

import com.zallario.R;
import com.bellatro.android.util.NumberUtils;

class DeleteClickListener implements View.OnClickListener {

	final ImageUploader host;
	
	DeleteClickListener(ImageUploader h) {
		host = h;
	}
	
	@Override
	public void onClick(View v) {
		// -1 is the fallback passed for a tag that yields no number; DeleteConfirmClickListener's
		// range check turns such an index into a no-op.
		final int index = NumberUtils.getInt(v.getTag(), -1);
		// 显示确定删除对话框
		host.dialogHost = host.activity;
		// Climbs at most two parent levels so the dialog is built on the outermost activity, and
		// stores that activity on the host as dialogHost.
		if (host.activity.getParent() != null) {
			host.dialogHost = host.activity.getParent();
		}
		if (host.dialogHost.getParent() != null) {
			host.dialogHost = host.dialogHost.getParent();
		}
    	AlertDialog.Builder builder = new AlertDialog.Builder(host.dialogHost);
    	builder.setMessage(R.string.my_stalls_delete_tips);
    	builder.setCancelable(false);
    	builder.setPositiveButton(R.string.base_close, CommonListeners.CLOSE_CLICK_LISTENER);
    	// The negative button, labelled base_ok, performs the deletion, while the positive one,
    	// labelled base_close, only closes the dialog.
    	builder.setNegativeButton(R.string.base_ok, new DeleteConfirmClickListener(this, index));
    	AlertDialog dialog = builder.show();
    	dialog.setCanceledOnTouchOutside(false);
	}
}

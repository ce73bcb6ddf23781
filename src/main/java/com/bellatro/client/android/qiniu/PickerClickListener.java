/*
 * When the grid holds fewer than four images, opens a two-item source dialog (camera or local
 * images) on the outermost activity; otherwise it shows a limit toast. PickerDialogClickListener
 * handles the chosen item.
 */
package com.bellatro.client.android.qiniu;

import android.app.Activity;
import android.view.View;

import com.zallario.R;
import com.zallario.dialog.ListButtonDialog;

class PickerClickListener implements View.OnClickListener {
	
	final ImageUploader host;
	
	PickerClickListener(ImageUploader host) {
		this.host = host;
	}

	void showPicker() {
		Activity activity = host.activity;
		// Climbs up to two parent levels, as DeleteClickListener does, so the dialog attaches to
		// the top activity.
		if (host.activity.getParent() != null) {
			activity = host.activity.getParent();
		}
		if (activity.getParent() != null) {
			activity = activity.getParent();
		}
		ListButtonDialog dialog = new ListButtonDialog(activity);
		String [] chooses = new String[]{host.getString(R.string.account_image_camera), 
				 host.getString(R.string.dd_choose_pic_sdcard)};
		dialog.setItems(chooses, 
				new PickerDialogClickListener(this)).show();
	}
	
	@Override
	public void onClick(View v) {
		// Four is the image limit: at a count of 4 or more, the toast is shown instead of the
		// picker.
		if (host.adapter.getDataCount()>=4) {
			host.getLoader().showToast(R.string.purchase_release_demand_image4_tips);
		} else {
			showPicker();
		}
	}
}

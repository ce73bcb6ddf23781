/*
 * Dispatches the picker choice by position: 0 takes a camera photo and 1 picks local images, both
 * with PICKER_REQUEST as the request code; any other position does nothing.
 */
package com.bellatro.client.android.qiniu;

import android.content.DialogInterface;

class PickerDialogClickListener implements DialogInterface.OnClickListener {
	
	final PickerClickListener host;
	PickerDialogClickListener(PickerClickListener host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // 相机拍摄
			host.host.getLoader().takePhoto(ImageUploader.RESULT_CODE.PICKER_REQUEST, 0, 0);
			break;
		case 1: // 本地相册
			// Passes the number of free slots; for example, 4 minus 1 existing image allows 3
			// more.
			host.host.getLoader().chooseImage(ImageUploader.RESULT_CODE.PICKER_REQUEST, 4-host.host.adapter.getDataCount());
			break;
		default:
			break;
		}
	}
}

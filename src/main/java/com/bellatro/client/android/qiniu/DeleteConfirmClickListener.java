/*
 * Removes the confirmed item from the uploader's adapter, refreshes the grid and frees the item's
 * bitmap.
 */
package com.bellatro.client.android.qiniu;

import android.content.DialogInterface;

import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
	
	final int index;
	final DeleteClickListener host;
	
	DeleteConfirmClickListener(DeleteClickListener host, int index) {
		this.host = host;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The index is checked against the count at the moment of confirmation; any out-of-range
		// value, such as the -1 fallback, deletes nothing.
		if (index>=0 && index<host.host.adapter.getDataCount()) {
			// 从列表移出
			GridImageAdapterBean bean = (GridImageAdapterBean)host.host.adapter.removeBeanAt(index);
			host.host.adapter.notifyDataSetChanged();
			// 释放Bitmap内存
			bean.recycleBitmap();
		}
	}
}

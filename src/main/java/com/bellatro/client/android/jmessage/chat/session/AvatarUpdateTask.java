/*
 * Makes sure the current user has a non-empty local avatar file, then uploads it as the JMessage
 * user avatar. The bytes come from the avatar URL, or from the bundled default image encoded when
 * the URL is empty.
 */
package com.bellatro.client.android.jmessage.chat.session;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.im.android.api.JMessageClient;

import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;

import java.io.File;

public final class AvatarUpdateTask implements Runnable {

	final Resources resources;
	
	public AvatarUpdateTask(Resources resources) {
		this.resources = resources;
	}
	
	@Override
	public void run() {
		File avatarFile = null;
		String fileName = ImSessionHelper.getCurrentUser().getAvatarUrl();
		// The file name is built from the avatar URL, so a new URL maps to a new cache file.
		avatarFile = ImSessionHelper.getAppService().getCacheFile(
				"/avatar/me_" 
						+ ImSessionHelper.getAppService().encodeFileName(fileName) + ".jpg");
		// 确保已经存在Avatar文件
		if (!avatarFile.exists() || avatarFile.length() <= 0) {
			byte[] byteArrayData;
			if (StringUtils.isNotEmpty(ImSessionHelper.getCurrentUser().getAvatarUrl())) {
				byteArrayData = IOUtils.getByteArrayData(ImSessionHelper.getCurrentUser().getAvatarUrl());
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(resources,
						R.drawable.default_user_avatar);
				byteArrayData = IOUtils.getBitmapData(bitmap);
				bitmap.recycle();
			}
			// 写入图片到avatarFile
			if (byteArrayData != null) {
				avatarFile.getParentFile().mkdirs();
				IOUtils.writeFile(avatarFile, byteArrayData);
			}
		}
		// 更新头像到服务器
		if (avatarFile != null && avatarFile.exists() && avatarFile.length() > 0) {
			JMessageClient.updateUserAvatar(
					avatarFile, 
					new AvatarUpdateCallback(this));
		}
	}
}

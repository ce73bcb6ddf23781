/*
 * Handles the JPush answer to an alias and tags update. On success it saves them in the named
 * SharedPreferences and resets the counter; on 6002 it asks ImSessionHelper to update again while
 * aliasUpdateCount is below 4; otherwise it logs the code.
 */
package com.bellatro.client.android.jmessage.chat.session;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jpush.android.api.TagAliasCallback;

import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;

import java.util.Set;

final class AliasUpdateCallback implements TagAliasCallback {
	
	final Application application;
	
	final String prefsName;
	
	AliasUpdateCallback(Application application, String prefsName) {
		this.application = application;
		this.prefsName = prefsName;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		if (code == 0) {
			// 保存配置缓存
			SharedPreferences.Editor editor = application.getSharedPreferences(
					prefsName, Context.MODE_PRIVATE).edit();
			// An empty alias is saved as the _none_ marker, so a successful update always leaves a
			// stored value.
			editor.putString("alias", StringUtils.isEmpty(alias) ? "_none_" : alias);
			// putStringSet exists only from API 11, so older devices save the alias alone.
			if (Build.VERSION.SDK_INT >= 11) {
				editor.putStringSet("tags", tags);
			}
			editor.commit();
			ImSessionHelper.aliasUpdateCount = 0;
		} else if (code == 6002 && ImSessionHelper.aliasUpdateCount < 4) {
			// 超时则重新设置
			ImSessionHelper.updateJPushAlias(application);
		} else {
			String logs = "设置 JPush Alias 和 Tags 失败，返回错误: " + code;
			LogUtils.println(logs);
		}
	}
}

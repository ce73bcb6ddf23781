/*
 * Keeps per-user temporary IM group records in a database table behind a small LRU cache, and
 * posts a GroupInfoChangedEvent when a saved group is new or differs from its stored copy.
 * setCurrentUid must run first, because it chooses the table for that uid and every other method
 * reads tableName. Reads try the cache first, then the database; only saveGroup fills the cache.
 */
package com.bellatro.client.android.jmessage.chat.db;

import android.support.v4.util.LruCache;

import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.db.DatabaseHelper;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.event.GroupInfoChangedEvent;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;

import org.json.JSONObject;

/**
 * @description IM组临时信息表
 */
public final class TempImGroupStore {

	/**
	 * Stays null until setCurrentUid gets a uid other than the starting 0, because an equal uid
	 * changes nothing.
	 */
	private static String tableName = null;
	
	private static long currentUid = 0L;

	/**
	 * Holds at most 28 groups keyed by group id, and the least recently used entry drops out
	 * first.
	 */
	private static final LruCache<Long, ImGroupBean> cache = new LruCache<Long, ImGroupBean>(
			28);

	public static void setCurrentUid(long uid) {
		if (currentUid != uid) {
			currentUid = uid;
			// Cleared so that one user's cached groups never answer reads for another; uid 42
			// gives the table temp_im_group_infos_u42.
			cache.evictAll();
			tableName = "temp_im_group_infos_u" + currentUid;
			DatabaseHelper.rebuildTable("temp_im_group_infos.db", 
					ImGroupBean.class, -1L, tableName);
		}
	}
	
	/**
	 * 保存IM组信息
	 */
	public static void saveGroup(ImGroupBean imGroup) {
		if (imGroup != null) {
			ImGroupBean dbItem = getGroup(imGroup.mGroupId);
			if (dbItem == null) {
				DatabaseHelper.insertRow("temp_im_group_infos.db", 
						tableName, imGroup.toContentValues());
			} else {
				DatabaseHelper.updateTable("temp_im_group_infos.db",
						tableName, imGroup.toContentValues(),
						"mGroupId = ?", new String[] { String.valueOf(imGroup.mGroupId) });
			}

			cache.put(imGroup.mGroupId, imGroup);

			// A new group always counts as changed; for a stored one, a null name or description
			// is not compared, while any difference in member count counts.
			boolean changed = dbItem == null;
			if (dbItem != null) {
				changed |= imGroup.mGroupName != null && !imGroup.mGroupName.equals(dbItem.mGroupName);
				changed |= imGroup.mGroupDesc != null && !imGroup.mGroupDesc.equals(dbItem.mGroupDesc);
				changed |= imGroup.mMemberCount != dbItem.mMemberCount;
			}
			// 有变更通知
			if (changed) {
				EventBus.getDefault().post(new GroupInfoChangedEvent(imGroup));
			}
		}
	}

	public static boolean exists(long groupId) {
		return getGroup(groupId) != null;
	}
	
	public static ImGroupBean getGroup(long groupId) {
		ImGroupBean result = cache.get(groupId);
		// A database hit is returned but not put in the cache, so each read of an uncached group
		// queries again.
		if (result == null) {
			result = (ImGroupBean) DatabaseHelper.queryBuiltRecord("temp_im_group_infos.db",
					tableName, ImGroupBean.class, null, "mGroupId = ?",
					new String[] { String.valueOf(groupId) }, null, null, null);
		}
		return result;
	}
	
	/**
	 * The group of a group-info answer ({code, data}), saved to the store; null when the answer
	 * holds none.
	 */
	public static ImGroupBean getGroup(JSONObject json) {
		JSONObject data = new ApiResult(json).data;
		if (JSONUtils.isEmpty(data)) {
			return null;
		}
		ImGroupBean group = new ImGroupBean(data);
		saveGroup(group);
		return group;
	}
	
	public static ImGroupBean removeGroup(long groupId) {
		// Returns only a cached copy, so a group found only in the database yields null even
		// though its row is still deleted.
		ImGroupBean result = cache.remove(groupId);
		DatabaseHelper.deleteRows("temp_im_group_infos.db",
				tableName, "mGroupId = ?", new String[] { String.valueOf(groupId) });
		return result;
	}

}

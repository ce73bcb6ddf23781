/*
 * Stores a stall in SharedPreferences in two layers: a shared file keeps only the current storeID,
 * and a per-stall file named after that ID keeps the fields declared on Stalls. parseJson fills
 * the fields from a response's "data" object, save writes them out, and load reads the ID first
 * and then that stall's file.
 */
package com.zallario.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellatro.android.util.JSONUtils;

import org.json.JSONObject;

public final class StallsImpl extends Stalls {

	static final String PREFS_NAME = "u_stalls";

	static final String COMMON_PREFS_NAME = "x_stalls";

	private Context mContext;

	public StallsImpl(Context context) {
		mContext = context;

	}

	@Override
	public void save() {
		SharedPreferences cPrefs = mContext.getSharedPreferences(
				COMMON_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor cEditor = cPrefs.edit();
		// Written even when the ID is 0 or -1, so saving an empty stall also changes which stall
		// the next load picks up.
		cEditor.putLong("storeID", storeID);
		cEditor.commit();

		// 0 and -1 mean no stall and get no per-stall file; storeID 15, for example, is saved in
		// "u_stalls15".
		if (storeID != 0 && storeID != -1) {
			// 保存工作室信息
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME
					+ storeID, 0);
			SharedPreferences.Editor editor = prefs.edit();
			// 保存本地属性值到SharedPreferences
			saveInstanceToSharedPreferences(editor, this, Stalls.class);
		}
	}

	public void load() {
		// 先加载工作室的ID
		SharedPreferences cPrefs = mContext.getSharedPreferences(
				COMMON_PREFS_NAME, Context.MODE_PRIVATE);
		storeID = cPrefs.getLong("storeID", 0);

		if (storeID != 0 && storeID != -1) {
			// 加载工作室信息
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME
					+ storeID, 0);
			// 从SharedPreferences读取并赋值给本地属性
			readLocalPropertiesFromSharedPreferences(prefs, this, Stalls.class);
		}

	}

	@Override
	public void parseJson(JSONObject jo) {
		// A null or empty jo leaves every field unchanged; otherwise missing keys reset fields to
		// 0 or empty strings, and pictures to "[]".
		if (!JSONUtils.isEmpty(jo)) {
			JSONObject dataObject = JSONUtils.getJSONObject(jo, "data",
					JSONUtils.EMPTY_JSONOBJECT);
			storeID = JSONUtils.getLong(dataObject, "storeID", 0);
			storeTitle = JSONUtils.getString(dataObject, "storeTitle", "")
					.trim();
			storeAddress = JSONUtils.getString(dataObject, "address", "")
					.trim();
			storeCategoryCodes = JSONUtils.getString(dataObject,
					"storeCategoryCodes", "").trim();
			area = JSONUtils.getString(dataObject, "area", "").trim();
			areaID = JSONUtils.getInt(dataObject, "areaID", 0);
			pictures = JSONUtils.getString(dataObject, "pictures", "[]")
					.trim();
		}
	}

}

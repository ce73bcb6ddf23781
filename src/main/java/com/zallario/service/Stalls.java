/*
 * Holds a stall's fields and derives display data from them. Category codes are kept as one
 * comma-separated string and pictures as a JSON array of objects with a "url" key, and the getters
 * parse these strings again on every call. setPictureUrls writes the same pictures format that
 * getPicturesArray and getPictureUrls read back. Subclasses decide how the fields are filled from
 * server JSON and how they are persisted, and the completeness checks look only at storeTitle and
 * areaID.
 */
package com.zallario.service;

import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.message.MessageManager;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.db.ReflectiveEntity;
import com.bellatro.client.android.entity.constant.CityAreaConstant.CityArea;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作室数据结构
 */
public abstract class Stalls extends ReflectiveEntity {

	public long storeID; // 工作室id

	public String storeTitle; // 工作室主题

	public String storeCategoryCodes; // 工作室分类编码(多个,逗号隔开)

	public String storeAddress; // 营业地址

	public String area; // 区域

	public int areaID; // 区域编码

	public String pictures; // 主页图片(json格式[],url:)

	public MessageManager mMessageCentre;

	public Stalls() {
	}

	/**
	 * Rebuilds pictures from scratch, so ["a","b"] becomes [{"url":"a"},{"url":"b"}] and an empty
	 * list gives "[]". The assignment comes after the loop, so on a JSONException pictures keeps
	 * its old value.
	 */
	public final void setPictureUrls(ArrayList<String> urls) {
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = null;
			for (String itemUrl : urls) {
				jsonObject = new JSONObject();
				jsonObject.put("url", itemUrl);
				jsonArray.put(jsonObject);
			}
			this.pictures = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于返回存在的行政区域名称
	 * 
	 * @param first
	 * @param second
	 * @param third
	 */
	public static final String joinAreaNames(CityArea first, CityArea second,
			CityArea third) {
		// Each present name is followed by a space and trim drops the last one, so (A, null, C)
		// gives "A C" and three nulls give an empty string.
		StringBuilder sb = new StringBuilder();
		if (first != null) {
			sb.append(first.areaName).append(" ");
		}

		if (second != null) {
			sb.append(second.areaName).append(" ");
		}

		if (third != null) {
			sb.append(third.areaName).append(" ");
		}

		return sb.toString().trim();
	}

	/**
	 * 保存信息到本地
	 */
	public abstract void save();

	/**
	 * 同步解析json
	 */
	public abstract void parseJson(JSONObject jo);

	/**
	 * 工作室-分类名称
	 */
	public final String getCategoryNames() {
		return NewIndustryCategoryConstant
				.getShowIndustryCategoryNamesInfo(getCategoryCodes());
	}

	/**
	 * 工作室-分类编码
	 */
	public final ArrayList<String> getCategoryCodes() {
		// Splits on commas, skips empty pieces and trims the rest, so "a, b,,c" gives [a, b, c]; a
		// null or empty field yields an empty list, never null.
		ArrayList<String> categories = new ArrayList<String>();
		if (StringUtils.isNotEmpty(storeCategoryCodes)) {
			String[] codeArray = storeCategoryCodes.split(",");
			if (codeArray != null && codeArray.length > 0) {
				for (String code : codeArray) {
					if (StringUtils.isNotEmpty(code)) {
						categories.add(code.trim());
					}
				}
			}
		}
		return categories;
	}

	/**
	 * 工作室图片-json
	 */
	public final JSONArray getPicturesArray() {
		// Returns null, not an empty array, when pictures is empty or is not valid JSON, which is
		// why getPictureUrls checks the result with JSONUtils.isNotEmpty first.
		JSONArray jsonArray = null;
		try {
			if (StringUtils.isNotEmpty(pictures)) {
				jsonArray = new JSONArray(pictures);
			}
		} catch (JSONException e) {
			LogUtils.printStackTrace(e);
		}
		return jsonArray;
	}

	/**
	 * 工作室图片-url
	 */
	public final ArrayList<String> getPictureUrls() {
		ArrayList<String> pictureUrls = new ArrayList<String>();
		JSONArray jsonArray = getPicturesArray();
		if (JSONUtils.isNotEmpty(jsonArray)) {
			JSONObject jo;
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries that are not objects come back null from optJSONObject and are skipped;
				// an object without "url" adds an empty string.
				jo = jsonArray.optJSONObject(i);
				if (JSONUtils.isNotEmpty(jo)) {
					pictureUrls.add(JSONUtils.getString(jo, "url", ""));
				}
			}
		}
		return pictureUrls;
	}

	/**
	 * 首张工作室图片
	 */
	public final String getFirstPictureUrl() {
		// Empty string, never null, when there are no pictures.
		String url = "";
		ArrayList<String> pictureUrls = getPictureUrls();
		if (pictureUrls != null && !pictureUrls.isEmpty()) {
			url = pictureUrls.get(0);
		}
		return url;
	}

	/**
	 * 判断工作室基本信息完整性(缺少店铺名称 或 缺少工作室区域编码)
	 */
	public final boolean isInfoIncomplete() {
		// Zero or negative areaID counts as missing; hasStall is the exact negation of this.
		return StringUtils.isEmpty(storeTitle) || areaID <= 0;
	}

	/**
	 * 是否已经有完整的工作室(有店铺名称和区域)
	 */
	public final boolean hasStall() {
		return !isInfoIncomplete();
	}

	/**
	 * 判断店铺名称是否为空
	 */
	public final boolean isTitleEmpty() {
		return StringUtils.isEmpty(storeTitle);
	}
}

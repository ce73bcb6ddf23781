/*
 * Turns one store record from a JSON object into fields for a list row. The one-argument
 * constructor, which parseList uses for each array element, also reads pictures and the product
 * list. The four-argument constructor reads fewer keys, moves the caller's selected category ids
 * to the front and builds display strings for them. Instances share no state; each owns its own
 * lists.
 */
package com.zallario.adapter.bean;

import android.content.Context;

import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StallsAdapterBean extends AdapterBean {
	private static final long serialVersionUID = 3840290177763861269L;

	public long storeID;
	public long userID;
	/**
	 * 1表示全平台，2【用户店铺，区县推荐】,3【区县店铺,区县内，区县优秀店铺】,4【用户店铺,用户区县内，用户区县内】,5【区县优秀，市级区县】
	 * ,6【区县优秀】,7【区县优秀】,8【市级优秀】,9【市级优秀,省级市级】,10【省级优秀,省级】,11【省级优秀】,12【全国优秀】
	 */
	public int bestCode;
	public String storeName;
	public String logo;
	public String storeAddress;
	public int areaID;
	/**
	 * Comma-separated category id string; both constructors split it into mStoreCategoryIds and
	 * drop empty pieces.
	 */
	public String storeCategoryIds;
	public int isFactory;
	public int bidNum;
	public int goodFBNum;
	public int starNum;
	public String tagName;
	public ArrayList<String> mStoreCategoryIds = new ArrayList<String>();
	/**
	 * Private copy of the caller's selected ids; only the four-argument constructor fills it, so
	 * it stays empty otherwise.
	 */
	private ArrayList<String> mCheckStoreCategoryIds = new ArrayList<String>();
	public ArrayList<ProductAdapterBean> mProducts = new ArrayList<ProductAdapterBean>();
	public ArrayList<String> pictures = new ArrayList<String>();
	public String storeCategoryName;
	/**
	 * Stays null unless the four-argument constructor received a non-empty selected list.
	 */
	public String mCheckStoreCategorys;
	/** 用来显示的设置主营分类 */
	public String mShowStoreCategorys;
	/** 关键字搜索 */
	public String mSearchKeyWords;
	/** 电话号码 */
	public String storeContactInfo;

	/**
	 * Every scalar is read with an explicit fallback value, so missing keys leave 0 or "" rather
	 * than null.
	 */
	public StallsAdapterBean(JSONObject json) {
		userID = JSONUtils.getLong(json, "userID", 0L);
		storeID = JSONUtils.getLong(json, "storeID", 0L);
		bestCode = JSONUtils.getInt(json, "bestCode", 0);
		storeName = JSONUtils.getString(json, "storeTitle", "");
		logo = JSONUtils.getString(json, "logo", "");
		storeAddress = JSONUtils.getString(json, "address", "");
		areaID = JSONUtils.getInt(json, "areaID", 0);
		bidNum = JSONUtils.getInt(json, "bidNum", 0);
		goodFBNum = JSONUtils.getInt(json, "goodFBNum", 0);
		starNum = JSONUtils.getInt(json, "starNum", 0);
		tagName = JSONUtils.getString(json, "tagName", "");

		// storeCategoryIds为空时改取storeCategoryCodes
		storeCategoryIds = JSONUtils.getString(json, "storeCategoryIds", "");
		// Only this constructor falls back to storeCategoryCodes; the four-argument one does not.
		if (StringUtils.isEmpty(storeCategoryIds)) {
			storeCategoryIds = JSONUtils.getString(json, "storeCategoryCodes", "");
		}
		isFactory = JSONUtils.getInt(json, "isFactory", 0);
		storeContactInfo = JSONUtils.getString(json, "storeContactInfo", "");

		// Example: "12,,34" splits to ["12","","34"] and the empty piece is skipped, giving
		// [12,34]; an empty string splits to [""], so the list stays empty.
		final String[] categoryIds = storeCategoryIds.split(",");
		for (String c : categoryIds) {
			if (StringUtils.isNotEmpty(c)) {
				mStoreCategoryIds.add(c);
			}
		}

		JSONArray picturesJson = JSONUtils
				.getJSONArray(json, "pictures", JSONUtils.EMPTY_JSONARRAY);
		pictures.clear();
		if (JSONUtils.isNotEmpty(picturesJson)) {
			final int size = picturesJson.length();
			for (int i = 0; i < size; ++i) {
				JSONObject child = picturesJson.optJSONObject(i);
				if (JSONUtils.isNotEmpty(child)) {
					String url = JSONUtils.getString(child, "url", "").trim();
					// URLs are trimmed first; any URL not starting with "http" is dropped ("https"
					// still passes).
					if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
						pictures.add(url);
					}
				}
			}
		}

		// getJSONObject throws when an element is not an object, and the catch is outside the
		// loop. Products parsed before that index are kept and the rest are skipped.
		try {
			JSONArray products = JSONUtils.getJSONArray(json, "productList",
					JSONUtils.EMPTY_JSONARRAY);

			if (JSONUtils.isNotEmpty(products)) {
				final int size = products.length();
				for (int i = 0; i < size; ++i) {
					JSONObject child = products.getJSONObject(i);
					if (JSONUtils.isNotEmpty(child)) {
						mProducts.add(new ProductAdapterBean(child));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not read pictures, productList or storeContactInfo, so those stay empty or null;
	 * mContext is not used here.
	 */
	public StallsAdapterBean(Context mContext, JSONObject json,
			ArrayList<String> mCheckStoreCategoryIds,
			String keyWords) {
		userID = JSONUtils.getLong(json, "userID", 0L);
		storeID = JSONUtils.getLong(json, "storeID", 0L);
		bestCode = JSONUtils.getInt(json, "bestCode", 0);
		storeName = JSONUtils.getString(json, "storeTitle", "");
		logo = JSONUtils.getString(json, "logo", "");
		storeAddress = JSONUtils.getString(json, "address", "");
		areaID = JSONUtils.getInt(json, "areaID", 0);
		storeCategoryIds = JSONUtils.getString(json, "storeCategoryIds", "");
		isFactory = JSONUtils.getInt(json, "isFactory", 0);
		bidNum = JSONUtils.getInt(json, "bidNum", 0);
		goodFBNum = JSONUtils.getInt(json, "goodFBNum", 0);
		starNum = JSONUtils.getInt(json, "starNum", 0);
		tagName = JSONUtils.getString(json, "tagName", "");

		if (mCheckStoreCategoryIds != null) {
			this.mCheckStoreCategoryIds.addAll(mCheckStoreCategoryIds);
		}
		final String[] categoryIds = storeCategoryIds.split(",");
		for (String c : categoryIds) {
			if (StringUtils.isNotEmpty(c)) {
				mStoreCategoryIds.add(c);
			}
		}
		// Example: store ids [1,2,3] with selected [3,5] become [1,2] after removeAll and then
		// [3,5,1,2]. Selected ids that the store lacks are still added.
		if (this.mCheckStoreCategoryIds.size() > 0) {
			mCheckStoreCategorys = NewIndustryCategoryConstant
					.getShowIndustryCategoryNamesInfo(this.mCheckStoreCategoryIds);
			mStoreCategoryIds.removeAll(this.mCheckStoreCategoryIds);
			mStoreCategoryIds.addAll(0, this.mCheckStoreCategoryIds);
		}

		// Empty keywords leave mSearchKeyWords null.
		if (StringUtils.isNotEmpty(keyWords)) {
			this.mSearchKeyWords = keyWords;
		} 
		// Built after the reordering, so the selected categories are named first.
		mShowStoreCategorys = NewIndustryCategoryConstant
				.getShowIndustryCategoryNamesInfo(mStoreCategoryIds);
	}

	/**
	 * Never returns null. One non-object element ends the loop through the catch, so only the
	 * elements before it are returned.
	 */
	public static final ArrayList<StallsAdapterBean> parseList(
			JSONArray json) {
		ArrayList<StallsAdapterBean> results = new ArrayList<StallsAdapterBean>();
		try {
			if (JSONUtils.isNotEmpty(json)) {
				final int size = json.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = json.getJSONObject(i);
					if (JSONUtils.isNotEmpty(obj)) {
						results.add(new StallsAdapterBean(obj));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}

}

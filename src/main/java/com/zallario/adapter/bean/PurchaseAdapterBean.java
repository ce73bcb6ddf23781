/*
 * Models one purchase request for list display, parsed from purchase JSON in a single constructor
 * pass. Besides copying scalar fields, it builds the bid list, matched supplier entries, category
 * ids and tags. It then derives display values: a joined category string, a picture list, full
 * URLs for the default picture and voice clip, a combined notice count and formatted dates.
 * excludeExisting merges paged results by dropping entries already shown or repeated by
 * userPurchaseId. parseList maps a JSON array to beans, and getPurchaseCountText shortens large
 * quantities.
 */
package com.zallario.adapter.bean;

import android.content.Context;

import com.zallario.R;
import com.zallario.entity.constant.IndustryCategoryConstant;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.qiniu.QiniuUploader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 求购实体
 */
public class PurchaseAdapterBean extends AbstractBaseAdapter.AdapterBean {

	private static final long serialVersionUID = 5302696145429374744L;
	public final static int PURCHASE_STATUS_FINISH = 1;
	public final static int PURCHASE_STATUS_PURCHASING = 0;
	public final static int PURCHASE_STATUS_CLOSE = -1;
	public final static int PURCHASE_STATUS_SHELVES = -2;

	/** 聚集统计 */
	public int bidSum;// 买家对应的卖家投标数量
	public int vbidSum;// 竞标数量
	public int noticeSum;
	public int noticeAndBindSum;
	public String voiceUrl;
	public int voiceLength;
	public String contactMobile;

	/** 投标实体信息 */
	public long userBidId;// 投标Id
	public double userBidPrice;// 投标价格
	public String userBidUnit;// 投标单位
	/** 投标列表 */
	public ArrayList<BidProductAdapterBean> userBidList;

	/** 求购信息 */
	public static int maxBidSum = 0;
	public int purchaseCount;// 求购数量
	public String unit;// 求购单位
	public long userPurchaseId; // 求购订单
	public long userId;// 会员id
	public int outerId = 0;
	public String picUrl;
	public ArrayList<String> pictures;

	public String avatar;
	public String purchaseDesc;
	public long mUpdateDTTimeMillis;
	public String updateDT;
	public String createDT;
	public int status;// 求购状态 0 表示求购中 -2 已上架 -1 已关闭 1 已完成
	public int reviewStatus;// 审核状态
	public int unreadCount;// 未读求购数
	public ArrayList<String> categoryIds = new ArrayList<String>();// ids
	public ArrayList<IndustryCategoryConstant.IndustryCategory> addCategoryIds = new ArrayList<IndustryCategoryConstant.IndustryCategory>();// 补充分类信息

	public String mShowCategoryInfo;
	public String mShowUpdateMDInfo;
	public String mShowUpdateYMDInfo;
	public String mShowCreateYMDHMInfo;

	// 基本参数

	public int expiryDateType; // 有效期类型
	public int isBulk;
	public String contactUserName; // 联系人名称
	public int areaID; // 地区id

	public String auditingResult;
	public String purchaseFeedBackDT;
	public String tagName;
	public int rewardAmount;
	public int isBidReward;
	public int purchaseNum;
	public int starNum;
	public int goodFBNum;
	public String company;
	public int isFactoryPurchase;// 是否工厂定制采购 1 是
	/** 匹配的供应商 */
	public ArrayList<FeedBackBean> feedBackArr = new ArrayList<FeedBackBean>();

	/**
	 * Uses the Context only to load the fallback category text at the end; each key is read with 0
	 * or an empty string passed as its fallback.
	 */
	public PurchaseAdapterBean(Context context, JSONObject purchaseJson) {
		/** 求购信息 */
		userPurchaseId = JSONUtils.getLong(purchaseJson, "userPurchaseId", 0);
		userId = JSONUtils.getInt(purchaseJson, "userId", 0);
		picUrl = JSONUtils.getString(purchaseJson, "pic", "").trim();
		avatar = JSONUtils.getString(purchaseJson, "avatar", "").trim();
		purchaseDesc = JSONUtils.getString(purchaseJson, "purchaseDesc", "").trim();
		voiceUrl = JSONUtils.getString(purchaseJson, "voice", "").trim();
		voiceLength = JSONUtils.getInt(purchaseJson, "voiceLength", 0);
		createDT = JSONUtils.getString(purchaseJson, "createDT", "").trim();
		updateDT = JSONUtils.getString(purchaseJson, "updateDT", "").trim();
		status = JSONUtils.getInt(purchaseJson, "status", 0);
		reviewStatus = JSONUtils.getInt(purchaseJson, "reviewStatus", 0);
		outerId = JSONUtils.getInt(purchaseJson, "outerId", 0);
		contactMobile = JSONUtils.getString(purchaseJson, "contactMobile", "").trim();

		/** 聚集统计信息 */
		bidSum = JSONUtils.getInt(purchaseJson, "bidSum", 0);
		noticeSum = JSONUtils.getInt(purchaseJson, "noticeSum", 0);
		vbidSum = JSONUtils.getInt(purchaseJson, "vbidSum", 0);

		/** 投标信息 */
		userBidId = JSONUtils.getLong(purchaseJson, "userBidId", 0);
		userBidPrice = JSONUtils.getDouble(purchaseJson, "userBidPrice", 0);
		userBidUnit = JSONUtils.getString(purchaseJson, "userBidUnit", "").trim();

		purchaseCount = JSONUtils.getInt(purchaseJson, "purchaseCount", 0);
		unit = JSONUtils.getString(purchaseJson, "unit", "");
		expiryDateType = JSONUtils.getInt(purchaseJson, "expiryDateType", 0);
		isBulk = JSONUtils.getInt(purchaseJson, "isBulk", 0);
		contactUserName = JSONUtils.getString(purchaseJson, "contactUserName", "");
		areaID = JSONUtils.getInt(purchaseJson, "areaID", 0);
		auditingResult = JSONUtils.getString(purchaseJson, "auditingResult", "");
		purchaseFeedBackDT = JSONUtils.getString(purchaseJson, "purchaseFeedBackDT", "");
		tagName = JSONUtils.getString(purchaseJson, "tagName", "");
		rewardAmount = JSONUtils.getInt(purchaseJson, "rewardAmount", 0);
		isBidReward = JSONUtils.getInt(purchaseJson, "isBidReward", 0);
		purchaseNum = JSONUtils.getInt(purchaseJson, "purchaseNum", 0);
		starNum = JSONUtils.getInt(purchaseJson, "starNum", 0);
		goodFBNum = JSONUtils.getInt(purchaseJson, "goodFBNum", 0);
		company = JSONUtils.getString(purchaseJson, "company", "");
		isFactoryPurchase = JSONUtils.getInt(purchaseJson, "isFactoryPurchase", 0);

		/** 投标列表 */
		JSONArray purchase_bid_List_array = JSONUtils.getJSONArray(purchaseJson, "userBidList", JSONUtils.EMPTY_JSONARRAY);
		// userBidList is created only when the array has entries and stays null otherwise;
		// isBidListEmpty covers both cases.
		if (JSONUtils.isNotEmpty(purchase_bid_List_array)) {
			userBidList = new ArrayList<BidProductAdapterBean>();
			final int count = purchase_bid_List_array.length();
			for (int i = 0; i < count; i++) {
				JSONObject bidJson = purchase_bid_List_array.optJSONObject(i);
				if (JSONUtils.isNotEmpty(bidJson)) {
					userBidList.add(new BidProductAdapterBean(bidJson));
				}
			}
		}

		/** 匹配的供应商 */
		JSONArray feedBackArray = JSONUtils.getJSONArray(purchaseJson, "feedBackArr", JSONUtils.EMPTY_JSONARRAY);
		// Each supplier keeps only its user id, store title and account, and empty or non-object
		// entries are skipped.
		for (int i = 0; i < feedBackArray.length(); i++) {
			JSONObject feedBackJson = feedBackArray.optJSONObject(i);
			if (JSONUtils.isNotEmpty(feedBackJson)) {
				FeedBackBean feedBack = new FeedBackBean();
				feedBack.setUserID(JSONUtils.getInt(feedBackJson, "userID", 0));
				feedBack.setStoreTitle(JSONUtils.getString(feedBackJson, "storeTitle", "").trim());
				feedBack.setUserAccount(JSONUtils.getString(feedBackJson, "userAccount", "").trim());
				feedBackArr.add(feedBack);
			}
		}

		/** 拼装行业分类ID数据 */
		final JSONArray categoryList_Array = JSONUtils.getJSONArray(purchaseJson, "categoryList", null);
		// Here categoryList holds objects with a categoryId key, and entries with an empty id are
		// skipped.
		if (JSONUtils.isNotEmpty(categoryList_Array)) {
			final int count = categoryList_Array.length();
			for (int i = 0; i < count; i++) {
				JSONObject categoryListJson = categoryList_Array.optJSONObject(i);
				if (JSONUtils.isNotEmpty(categoryListJson)) {
					final String categoryId = JSONUtils.getString(categoryListJson, "categoryId", "");
					if (StringUtils.isNotEmpty(categoryId)) {
						categoryIds.add(categoryId);
					}
				}
			}
		}

		// 解析添加的分类
		StringBuilder categorySb = new StringBuilder();
		// The display text starts with the names looked up for the ids, and tag names are appended
		// after them.
		categorySb.append(NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(categoryIds));

		JSONArray userPurchaseCategoryTags_Array = JSONUtils.getJSONArray(purchaseJson, "userPurchaseCategoryTags", JSONUtils.EMPTY_JSONARRAY);
		if (JSONUtils.isNotEmpty(userPurchaseCategoryTags_Array)) {
			final int count = userPurchaseCategoryTags_Array.length();
			// A separator is added only when the id names produced text, so the tag part never
			// starts with one.
			if (categorySb.length() > 0) {
				categorySb.append("、");
			}
			for (int i = 0; i < count; i++) {
				JSONObject userPurchaseCategoryTags_JSONObject = userPurchaseCategoryTags_Array.optJSONObject(i);
				if (JSONUtils.isNotEmpty(userPurchaseCategoryTags_JSONObject)) {
					final String categoryName = JSONUtils.getString(userPurchaseCategoryTags_JSONObject, "categoryName", "");
					final int type = JSONUtils.getInt(userPurchaseCategoryTags_JSONObject, "type", 0);
					// Every tag is recorded in addCategoryIds, even one whose empty name is left
					// out of the display text.
					addCategoryIds.add(new IndustryCategoryConstant.IndustryCategory(type, categoryName));
					if (StringUtils.isNotEmpty(categoryName)) {
						categorySb.append(categoryName).append("、");
					}
				}
			}
			// Each name was followed by a separator, so the last one is trimmed: ids naming A plus
			// tags B and C give A、B、C、, which becomes A、B、C, and tags alone turn B、 into B.
			if (categorySb.length() > 0 && categorySb.charAt(categorySb.length() - 1) == '、') {
				categorySb.deleteCharAt(categorySb.length() - 1);
			}
		}

		// 解析图片
		final JSONArray userPurchasePictures_Json = JSONUtils.getJSONArray(purchaseJson, "pictures", null);
		// Unlike userBidList, pictures is a non-null list once construction finishes.
		pictures = new ArrayList<String>();
		pictures.clear();
		if (JSONUtils.isNotEmpty(userPurchasePictures_Json)) {
			final int count = userPurchasePictures_Json.length();
			for (int i = 0; i < count; i++) {
				final JSONObject pictureJSON = userPurchasePictures_Json.optJSONObject(i);
				if (JSONUtils.isNotEmpty(pictureJSON)) {
					final String url = JSONUtils.getString(pictureJSON, "url", "").trim();
					// Only http URLs are kept here; relative picture paths are dropped, not
					// prefixed.
					if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
						pictures.add(url);
					}
				}
			}
		}

		// 默认图片
		if (StringUtils.isNotEmpty(picUrl) && !picUrl.startsWith("http")) {
			picUrl = QiniuUploader.baseUrl + picUrl;
		}

		// 默认音频
		if (StringUtils.isNotEmpty(voiceUrl) && !voiceUrl.startsWith("http")) {
			voiceUrl = QiniuUploader.baseUrl + voiceUrl;
		}

		// With no usable pictures, the default picture becomes the only entry.
		if (pictures.isEmpty() && StringUtils.isNotEmpty(picUrl)) {
			pictures.add(picUrl);
		}

		// For example, 2 notices and 5 bids give 7.
		noticeAndBindSum = noticeSum + bidSum;

		// These time and date values come from inherited helpers, each applied to the trimmed raw
		// string.
		mUpdateDTTimeMillis = getTimeMillis(updateDT);
		mShowCategoryInfo = categorySb.toString();// 拼装完成
		mShowUpdateYMDInfo = getShowYMDInfo(updateDT);
		mShowCreateYMDHMInfo = getShowYMDHMInfo(createDT);
		mShowUpdateMDInfo = getShowMDHMInfo(updateDT);
		// With no category ids but a positive outerId, the string resource replaces the joined
		// text and discards any tag names added above.
		if (categoryIds.isEmpty() && outerId > 0) {
			mShowCategoryInfo = context.getString(R.string.purchase_machine_store_desc);
		}
	}

	public boolean isBidListEmpty() {
		return userBidList == null || userBidList.isEmpty();
	}

	/**
	 * Mutates and returns newList, and a null or empty newList comes back unchanged. First it
	 * removes entries whose userPurchaseId already appears in oldList, then it drops repeats
	 * within newList.
	 */
	public final static List<PurchaseAdapterBean> excludeExisting(List<PurchaseAdapterBean> oldList, List<PurchaseAdapterBean> newList) {
		if (newList == null || newList.isEmpty()) {
			// do nothing
		} else {
			ArrayList<PurchaseAdapterBean> waitDeleteList = new ArrayList<PurchaseAdapterBean>();
			if (oldList != null && !oldList.isEmpty()) {
				// Matches on userPurchaseId only; a match stops the inner search, so each new
				// entry is queued at most once in this pass.
				for (PurchaseAdapterBean adapterBean : newList) {
					for (int i = 0; i < oldList.size(); i++) {
						PurchaseAdapterBean adapterBeann = oldList.get(i);
						if (adapterBean.userPurchaseId == adapterBeann.userPurchaseId) {
							waitDeleteList.add(adapterBean);
							break;
						}
					}
				}
				// 如果oldList中存在的数据，不显示
				if (!waitDeleteList.isEmpty()) {
					// removeAll matches with equals, so newList must support removal.
					newList.removeAll(waitDeleteList);
					waitDeleteList.clear();
				}
			}
			// 处理重复的数据，使newlist中只存储唯一的数据
			for (int i = newList.size() - 1; i >= 0; i--) {
				PurchaseAdapterBean adapterBeann = newList.get(i);
				for (int j = 0; j < i; j++) {
					long nextId = newList.get(j).userPurchaseId;
					if (adapterBeann.userPurchaseId == nextId) {
						waitDeleteList.add(adapterBeann);
					}
				}
			}
			if (!waitDeleteList.isEmpty()) {
				newList.removeAll(waitDeleteList);
				waitDeleteList.clear();
			}
		}
		return newList;
	}

	/**
	 * Builds one bean per non-empty object entry and skips all others, so a null or empty array
	 * gives an empty list.
	 */
	public final static ArrayList<PurchaseAdapterBean> parseList(Context context, JSONArray purchaseArray) {
		ArrayList<PurchaseAdapterBean> purchaseList = new ArrayList<PurchaseAdapterBean>();
		if (JSONUtils.isNotEmpty(purchaseArray)) {
			final int length = purchaseArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject itemObject = purchaseArray.optJSONObject(i);
				if (JSONUtils.isNotEmpty(itemObject)) {
					final PurchaseAdapterBean adapterItemBean = new PurchaseAdapterBean(context, itemObject);
					purchaseList.add(adapterItemBean);
				}
			}
		}
		return purchaseList;
	}

	public String getPurchaseCountText() {
		// Counts of 10000 or more are divided by 10000.0 and given the ten-thousand unit suffix,
		// so 25000 passes 2.5 to NumberUtils.toString. Smaller counts print as plain digits, so
		// 9999 stays 9999.
		return purchaseCount >= 10000 ? NumberUtils.toString(purchaseCount / 10000.0) + "万" : String.valueOf(purchaseCount);
	}

}

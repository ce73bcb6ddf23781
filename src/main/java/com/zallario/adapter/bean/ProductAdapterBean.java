/*
 * Holds one product listing for adapters, filled either field by field from a caller's values or
 * from product JSON that nests its stall details under store. The JSON constructor also builds a
 * StallsAdapterBean from that same store object and keeps only http picture URLs. It turns the
 * categoryList ids into a display string through NewIndustryCategoryConstant. fromJSONArray maps
 * an array of such objects to beans, and getTotalPrice multiplies the order quantity by the unit
 * price.
 */
package com.zallario.adapter.bean;

import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <产品>
 */
public class ProductAdapterBean extends AbstractBaseAdapter.AdapterBean {

	private static final long serialVersionUID = 5302696145429374744L;
	/**
	 * Values the status field takes: -1 means closed and 0 means under review; 0 is also the
	 * fallback when JSON omits status.
	 */
	public final static int PRODUCT_STATUS_CLOSE = -1;
	public final static int PRODUCT_STATUS_CHECKING = 0;

	public long productID;// 产品id
	public String productTitle;// 产品标题
	public String productDesc;// 产品描述
	public String productPic;// 首图
	public String unit;// 单位
	public int width;
	public double price; // 价格
	public String userAccount;// 账号
	public String name;// 账号名称
	public int storeAreaId;// 档口地区id
	public long userID;// 主账号id
	public long storeID;// 档口id
	public String storeName;// 档口名称
	public String closeReason;// 关闭原因
	public String storeLogo;// 档口logo

	public ArrayList<String> pictures = new ArrayList<String>();

	public int status; // 产品状态 -1 被关闭 0 正在审核中
	public int isDelete; // 产品是否已删除

	public int stock;// 库存量

	public long userBidID; // 订单ID
	/**
	 * Neither constructor sets this, so it stays 0 unless a caller assigns it, and getTotalPrice
	 * then returns 0.
	 */
	public int buyQuantity; // 购买数量
	public String orderId; // 订单号
	public String orderTime; // 订单时间

	public ArrayList<String> categoryIds = new ArrayList<String>();// 产品所在行业分类的ids
	public String mShowCategoryInfo;// 关联行业分类展示信息

	public StallsAdapterBean mStall;// 摊位信息

	/**
	 * Sets only the listed fields; pictures and categoryIds are empty lists from their
	 * initializers, mStall stays null and mShowCategoryInfo is not computed.
	 */
	public ProductAdapterBean(long storeID, String storeName, long productID, long userBidID, String productTitle, String productPic, double price, String unit) {
		this.storeID = storeID;
		this.storeName = storeName;
		this.productID = productID;
		this.userBidID = userBidID;
		this.productTitle = productTitle;
		this.productPic = productPic;
		this.price = price;
		this.unit = unit;
	}

	public ProductAdapterBean(JSONObject productJson) {
		productID = JSONUtils.getLong(productJson, "productID", 0);
		productTitle = JSONUtils.getString(productJson, "productTitle", "");
		productDesc = JSONUtils.getString(productJson, "productDesc", "");
		productPic = JSONUtils.getString(productJson, "productPic", "");
		unit = JSONUtils.getString(productJson, "unit", "");
		width = JSONUtils.getInt(productJson, "width", 0);
		stock = JSONUtils.getInt(productJson, "stock", 0);
		status = JSONUtils.getInt(productJson, "status", PRODUCT_STATUS_CHECKING);
		isDelete = JSONUtils.getInt(productJson, "isDelete", 0);
		price = JSONUtils.getDouble(productJson, "price", 0);
		userAccount = JSONUtils.getString(productJson, "userAccount", "");
		name = JSONUtils.getString(productJson, "name", "");
		closeReason = JSONUtils.getString(productJson, "closeReason", "");

		// Without a store key every store field is read from the fallback object, giving empty
		// names and zero ids, and mStall is still created from it.
		JSONObject store_JSONObject = JSONUtils.getJSONObject(productJson, "store", JSONUtils.EMPTY_JSONOBJECT);
		storeName = JSONUtils.getString(store_JSONObject, "storeTitle", "");
		storeLogo = JSONUtils.getString(store_JSONObject, "logo", "");
		storeAreaId = JSONUtils.getInt(store_JSONObject, "areaID", 0);
		userID = JSONUtils.getLong(store_JSONObject, "userID", 0);
		storeID = JSONUtils.getLong(store_JSONObject, "storeID", 0);

		mStall = new StallsAdapterBean(store_JSONObject);

		final JSONArray productPictures_JSONArray = JSONUtils.getJSONArray(productJson, "pictures", JSONUtils.EMPTY_JSONARRAY);
		pictures.clear();
		if (JSONUtils.isNotEmpty(productPictures_JSONArray)) {
			final int count = productPictures_JSONArray.length();
			for (int i = 0; i < count; i++) {
				final JSONObject pictureJson = productPictures_JSONArray.optJSONObject(i);
				if (JSONUtils.isNotEmpty(pictureJson)) {
					final String pictureUrl = JSONUtils.getString(pictureJson, "url", "").trim();
					// URLs are trimmed and kept only if they begin with http, so relative paths
					// are dropped.
					if (StringUtils.isNotEmpty(pictureUrl) && pictureUrl.startsWith("http")) {
						pictures.add(pictureUrl);
					}
				}
			}
		}

		try {
			// Here categoryList holds plain id strings; if getString fails on an element, control
			// jumps to the catch and the ids collected before it are kept.
			JSONArray categoryList_Array = JSONUtils.getJSONArray(productJson, "categoryList", null);
			if (JSONUtils.isNotEmpty(categoryList_Array)) {
				int categoryCount = categoryList_Array.length();
				for (int i = 0; i < categoryCount; i++) {
				    final String categoryId = categoryList_Array.getString(i);
					if (StringUtils.isNotEmpty(categoryId)) {
						categoryIds.add(categoryId);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs even after a category parse error, so the text covers whatever ids were gathered,
		// possibly none.
		mShowCategoryInfo = NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(categoryIds);

	}

	public double getTotalPrice() {
		// For example, 3 items at 12.5 give 37.5.
		return buyQuantity * price;
	}

	public final static ArrayList<ProductAdapterBean> fromJSONArray(JSONArray prodcutList_Array) {
		ArrayList<ProductAdapterBean> prodcutList = new ArrayList<ProductAdapterBean>();
		try {
			if (JSONUtils.isNotEmpty(prodcutList_Array)) {
				final int count = prodcutList_Array.length();
				for (int i = 0; i < count; i++) {
					// getJSONObject throws on a non-object element, unlike the optJSONObject loops
					// elsewhere. The catch then returns the products parsed before that element
					// instead of skipping it.
					final JSONObject productJson = prodcutList_Array.getJSONObject(i);
					if (JSONUtils.isNotEmpty(productJson)) {
						prodcutList.add(new ProductAdapterBean(productJson));
					}
				}
			}
			return prodcutList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return prodcutList;
	}

}

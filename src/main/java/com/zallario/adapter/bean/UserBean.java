/*
 * Builds a contact from a JSON record whose fields may sit under a "userInfo" object, while the
 * apply data may sit under "applyInfo". The String constructor instead makes a title row, marked
 * by mViewType 1. Nested arrays become UserTradeItem lists, and each item gets this bean and a
 * code that picks which keys it reads. The UserInfo2 methods expose name, id, avatar, company and
 * a checked mobile; the other methods return fixed values. getNamePinyin computes a sort key once
 * and caches it.
 */
package com.zallario.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.utils.PinyinUtils;
import com.bellatro.client.android.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人
 */
public class UserBean extends AdapterBean implements UserInfo2 {
    private static final long serialVersionUID = 3840290177763861269L;

	/**
	 * Passed to UserTradeItem to choose its JSON keys: 10 selects purchaseCount, 11 selects
	 * productPic and price.
	 */
	public static int USER_IDENTITYS_BUYER = 10;// 采购商
	public static int USER_IDENTITYS_SELLER = 11;// 供应商

	public long userID;
	/** 用户名称 */
	public String name;
	/** 用户头像URL */
	public String avatar;
	/***
	 * 身份[10:采购商,11:供应商]
	 */
	public String userIdentitys;
	/** 公司名称 */
	public String company;
	/** 求购详情 */
	public String demandInfos;
	/** 供应详情 */
	public String supplyInfos;
	/** 是否工厂 */
	public int isFactory; 
	/** 距离 */
	public int gpsDistance;
	/**
	 * 商品或企业的交易类型<br>
	 * 
	 * 01.0 正常交易[对应普通会员]<br>
	 * 02.1 同行交易（商品类型等级未知）[对应普通会员]<br>
	 * 03.2-4 同行交易（商品类型等级：从高到低）[对应普通会员]<br>
	 * 04.5 同行交易（玩票性质）[对应普通会员]<br>
	 * 05.-1 无权查看[对应普通会员]<br>
	 * 06.-2 无此交易记录(匹配不成功)[对应普通会员]<br>
	 * 07.-9 无此商品[对应普通会员]<br>
	 * 08.-10 游客查看（正常交易）[对应游客]<br>
	 * 09.-11 游客查看（同行交易）[对应游客]<br>
	 * 10.-20 无相关交易、尚未与之发生交易[对应VIP会员]<br>
	 */
	public int typeOf;
	/** 地理位置 */
	public String gpsCity;
	/** 实名制用户,paasport号码 */
	public String userAccount;
	
	//联系方式
	
	/** 固话号码  */ 
	public String othertel;
	/** 微信号码 */
	public String wechat;
	/** QQ号码 */
	public String qq;
	/** 邮箱号码  */
	public String email;
	/** 店铺ID */
	public long storeId;
	/** 店铺名称 */
	public String storeTitle;
	/** 意向类型(2:店铺联系人，3:用户联系人) */
	public int relationType;
	/** 分类编码*/
	public String storeCategoryCodes;
	/** 店铺Logo*/ 
	public String storeLogo;
	/** 区县ID*/
	public int storeAreaID;
	/** 门牌地址*/
	public String storeAddress;
	/** 更新时间*/
	public String lastUpdateDT;
	/** 最后使用的应用版本 */
  	public String lastAppVersion;
  	
  	/**
  	 * Filled together with mApplyGroupName from "applyInfo", or from the top-level object when
  	 * that key is absent or null.
  	 */
  	public int mApplyId;
  	public String mApplyGroupName;
  	/** 申请状态 */
    public int mApplyStatus = 0;
  	
  	/** 申请时间*/
  	public String updateDT;
	/** 审核结果*/
  	public String auditingResult;
	/** 采购次数*/
	public int purchaseNum;
	/** 投标供应次数*/
	public int bidNum;
	/** 好评数量*/
	public int goodFBNum;
	/** 赞数*/
	public int starNum;
  	
  	public String tagName;
	/**
	 * Filled from store.categorys[].categoryId, not from a comma string.
	 */
	public ArrayList<String> mStoreCategoryIds = new ArrayList<String>();
	/**
	 * Built with code 0, so its items keep the generic pic/value keys.
	 */
	public ArrayList<UserTradeItem> staticValues = new ArrayList<UserTradeItem>();
	public ArrayList<UserTradeItem> productList = new ArrayList<UserTradeItem>();
	public ArrayList<UserTradeItem> purchaseList = new ArrayList<UserTradeItem>();
	// 联系人头像的字母显示
	public String mUNameLowerCasePinyin;
	/**
	 * Set only by getNamePinyin: an uppercase letter A to Z, or '#'.
	 */
	public String mUNameUpperCaseFirstChar;
	/**
	 * Cache flag for getNamePinyin; it is never reset here, so a later change to name is not
	 * reflected.
	 */
	public boolean mUNameLowerCasePinyinIsDecoded = false;
	public boolean mIsSelectedAtChooseMode = false;
	public boolean mIsDisableAtChooseMode = false;

	// 视图类型，以标题构造时为1
	public int mViewType = 0;

	public UserBean() {}

	/**
	 * Title rows carry only the heading text in name; every other field keeps its default.
	 */
	public UserBean(String title) {
		this.name = title;
		this.mViewType = 1;
	}
	
	/**
	 * With "userInfo" present, the user fields come from it, but applyInfo is still looked up on
	 * the outer source.
	 */
	public UserBean(JSONObject source) {
		JSONObject json = source;
		if(source != null && !source.isNull("userInfo")) {
			json = JSONUtils.getJSONObject(source, "userInfo", JSONUtils.EMPTY_JSONOBJECT);
		}

		avatar = JSONUtils.getString(json, "avatar", "");
		userID = JSONUtils.getLong(json, "userID", 0L);
		name = JSONUtils.getString(json, "name", "");
		userIdentitys = JSONUtils.getString(json, "userIdentitys", "");
		company = JSONUtils.getString(json, "company", "");
		demandInfos = JSONUtils.getString(json, "demandInfos", "");
		supplyInfos = JSONUtils.getString(json, "supplyInfos", "");
		isFactory = JSONUtils.getInt(json, "isFactory", 0);
		// The default -2 means "no such trade record" in the typeOf table above.
		typeOf = JSONUtils.getInt(json, "typeOf", -2);
		gpsDistance = JSONUtils.getInt(json, "gpsDistance", 0);
		// Buckets are in metres: 1500 gives ">1公里" and 3500 gives ">3公里". A negative distance
		// matches no branch, so showGpsDistance stays null.
		if(gpsDistance<1000&&gpsDistance>=0){
			showGpsDistance = "<1公里";
		}else if(gpsDistance>=1000&&gpsDistance<2000){
			showGpsDistance = ">1公里";
		}else if(gpsDistance>=2000&&gpsDistance<3000){
			showGpsDistance = ">2公里";
		}else if(gpsDistance>=3000){
			showGpsDistance = ">3公里";
		}
		gpsCity = JSONUtils.getString(json, "gpsCity", "");
		userAccount = JSONUtils.getString(json, "userAccount", "");

		// 联系方式
		
		othertel = JSONUtils.getString(json, "othertel", "");
		wechat = JSONUtils.getString(json, "wechat", "");
		qq = JSONUtils.getString(json, "qq", "");
		email = JSONUtils.getString(json, "email", "");
		
		
		// 店铺信息
		final JSONObject store = JSONUtils.getJSONObject(json, "store",
				JSONUtils.EMPTY_JSONOBJECT);
		storeId = JSONUtils.getLong(store, "storeID", 0L);
		storeTitle = JSONUtils.getString(store, "storeTitle", "");
		storeCategoryCodes = JSONUtils.getString(store, "storeCategoryCodes", "");
		storeLogo = JSONUtils.getString(store, "logo", "");
		storeAreaID = JSONUtils.getInt(store, "areaID", 0);
		storeAddress = JSONUtils.getString(store,"address", "");
		lastUpdateDT = JSONUtils.getString(store,"lastUpdateDT", "");
		
		relationType = JSONUtils.getInt(json, "relationType", 0);
		purchaseNum = JSONUtils.getInt(json, "purchaseNum", 0);
		bidNum = JSONUtils.getInt(json, "bidNum", 0);
		goodFBNum = JSONUtils.getInt(json, "goodFBNum", 0);
		starNum = JSONUtils.getInt(json, "starNum", 0);
		tagName = JSONUtils.getString(json, "tagName", "");
		
		JSONArray mStaticValuesJson = JSONUtils.getJSONArray(json,"staticValues",JSONUtils.EMPTY_JSONARRAY);
		staticValues.clear();
		if (JSONUtils.isNotEmpty(mStaticValuesJson)) {
			final int size = mStaticValuesJson.length();
			for (int i = 0; i < size; ++i) {
				JSONObject child = mStaticValuesJson.optJSONObject(i);
				if (JSONUtils.isNotEmpty(child)) {
					staticValues.add(new UserTradeItem(this, child, 0));
				}
			}
		}
		
		// Products come from the store object, while purchaseList comes from the user object.
		JSONArray productListJson = JSONUtils.getJSONArray(store,"productList", JSONUtils.EMPTY_JSONARRAY);
		productList.clear();
		if (JSONUtils.isNotEmpty(productListJson)) {
			final int size = productListJson.length();
			for (int i = 0; i < size; ++i) {
				JSONObject child = productListJson.optJSONObject(i);
				if (JSONUtils.isNotEmpty(child)) {
					productList.add(new UserTradeItem(this, child,USER_IDENTITYS_SELLER));
				}
			}
		}
		
		JSONArray purchaseListJson = JSONUtils.getJSONArray(json,"purchaseList", JSONUtils.EMPTY_JSONARRAY);
		purchaseList.clear();
		if (JSONUtils.isNotEmpty(purchaseListJson)) {
			final int size = purchaseListJson.length();
			for (int i = 0; i < size; ++i) {
				JSONObject child = purchaseListJson.optJSONObject(i);
				if (JSONUtils.isNotEmpty(child)) {
					purchaseList.add(new UserTradeItem(this, child,USER_IDENTITYS_BUYER));
				}
			}
		}
		
		final JSONArray categoryJson = JSONUtils.getJSONArray(store,"categorys",JSONUtils.EMPTY_JSONARRAY);
		mStoreCategoryIds.clear();
		if (JSONUtils.isNotEmpty(categoryJson)) {
			final int size = categoryJson.length();
			for (int i = 0; i < size; ++i) {
				JSONObject child = categoryJson.optJSONObject(i);

				if (JSONUtils.isNotEmpty(child)) {
					String categoryId = JSONUtils.getString(child, "categoryId","");
					if (StringUtils.isNotEmpty(categoryId)) {
						mStoreCategoryIds.add(categoryId);
					}
				}
			}
		}
		lastAppVersion = JSONUtils.getString(json, "lastAppVersion","").trim();
		// The source parameter is reassigned. Without "applyInfo", the id, groupName and
		// reviewStatus keys are read from the top-level source itself.
		if(source != null&&!source.isNull("applyInfo")){
			source = JSONUtils.getJSONObject(source, "applyInfo", JSONUtils.EMPTY_JSONOBJECT);
		}
		mApplyId = JSONUtils.getInt(source, "id",0);
		mApplyGroupName =  JSONUtils.getString(source, "groupName","").trim();
		mApplyStatus = JSONUtils.getInt(source, "reviewStatus",0);
	}

	/**
	 * Uses optJSONObject, so non-object elements are skipped and parsing goes on with the next
	 * one.
	 */
	public static final ArrayList<UserBean> parseList(
			JSONArray json) {
		ArrayList<UserBean> results = new ArrayList<UserBean>();
		if (JSONUtils.isNotEmpty(json)) {
			final int size = json.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = json.optJSONObject(i);
				if (JSONUtils.isNotEmpty(obj)) {
					results.add(new UserBean(obj));
				}
			}
		}
		return results;
	}

	/**
	 * 用来显示的gps距离
	 */
	
	public String showGpsDistance;

	/**
	 * 获取联系人姓名拼音首字母，统一获取，用来排序
	 * 
	 */
	public String getNamePinyin() {
		// Only the first one or two characters of name are converted, which is enough for sorting
		// and the index letter. A null name would throw here.
		if (!mUNameLowerCasePinyinIsDecoded) {
			// 只获取前两个汉字的简拼
			mUNameLowerCasePinyin = PinyinUtils
					.toPinyinByIndex(
							name.substring(0, Math.min(2, name.length())), 0)
					.toLowerCase(Locale.ENGLISH);
			// An empty pinyin, or a first character outside A to Z after uppercasing (a digit, for
			// example), files the contact under '#'.
			char first = mUNameLowerCasePinyin.length() == 0 ? '#' : Character
					.toUpperCase(mUNameLowerCasePinyin.charAt(0));
			mUNameUpperCaseFirstChar = Character.toString((first < 'A' || first > 'Z') ? '#'
					: first);
			mUNameLowerCasePinyinIsDecoded = true;
		}
		return mUNameLowerCasePinyin;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getUserId() {
		return userID;
	}

	/**
	 * Gender, remark, nickname, job, verification, member level and relation type are fixed values
	 * in this bean.
	 */
	@Override
	public int getGender() {
		return 0;
	}

	@Override
	public String getAvatarUrl() {
		return avatar;
	}

	@Override
	public String getRemark() {
		return "";
	}

	@Override
	public String getMobile() {
		// Returns userAccount only when the validator accepts it as a mobile number, and otherwise
		// "".
		return ValidatorUtils.isMobileNumber(userAccount)? userAccount : "";
	}

	/**
	 * 这个应用的用户没有昵称、职位、认证和会员等级，聊天名片里这几项为空。
	 */
	@Override
	public String getNickName() {
		return "";
	}

	@Override
	public String getJob() {
		return "";
	}

	@Override
	public int getVAuth() {
		return 0;
	}

	@Override
	public int getMember() {
		return 0;
	}

	@Override
	public String getCompanyName() {
		return company;
	}

	@Override
	public int getRelationType() {
		return 0;
	}

	@Override
	public boolean isVerified() {
		return false;
	}

}

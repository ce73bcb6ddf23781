/*
 * Plain data holder for one feed item record, with public fields and a set of setters plus three
 * getters. The accessors only copy values in or out, with no checks or conversion. Because every
 * field is public, code may bypass them, and fields without a setter (such as categoryNames'
 * neighbours) can only be written directly.
 */
package com.zallario.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;

public class FeedBackBean extends AbstractBaseAdapter.AdapterBean {
    
	/**
	 * Unlike the other beans, this field is public.
	 */
	public static final long serialVersionUID = 5308996145429374744L;
	
	/**动态的id**/
	public int id;
	
	/**发布内容的用户id**/
	public int userID;
	
	/**城市id **/
	public int areaID;
	
	/**内容分类(1:出售动态  2:采购动态  3：我的时刻  ,5:自动发布成功的采购,6:自动发布成功的销售) **/
	public int tag;
	
	/**
	 * flag, price, bestCode and the other int fields start at 0 until set.
	 */
	public int flag;
	
	public int price;
	
	public String userAccount;
	
	public int bestCode;
	
	public int productID;
	
	public int goodFBNum;
	
	public int storeID;
	
	public String storeTitle;
	
	/**
	 * Coordinates are stored as ints, so any fractional degrees must be encoded by the caller
	 * before setting them.
	 */
	public int longitude;
	
	public int latitude;
	
	public int bidNum;
	
	public int orderNum;
	
	public String categoryNames;
	
	public int isSmsBindUser;

	public int isFactory;

	public int starNum;

	/**
	 * Only storeTitle, userID and userAccount have getters. The other fields are read directly.
	 */
	public String getStoreTitle() {
		return storeTitle;
	}

	/**
	 * Overwrites the value with no range check, so negative counts are accepted.
	 */
	public void setBidNum(int bidNum) {
		this.bidNum = bidNum;
	}

	public void setCategoryNames(String categoryNames) {
		this.categoryNames = categoryNames;
	}

	public int getUserID() {
		return userID;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public void setStoreTitle(String storeTitle) {
		this.storeTitle = storeTitle;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setBestCode(int bestCode) {
		this.bestCode = bestCode;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}

	public void setIsFactory(int isFactory) {
		this.isFactory = isFactory;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public void setIsSmsBindUser(int isSmsBindUser) {
		this.isSmsBindUser = isSmsBindUser;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Stored as an int, as are id and storeID, so ids beyond the int range do not fit.
	 */
	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setGoodFBNum(int goodFBNum) {
		this.goodFBNum = goodFBNum;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	
	public void setStoreID(int storeID) {
		this.storeID = storeID;
	}
	
}

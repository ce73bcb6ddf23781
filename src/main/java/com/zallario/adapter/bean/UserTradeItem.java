/*
 * Holds one trade entry (picture, amount, unit) for its owning UserBean. The constructor first
 * reads the generic pic/value keys, then code 11 switches to productPic/price and code 10 to
 * pic/purchaseCount.
 */
package com.zallario.adapter.bean;

import com.bellatro.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserTradeItem implements Serializable {
	/**
	 * Back reference to the owning contact.
	 */
	final UserBean user;
	public int identityType;
	public String unit;
	public double amount;
	public String picUrl;
	
	public UserTradeItem(UserBean user, JSONObject app, int userIdentitys) {
		this.user = user;
		picUrl = JSONUtils.getString(app, "pic", "");
		amount = JSONUtils.getDouble(app, "value", 0);
		identityType = JSONUtils.getInt(app, "identityType", 0);
		unit =  JSONUtils.getString(app, "unit", "");
		// Example: code 11 with {"productPic":"u","price":9.5} gives picUrl "u" and amount 9.5.
		if (userIdentitys == UserBean.USER_IDENTITYS_SELLER) {//供应JSONObject 
			picUrl = JSONUtils.getString(app, "productPic", "");
			amount = JSONUtils.getDouble(app, "price", 0);
			unit =  JSONUtils.getString(app, "unit", "");
		}else if (userIdentitys == UserBean.USER_IDENTITYS_BUYER) {//求购JSONObject 
			picUrl = JSONUtils.getString(app, "pic", "");
			amount = JSONUtils.getDouble(app, "purchaseCount", 0);
			unit =  JSONUtils.getString(app, "unit", "");
		}
	}
}

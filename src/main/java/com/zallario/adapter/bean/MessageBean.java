/*
 * Turns message-history JSON into MessageBean objects, each holding at most one typed payload
 * chosen by sysCastType, and can order them newest first. fromJSONArray reads objects that already
 * carry sysCastType and updateDT. parseItemList reads wrapper objects, copies those two fields
 * into the nested item and then builds the bean. sortByUpdateDT sorts a list in place by parsing
 * updateDT with the shared DateUtils formatter.
 */
package com.zallario.adapter.bean;

import android.content.Context;
import android.util.Log;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <消息历史bean>
 */
public class MessageBean extends AbstractBaseAdapter.AdapterBean {

	private static final long serialVersionUID = -757004220187812829L;
	
	public int sysCastType;
	public String auditingResult;
	public String updateDT;
	
	public UserBean mUser;
	public PurchaseAdapterBean mPurchase;
	public BidProductAdapterBean mBidProduct;
	public ProductAdapterBean mProduct;
	
	/**
	 * Chooses the payload by sysCastType: 4 builds mBidProduct from the first userBidList entry,
	 * 5, 6 and 7 build mUser, 11 builds mProduct, and every other value, including the 0 fallback
	 * for a missing key, builds mPurchase. The remaining payload fields stay null, and for type 4
	 * an empty list leaves all four null.
	 */
	public MessageBean(Context context, JSONObject json) {
		sysCastType = JSONUtils.getInt(json, "sysCastType", 0);
		auditingResult = JSONUtils.getString(json, "auditingResult", "");
		updateDT = JSONUtils.getString(json, "updateDT", "");
		if (sysCastType == 4) {
			try {
				JSONArray userBidList_Array = JSONUtils.getJSONArray(json, "userBidList", JSONUtils.EMPTY_JSONARRAY);
				if (JSONUtils.isNotEmpty(userBidList_Array)) {
					JSONObject product_json = userBidList_Array.getJSONObject(0);
					if (JSONUtils.isNotEmpty(product_json)) {
						String contactUserName = JSONUtils.getString(json, "contactUserName", "");
						String contactMobile = JSONUtils.getString(json, "contactMobile", "");
						mBidProduct = new BidProductAdapterBean(product_json);
						mBidProduct.contactMobile = contactMobile;
						mBidProduct.contactUserName = contactUserName;
						// The bid's contact fields and display time come from the outer message,
						// not from the bid entry.
						mBidProduct.mShowCreateYMDHMInfo = updateDT;
					}
				}
			} catch (JSONException e) {
				// A JSONException here leaves mBidProduct null, but the bean is still created.
				e.printStackTrace();
			}
		}else if (sysCastType == 5 || sysCastType == 6 || sysCastType == 7) {
			mUser = new UserBean(json);
		}else if (sysCastType == 11) {
			Log.i("WDK", "productJson-" + json.toString());
			mProduct = new ProductAdapterBean(json);
		}else {
			mPurchase = new PurchaseAdapterBean(context, json);
		}
	}
	
	/**
	 * Entries that are not objects or are empty are skipped, so the result can be shorter than the
	 * input; a null or empty array gives an empty list.
	 */
	public final static ArrayList<MessageBean> fromJSONArray(Context context, JSONArray messageList_json) {
		ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();
		if (JSONUtils.isNotEmpty(messageList_json)) {
			final int count = messageList_json.length();
			for (int i = 0; i < count; i++) {
				JSONObject objectJSON = messageList_json.optJSONObject(i);
				if (JSONUtils.isNotEmpty(objectJSON)) {
					messageList.add(new MessageBean(context, objectJSON));
				}
			}
		}
		return messageList;
	}
	
	
	//按updateDT时间倒序排序
	public static final void sortByUpdateDT(List<MessageBean> unReadList) {
		// The caller's list is reordered in place.
		if (unReadList == null || unReadList.isEmpty()) return;
		Collections.sort(unReadList, new Comparator<MessageBean>() {
			@Override
			public int compare(MessageBean lhs, MessageBean rhs) {
				// Returns -1 when lhs is later, so newer messages come first; equal times and any
				// updateDT that fails to parse both compare as 0.
				int result = 0;
				try {
					long date1, date2;
					// Both parses run while holding the shared formatter's lock, since one
					// instance serves every caller.
					synchronized (DateUtils.dateTimeFormat) {
						date1 = DateUtils.dateTimeFormat.parse(lhs.updateDT).getTime();
						date2 = DateUtils.dateTimeFormat.parse(rhs.updateDT).getTime();
					}
					if (date1 > date2)
						result = -1;
					else if (date1 != date2)
						result = 1;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return result;
			}
		});
	}
	
	/**
	 * Each element is a wrapper whose item object holds the payload, while sysCastType and
	 * updateDT sit on the wrapper and are written into item so the constructor can dispatch on
	 * them. A JSONException from those writes ends the loop and returns the beans built so far.
	 */
	public final static ArrayList<MessageBean> parseItemList(Context context, JSONArray messageList_Array) {
		ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();
		try {
			if (JSONUtils.isNotEmpty(messageList_Array)) {
				final int size = messageList_Array.length();
				for (int i = 0; i < size; i++) {
					JSONObject messageItem_JSONObject = messageList_Array.optJSONObject(i);
					if (JSONUtils.isNotEmpty(messageItem_JSONObject)) {
						JSONObject object = JSONUtils.getJSONObject(messageItem_JSONObject, "item", JSONUtils.EMPTY_JSONOBJECT);
						object.put("sysCastType", JSONUtils.getInt(messageItem_JSONObject, "sysCastType", 0));
						object.put("updateDT", JSONUtils.getString(messageItem_JSONObject, "updateDT", ""));
						messageList.add(new MessageBean(context, object));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageList;
	}

}

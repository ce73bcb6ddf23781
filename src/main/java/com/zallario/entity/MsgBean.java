package com.zallario.entity;

import com.bellatro.android.util.JSONUtils;

import org.json.JSONObject;

/**
 * 消息
 */
public class MsgBean {
	public int isPattern;
	public int resourceId;
	public int bidSum;
	public int noticeSum;
	public String pic;
	public String createDT;
	public String title;
	public int msgType;
	public int unreadCount;
	/** 消息推送标注 */
	public boolean mIsPushNotified = false;

	/**
	 * Top-level fields come via optInt, which gives 0 when absent; isPattern is the exception and
	 * defaults to -1. Fields missing from the nested msgContent default to -1 for numbers and ""
	 * for strings.
	 */
	public MsgBean(JSONObject result) {
		this.msgType = result.optInt("msgType");
		this.resourceId = result.optInt("resourceId");
		this.unreadCount = result.optInt("unreadCount");
		JSONObject json = result.optJSONObject("msgContent");
		this.bidSum = JSONUtils.getInt(json, "bidSum", -1);
		this.noticeSum = JSONUtils.getInt(json, "noticeSum", -1);
		this.pic = JSONUtils.getString(json, "pic", "");
		this.createDT = JSONUtils.getString(json, "createDT", "");
		this.title = JSONUtils.getString(json, "title", "");
		this.isPattern = JSONUtils.getInt(result, "isPattern", -1);
	}

	/**
	 * msgContent is read as a plain string into title. bidSum, noticeSum and isPattern stay 0, and
	 * pic stays null.
	 */
	public MsgBean(String data) {
		JSONObject result = JSONUtils.newJSONObject(data);
		this.msgType = JSONUtils.getInt(result, "msgType", -1);
		this.resourceId = JSONUtils.getInt(result, "resourceId", -1);
		this.title = JSONUtils.getString(result, "msgContent", "");
		this.createDT = JSONUtils.getString(result, "createDT", "");
		this.unreadCount = JSONUtils.getInt(result, "unreadCount", 0);
	}

	@Override
	public String toString() {
		return "MsgBean [resourceId=" + resourceId + ", bidSum=" + bidSum + ", noticeSum=" + noticeSum + ", pic=" + pic
				+ ", createDT=" + createDT + ", title=" + title + "]";
	}

}

/*
 * Builds activity detail and list page URLs by inserting the given id into a fixed query string
 * whose @-prefixed parameters stay literal.
 */
package com.bellatro.client.android.jmessage.chat.support;

/**
 * 活动相关URL
 * 
 * 
 */
public class ActivityUrls {

	public static final String detailUrl(long activityId) {
		return "http://api.shop.example/zml/h5/activity.do?method=detail&activityId=" + activityId + "&_SNID=@SNID&_ActF=@ACTF&_CU=@CU";
	}

	public static final String listUrl(long groupId) {
		return "http://api.shop.example/zml/h5/activity.do?method=list&groupId=" + groupId + "&_SNID=@SNID&_ActF=@ACTF&_CU=@CU";
	}
}

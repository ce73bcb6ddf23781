/*
 * Keeps a per-user cached JSON array of message-center entries in step with incoming data and
 * local edits. Each method loads the array stored under userID, changes its JSONObjects in place,
 * then saves the array back under the same key. A JSONException is printed and ends the current
 * pass; in the merge method the save is then skipped, but the partly updated array is still
 * returned. Entries with sysCastType 7 are matched by their userID and relationType 1, so the
 * merge and the follow-state updates depend on these shared field conventions.
 */
package com.zallario.entity.constant;

import android.content.Context;
import android.util.Log;

import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.voice.JsonCache;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageCenterConstant {

    /**
     * Merges source records into the cache. Each record's "item" object gets the record's
     * sysCastType and updateDT plus relationType 1. Type-7 items update matching cached entries
     * instead of being added again, while every other type is appended. The merged array is saved
     * and returned.
     */
    public static JSONArray getMessageCenterJSONArray(long userID,
                                                      AbstractBaseActivity baseActivity, JSONArray paramSources) {

        JSONArray jsonArray = baseActivity.getDeviceHelper().getArrayCache(userID);
        try {
            if (JSONUtils.isEmpty(jsonArray)) {
                jsonArray = new JSONArray();
            }

            for (int i = 0; i < paramSources.length(); i++) {

                JSONObject json = paramSources.getJSONObject(i);
                int sysCastType = JSONUtils.getInt(json, "sysCastType", 0);
                String auditingResult = JSONUtils.getString(json, "auditingResult", "");
                String updateDT = JSONUtils.getString(json, "updateDT", "");
                JSONObject jsonItem = JSONUtils.getJSONObject(json, "item", JSONUtils.EMPTY_JSONOBJECT);
                long id = JSONUtils.getLong(jsonItem, "userID", 0);
                // id and isApproved are read before the puts below, so isApproved keeps the item's
                // own auditingResult even if the record-level value later overwrites it.
                String isApproved = JSONUtils.getString(jsonItem, "auditingResult", "");

                jsonItem.put("sysCastType", sysCastType);
                jsonItem.put("updateDT", updateDT);
                jsonItem.put("relationType", 1);

                // The record-level auditingResult replaces the item's value only when it is
                // non-empty. An empty string leaves the item's own value in place.
                if (StringUtils.isNotEmpty(auditingResult)) {
                    jsonItem.put("auditingResult", auditingResult);
                }

                // Every cached entry with the same userID and relationType 1 is refreshed in
                // place. For example, if the cache holds {userID 5, relationType 1} and an item
                // for user 5 arrives, that entry is updated and nothing is appended. If user 5's
                // cached entry has relationType 0, no match is found, so the item is appended.
                if (sysCastType == 7) {
                    boolean isApprovedUser = false;
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        long updateUserID = JSONUtils.getLong(jsonObject, "userID", 0);
                        int relationType = JSONUtils.getInt(jsonObject, "relationType", 0);

                        if (id == updateUserID && relationType == 1) {

                            // Uses the item's own auditingResult captured earlier, not the
                            // record-level override applied to jsonItem.
                            jsonObject.put("auditingResult", isApproved);
                            jsonObject.put("updateDT", updateDT);
                            isApprovedUser = true;
                            Log.i("ZB", "cache-"+jsonObject.toString());
                        }
                    }
                    // No cached entry for this user yet: append the new item
                    if (!isApprovedUser) {
                        jsonArray.put(jsonItem);
                        Log.i("ZB", "object-"+jsonItem.toString());
                    }
                } else {
                    jsonArray.put(jsonItem);
                }
            }

            // Reached only when every record was processed without a JSONException.
            baseActivity.getDeviceHelper().saveArrayCache(userID, jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * ç¼“å­˜é‡‡è´­æ¶ˆæ¯ä¸­å¿ƒçš„ï¼Œç¼–è¾‘éœ€æ±‚åŽï¼Œå°†Beanè½¬åŒ–ä¸ºJSonç¼“å­˜
     * @param userID   ä¸ªäººuserID
     * @param activity Activity
     * @param bean     é‡‡è´­çš„Beanå?¯ä»¥å¤„ç†äº‹ä»¶ä¸­æœ?è¦æ›´æ–°çš„Bean
     */
    public static void updateMessageCenterBean(long userID, AbstractBaseActivity activity, PurchaseAdapterBean bean) {
        // Overwrites the editable purchase fields of every cached entry whose userPurchaseId
        // equals the bean's. An entry without that key reads as 0.
        try {
            JSONArray array = activity.getDeviceHelper().getArrayCache(userID);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJson = array.getJSONObject(i);
                long userPurchaseId = JSONUtils.getLong(itemJson, "userPurchaseId", 0);
                if (userPurchaseId == bean.userPurchaseId) {
                    itemJson.put("purchaseCount", bean.purchaseCount);
                    itemJson.put("unit", bean.unit);
                    itemJson.put("purchaseDesc", bean.purchaseDesc);
                    itemJson.put("pic", bean.picUrl);
                    itemJson.put("voice", bean.voiceUrl);
                    itemJson.put("voiceLength", bean.voiceLength);

                    // A null or empty category list leaves the cached categoryList unchanged.
                    // Otherwise it is rebuilt as one {"categoryId": id} object per id, in list
                    // order.
                    if(bean.categoryIds != null && !bean.categoryIds.isEmpty()) {
                        JSONArray categoryArray = new JSONArray();
                        for (int j = 0; j < bean.categoryIds.size(); j++) {
                            JSONObject categoryJSON = new JSONObject();
                            categoryJSON.put("categoryId", bean.categoryIds.get(j));
                            categoryArray.put(categoryJSON);
                        }
                        itemJson.put("categoryList", categoryArray);
                    }
                    Log.i("WDK", "itemJson:" + itemJson.toString());
                }
            }
            // The array is written back even when no entry matched.
            activity.getDeviceHelper().saveArrayCache(userID, array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ç¼“å­˜ç”¨æˆ·æ¶ˆæ¯ä¸­å¿ƒçš„ï¼Œå…³æ³¨çŠ¶æ?
     * @param targetID targetID
     * @param userID userID
     * @param isObserved ï¼Ÿ
     * @param context Context
     */
    public static void updateMessageCenterUserBean(long targetID, long userID, int isObserved, Context context) {
        // Reads the cache through a JsonCache built from the Context. It sets relationType on
        // type-7 entries for targetID whatever their current relationType, and saves only when the
        // cached array is non-empty.
        try {
            JsonCache jsonCache = new JsonCache(context);
            JSONArray array = jsonCache.getArrayCache(userID);

            if (JSONUtils.isNotEmpty(array)) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.getJSONObject(i);
                    int sysCastType = JSONUtils.getInt(itemJson, "sysCastType", 0);
                    long id = JSONUtils.getLong(itemJson, "userID", 0);
                    if (sysCastType == 7 && targetID == id) {
                        itemJson.put("relationType", isObserved);
                        Log.i("WDK", "itemJson:" + itemJson.toString());
                    }
                }
                jsonCache.saveArrayCache(userID, array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Activity-based variant that saves unconditionally, even when no entry changed.
     */
    public static void updateMessageCenterUserBean(String cacheKey, long targetID, long userID, int isObserved, AbstractBaseActivity activity) {
        try {
            JSONArray array = activity.getDeviceHelper().getArrayCache(userID);

            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJson = array.getJSONObject(i);
                int sysCastType = JSONUtils.getInt(itemJson, "sysCastType", 0);
                String updateDT = JSONUtils.getString(itemJson, "updateDT", "");
                long id = JSONUtils.getLong(itemJson, "userID", 0);
                int relationType = JSONUtils.getInt(itemJson, "relationType", 0);

                // Only entries still at relationType 1 are changed. Once an entry is set to a
                // different isObserved value, later calls for the same target no longer match it.
                if (sysCastType == 7 && targetID == id && relationType == 1) {

                    itemJson.put("relationType", isObserved);
                    Log.i("WDK", "itemJson:" + itemJson.toString());

                }
            }
            activity.getDeviceHelper().saveArrayCache(userID, array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

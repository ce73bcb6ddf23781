/*
 * Persists JSON documents as UTF-8 bytes in the ClientService cache, with one key per kind of data
 * taken from ApiPaths. Each public save/get pair goes through writeJsonObject/readJsonObject or
 * their array variants, so a pair round-trips only when both sides use the same path helper. Reads
 * return null when the key is missing, empty or not parseable. Writes return false for a null
 * document or on an encoding or storage exception, and otherwise return what saveCacheData
 * reports. User-scoped keys include the current user's ID, fetched from ClientService on every
 * call.
 */
package com.zallario.voice;

import android.content.Context;

import com.zallario.service.ApiPaths;
import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.service.ClientService;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonCache {

    private Context context;

    public JsonCache(Context context) {
        this.context = context;
    }

    /**
     * Message-center data is stored as arrays, with a separate key for each pos value.
     */
    public JSONArray getArrayCache(long pos) {
        JSONArray json = readJsonArray(ApiPaths.getMessageCenterDataPath(pos));
        return json;
    }

    public boolean saveArrayCache(long pos, JSONArray json) {
        return writeJsonArray(ApiPaths.getMessageCenterDataPath(pos), json);
    }

    public boolean saveCityAreaCache(JSONObject json) {
        return writeJsonObject(ApiPaths.getCityDataPath(), json);
    }

    public JSONObject getCityAreaCache() {
        JSONObject json = readJsonObject(ApiPaths.getCityDataPath());
        return json;
    }

    /**
     * The industry categories of getCategory.do (NewIndustryCategoryConstant).
     */
    public boolean saveIndustryCategoryCache(JSONObject object) {
        return writeJsonObject(ApiPaths.getCategoryDataPath(), object);
    }

    public JSONObject getIndustryCategoryCache() {
        JSONObject json = readJsonObject(ApiPaths.getCategoryDataPath());
        return json;
    }

    /**
     * The category tag groups of getCategory (IndustryCategoryConstant), kept apart from the
     * industry categories, since the two lists have different shapes.
     */
    public boolean saveCategoryTagCache(JSONObject object) {
        return writeJsonObject(ApiPaths.getCategoryTagDataPath(), object);
    }

    public JSONObject getCategoryTagCache() {
        JSONObject json = readJsonObject(ApiPaths.getCategoryTagDataPath());
        return json;
    }

    public boolean saveFilterWordsCache(JSONObject json) {
        return writeJsonObject(ApiPaths.getFilterWordDataPath(), json);
    }

    public JSONObject getFilterWordsCache() {
        JSONObject json = readJsonObject(ApiPaths.getFilterWordDataPath());
        return json;
    }

    /**
     * The key includes the current user's ID, so switching users reads and writes separate
     * entries.
     */
    public boolean saveUserObject( JSONObject json) {
        return writeJsonObject(ApiPaths.getLastCreatedGroupsPath(getStore().getCurrentUser().userID), json);
    }

    public JSONObject getUserObject() {
        // Reads the key that saveUserObject writes.
        JSONObject json = readJsonObject(ApiPaths.getLastCreatedGroupsPath(getStore().getCurrentUser().userID));
        return json;
    }

    private JSONObject readJsonObject(String key) {
        byte[] jsonData = getStore().getCacheData(key);
        if (jsonData != null && jsonData.length > 0) {
            try {
                // Decodes the bytes as UTF-8, matching the write helpers; a parse or decoding
                // error is logged and falls through to null.
                JSONObject json = new JSONObject(new String(jsonData, "utf-8"));
                return json;
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
        return null;
    }


    /**
     * Looks up the ClientService instance for the stored context on each call instead of holding a
     * reference.
     */
    public final ClientService getStore() {
        return ClientService.getInstance(context);
    }

    private boolean writeJsonObject(String key, JSONObject json) {
        try {
            // A null document writes nothing and returns false.
            if (json != null) {
                return getStore().saveCacheData(key, json.toString().getBytes("utf-8"));
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return false;
    }

    /**
     * Writes under the hot-group-list path for the current user, which is a different key from
     * saveUserObject; no getter here reads this key.
     */
    public boolean saveUserObjectAlt(JSONObject json) {
        return writeJsonObject(ApiPaths.getHotGroupListPath(getStore().getCurrentUser().userID), json);
    }

    private JSONArray readJsonArray(String key) {
        byte[] jsonData = getStore().getCacheData(key);
        if (jsonData != null && jsonData.length > 0) {
            try {
                // Same decoding as readJsonObject, but expects a top-level JSON array; object text
                // fails to parse and yields null.
                JSONArray json = new JSONArray(new String(jsonData, "utf-8"));
                return json;
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
        return null;
    }

    private boolean writeJsonArray(String key, JSONArray json) {
        try {
            if (json != null) {
                return getStore().saveCacheData(key, json.toString().getBytes("utf-8"));
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return false;
    }
}

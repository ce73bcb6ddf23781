/*
 * Reads typed values out of org.json objects without letting exceptions escape. Each getter tries
 * the exact key first, and if that key is absent or JSON null it retries with the first letter's
 * case flipped by oneWordUpperOrLowerCase. It returns the caller's default when neither key is
 * usable or anything throws. The object getters check isNotEmpty first, and its length() test also
 * treats the two shared sentinels as empty. Other helpers parse text into JSONObject or JSONArray
 * (logging and returning null on failure), build an array from ids, and flatten an array of
 * objects into string maps.
 */
package com.bellatro.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API请求返回的数据的解析工具 <br>
 */
public final class JSONUtils {
    /** 空的集合对象 **/
    public static final JSONArray EMPTY_JSONARRAY = new JSONArray() {

        // length() reports 0 whatever is later put into this array, so isEmpty always treats the
        // sentinel as empty.
        @Override
        public int length() {
            return 0;
        }
    };

    /** 空的对象 **/
    public static final JSONObject EMPTY_JSONOBJECT = new JSONObject() {

        // Because length() is 0, getJSONArray, getJSONObject and getObject return their default at
        // once when handed this object.
        @Override
        public int length() {
            return 0;
        }
    };

    /**
     * Turns an array of objects into a list of key-to-text maps, reading each value with
     * optString. Elements that are not JSON objects are skipped, so the list can be shorter than
     * the array. A null array throws, since length() is called outside any try. Key order in each
     * map follows HashMap, not the JSON text.
     */
    public static List<Map<String, String>> convertJSON(JSONArray array) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>(array.length());
        for (int i = 0, size = array.length(); i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                Map<String, String> item = new HashMap<String, String>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    item.put(name, object.optString(name));
                }
                results.add(item);
            }
        }
        return results;
    }

    /**
     * 获取值
     * 
     * @param json
     *            json对象
     * @param key
     *            任何键
     * @param defaultValue
     *            默认值
     * @return 获取到的值或默认值
     * */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        // Tries the flipped-case key only when the exact key is missing or JSON null: key "isVip"
        // on {"IsVip":true} returns true. A null json or null key ends in the catch and yields
        // defaultValue. A value of the wrong type under the exact key also throws there, and the
        // flipped key is then never tried.
        try {
            if (key != null || json != null) {
                if (json.isNull(key)) {
                    String newkey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newkey))
                        defaultValue = json.getBoolean(newkey);
                } else
                    defaultValue = json.getBoolean(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }
    
    /**
     * Boxes defaultValue for getObject, then keeps only the first character of the value's text:
     * "abc" gives 'a', the number 12 gives '1', and an empty string falls back to defaultValue.
     */
    public static char getCharacter(JSONObject json, String key, char defaultValue) {
        final Object value = getObject(json, key, defaultValue);
        if (value != null && String.valueOf(value).length() > 0)
            return Character.valueOf(String.valueOf(value).charAt(0));
        else
            return defaultValue;
    }

    /**
     * 获取值
     * 
     * @param json
     *            json对象
     * @param key
     *            任何键
     * @param defaultValue
     *            默认值
     * @return 获取到的值或默认值
     * */
    public static double getDouble(JSONObject json, String key, double defaultValue) {
        // Same lookup order as getBoolean, with JSONObject.getDouble doing the conversion. A
        // failure on the exact key returns defaultValue without trying the flipped key.
        try {
            if (key != null || json != null) {
                if (json.isNull(key)) {
                    String newkey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newkey))
                        defaultValue = json.getDouble(newkey);
                } else
                    defaultValue = json.getDouble(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 获取值
     * 
     * @param json
     *            json对象
     * @param key
     *            任何键
     * @param defaultValue
     *            默认值
     * @return 获取到的值或默认值
     * */
    public static float getFloat(JSONObject json, String key, float defaultValue) {
        // Reads the value as text with getString and parses it with Float.valueOf, so "2.5" yields
        // 2.5f. Text that doesn't parse throws NumberFormatException, which the catch turns into
        // defaultValue.
        try {
            if (key != null || json != null) {
                if (json.isNull(key)) {
                    String newkey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newkey))
                        defaultValue = Float.valueOf(json.getString(newkey));
                } else
                    defaultValue = Float.valueOf(json.getString(key));
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 获取值
     * 
     * @param json
     *            json对象
     * @param key
     *            任何键
     * @param defaultValue
     *            默认值
     * @return 获取到的值或默认值
     * */
    public static int getInt(JSONObject json, String key, int defaultValue) {
        // Same lookup order as getBoolean, with the conversion left to JSONObject.getInt; any
        // failure returns defaultValue.
        try {
            if (key != null || json != null) {
                if (json.isNull(key)) {
                    String newkey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newkey))
                        defaultValue = json.getInt(newkey);
                } else
                    defaultValue = json.getInt(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 使用String key获取指定的的JSONArray
     * 
     * @param json
     *            获取JSONArray的json对象
     * @param key
     *            JSONArray的key
     * @param defaultValue
     *            默认值
     * @return 返回需要的JSONArray
     */
    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        // Consults the object only when it has at least one entry and the key passes
        // StringUtils.isNotEmpty; otherwise defaultValue comes back unchanged. A non-array value
        // under the exact key throws into the catch without the flipped key being tried.
        if (isNotEmpty(json) && StringUtils.isNotEmpty(key)) {
            try {
                if (!json.isNull(key))
                    defaultValue = json.getJSONArray(key);
                else {
                    String newKey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newKey))
                        defaultValue = json.getJSONArray(newKey);
                }
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * 使用String key获取指定的的JSONObject
     * 
     * @param json
     *            获取JSONObject的json对象
     * @param key
     *            JSONObject的key
     * @param defaultValue
     *            默认值
     * @return 返回需要的JSONObject
     */
    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        // Mirrors getJSONArray: it needs a non-empty object and key, tries the exact key first,
        // and a value that is not an object yields defaultValue.
        if (isNotEmpty(json) && StringUtils.isNotEmpty(key)) {
            try {
                if (!json.isNull(key))
                    defaultValue = json.getJSONObject(key);
                else {
                    String newKey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newKey))
                        defaultValue = json.getJSONObject(newKey);
                }

            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * 获取值
     * 
     * @param json
     *            json对象
     * @param key
     *            任何键
     * @param defaultValue
     *            默认值
     * @return 获取到的值或默认值
     * */
    public static long getLong(JSONObject json, String key, long defaultValue) {
        // The guard uses &&, so a null json or key returns defaultValue directly instead of
        // through the catch.
        try {
            if (key != null && json != null) {
                if (json.isNull(key)) {
                    String newkey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newkey))
                        defaultValue = json.getLong(newkey);
                } else
                    defaultValue = json.getLong(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 使用String key获取指定的的Object
     * 
     * @param json
     *            获取Object的json对象
     * @param key
     *            Object的key
     * @param defaultValue
     *            默认值
     * @return 返回需要的Object
     */
    public static Object getObject(JSONObject json, String key, Object defaultValue) {
        // Returns the raw stored value (string, number, boolean, JSONObject or JSONArray) without
        // conversion. isNull treats JSONObject.NULL under the exact key as missing, so that case
        // falls through to the flipped key.
        try {
            if (isNotEmpty(json) && StringUtils.isNotEmpty(key)) {
                Object value;
                value = (json.isNull(key)) ? null : json.get(key);
                if (value != null)
                    defaultValue = value;
                else {
                    String newKey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newKey))
                        defaultValue = json.get(newKey);
                }
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 获取String对象
     * 
     * @param json
     *            json对象
     * @param key
     *            任何键
     * @param defaultValue
     *            默认值
     * @return String 返回的String对象
     * */
    public static String getString(JSONObject json, String key, String defaultValue) {
        // The try sits inside the guard, so a null json still ends in the catch and returns
        // defaultValue.
        if (key != null || json != null) {
            try {
                if (json.isNull(key)) {
                    String newkey = oneWordUpperOrLowerCase(key);
                    if (!json.isNull(newkey))
                        defaultValue = json.getString(newkey);
                } else
                    defaultValue = json.getString(key);
            } catch (Exception e) {
            }
        }
        // The literal text "null" becomes an empty string, whether it came from the object or from
        // defaultValue. A null defaultValue still comes back as null when nothing is found.
        return "null".equals(defaultValue) ? "" : defaultValue;
    }

    /**
     * 判断JSONArray是否为空
     * 
     * @param jsonArray
     * @return true-Empty;false-Not Empty
     */
    public static boolean isEmpty(JSONArray jsonArray) {
        return (jsonArray == null || jsonArray.length() == 0);
    }

    /**
     * 判断JSONObject是否为空
     * 
     * @param jsonObject
     * @return true-Empty;false-Not Empty
     */
    public static boolean isEmpty(JSONObject jsonObject) {
        // A null object counts as empty, and the guards in getJSONArray, getJSONObject and
        // getObject rely on this through isNotEmpty.
        return (jsonObject == null || jsonObject.length() == 0);
    }

    /**
     * 判断JSONArray是否非空
     * 
     * @param jsonArray
     * @return true-Not Empty; false-Empty
     */
    public static boolean isNotEmpty(JSONArray jsonArray) {
        return !isEmpty(jsonArray);
    }

    /**
     * 判断JSONObject是否非空
     * 
     * @param jsonObject
     * @return true-Not Empty;false-Empty
     */
    public static boolean isNotEmpty(JSONObject jsonObject) {
        return !isEmpty(jsonObject);
    }

    /**
     * 构建JSONArray对象
     * 
     * @param jsonStr
     * @return
     */
    public static JSONArray newJSONArray(String jsonStr) {
        // Returns null for empty input and also for text that fails to parse (after passing the
        // exception to LogUtils.printStackTrace), so callers must null-check the result.
        if (StringUtils.isNotEmpty(jsonStr)) {
            try {
                return new JSONArray(jsonStr);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * 构建JSONArray对象
     * 
     * @param ids
     * @return
     */
    public static JSONArray newJSONArray(List<Long> ids) {
        // Never returns null: a null or empty list gives an empty array, and otherwise ids are
        // appended in list order.
        JSONArray jsonArray = new JSONArray();
        if (ids != null && !ids.isEmpty()) {
            for (Long id : ids) {
                jsonArray.put(id);
            }
        }
        return jsonArray;
    }

    /**
     * 构建JSONObject对象
     * 
     * @param jsonStr
     * @return
     */
    public static JSONObject newJSONObject(String jsonStr) {
        if (StringUtils.isNotEmpty(jsonStr)) {
            try {
                return new JSONObject(jsonStr);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
        return null;
    }

    /** 将key的首字母大小写互换 **/
    private static String oneWordUpperOrLowerCase(String key) {
        // Flips the case of the first character only: "userId" becomes "UserId" and "UserId"
        // becomes "userId". A first character with no case, such as a digit, leaves the key as it
        // was. An empty or null key throws, and every caller here calls this inside a try.
        char firstWord = key.charAt(0);
        char upCaseWord = Character.toUpperCase(firstWord);
        if (firstWord == upCaseWord) {
            char lowWord = Character.toLowerCase(firstWord);
            return key.replaceFirst(String.valueOf(firstWord), String.valueOf(lowWord));
        } else {
            return key.replaceFirst(String.valueOf(firstWord), String.valueOf(upCaseWord));
        }
    }
}

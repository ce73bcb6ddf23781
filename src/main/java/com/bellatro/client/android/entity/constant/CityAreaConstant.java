/*
 * Holds a flat, process-wide list of regions, linked into province, city and area levels by
 * parentID, and answers lookups over it. initRawCityArea fills the list, first from the device
 * cache and then from a server response requested with the cache's lastTime. _parseCityAreaData
 * flattens the nested "child" arrays into that list. Every query scans ALL_CITIES linearly, so
 * before the first fill lookups return null, empty lists or empty strings. Parent chains are
 * walked by repeated getCityArea calls, each taking the first entry whose areaID matches.
 */
package com.bellatro.client.android.entity.constant;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CityAreaConstant {

    /**
     * 城市地区信息全量数据.
     */
    public static final ArrayList<CityArea> ALL_CITIES = new ArrayList<CityArea>();

    /**
     * One region record that reads as its areaName when used as a CharSequence and sorts by
     * areaName, so it can be passed where text is expected and sorted by name.
     */
    public static final class CityArea implements Serializable, CharSequence, Comparable<CityArea> {
        private static final long serialVersionUID = -7247739314102877691L;
        public int    areaID;
        public int    parentID;
        public String areaName;
        public String parentArea;

        public CityArea(final int theAreaID, final int theParentID, final String theAreaName, final String parentAreaName) {
            this.areaID = theAreaID;
            this.parentID = theParentID;
            this.areaName = theAreaName;
            this.parentArea = parentAreaName;
        }

        public CityArea(final JSONObject json) {
            // Missing keys fall back to the org.json defaults: 0 for the ids, so a record without
            // parentID counts as top level, and an empty string for the names.
            this(json.optInt("areaID"), json.optInt("parentID"), json.optString("areaName"), json.optString("parentArea"));
        }

        public JSONObject toJSONObject() throws JSONException {
            // Writes the same four keys the JSON constructor reads, so the two round-trip; nested
            // children are not included.
            return new JSONObject()
                    .put("areaID", areaID)
                    .put("parentID", parentID)
                    .put("areaName", areaName)
                    .put("parentArea", parentArea);
        }

        @Override
        public char charAt(final int index) {
            return this.areaName.charAt(index);
        }

        @Override
        public int length() {
            return this.areaName.length();
        }

        @Override
        public CharSequence subSequence(final int start, final int end) {
            return this.areaName.subSequence(start, end);
        }

        @Override
        public int compareTo(final CityArea another) {
            return this.areaName.compareTo(another.areaName);
        }

        @Override
        public String toString() {
            return this.areaName;
        }
    }

    /**
     * Set while a load started by initRawCityArea is in flight and cleared in its onComplete;
     * while it is set, further calls to initRawCityArea do nothing, even with forceReset.
     */
    static boolean _temp_is_loading = false;

    /**
     * 递归解析地区数据及其子地区.
     */
    static void _parseCityAreaData(final JSONArray dataArray) {
        // Walks the tree depth first and adds each parent before its children, so ALL_CITIES ends
        // up in pre-order; elements that are not objects are skipped and duplicates are kept.
        if (!JSONUtils.isEmpty(dataArray)) {
            for (int i = 0; i < dataArray.length(); i++) {
                final JSONObject o = dataArray.optJSONObject(i);
                if (o != null) {
                    final CityArea a = new CityArea(o);
                    ALL_CITIES.add(a);
                    final JSONArray child = o.optJSONArray("child");
                    if (JSONUtils.isNotEmpty(child))
                        _parseCityAreaData(child);
                }
            }
        }
    }

    /**
     * Returns the first entry whose areaID matches, or null; with duplicate ids, the later entries
     * are never returned.
     */
    public static final CityArea getCityArea(final int areaId) {
        CityArea cityArea = null;
        for (final CityArea a : ALL_CITIES) {
            if (areaId == a.areaID) {
                cityArea = a;
                break;
            }
        }
        return cityArea;
    }

    public static final ArrayList getCityAreaNames(final int parentCityAreaId) {
        return getCityAreaNames(getCityAreas(parentCityAreaId));
    }

    public static final ArrayList getCityAreaNames(final List<CityArea> areas) {
        // Names come back in list order as a raw list of Strings.
        final ArrayList areaNames = new ArrayList();
        for (final CityArea a : areas)
            areaNames.add(a.areaName);
        return areaNames;
    }

    public static final ArrayList<CityArea> getCityAreas(final int parentID) {
        // Collects all direct children of parentID in ALL_CITIES order; 0 selects the top level.
        final ArrayList<CityArea> areas = new ArrayList<CityArea>();
        for (final CityArea a : ALL_CITIES) {
            if (a.parentID == parentID)
                areas.add(a);
        }
        return areas;
    }

    public static final ArrayList<CityArea> getFirstCityAreas() {
        return getCityAreas(0);
    }

    public static final ArrayList getFirstCityNames() {
        return getCityAreaNames(0);
    }

    public static final String getShowCityNameInfo(final int theParentAreaID) {
        // Despite the parameter name, the id is looked up as an area and its parent's name is
        // returned. For example, an area whose parent is city C gives "C", and an unknown id or
        // parent gives "".
        final CityArea area = getCityArea(theParentAreaID);
        final CityArea parentArea;
        if (area != null)
            parentArea = getCityArea(area.parentID);
        else
            parentArea = null;

        if (parentArea != null)
            return parentArea.areaName;
        return "";
    }

    public static final String getShowProvinceCityAreaNameInfo(final int parentAreaId) {
        // Walks up two parents from the given id and joins the names from the top down, each
        // followed by a space, e.g. "P C A ". Unknown levels are skipped, so an id with no parent
        // gives "A " and an unknown id gives "".
        final CityArea area = getCityArea(parentAreaId);

        final CityArea city;
        if (area != null)
            city = getCityArea(area.parentID);
        else
            city = null;

        final CityArea province;
        if (city != null)
            province = getCityArea(city.parentID);
        else
            province = null;

        final StringBuilder sb = new StringBuilder();

        if (province != null)
            sb.append(province.areaName).append(" ");

        if (city != null)
            sb.append(city.areaName).append(" ");

        if (area != null)
            sb.append(area.areaName).append(" ");

        return sb.toString();
    }

    /**
     * The city an area belongs to (its parent), or null when either is unknown.
     */
    public static final CityArea getCity(final int areaId) {
        final CityArea area = getCityArea(areaId);
        return area != null ? getCityArea(area.parentID) : null;
    }

    /**
     * The province an area belongs to (its parent's parent), or null when one is unknown.
     */
    public static final CityArea getProvince(final int areaId) {
        final CityArea city = getCity(areaId);
        return city != null ? getCityArea(city.parentID) : null;
    }

    /**
     * Province and city of an area, e.g. "P C"; missing levels are left out.
     */
    public static final String getShowProvinceCityNameInfo(final int areaId) {
        final CityArea city = getCity(areaId);
        final CityArea province = getProvince(areaId);
        final StringBuilder sb = new StringBuilder();
        if (province != null)
            sb.append(province.areaName).append(" ");
        if (city != null)
            sb.append(city.areaName);
        return sb.toString().trim();
    }

    /**
     * Province, city and area names followed by the street address.
     */
    public static final String getShowProvinceCityAreaAddressNameInfo(final int areaId, final String address) {
        final String names = getShowProvinceCityAreaNameInfo(areaId);
        // A null address only drops the trailing space of the names. Otherwise the address follows
        // that space, e.g. "P C A " plus "No. 5" gives "P C A No. 5".
        return address == null ? names.trim() : names + address;
    }

    /**
     * Where the area's name stands in the names list (a picker's rows), 0 when it is not there.
     */
    public static final int getAreaIndex(final ArrayList areaNames, final CityArea area) {
        if (area != null && areaNames != null) {
            // indexOf compares with equals, so the list must hold name Strings, as
            // getCityAreaNames returns. For example, ["P1","P2"] and an area named "P2" give 1,
            // while a miss gives 0, the same as the first row.
            final int index = areaNames.indexOf(area.areaName);
            if (index >= 0)
                return index;
        }
        return 0;
    }

    /**
     * 初始地区化数据.
     *
     * @param activity   BaseActivity.
     * @param forceReset 强制重置标记
     */
    public static final void initRawCityArea(final AbstractBaseActivity activity, final boolean forceReset) {
        if (ALL_CITIES.isEmpty() || forceReset) {
            // Runs when the list is empty or a reset is forced, and only if no load is already in
            // flight.
            if (!_temp_is_loading) {
                _temp_is_loading = true;
                // The cache holds a whole server response, so the payload sits under "data"; with
                // no cache this yields an empty object, lastTime 0 and no areas.
                final JSONObject localPayload = JSONUtils.getJSONObject(activity.getDeviceHelper().getCityAreaCache(), "data", JSONUtils.EMPTY_JSONOBJECT);
                final long lastTime = JSONUtils.getLong(localPayload, "lastTime", 0L);
                final JSONArray localAllAreas = JSONUtils.getJSONArray(localPayload, "allArea", JSONUtils.EMPTY_JSONARRAY);
                // Clearing first makes the cached areas replace, not extend, the current list; if
                // the cache is empty the list stays empty until the server answers.
                ALL_CITIES.clear();
                _parseCityAreaData(localAllAreas);

                // The cache's lastTime goes with the request, and ALL_CITIES keeps the cached data
                // until this callback replaces it.
                activity.getUserService().loadAllArea(lastTime, new DelegatingCallback<ApiResult>() {
                    @Override
                    public void onFinish(final ApiResult response, final RequestParams params) {
                        if (response.isSuccess()) {
                            if (JSONUtils.isNotEmpty(response.data)) {
                                final JSONArray allAreas = JSONUtils.getJSONArray(response.data, "allArea", JSONUtils.EMPTY_JSONARRAY);
                                // Only a non-empty allArea replaces the list and the cache.
                                // Otherwise the cached areas stay. The full response.rawJson is
                                // stored and read back through its "data" object.
                                if (JSONUtils.isNotEmpty(allAreas)) {
                                    ALL_CITIES.clear();
                                    _parseCityAreaData(allAreas);
                                    activity.getDeviceHelper().saveCityAreaCache(response.rawJson);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Clearing the flag here lets a later initRawCityArea call start a new
                        // load.
                        _temp_is_loading = false;
                    }
                });
            }
        }
    }
}

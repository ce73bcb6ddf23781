/*
 * Keeps three process-wide values fetched from the server: hot city names, identity records and a
 * hot tag string. Each init method requests its data only when its value is empty or a reset is
 * forced. The value is overwritten from the callback only on a successful, non-empty response, so
 * a failed request leaves the previous value in place. initData simply issues all three requests
 * one after another.
 */
package com.zallario.entity.constant;

import com.zallario.adapter.bean.IdentityBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.net.callback.CallbackExtra;
import com.bellatro.client.net.callback.ResponseCallback;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * identity 身份、hotcity 热点城市、hottags 热门加价标签
 */
public final class IdentityHotCityTagConstant {


    // 热门城市列表
    public static ArrayList mHotCityList = new ArrayList();

    // 身份列表
    public static ArrayList mIdentityList = new ArrayList();

    // 热门加价标签
    public static String mHotTag;

    public static final void initData(final AbstractBaseActivity activity, final boolean forceReset) {
        initRawHotCityData(activity, forceReset);
        initRawIdentityData(activity, forceReset);
        initRawHotTagData(activity, forceReset);
    }

    /**
     * 初始热门城市数据.
     *
     * @param activity   BaseActivity.
     * @param forceReset 强制重置标记
     */
    public static final void initRawHotCityData(final AbstractBaseActivity activity, final boolean forceReset) {
        if (mHotCityList.isEmpty() || forceReset) {

            activity.getUserService().loadHotCities(new ResponseCallback<ApiResult>() {
                @Override
                public void onFinish(final ApiResult response, final CallbackExtra extra) {
                    if (response.isSuccess()) {
                        final String cityNames = JSONUtils.getString(response.rawJson, "data", "");
                        if (StringUtils.isNotEmpty(cityNames)) {
                            // The list is cleared only once the response holds names, so readers
                            // keep the old list until then.
                            mHotCityList.clear();
                            // The data field is a comma-separated string, e.g. "A,B" becomes two
                            // entries; String.split drops trailing empty pieces, so "A,B," also
                            // gives two.
                            final String[] cIds = cityNames.split(",");
                            for (int i = 0; i < cIds.length; i++) {
                                mHotCityList.add(cIds[i]);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始热门加价标签数据.
     *
     * @param activity   BaseActivity.
     * @param forceReset 强制重置标记
     */
    public static final void initRawHotTagData(final AbstractBaseActivity activity, final boolean forceReset) {
        // Null and empty both count as not loaded, so an empty tag string from the server leads to
        // a new request on every call.
        if (mHotTag == null || mHotTag.length() == 0 || forceReset) {

            activity.getUserService().loadHotTags(new ResponseCallback<ApiResult>() {
                @Override
                public void onFinish(final ApiResult response, final CallbackExtra extra) {
                    if (response.isSuccess()) {
                        final String tags = JSONUtils.getString(response.rawJson, "data", "");
                        if (StringUtils.isNotEmpty(tags)) {
                            // The tag string is stored as received, without splitting.
                            mHotTag = tags;
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始身份数据.
     *
     * @param activity   BaseActivity.
     * @param forceReset 强制重置标记
     */
    public static final void initRawIdentityData(final AbstractBaseActivity activity, final boolean forceReset) {
        if (mIdentityList.isEmpty() || forceReset) {

            activity.getUserService().loadIdentities(new ResponseCallback<ApiResult>() {
                @Override
                public void onFinish(final ApiResult response, final CallbackExtra extra) throws JSONException {
                    // A successful response with an empty or absent dataArray leaves the current
                    // list untouched.
                    if (response.isSuccess() && JSONUtils.isNotEmpty(response.dataArray)) {
                        mIdentityList.clear();
                        for (int i = 0; i < response.dataArray.length(); i++) {
                            // getJSONObject throws JSONException for a non-object element, which
                            // onFinish declares. Because the list was cleared first, entries
                            // before that element remain and the later ones are lost.
                            JSONObject o = response.dataArray.getJSONObject(i);
                            IdentityBean object = new IdentityBean(o);
                            mIdentityList.add(object);
                        }
                    }
                }
            });
        }
    }

}

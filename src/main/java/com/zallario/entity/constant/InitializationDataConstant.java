/*
 * Holds app-wide startup data in static fields (hot cities, identities, hot industries and a
 * hot-tag string) and fetches each one through the activity's user service. initData starts the
 * four loads one after another without waiting for any of them. Each load is guarded by its own
 * static flag, set before the request and cleared only in onComplete, so a second call while one
 * is pending does nothing. A load runs when its cache is empty (or mHotTag is null) or when
 * is_refresh is set. A reply replaces the cache only when it succeeds and carries data, so
 * failures keep the previous contents.
 */
package com.zallario.entity.constant;

import com.zallario.adapter.bean.IdentityBean;
import com.zallario.entity.constant.NewIndustryCategoryConstant.IndustryCategory;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类:初始化数据类
 * 
 */
public final class InitializationDataConstant {

    public static ArrayList<String> mHotCityList = new ArrayList<String>();
    public static ArrayList<IdentityBean> mIdentityList = new ArrayList<IdentityBean>();
    public static String mHotTag;
    public static ArrayList<IndustryCategory> mHotIndustryList = new ArrayList<IndustryCategory>();
    public static ArrayList<BannerPicBean> mBannerPicList = new ArrayList<InitializationDataConstant.BannerPicBean>();

    public static final void initData(AbstractBaseActivity activity, boolean is_refresh) {
        initRawHotIndustryData(activity, is_refresh, null);
        initRawHotCityData(activity, is_refresh);
        initRawIdentityData(activity, is_refresh);
        initRawHotTagData(activity, is_refresh);
    }

    static boolean _flag_init_raw_hot_city_data = false;

    /**
     * 
     * 初始化热门城市
     * 
     * @param activity
     * @param is_refresh
     */
    public static final void initRawHotCityData(final AbstractBaseActivity activity,
            final boolean is_refresh) {
        // Runs only if the list is empty or a refresh is requested, and no city request is already
        // pending.
        boolean is_should_cache_city = (InitializationDataConstant.mHotCityList.isEmpty() || is_refresh)
                && !_flag_init_raw_hot_city_data;
        if (is_should_cache_city) {
            _flag_init_raw_hot_city_data = true;
            activity.getUserService().loadHotCities(new DelegatingCallback<ApiResult>() {

                @Override
                public void onFinish(ApiResult result_data, RequestParams requestParams) {
                    if (result_data.isSuccess()) {
                        // The reply's "data" is one comma-separated string: "A,B,C" gives three
                        // entries. An empty string leaves the old list untouched.
                        final String hot_city_data = JSONUtils.getString(result_data.rawJson, "data",
                                "");
                        if (StringUtils.isNotEmpty(hot_city_data)) {
                            InitializationDataConstant.mHotCityList.clear();
                            // String.split drops trailing empty pieces, so "A,B," yields two
                            // entries, while "A,,B" keeps an empty one in the middle.
                            final String hot_city[] = hot_city_data.split(",");
                            for (int i = 0; i < hot_city.length; i++) {
                                InitializationDataConstant.mHotCityList.add(hot_city[i]);
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {
                    _flag_init_raw_hot_city_data = false;
                }
            });
        }
    }

    static boolean _flag_init_raw_hot_industry_data = false;

    /**
     * 
     * 缓存热门行业数据
     * 
     * @param activity
     * @param is_refresh
     * @param datacallback
     */
    public static final void initRawHotIndustryData(final AbstractBaseActivity activity,
            final boolean is_refresh, DataCallback<ApiResult> datacallback) {
        boolean is_should_cache_industry = (InitializationDataConstant.mHotIndustryList.isEmpty() || is_refresh)
                && !_flag_init_raw_hot_industry_data;
        if (is_should_cache_industry) {
            _flag_init_raw_hot_industry_data = true;
            activity.getUserService().loadHotIndustries(new DelegatingCallback<ApiResult>() {

                @Override
                public void onFinish(ApiResult result_data, RequestParams requestParams)
                        throws UnsupportedEncodingException, JSONException {
                    if (result_data.isSuccess()) {
                        if (JSONUtils.isNotEmpty(result_data.dataArray)) {
                            // The list is cleared before parsing, so a JSONException from
                            // getJSONObject on a later element ends onFinish with only the earlier
                            // entries stored.
                            mHotIndustryList.clear();
                            for (int i = 0; i < result_data.dataArray.length(); i++) {
                                JSONObject jsonObj = result_data.dataArray.getJSONObject(i);
                                IndustryCategory con = new IndustryCategory(jsonObj);
                                mHotIndustryList.add(con);
                            }
                            // datacallback, when given, is called only after a successful,
                            // non-empty reply has been stored. It gets no call on failure or empty
                            // data.
                            if (datacallback != null) {
                                datacallback.onFinish(result_data, requestParams);
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {
                    _flag_init_raw_hot_industry_data = false;
                }
            });
        }
    }

    static boolean _flag_init_raw_identity_data = false;

    /**
     * 
     * 热门身份
     * 
     * @param activity
     * @param is_refresh
     */
    public static final void initRawIdentityData(final AbstractBaseActivity activity,
            final boolean is_refresh) {
        boolean is_should_cache_identity = (InitializationDataConstant.mIdentityList.isEmpty() || is_refresh)
                && !_flag_init_raw_identity_data;
        if (is_should_cache_identity) {
            _flag_init_raw_identity_data = true;
            activity.getUserService().loadIdentities(new DelegatingCallback<ApiResult>() {

                @Override
                public void onFinish(ApiResult result_data, RequestParams requestParams)
                        throws JSONException {
                    if (result_data.isSuccess()) {
                        if (JSONUtils.isNotEmpty(result_data.dataArray)) {
                            // Follows the same replace-on-success pattern as hot industries,
                            // building one IdentityBean from each array element.
                            mIdentityList.clear();
                            for (int i = 0; i < result_data.dataArray.length(); i++) {
                                JSONObject jsonObj = result_data.dataArray.getJSONObject(i);
                                final IdentityBean info = new IdentityBean(jsonObj);
                                mIdentityList.add(info);
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {
                    _flag_init_raw_identity_data = false;
                }
            });
        }
    }

    static boolean _flag_init_raw_hot_tag_data = false;

    /**
     * 
     * 热门词汇
     * 
     * @param activity
     * @param is_refresh
     */
    public static final void initRawHotTagData(final AbstractBaseActivity activity,
            final boolean is_refresh) {
        // mHotTag stays null until a non-empty tag string arrives, so until then each call repeats
        // the request even without a refresh.
        boolean is_should_cache_city = (InitializationDataConstant.mHotTag == null || is_refresh)
                && !_flag_init_raw_hot_tag_data;
        if (is_should_cache_city) {
            _flag_init_raw_hot_tag_data = true;
            activity.getUserService().loadHotTags(new DelegatingCallback<ApiResult>() {

                @Override
                public void onFinish(ApiResult result_data, RequestParams requestParams) {
                    if (result_data.isSuccess()) {
                        final String hot_tag_data = JSONUtils.getString(result_data.rawJson, "data", "");
                        if (StringUtils.isNotEmpty(hot_tag_data)) {
                            mHotTag = hot_tag_data;
                        }
                    }
                }

                @Override
                public void onComplete() {
                    _flag_init_raw_hot_tag_data = false;
                }
            });
        }
    }

    public static final class BannerPicBean {

        public String pic;
        public String url;

        public BannerPicBean(final String pic, final String url) {
            this.pic = pic;
            this.url = url;
        }
    }

    /**
     * Matches by categoryID, using equals against each stored hot entry. category must be
     * non-null.
     */
    public static boolean isHotIndustryCategory(IndustryCategory category) {
        boolean is_hot = false;
        for (IndustryCategory hot : mHotIndustryList) {
            if (hot.categoryID.equals(category.categoryID)) {
                is_hot = true;
                break;
            }
        }
        return is_hot;
    }

    /**
     * Replaces the first hot entry. The list must already hold one, since ArrayList.set throws
     * IndexOutOfBoundsException on an empty list.
     */
    public static void setHotIndustryCategory(IndustryCategory category) {
        mHotIndustryList.set(0, category);
    }
}

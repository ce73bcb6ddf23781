/*
 * Receives the group activity list requested by GroupActivityBanner.updateView and stores it on
 * the banner together with the first ongoing activity. It then posts itself to the activity
 * handler so that run calls updateView there. Errors go to the photo helper and do not re-render
 * the banner.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.db.Variable;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupActivityBean;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.Iterator;

import org.json.JSONArray;

class GroupActivityListCallback extends DelegatingCallback {
    final GroupActivityBanner banner;

    GroupActivityListCallback(GroupActivityBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onError(Exception e) {
        this.banner.activity.getPhotoHelper().handleException(e);
    }

    @Override
    public void onFinish(Object obj, RequestParams requestParams) {
        handleActivityList((ApiResult) obj, requestParams);
    }

    public void handleActivityList(ApiResult apiResult, RequestParams requestParams) {
        ImGroupActivityBean imGroupActivityBean;
        // An absent activityList gives an empty array, so parseList still runs.
        JSONArray jSONArray = JSONUtils.getJSONArray(apiResult.data, "activityList", JSONUtils.EMPTY_JSONARRAY);
        this.banner.activities = ImGroupActivityBean.parseList(jSONArray);
        if (this.banner.activities != null) {
            Iterator it = this.banner.activities.iterator();
            while (it.hasNext()) {
                imGroupActivityBean = (ImGroupActivityBean) it.next();
                // Status 1 is what this loop treats as ongoing; only the first match becomes
                // currentActivity, and when none matches, currentActivity keeps whatever value it
                // had before.
                if (imGroupActivityBean.mStatus == 1) {
                    this.banner.currentActivity = imGroupActivityBean;
                    // The stored per-activity value defaults to false, so the first view of an
                    // activity shows the details expanded and then stores true, which makes later
                    // loads start collapsed.
                    this.banner.collapsed = Boolean.valueOf(Variable.getValue("___mIsHideActivityDetail_" + this.banner.currentActivity.mId, "false")).booleanValue();
                    if (!this.banner.collapsed) {
                        Variable.setValue("___mIsHideActivityDetail_" + this.banner.currentActivity.mId, "true");
                    }
                    // 只取第一个进行中的活动
                    break;
                }
            }
        }
        this.banner.activity.mHandler.post(this);
    }

    @Override
    public void run() {
        this.banner.updateView();
    }
}

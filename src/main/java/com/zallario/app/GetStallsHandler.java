package com.zallario.app;

import com.zallario.adapter.bean.StallsAdapterBean;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

/**
 * One page of the stalls of {@link StallsActivity}: the stalls are read from data and put in the
 * list on the main thread.
 */
final class GetStallsHandler extends DelegatingCallback {

    private final StallsActivity activity;

    private final ArrayList<StallsAdapterBean> stalls = new ArrayList<StallsAdapterBean>();

    GetStallsHandler(StallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        ApiResult apiResult = (ApiResult) result;
        stalls.clear();
        if (apiResult.isSuccess()) {
            stalls.addAll(StallsAdapterBean.parseList(apiResult.dataArray));
        }
        activity.mHandler.post(this);
    }

    @Override
    public void onError(Exception e) {
        activity.onLoadError(e);
    }

    @Override
    public void run() {
        if (activity.refreshing) {
            activity.stallAdapter.clearBeans();
        }
        activity.stallAdapter.addBeans(stalls);
        activity.stallAdapter.notifyDataSetChanged();
        activity.onLoadComplete(activity.refreshing, stalls.isEmpty());
        stalls.clear();
    }
}

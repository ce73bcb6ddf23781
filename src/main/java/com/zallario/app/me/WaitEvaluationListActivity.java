/*
 * Shows a paged list of items waiting to be evaluated. doLoad fetches 20 items per page into the
 * beans buffer, and refreshRunnable moves them into adapter2 on the handler thread, clearing the
 * adapter first on refresh. Taps route by each bean's mViewType to the seller or buyer evaluation
 * screen. A CheckParam event triggers a delayed refresh, and every refresh resets the message
 * centre's waiting count and posts ItemParam.
 */
package com.zallario.app.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.adapter.EvaluationAdapter;
import com.zallario.adapter.bean.EvaluationAdapterBean;
import com.zallario.param.CheckParam;
import com.zallario.param.ItemParam;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

/**
 * 待评价列表
 */
public class WaitEvaluationListActivity extends AbstractListActivity {

    EvaluationAdapter adapter2;

    /**
     * Staging buffer shared by the load callback and refreshRunnable. It is filled when a page
     * arrives and emptied once the page reaches the adapter.
     */
    ArrayList<EvaluationAdapterBean> beans = new ArrayList<EvaluationAdapterBean>();

    /**
     * Mode of the latest doLoad, read later by refreshRunnable to decide whether to clear the
     * adapter.
     */
    boolean refreshing;

    @Override
    protected boolean isEmptyCheckEnabled() {
        return true;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.zallario_transaction_empty_evaluation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.zallario_activity_evaluation);
        super.onCreate(savedInstanceState);
        adapter2 = new EvaluationAdapter(this, getListView());
        adapter2.clickListener = itemClickListener;
        setAdapter(adapter2);
        getCommonHelper().titleText.setText(R.string.zallario_evaluate_wait);
        getCommonHelper().showBackButton();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bean travels in the view's btn_item_extra_obj tag. Type 0 opens seller
            // evaluation with the bid product and bidUserId, type 1 opens buyer evaluation with
            // the whole bean and userBidId, and any other type is ignored.
            EvaluationAdapterBean bean = (EvaluationAdapterBean) v.getTag(R.id.btn_item_extra_obj);

            if (bean.mViewType == 0) {
                Intent intent = new Intent(WaitEvaluationListActivity.this, EvaluationSellerActivity.class);
                intent.putExtra("extra_beanBidProduct", bean.bidProductBean);
                intent.putExtra("extra_LongBidUserId", bean.bidProductBean.bidUserId);
                startActivity(intent);
            } else if (bean.mViewType == 1) {
                Intent intent = new Intent(WaitEvaluationListActivity.this, EvaluationBuyerActivity.class);
                intent.putExtra("extra_beanPurchase", bean);
                intent.putExtra("extra_LongUserBidId", bean.bidProductBean.userBidId);
                startActivity(intent);
            }
        }
    };

    /**
     * EventBus handler called on the main thread; a null event is ignored.
     */
    public void onEventMainThread(CheckParam param) {
        if (param != null) {
            refreshDelayed();
        }
    }

    @Override
    public void doLoad(boolean refresh) {
        refreshing = refresh;
        onLoadStart(refreshing);
        // Clears the buffer at the start of each load, discarding any page not yet moved to the
        // adapter.
        beans.clear();

        // Only a refresh resets the waiting-evaluation count and notifies listeners through
        // ItemParam.
        if (refreshing) {
            getMessageCentre().resetWaitEvaluationCount();
            EventBus.getDefault().post(new ItemParam());
        }

        // The page index comes from incrementPageIndex, which takes the refresh flag, and each
        // page holds 20 items.
        getUserService().getWaitEvaluationList(incrementPageIndex(refreshing), 20,
                new DelegatingCallback() {
                    public void handleResult(ApiResult result, RequestParams params) {
                        if (result.isSuccess()) {
                            beans.addAll(EvaluationAdapterBean.parseList2(
                                    WaitEvaluationListActivity.this,
                                    result.dataArray));
                        } else {
                            getPhotoHelper().showApiError(result, R.string.zallario_request_failed);
                        }
                        // refreshRunnable is posted after both success and API failure, so the
                        // loading state always ends. On failure the buffer is empty; exceptions go
                        // to onLoadError instead.
                        mHandler.post(refreshRunnable);
                    }

                    @Override
                    public void onError(Exception e) {
                        onLoadError(e);
                    }

                    @Override
                    public void onFinish(Object result, RequestParams params) {
                        handleResult((ApiResult) result, params);
                    }

                });
    }

    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // On refresh the adapter is emptied before the new page is appended, and on load-more
            // the page is appended. The buffer is then cleared.
            if (refreshing) {
                adapter2.clearBeans();
            }
            adapter2.addBeans(beans);
            onLoadComplete(refreshing, true);
            beans.clear();
        }
    };

}

/*
 * Shows a paged list of items waiting to be evaluated, and opens a seller or buyer evaluation
 * screen when a row or its evaluate button is tapped. doLoad asks the user service for one page of
 * 20. The callback parses the result into newBeans and posts updateListRunnable to mHandler, which
 * appends the page to the adapter and then empties newBeans. The refreshing flag and newBeans are
 * fields shared by doLoad, the callback and the runnable. A refresh also resets the
 * wait-evaluation count and posts an EvaluationRefreshEvent.
 */
package com.zallario.app.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.adapter.EvaluationAdapter;
import com.zallario.adapter.bean.EvaluationAdapterBean;
import com.zallario.event.EvaluationRefreshEvent;
import com.zallario.event.RefreshEvent;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;

/**
 * 我的评价页面
 */
public class WaitEvaluationPurAndOfferListActivity extends AbstractListActivity {
    private EvaluationAdapter adapter;
    /**
     * Holds the parsed page between the callback and updateListRunnable; it is cleared at the
     * start of each load and again after the adapter takes it, so a page is never appended twice.
     */
    private ArrayList<EvaluationAdapterBean> newBeans = new ArrayList<EvaluationAdapterBean>();
    /**
     * Reads the bean stored on the tapped button under btn_item_extra_obj and opens its evaluation
     * screen, the same way a row tap does.
     */
    private View.OnClickListener clickListener = this::onEvaluateClick;
    /**
     * Copied from the doLoad argument; updateListRunnable reads it to decide whether to clear the
     * adapter before appending.
     */
    private boolean refreshing;

    private void onEvaluateClick(View view) {
        EvaluationAdapterBean adapterBean = (EvaluationAdapterBean) view.getTag(R.id.btn_item_extra_obj);
        openEvaluationPage(adapterBean);
    }

    final void onListItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Looks the bean up by adapter position rather than by the view's tag.
        EvaluationAdapterBean adapterBean = adapter.getEvaluationBean(position);
        openEvaluationPage(adapterBean);
    }

    private void openEvaluationPage(EvaluationAdapterBean adapterBean) {
        // View type 0 opens the seller evaluation with the bid product and its bidUserId, and type
        // 1 opens the buyer evaluation with the whole bean and the product's userBidId. Any other
        // type opens nothing, and both branches need bidProductBean to be non-null.
        if (adapterBean.mViewType == 0) {
            Intent intent = new Intent(WaitEvaluationPurAndOfferListActivity.this, EvaluationSellerActivity.class);
            intent.putExtra("extra_beanBidProduct", adapterBean.bidProductBean);
            intent.putExtra("extra_LongBidUserId", adapterBean.bidProductBean.bidUserId);
            WaitEvaluationPurAndOfferListActivity.this.startActivity(intent);
        } else if (adapterBean.mViewType == 1) {
            Intent intent = new Intent(WaitEvaluationPurAndOfferListActivity.this, EvaluationBuyerActivity.class);
            intent.putExtra("extra_beanPurchase", adapterBean);
            intent.putExtra("extra_LongUserBidId", adapterBean.bidProductBean.userBidId);
            WaitEvaluationPurAndOfferListActivity.this.startActivity(intent);
        }
    }

    @Override
    public void doLoad(boolean refreshFromStart) {
        // Stored before the request starts because the posted runnable reads it later.
        refreshing = refreshFromStart;
        onLoadStart(refreshFromStart);
        newBeans.clear();
        // Only a load from the start touches the badge count and posts the event; paging further
        // down does neither.
        if (refreshing) {
            getMessageCentre().resetWaitEvaluationCount();
            EventBus.getDefault().post(new EvaluationRefreshEvent());
        }
        // incrementPageIndex is given the refresh flag so the base chooses the first page or the
        // next one; the page size is 20.
        getUserService().getWaitEvaluationList(incrementPageIndex(refreshing), 20, new ResponseCallback() {
            public void handleResponse(ApiResult result, ApiService.RequestType requestType) {
                if (result.isSuccess()) {
                    newBeans.addAll(EvaluationAdapterBean.parseList2(WaitEvaluationPurAndOfferListActivity.this, result.dataArray));
                } else {
                    getPhotoHelper().showApiError(result, R.string.text_load_failure);
                }
                // Posted on success and on API failure alike, so onLoadComplete still runs. After
                // a failure newBeans is empty and nothing is appended.
                mHandler.post(updateListRunnable);
            }

            @Override
            public void onError(Exception error) {
                // A transport error goes to onLoadError only; updateListRunnable is not posted on
                // this path.
                onLoadError(error);
            }

            @Override
            public void onFinish(Object result, ApiService.RequestType requestType) {
                // The result is cast straight to ApiResult, so the service must deliver that type
                // here.
                handleResponse((ApiResult) result, requestType);
            }
        });
    }

    Runnable updateListRunnable = new Runnable() {
        @Override
        public void run() {
            if (refreshing) {
                adapter.clearBeans();
            }
            adapter.addBeans(newBeans);
            // Passes true whatever number of beans arrived.
            onLoadComplete(refreshing, true);
            newBeans.clear();
        }


    };


    @Override
    protected String getEmptyMessage() {
        return getString(R.string.text_evaluation_list_is_empty);
    }

    @Override
    protected boolean isAutoLoadOnResume() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and getListView is only used after that call.
        setContentView(R.layout.pull_to_refresh_listview);
        super.onCreate(savedInstanceState);

        adapter = new EvaluationAdapter(this, getListView());
        // Each evaluate button in the rows reports its clicks through this listener.
        adapter.clickListener = clickListener;

        setAdapter(adapter);
        getListView().setOnItemClickListener(this::onListItemClick);
    }

    /**
     * Reloads from the first page when a RefreshEvent arrives; a null event is ignored.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            refresh();

        }
    }

}

/*
 * Lists trade-market orders waiting for the user's evaluation. Tapping a row or its evaluate
 * button opens EvaluationBusActivity with that row's bean. doLoad requests the whole list with no
 * paging arguments. On a refresh it first resets the wait-evaluation count and posts an
 * EvaluationRefreshEvent. The response fills the beans buffer, and refreshRunnable, posted to
 * mHandler, moves it into the adapter. A RefreshEvent delivered to onEventMainThread triggers a
 * refresh.
 */
package com.zallario.app.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.adapter.BusWaitEvalAdapter;
import com.zallario.adapter.bean.BusWaitEvalAdapterBean;
import com.zallario.event.EvaluationRefreshEvent;
import com.zallario.event.RefreshEvent;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;

/**
 * 交易市场--待评价列表
 */
public class WaitEvaluationBusListActivity extends AbstractListActivity {

    /**
     * Buffer shared by the request callback, which fills it, and refreshRunnable, which drains it
     * into the adapter.
     */
    private ArrayList<BusWaitEvalAdapterBean> beans = new ArrayList<>();
    private BusWaitEvalAdapter adapter;
    private boolean isRefreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.pull_to_refresh_listview);
        super.onCreate(savedInstanceState);
        adapter = new BusWaitEvalAdapter(this, getListView());
        adapter.onEvaluateClickListener = evaluateClickListener;
        setAdapter(adapter);
        getListView().setOnItemClickListener(this::onItemClick);
    }

    final void onItemClick(AdapterView parent, View view, int position, long id) {
        BusWaitEvalAdapterBean bean = adapter.getBean(position);
        openEvaluation(bean);
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.text_evaluation_list_is_empty);
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    /**
     * A null event is ignored; any other RefreshEvent reloads the list from the start.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            refresh();
        }
    }

    private void onEvaluateClick(View view) {
        // Reads the bean stored on the tapped button under R.id.tag_bean.
        BusWaitEvalAdapterBean bean = (BusWaitEvalAdapterBean) view.getTag(R.id.tag_bean);
        openEvaluation(bean);
    }

    private void openEvaluation(BusWaitEvalAdapterBean bean) {
        Intent intent = new Intent(this, EvaluationBusActivity.class);
        // This key must match the one EvaluationBusActivity reads in onCreate.
        intent.putExtra("extra_object_bus_wait_eval_adapter_bean", bean);
        startActivity(intent);
    }

    /**
     * As a field initializer this is set at construction, before onCreate hands it to the adapter.
     */
    private View.OnClickListener evaluateClickListener = this::onEvaluateClick;

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a refresh drops the rows already shown before the new beans are added.
            if (isRefreshing) {
                adapter.clearBeans();
            }
            adapter.addBeans(beans);
            onLoadComplete(isRefreshing, true);
            // Emptied after the hand-off so the next post of this Runnable does not add the same
            // beans again.
            beans.clear();
        }
    };

    @Override
    public void doLoad(boolean isRefresh) {
        isRefreshing = isRefresh;
        onLoadStart(isRefreshing);
        // Clears the buffer before the request so a previous response cannot leak into this load.
        beans.clear();
        if (isRefreshing){
            // A refresh resets the wait-evaluation count and notifies listeners through EventBus
            // before the new list arrives.
            getMessageCentre().resetWaitEvaluationCount();
            EventBus.getDefault().post(new EvaluationRefreshEvent());
        }

        getUserService().getBusWaitEvaluationList(new ResponseCallback() {
            @Override
            public void onFinish(Object result, ApiService.RequestType requestType) {
                final ApiResult response = (ApiResult) result;
                if (response.isSuccess()) {
                    beans.addAll(BusWaitEvalAdapterBean.fromJsonArray(WaitEvaluationBusListActivity.this,response.dataArray));
                } else {
                    // On failure the beans stay empty, but refreshRunnable is still posted so the
                    // load completes, and on a refresh the list is cleared.
                    getPhotoHelper().showApiError(response, R.string.text_load_failure);
                }
                mHandler.post(refreshRunnable);
            }

            @Override
            public void onError(Exception e) {
                // A transport error ends the load through onLoadError, and refreshRunnable is not
                // posted.
                onLoadError(e);

            }
        });
    }
}

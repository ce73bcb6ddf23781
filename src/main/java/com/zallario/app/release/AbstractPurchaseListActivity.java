/*
 * Shows the current user's purchase list in pages of 20, and each subclass picks which purchase
 * type to request through getPurchaseType. doLoad sends the request. The callback's onFinish turns
 * the purchaseList entries into beans in a shared items list, and onComplete posts a runnable to
 * mHandler that puts them in the adapter. updateNoticeCounts copies counts from the message centre
 * onto beans whose userPurchaseId matches a message resourceId. EventBus handlers and onResume
 * start reloads, and tapping a row opens DemandDetailActivity for that purchase.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.adapter.PurchaseAdapter;
import com.zallario.event.BidRefreshEvent;
import com.zallario.event.BidStatusEvent;
import com.zallario.event.PurchaseChangedEvent;
import com.zallario.event.PurchaseCountEvent;
import com.zallario.entity.MsgBean;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPurchaseListActivity extends AbstractListActivity {

    /**
     * Created in onCreate, so doLoad and updateNoticeCounts depend on onCreate having run.
     */
    private PurchaseAdapter adapter;
    /**
     * Mode of the latest doLoad; the posted runnable reads this field when it runs, not the value
     * captured at request time.
     */
    private boolean refreshing;
    /**
     * Set at each doLoad so onResume can tell that a different user is logged in.
     */
    private long lastUserId;

    /**
     * Set by PurchaseCountEvent so the next applied page re-runs updateNoticeCounts; the runnable
     * resets it.
     */
    private boolean pendingReload = false;

    @Override
    protected boolean isEmptyCheckEnabled() {
        return true;
    }

    @Override
    protected boolean hasFooter() {
        return true;
    }

    protected abstract int getPurchaseType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place while the base class
        // initialises.
        super.setContentView(R.layout.pull_to_refresh_listview);
        super.onCreate(savedInstanceState);

        adapter = new PurchaseAdapter(this,getListView());
        setAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.text_my_purchase_list_is_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reapplied on every resume, even when no reload follows.
        updateNoticeCounts();
        // reload when another user has logged in since the last load
        if (getCurrentUser().isVerified() && !isLoading() && lastUserId != getCurrentUser().userID) {
            // Skipped for an unverified user and while a load is already running.
            refresh();
        }
    }

    @Override
    public void doLoad(boolean isRefreshing) {
        this.refreshing = isRefreshing;

        if (refreshing) {
            // A refresh announces itself with BidRefreshEvent before the request goes out; loading
            // further pages does not.
            EventBus.getDefault().post(new BidRefreshEvent());
        }

        onLoadStart(refreshing);
        // Recorded before the request, so onResume compares against the user the list was
        // requested for.
        lastUserId = getCurrentUser().userID;
        // incrementPageIndex(refreshing) supplies the page number, 20 is the page size and
        // getPurchaseType selects the list.
        getUserService().getMyPurchaseList(incrementPageIndex(refreshing), 20, getPurchaseType(), new ResponseCallback() {
            // Filled by onFinish and emptied by the runnable once its contents are in the adapter.
            final ArrayList<PurchaseAdapterBean> items = new ArrayList<PurchaseAdapterBean>();
            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                        if(refreshing) {
                            adapter.clearBeans();
                        }

                        adapter.addBeans(items);
                        adapter.notifyDataSetChanged();
                        // An empty items list tells onLoadComplete that this page had no rows.
                        onLoadComplete(refreshing, items.isEmpty());
                        items.clear();
                        // Newly added beans carry no message-centre counts, so counts are applied
                        // again after a refresh or a count event.
                        if(pendingReload || refreshing){
                            pendingReload = false;
                            updateNoticeCounts();
                        }
                    }
            };

            @Override
            public void onFinish(Object result, ApiService.RequestType reqType) throws JSONException {
                final ApiResult response = (ApiResult)result;
                if(response.isSuccess()){
                    // 数据拉取成功
                    final JSONArray purchaseListArray = JSONUtils.getJSONArray(response.data, "purchaseList", JSONUtils.EMPTY_JSONARRAY);
                    //设置最大投标金额
                    PurchaseAdapterBean.maxBidSum = JSONUtils.getInt(response.data, "maxSum", 500);

                    if(JSONUtils.isNotEmpty(purchaseListArray)) {
                        items.clear();

                        for(int idx = 0; idx < purchaseListArray.length(); idx++) {
                            JSONObject purchaseObject = purchaseListArray.getJSONObject(idx);
                            // Empty JSON objects are skipped rather than turned into beans.
                            if (JSONUtils.isNotEmpty(purchaseObject)) {
                                items.add(new PurchaseAdapterBean(AbstractPurchaseListActivity.this, purchaseObject));
                            }
                        }
                    }

                } else {
                    // 数据拉取失败
                    getPhotoHelper().showApiError(response, R.string.text_load_failure);
                }


            }

            @Override
            public void onError(Exception error) {
                onLoadError(error);
            }

            @Override
            public void onComplete() {
                // Every adapter change happens in the posted runnable, not in the callback itself.
                mHandler.post(updateRunnable);
            }
        });

    }

    /**
     * For each message, scans all adapter beans and copies counts onto the one whose
     * userPurchaseId equals the resourceId, so the work grows as messages times beans.
     */
    public void updateNoticeCounts() {
        SparseArray<MsgBean> bidList = getMessageCentre().getMessagesByType();

        for(int i = 0; i < bidList.size(); i++){
            MsgBean msgBean = bidList.get(bidList.keyAt(i));
            if (msgBean != null) {
                for(PurchaseAdapterBean bean : adapter.getPurchaseBeans()) {
                    if (msgBean.resourceId == bean.userPurchaseId) {
                        bean.noticeSum =  msgBean.noticeSum;
                        // Combined figure, e.g. noticeSum 2 and bidSum 3 give noticeAndBindSum 5.
                        bean.noticeAndBindSum = msgBean.noticeSum + msgBean.bidSum;
                        bean.unreadCount = msgBean.unreadCount;
                    }
                }
            }
        }

        // The redraw goes through mHandler, after the counts have been written into the beans.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                getListView().invalidateViews();
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int idx, long id) {
            final PurchaseAdapterBean bean = (PurchaseAdapterBean)arg0.getItemAtPosition(idx);
            if(bean != null) {
                Intent intent = new Intent(AbstractPurchaseListActivity.this, DemandDetailActivity.class);
                intent.putExtra("extra_longPurchaseId", bean.userPurchaseId);
                // The detail screen is started for a result under request code 229.
                startActivityForResult(intent, 229);
            }
        }
    };

    public void onEventMainThread(BidStatusEvent event) {
        // Only a successful event with type 8 reloads the list.
        if (event != null && event.success == true && event.type == 8) {
            refresh();
        }
    }

    public void onEventMainThread(PurchaseCountEvent event) {
        if (event != null && getMessageCentre().getTotalUnreadCount() > 0)

        {
            // Flagged so the reloaded beans get the current unread counts once the page is
            // applied; nothing happens while the total unread count is zero.
            pendingReload = true;
            refresh();
        }
    }

    public void onEventMainThread(PurchaseChangedEvent event) {
        if (event != null && event.changed == true)
        {
            // Reloads only when the event reports a change.
            refresh();
        }
    }

}

/*
 * Base for the "my bids" lists. Subclasses supply only getListType, which is sent with every
 * 20-item page request to getMyBidList. Each request's callback owns its own items buffer and
 * update runnable: handleResponse fills the buffer and posts the runnable, which updates the
 * adapter and reports completion. Row taps open the purchase detail, and the phone button may
 * first open a buyer evaluation and then dials the number. RefreshEvent and BidStatusEvent (when
 * needRefresh is set) trigger a reload, and a logged-out user makes the screen switch list mode or
 * finish.
 */
package com.zallario.app.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.PurchaseCardAdapter;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.me.EvaluationBuyerActivity;
import com.zallario.event.BidRefreshEvent;
import com.zallario.event.BidStatusEvent;
import com.zallario.event.RefreshEvent;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;
import com.bellatro.client.android.utils.StatisticsUtils;

import java.util.ArrayList;

/**
 * 我的报价页面
 */

public abstract class AbstractBidListActivity extends AbstractListActivity {
    /**
     * Public and set by the phone button to the bean of the row last tapped.
     */
    public PurchaseAdapterBean selectedBean;
    private PurchaseCardAdapter adapter;
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedBean = (PurchaseAdapterBean) view.getTag(R.id.tag_object);
            // The number comes from the button's tag_text and is trimmed. If it is empty, the
            // click does nothing at all, not even the evaluation screen.
            String num = StringUtils.getString(view.getTag(R.id.tag_text), "").trim();
            if (StringUtils.isNotEmpty(num)) {
                // Only a non-factory purchase with no purchaseFeedBackDT opens the buyer
                // evaluation. The dial below still runs, so both the evaluation screen and the
                // dialer are started.
                if (selectedBean != null && selectedBean.isFactoryPurchase != 1) {
                    if (StringUtils.isEmpty(selectedBean.purchaseFeedBackDT)) {
                        Intent intent = new Intent(AbstractBidListActivity.this, EvaluationBuyerActivity.class);
                        intent.putExtra("extra_beanPurchase", selectedBean);
                        intent.putExtra("extra_LongUserBidId", selectedBean.userBidId);

                        startActivity(intent);
                    }
                }
                StatisticsUtils.onEvent(getActivity2(), "v1_Myofferlistphonecall", "v1_16404_我的报价列表打电话");
                getPhotoHelper().dialNumber(num);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no bean at the position the tap is ignored.
            PurchaseAdapterBean bean = (PurchaseAdapterBean) parent.getItemAtPosition(position);
            if (bean != null) {
                Log.i("ZB", "bean" + bean.userPurchaseId);
                Intent intent = new Intent(AbstractBidListActivity.this, OldPurchaseDetailActivity.class);
                // The detail screen gets view type 1 together with the whole bean.
                intent.putExtra("extra_viewType", 1);
                intent.putExtra("extra_beanUserPurchaseInfo", bean);
                startActivity(intent);
            }
        }
    };

    private boolean refreshing;

    abstract protected int getListType();

    @Override
    protected int getListMode() {
        // A logged-out user gets list mode 3 instead of the base mode.
        if (!getAccountHelper().isLoggedIn()) {
            return 3;
        }

        return super.getListMode();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.text_my_purchase_is_empty);
    }

    @Override
    protected boolean isAutoLoadOnResume() {
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 227 acts. A logged-out user is sent to login, and
        // otherwise the list reloads.
        if (requestCode == 227 && resultCode == Activity.RESULT_OK) {
            if (!getAccountHelper().isLoggedIn()) {
                getPhotoHelper().startLogin();
            } else {
                refresh();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pull_to_refresh_listview);
        super.onCreate(savedInstanceState);

        // Registration is what lets the onEventMainThread handlers below receive events. The base
        // only sees handlers declared on the concrete class, so it is done here once and the base
        // unregisters in onDestroy.
        if (!mHasEventHandlers) {
            mHasEventHandlers = true;
            EventBus.getDefault().register(this);
        }

        adapter = new PurchaseCardAdapter(this, getListView());
        // This list uses display mode 1, and phone buttons report through callClickListener.
        adapter.displayMode = 1;
        adapter.clickListener = callClickListener;

        setAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen after logging out closes it.
        if (!getAccountHelper().isLoggedIn()) {
            finish();
        }
    }

    @Override
    public void doLoad(boolean fromStart) {
        refreshing = fromStart;
        if (refreshing) {
            // The refresh event is posted before onLoadStart and only for loads from the start.
            EventBus.getDefault().post(new BidRefreshEvent());
        }
        onLoadStart(refreshing);
        getUserService().getMyBidList(incrementPageIndex(refreshing), 20, getListType(), new ResponseCallback() {
            // This buffer belongs to the callback object created for this one doLoad, so
            // concurrent requests do not share it.
            final ArrayList<PurchaseAdapterBean> items = new ArrayList<PurchaseAdapterBean>();
            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (refreshing) {
                        adapter.clearBeans();
                    }
                    adapter.addBeans(items);
                    adapter.notifyDataSetChanged();
                    // The emptiness flag is read before items is cleared below. If the order were
                    // reversed, every page would be reported as empty.
                    onLoadComplete(refreshing, items.isEmpty());
                    items.clear();

                    // After a reload from the start, the unread count is refreshed only when
                    // getActivity2 returns a MainActivity.
                    if (refreshing && getActivity2() instanceof MainActivity) {
                        ((MainActivity) getActivity2()).refreshUnreadCount();
                    }
                }
            };

            public void handleResponse(ApiResult result, ApiService.RequestType requestType) {
                if (result.isSuccess()) {
                    // Cleared before filling so the buffer holds exactly this response's page.
                    items.clear();
                    items.addAll(PurchaseAdapterBean.parseList(AbstractBidListActivity.this, result.dataArray));

                } else if (getAccountHelper().isLoggedIn()) {
                    getPhotoHelper().showApiError(result, R.string.text_load_failure);
                }
                mHandler.post(updateRunnable);

            }

            @Override
            public void onError(Exception error) {
                onLoadError(error);
            }

            @Override
            public void onFinish(Object result, ApiService.RequestType requestType) {
                handleResponse((ApiResult) result, requestType);
            }
        });
    }


    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            refresh();
        }
    }

    /**
     * A status change reloads the list only when the event asks for it.
     */
    public void onEventMainThread(BidStatusEvent event) {
        if (event != null && event.needRefresh) {
            refresh();
        }
    }


}

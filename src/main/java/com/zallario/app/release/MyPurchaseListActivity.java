package com.zallario.app.release;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.PurchaseAdapter;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.entity.MsgBean;
import com.zallario.param.CountFlagParam;
import com.zallario.param.EnabledParam;
import com.zallario.param.ResultParam;
import com.bellatro.client.android.app.AbstractListActivity;

/**
 * Lists the user's purchases with notice counts from the message centre. It reloads on events and
 * when the logged-in user changes.
 */
public class MyPurchaseListActivity extends AbstractListActivity {

    PurchaseAdapter adapter7;

    @Override
    public void doLoad(boolean refresh) {
        this.refresh = refresh;
        onLoadStart(this.refresh);
        // Remembered so onResume can detect that a different user is logged in and reload.
        lastUserId = getCurrentUser().userID;
        getUserService().getMyPurchaseList(incrementPageIndex(this.refresh),
                new MyPurchaseListCallback(this));
    }

    boolean refresh;

    private AdapterView.OnItemClickListener itemClickListener = new MyPurchaseItemClickListener(this);

    @Override
    protected boolean isEmptyCheckEnabled() {
        return true;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.empty_tag_message_demand2);
    }

    /**
     * Set when a purchase message arrives, so the next load also reapplies notice counts.
     */
    boolean needReload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.acyivity_list);
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.notestitle);
        getCommonHelper().showBackButton();
        adapter7 = new PurchaseAdapter(MyPurchaseListActivity.this, getListView());
        setAdapter(adapter7);
        this.getListView().setOnItemClickListener(itemClickListener);
    }

    /**
     * EventBus main-thread handler; it reloads only when purchase messages are pending.
     */
    public void onEventMainThread(ResultParam resultParam) {
        if (resultParam != null) {
            if (getMessageCentre().getTotalUnreadCount() > 0) {
                this.needReload = true;
                refreshDelayed();
            }
        }
    }

    public void onEventMainThread(CountFlagParam countFlag) {
        if (countFlag != null && countFlag.enabled) {
            // Only an enabled flag with a count of 8 reloads; other counts are ignored.
            if (countFlag.count == 8) {
                refreshDelayed();
            }
        }
    }

    public void onEventMainThread(EnabledParam enabledParam) {
        if (enabledParam != null && enabledParam.enabled) {
            refreshDelayed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reapplied on every resume, even when no reload follows.
        refreshNoticeCounts();
        if (getCurrentUser().isVerified()) {
            // Skipped while a load runs so a resume does not start a second one.
            if (!isLoading() && lastUserId != getCurrentUser().userID) {
                refreshDelayed();
            }
        }
    }

    /**
     * Copies counts onto rows with the same purchase id, and rows without a message keep their old
     * values. noticeAndBindSum is the notice count plus the bid count; for example, 3 notices and
     * 2 bids give 5.
     */
    public void refreshNoticeCounts() {
        SparseArray<MsgBean> msgArray = getMessageCentre().getMessagesByType();
        for (int j = 0; j < msgArray.size(); j++) {
            MsgBean msgBean = msgArray.get(msgArray.keyAt(j));
            if (msgBean != null) {
                for (final PurchaseAdapterBean pb : adapter7.getPurchaseBeans()) {
                    if (msgBean.resourceId == pb.userPurchaseId) {
                        pb.noticeSum = msgBean.noticeSum;
                        pb.noticeAndBindSum = msgBean.noticeSum + msgBean.bidSum;
                        pb.unreadCount = msgBean.unreadCount;
                    }
                }
            }
        }
        adapter7.notifyDataSetChanged();
        getListView().invalidateViews();
    }

    private long lastUserId;

}

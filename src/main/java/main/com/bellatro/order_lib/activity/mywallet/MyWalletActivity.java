/*
 * Shows the wallet balance and a paged transaction history grouped by day, with links to
 * withdrawal, bank cards and the payment-password screen. Each resume reloads the balance through
 * a mode-0 DealHistoryCallback. Paging calls doLoad, which fetches 20 items through a mode-1
 * callback. The callbacks fill totalBalance, dealHistory and endReached, then post
 * balanceRefreshTask or listRefreshTask to copy that state into the views.
 */
package main.com.bellatro.order_lib.activity.mywallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatro.client.android.R;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.service.ApiService;

import java.util.ArrayList;
import java.util.List;

import main.com.bellatro.order_lib.activity.bank.MyBankActivity;
import main.com.bellatro.order_lib.activity.exportcash.ExportCashActivity;
import main.com.bellatro.order_lib.adapter.bean.DealHistoryModel;
import main.com.bellatro.order_lib.adapter.dealhistory.DealHistoryAdapter;

/**
 * 我的钱包页面
 */
public class MyWalletActivity extends AbstractListActivity implements View.OnClickListener {
    DealHistoryAdapter adapter11;
    Context context;
    /**
     * True when the last page came back with fewer than 20 items; it is passed to onLoadComplete
     * together with refreshing.
     */
    boolean endReached;
    List<DealHistoryModel> dealHistory = new ArrayList<DealHistoryModel>();
    private LinearLayout withdrawLayout;
    private LinearLayout bankLayout;
    /**
     * Set by doLoad and read by DealHistoryCallback to decide whether to clear dealHistory before
     * adding a page.
     */
    boolean refreshing;
    /**
     * Date key of the last entry appended. It carries across pages, so a page that continues the
     * same day adds no second header; a refresh starts it anew.
     */
    private String lastDate;
    String totalBalance;

    /**
     * Hands the whole grouped list to the adapter and reports the load finished; it runs after a
     * page arrives and also after a failed page request.
     */
    Runnable listRefreshTask = new Runnable() {
        @Override
        public void run() {
            // 设置适配器
            adapter11.setData(dealHistory);
            adapter11.notifyDataSetChanged();
            onLoadComplete(refreshing, endReached);
        }
    };

    TextView balanceText;

    Runnable balanceRefreshTask = new Runnable() {
        @Override
        public void run() {
            balanceText.setText(totalBalance);
        }
    };

    /**
     * 按日期分组，日期与上一条不同时先添加一条日期标识
     * 
     * @param history
     */
    void addGroupedHistory(List<DealHistoryModel> history) {
        // A list refreshed from empty starts with a header again.
        if (dealHistory.isEmpty()) {
            lastDate = null;
        }
        // Example: on a fresh list, entries with day keys A, A, B give header A, entry, entry,
        // header B, entry; a next page that starts with B adds no new header.
        for (int i = 0; i < history.size(); i++) {
            // The first eight characters of createDT are the day key that separates the groups.
            String createDT = history.get(i).getCreateDT().substring(0, 8);
            if (!createDT.equals(lastDate)) {
                // A header row built from the day key goes in front of the first entry of each new
                // day.
                dealHistory.add(new DealHistoryModel(0, createDT, "", 0, 0));
                dealHistory.add(history.get(i));
            } else {
                dealHistory.add(history.get(i));
            }
            lastDate = createDT;
        }
    }

    private void loadBalance() {
        getPhotoHelper().showLoading();
        endReached = false;
        getUserService().loadWalletBalance(new DealHistoryCallback(this, 0));
    }

    private void initViews() {
        getCommonHelper().titleText.setText(R.string.my_wallet);
        getCommonHelper().showBackButton();
        int iconResId = R.drawable.btn_setting_jmessage_style;
        // The keep-alive flag takes precedence; the release branch and the default pick the same
        // icon.
        if (ApiService.configureKeepAlive()) {
            iconResId = R.drawable.btn_setting_style;
        } else if (ApiService.isRelease()) {
            iconResId = R.drawable.btn_setting_jmessage_style;
        }
        getCommonHelper().showRightIcon(iconResId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right icon opens the password screen in edit mode, so that screen starts by
                // asking for the current password.
                Intent intent = new Intent(context, PasswordActivity.class);
                intent.putExtra("is_edit", true);
                startActivity(intent);
            }
        });
        adapter11 = new DealHistoryAdapter(context, getListView());
        setAdapter(adapter11);
        balanceText = (TextView) findViewById(R.id.balance_tv);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        bankLayout = (LinearLayout) findViewById(R.id.ll_bank);
        withdrawLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
    }

    @Override
    public void doLoad(boolean refresh) {
        refreshing = refresh;
        onLoadStart(refresh);
        // The page index comes from the base class and is sent as text with a page size of 20, the
        // same count DealHistoryCallback treats as a full page.
        getUserService().fetchAction(incrementPageIndex(refresh) + "", "20",
                new DealHistoryCallback(this, 1));
    }

    @Override
    protected boolean isEmptyCheckEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_withdraw) {
            startActivity(new Intent(context, ExportCashActivity.class));
        } else if (v.getId() == R.id.ll_bank) {
            startActivity(new Intent(context, MyBankActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_lib_activity_my_wallet);
        super.onCreate(savedInstanceState);
        context = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on every return, e.g. when a withdrawal or a password change
        // brings this screen back.
        loadBalance();
    }
}

/*
 * Hosts two purchase tabs: createIntent1 and createIntent2 start ReleaseDemandActivity and
 * LookTopActivity inside the group, and getDefaultTab returns 1. Photo and gallery results are
 * forwarded to the current child only when it is a ReleaseDemandActivity, and a RESULT_OK for
 * request 229 refreshes MyPurchaseListActivity when that is current. Two header badges show the
 * unread conversation count and a summed purchase-management count; both are refreshed on resume
 * and on each ChatRefreshEvent. CountFlagParam events with count 4 or 8 open the message center or
 * the purchase list.
 */
package com.zallario.app.release;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.param.CountFlagParam;
import com.zallario.param.ToggleParam;
import com.bellatro.client.android.app.AbstractViewPagerIOSStyleTabViewActivityGroup;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.app.ChatListActivity;

import java.util.ArrayList;

/**
 * 发布采购tab主界面
 */
public class TabView1Activity extends AbstractViewPagerIOSStyleTabViewActivityGroup {

    // 标签提示
    private TextView messageBadge;
    private TextView purchaseBadge;

    /** 当前tab位置 */
    private int currentTab;

    /**
     * 启动tab界面
     */
    private Intent startTabActivity(Class<?> cls, boolean last) {
        // The intent is started inside the tab group and also returned to the caller.
        Intent intent = new Intent(this, cls);
        startInTabGroup(intent);
        return intent;
    }

    @Override
    protected int getDefaultTab() {
        return 1;
    }

    @Override
    protected Intent createIntent1(boolean last) {
        return startTabActivity(ReleaseDemandActivity.class, last);
    }

    @Override
    protected Intent createIntent2(boolean last) {
        return startTabActivity(LookTopActivity.class, last);
    }


    @Override
    public void onPhotoResult(int requestCode, Bitmap bitmap) {
        // Results arriving while another child is current are dropped.
        Activity activity = getCurrentActivity();
        if (activity instanceof ReleaseDemandActivity) {
            ((ReleaseDemandActivity) activity).onPhotoResult(requestCode, bitmap);
        }
    }

    @Override
    public void onGalleryResult(int requestCode,
                                ArrayList<String> paths, ArrayList<Boolean> isTakeFlags) {
        Activity activity = getCurrentActivity();
        if (activity instanceof ReleaseDemandActivity) {
            ((ReleaseDemandActivity) activity).onGalleryResult(requestCode, paths, isTakeFlags);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 229:
                if (requestCode == 229 && resultCode == Activity.RESULT_OK) {
                    // 当前为采购列表界面时
                    Activity activity = getCurrentActivity();
                    // Only the purchase list is refreshed; other current children ignore this
                    // result.
                    if(activity instanceof MyPurchaseListActivity) {
                        // 刷新列表
                        ((MyPurchaseListActivity)activity).refresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void selectTab(int index, boolean userVisible) {
        super.selectTab(index, userVisible);
        // currentTab is updated after the base class has switched tabs.
        currentTab = index;
    }

    public void refreshBadges() {

        // 新消息数目
        int newMessageCount = getMessageCentre().getUnreadConversationCount();
        // The badge text is always set, but the badge is hidden when the count is 0.
        messageBadge.setText(String.valueOf(newMessageCount));
        messageBadge.setVisibility(newMessageCount > 0 ? View.VISIBLE : View.GONE);
        // 采购管理数目
        int purchaseCountSum = getMessageCentre().getNoticeCount() + getMessageCentre().getBidCount()
                + getMessageCentre().getTotalUnreadCount() + getMessageCentre().getPurchaseOrderCount();
        // The badge shows the sum of four message-centre counters; for example, 2 notices, 1 bid,
        // 0 unread and 3 orders show 6.
        purchaseBadge.setText(String.valueOf(purchaseCountSum));
        purchaseBadge.setVisibility(purchaseCountSum > 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public Activity getActivity2() {

        // Intents in the event handlers are built from this parent activity, not from the tab
        // group itself.
        Activity parent = getParent();
        return parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The badge views are looked up here, and onResume, which always runs after onCreate, then
        // fills them through refreshBadges.
        super.setContentView(R.layout.purchase_detail_tab_activity);
        super.onCreate(savedInstanceState);

        // 设定导航栏
        // 我的采购单
        getCommonHelper().showRightText(R.string.link_purchase_list_activity, purchaseListClickListener);
        // 进入聊天列表
        getCommonHelper().showLeftText(R.string.button_channel_contact_wao, chatClickListener);
        getCommonHelper().titleText.setText(R.string.purchase);
        // 获取新消息数目
        messageBadge = (TextView) findViewById(R.id.ns_message_header_tip);

        // 获取采购管理数目
        purchaseBadge = (TextView) findViewById(R.id.ns_buy_manage_header_tip);

        // 初始化tab
        tabView1 = findViewById(R.id.tab1);
        // Both tab views are assigned before initTabTextViews runs.
        tabView2 = findViewById(R.id.tab2);
        initTabTextViews();
    }

    /**
     * 进入聊天列表
     */
    private final View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TabView1Activity.this, ChatListActivity.class);
            startActivity(intent);
        }
    };

    // 我的采购列表
    private final View.OnClickListener purchaseListClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TabView1Activity.this, MyPurchaseListActivity.class);
            startActivity(intent);
        }
    };


    /**
     * 切换标记
     */
    public void onEventMainThread(CountFlagParam event) {
        if (event != null) {
            // 进入消息中心
            if ((event.enabled) && (event.count == 4)) {
                if (getMessageCentre().getBidCount() > 0) {
                    getMessageCentre().resetBidCount();
                    messageBadge.setVisibility(View.GONE);
                }
                Intent intent = new Intent(getActivity2(), MessageCenterActivity.class);
                startActivity(intent);
            }
            // 采购管理
            if ((event.enabled) && (event.count == 8)) {
                Intent intent = new Intent(getActivity2(), MyPurchaseListActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * 标签提示
     */
    public void onEventMainThread(ToggleParam event) {
        if (event != null) {
            if (event.enabled) {
            }
        }
    }

    /**
     * 响应聊天刷新事件，刷新标签提示
     */
    public void onEventMainThread(ChatRefreshEvent event) {
        if (event != null) {
            // 同时刷新未读消息标识
            refreshBadges();
        }
    }

    @Override
    protected void onResume() {
        // Badges are recomputed on every resume, so counts that changed in another screen show up
        // on return.
        super.onResume();
        // 刷新标签栏
        refreshBadges();
    }
}

package com.zallario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallario.app.contacts.TabView3Activity;
import com.zallario.app.me.MyProfileActivity;
import com.zallario.app.purchase.SellClothActivity;
import com.zallario.app.release.TabView1Activity;
import com.zallario.app.store.StallsTableActivity;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.app.AbstractTabViewActivityGroup;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.zallario.message.MessageManager;

/**
 * 登录后的主界面：底部五个Tab(找布、找档口、找同行、抢单、我)，Tab页在内容区里运行。
 * extra_tabbarIndex 指定打开的Tab(1-5，默认1)。
 */
public class MainActivity extends AbstractTabViewActivityGroup {

    /** Tab上的未读数 */
    TextView findClothBadge, sameIndustryBadge, grabOrderBadge;

    /**
     * 在内容区启动Tab页；已经启动过的页面在refresh时重新显示(列表为空则刷新)
     */
    private Intent showTab(Class<? extends Activity> cls, boolean refresh) {
        Intent intent = new Intent(this, cls);
        startInTabGroup(intent);
        Activity page = getLocalActivityManager().getActivity(cls.getName());
        if (refresh && page instanceof AbstractListActivity) {
            ((AbstractListActivity) page).onTabShown();
        }
        return intent;
    }

    @Override
    protected Intent createIntent1(boolean refresh) {
        return showTab(TabView1Activity.class, refresh);
    }

    @Override
    protected Intent createIntent2(boolean refresh) {
        return showTab(StallsTableActivity.class, refresh);
    }

    @Override
    protected Intent createIntent3(boolean refresh) {
        return showTab(TabView3Activity.class, refresh);
    }

    @Override
    protected Intent createIntent4(boolean refresh) {
        return showTab(SellClothActivity.class, refresh);
    }

    @Override
    protected Intent createIntent5(boolean refresh) {
        return showTab(MyProfileActivity.class, refresh);
    }

    /**
     * 切换到指定的Tab(1-5)
     */
    public void switchTab(int index, boolean refresh) {
        selectTab(index, refresh);
    }

    /** 我的报价列表刷新后更新未读数 */
    public void onListRefreshed() {
        refreshUnreadCount();
    }

    /** 抢单列表刷新后更新未读数 */
    public void onPurchaseListRefreshed() {
        refreshUnreadCount();
    }

    /**
     * 更新Tab上的未读数：找布(会话、系统通知、采购收到的报价)，找同行(好友申请)，抢单(新采购、定制)
     */
    public void refreshUnreadCount() {
        MessageManager messageCentre = getMessageCentre();
        showBadge(findClothBadge, messageCentre.getUnreadConversationCount() + messageCentre.getNoticeCount()
                + messageCentre.getTotalUnreadCount());
        showBadge(sameIndustryBadge, messageCentre.getNewFriendCount());
        showBadge(grabOrderBadge, messageCentre.getPushCount() + messageCentre.getCustomCount());
    }

    /** 未读消息变化后更新Tab上的未读数 */
    public void onEventMainThread(ChatRefreshEvent event) {
        refreshUnreadCount();
    }

    private static void showBadge(TextView badge, int count) {
        if (badge != null) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);

        tabView1 = findViewById(R.id.tab_one_layout);
        tabView2 = findViewById(R.id.tab_two_layout);
        tabView3 = findViewById(R.id.tab_three_layout);
        tabView4 = findViewById(R.id.tab_four_layout);
        tabView5 = findViewById(R.id.tab_five_layout);

        findClothBadge = (TextView) findViewById(R.id.main_tab_badge1);
        sameIndustryBadge = (TextView) findViewById(R.id.main_tab_badge3);
        grabOrderBadge = (TextView) findViewById(R.id.main_tab_badge4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadCount();
    }
}

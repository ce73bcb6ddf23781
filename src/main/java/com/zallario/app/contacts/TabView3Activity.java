/*
 * Hosts two tabs in a pager tab group, holding FindContactListActivity and MyContactListActivity.
 * createTabIntent tries startActivityInCurrentTab and falls back to startActivityInTab when that
 * returns false. When the activity was already started and force is set, it refreshes that list
 * only if selectedTab2 equals selectedTab. selectTab records the chosen index in selectedTab2 and
 * logs a statistics event for index 2. onResume selects index 2 when the message centre reports
 * new friends, and the event-bus handlers select index 0 or call updateBadge.
 */
package com.zallario.app.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.param.CountFlagParam;
import com.zallario.param.StatusParam;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.app.AbstractViewPagerIOSStyleTabViewActivityGroup;
import com.bellatro.client.android.utils.StatisticsUtils;

public class TabView3Activity extends AbstractViewPagerIOSStyleTabViewActivityGroup {

    private Intent createTabIntent(Class<?> clazz, boolean force) {
        Intent intent = new Intent(this, clazz);
        if (!startActivityInCurrentTab(intent)) {
            startActivityInTab(intent);
        } else {
            String className = intent.getComponent().getClassName();
            // Looks up the running activity under its component class name.
            Activity activity = getLocalActivityManager().getActivity(className);
            if (force) {
                // A refresh runs only when the tab last passed to selectTab is the selected one
                // and the activity is an AbstractListActivity; otherwise the intent is just
                // returned.
                if (selectedTab2 == selectedTab) {
                    if (activity instanceof AbstractListActivity) {
                        AbstractListActivity activity2 = (AbstractListActivity) activity;
                        activity2.refreshDelayed();
                    }
                }
            }
        }

        return intent;
    }

    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    protected Intent createIntent1(boolean force) {
        return createTabIntent(FindContactListActivity.class, force);
    }

    private int selectedTab2;

    @Override
    public void selectTab(int index, boolean force) {
        super.selectTab(index, force);

        // Stored after super.selectTab returns, so any createTabIntent call made during it still
        // compares against the previous index.
        selectedTab2 = index;

        switch (index) {
            case 2:
                StatisticsUtils.onEvent(getActivity2(), "v1_CounterpartMine", "v1_151203_同行_我的人脉");
                break;
        }
    }

    @Override
    protected Intent createIntent2(boolean force) {
        return createTabIntent(MyContactListActivity.class, force);
    }

    private TextView titleView;

    @Override
    public Activity getActivity2() {
        return getParent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.actvity_tab_view3);
        super.onCreate(savedInstanceState);

        // Tab views are assigned before initTabTextViews, which runs last.
        tabView1 = findViewById(R.id.tab1_inner);
        tabView2 = findViewById(R.id.tab2_inner);

        titleView = (TextView) findViewById(R.id.title);

        initTabTextViews();

    }

    public void onEventMainThread(CountFlagParam event) {
        if (event != null) {
            // Only a disabled event with count 7 switches to index 0.
            if (!event.enabled && event.count == 7) {
                selectTab(0, false);
            }
        }
    }

    public void onEventMainThread(StatusParam event) {
        if (event != null) {
            updateBadge();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateBadge();

        // Pending new friends on resume move the group to index 2.
        if (getMessageCentre().getNewFriendCount() > 0) {
            selectTab(2, false);
        }
    }

    public final void updateBadge() {
    }
}

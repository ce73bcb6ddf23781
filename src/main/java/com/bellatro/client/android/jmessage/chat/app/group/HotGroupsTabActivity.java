package com.bellatro.client.android.jmessage.chat.app.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zallario.R;
import com.bellatro.client.android.app.AbstractViewPagerTabViewActivityGroup;
import com.bellatro.client.android.event.GroupListRefreshEvent;

/**
 * 热门群组分组ViewPager Activity
 */
public class HotGroupsTabActivity extends AbstractViewPagerTabViewActivityGroup {

    private View redPoint1, redPoint2, redPoint3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.jmessage_chat_hot_groups_tabs_layout);
        super.onCreate(savedInstanceState);
        tabView1 = findViewById(R.id.tab1);
        tabView2 = findViewById(R.id.tab2);
        tabView3 = findViewById(R.id.tab3);
        tabView4 = findViewById(R.id.tab4);
        // [分组
        initTabTextViews();
        tabText1.setText(R.string.jmessage_chat_text_industry_group_chat);
        tabText2.setText(R.string.jmessage_chat_text_area_group_chat);
        tabText3.setText(R.string.jmessage_chat_text_meeting_group_chat);
        tabText4.setText(R.string.jmessage_chat_text_my_groups);
        // 奇怪的是此处找的view需要父级才是背景Drawable
        tabView1 = tabText1 != null ? (View) tabText1.getParent() : null;
        tabView2 = tabText2 != null ? (View) tabText2.getParent() : null;
        tabView3 = tabText3 != null ? (View) tabText3.getParent() : null;
        tabView4 = tabText4 != null ? (View) tabText4.getParent() : null;
        tabView5 = tabText5 != null ? (View) tabText5.getParent() : null;
        redPoint1 = findViewById(R.id.red_point_1);
        redPoint2 = findViewById(R.id.red_point_2);
        redPoint3 = findViewById(R.id.red_point_3);
        getCommonHelper().titleText.setText(R.string.jmessage_chat_text_hot_groups);
        getCommonHelper().showBackButton();
        getCommonHelper().rightText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getAnimationType() {
        return 2;
    }

    @Override
    protected int getTabCount() {
        return 4;
    }

    @Override
    protected void resetTabBackgrounds() {
        final int color = getResources().getColor(R.color.text_dark_color);
        // 切换tab颜色
        if (tabText1 != null) {
            tabText1.setTextColor(color);
        }
        if (tabText2 != null) {
            tabText2.setTextColor(color);
        }
        if (tabText3 != null) {
            tabText3.setTextColor(color);
        }
        if (tabText4 != null) {
            tabText4.setTextColor(color);
        }
        if (tabText5 != null) {
            tabText5.setTextColor(color);
        }
        // [tab背景色
        if (tabView1 != null) {
            tabView1.setBackgroundResource(R.color.white);
        }
        if (tabView2 != null) {
            tabView2.setBackgroundResource(R.color.white);
        }
        if (tabView3 != null) {
            tabView3.setBackgroundResource(R.color.white);
        }
        if (tabView4 != null) {
            tabView4.setBackgroundResource(R.color.white);
        }
        if (tabView5 != null) {
            tabView5.setBackgroundResource(R.color.white);
        }
    }

    @Override
    protected void updateTabBackground(int whichTabIndex) {
        int color = getResources().getColor(R.color.jmessage_chat_app_theme_color);
        switch (whichTabIndex) {
            case 1:
                if (tabText1 != null) {
                    tabText1.setTextColor(color);
                }
                if (tabView1 != null) {
                    tabView1.setBackgroundResource(R.color.jmessage_chat_app_theme_color);
                }
                break;

            case 2:
                if (tabText2 != null) {
                    tabText2.setTextColor(color);
                }
                if (tabView2 != null) {
                    tabView2.setBackgroundResource(R.color.jmessage_chat_app_theme_color);
                }
                break;

            case 3:
                if (tabText3 != null) {
                    tabText3.setTextColor(color);
                }
                if (tabView3 != null) {
                    tabView3.setBackgroundResource(R.color.jmessage_chat_app_theme_color);
                }
                break;

            case 4:
                if (tabText4 != null) {
                    tabText4.setTextColor(color);
                }
                if (tabView4 != null) {
                    tabView4.setBackgroundResource(R.color.jmessage_chat_app_theme_color);
                }
                break;
            case 5:
                if (tabText5 != null) {
                    tabText5.setTextColor(color);
                }
                if (tabView5 != null) {
                    tabView5.setBackgroundResource(R.color.jmessage_chat_app_theme_color);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Intent createIntent1(boolean refresh) {
        final Intent intent = new Intent(this, HotGroupsList1Activity.class);
        startActivityInTab(intent);
        return intent;
    }

    @Override
    protected Intent createIntent2(boolean refresh) {
        final Intent intent = new Intent(this, HotGroupsList2Activity.class);
        startActivityInTab(intent);
        return intent;
    }

    @Override
    protected Intent createIntent3(boolean refresh) {
        final Intent intent = new Intent(this, HotGroupsList3Activity.class);
        startActivityInTab(intent);
        return intent;
    }

    @Override
    protected Intent createIntent4(boolean refresh) {
        final Intent intent = new Intent(this, HotGroupsList4Activity.class);
        startActivityInTab(intent);
        return intent;
    }

    private void updateRedPoints() {
        redPoint1.setVisibility(getMessageCentre().getUnreadCount(0x00) > 0 ? View.VISIBLE : View.GONE);
        redPoint2.setVisibility(getMessageCentre().getUnreadCount(0x02) > 0 ? View.VISIBLE : View.GONE);
        redPoint3.setVisibility(getMessageCentre().getUnreadCount(0x03) > 0 ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(GroupListRefreshEvent event) {
        if (event != null) {
            updateRedPoints();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateRedPoints();
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

}

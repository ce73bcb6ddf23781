/*
 * Hosts one FrameLayout page per tab inside a ViewPager and keeps the pager and the inherited tab
 * selection in step. The tab number in lastTab starts at 1 and the page index starts at 0.
 * onCreate builds the containers and attaches the adapter and page listener. The launch methods
 * show an activity in the current tab's container. Title text is white on the focused tab and
 * white_8 on the others. The back key closes the whole group.
 */
package com.zallario;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public abstract class AbstractViewPagerTabViewActivityGroup extends AbstractTabViewActivityGroup {

    /** 文本Tab标题视图 */
    protected TextView tabText1, tabText2, tabText3, tabText4, tabText5;

    /**
     * Stays null when the layout has no pager view, and every pager call is guarded for that.
     */
    protected ViewPager viewPager;

    /**
     * Element i is the container for tab i + 1; the list is sized from getTabCount in onCreate.
     */
    protected ArrayList pageContainers;

    @Override
    protected void updateTabBackground(int index) {
        // The parent's background change runs first, then the focused title turns white.
        super.updateTabBackground(index);

        // 标题颜色
        final int focusTextColor = getResources().getColor(R.color.white);
        switch (index) {
            case 1:
                if (tabText1 != null) {
                    tabText1.setTextColor(focusTextColor);
                }
                break;
            case 2:
                if (tabText2 != null) {
                    tabText2.setTextColor(focusTextColor);
                }
                break;
            case 3:
                if (tabText3 != null) {
                    tabText3.setTextColor(focusTextColor);
                }
                break;
            case 4:
                if (tabText4 != null) {
                    tabText4.setTextColor(focusTextColor);
                }
                break;
            case 5:
                if (tabText5 != null) {
                    tabText5.setTextColor(focusTextColor);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void switchTab(int tabId, boolean updateBG) {
        // Tabs are numbered from 1 and pages from 0, so tab 3 selects page 2; the page is set only
        // when it differs from the current one.
        super.switchTab(tabId, updateBG);

        // 同步ViewPager当前页
        if (viewPager != null && viewPager.getCurrentItem() != (tabId - 1)) {
            viewPager.setCurrentItem(tabId - 1);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on only at ACTION_DOWN, which finishes the activity and consumes the
        // event; every other key, and the back key's ACTION_UP, goes to super.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Last container chosen by getCurrentContainer or launchInPage.
     */
    private ViewGroup currentContainer;

    /**
     * 在当前的Container中查看
     */
    public boolean launchInCurrentContainer(Intent intent) {
        // 在当前页查看
        this.currentContainer = getCurrentContainer();
        // Launches only into a container that already has children; an empty container gives false
        // and nothing is shown.
        final boolean show = this.currentContainer != null && this.currentContainer.getChildCount() > 0;
        if (show) {
            showTabActivity(intent, this.currentContainer);
        }
        return show;
    }

    /**
     * 在新的页面查看
     */
    public void launchInPage(Intent intent) {
        // The tab is bounds-checked against getTabCount, so a lastTab of 0 or beyond the last tab
        // does nothing.
        final int curTab = lastTab - 1;
        if (pageContainers != null && curTab >= 0 && curTab < this.getTabCount()) {
            this.currentContainer = (ViewGroup) pageContainers.get(curTab);
            if (this.currentContainer != null) {
                showTabActivity(intent, this.currentContainer);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化PagerContainers
        pageContainers = new ArrayList(this.getTabCount());
        // getTabCount reads the tab button fields, so if no button is set by now the list gets no
        // containers.
        for (int idx = 0; idx < this.getTabCount(); idx++) {
            final ViewGroup container = new FrameLayout(this);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageContainers.add(container);
        }

        // The pager is optional; without it the containers exist but are never paged.
        if (findViewById(R.id.pager) != null) {
            viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(new ContainerPagerAdapter(this));
            viewPager.setOnPageChangeListener(new PageChangeListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pageContainers != null) {
            // Drops the container references once the activity is destroyed.
            pageContainers.clear();
        }
    }

    @Override
    protected void resetTabBackgrounds() {
        super.resetTabBackgrounds();
        // After the parent's reset, every existing title gets the white_8 colour.
        final int unFocusTextColor = getResources().getColor(R.color.white_8);
        if (tabText1 != null) {
            tabText1.setTextColor(unFocusTextColor);
        }
        if (tabText2 != null) {
            tabText2.setTextColor(unFocusTextColor);
        }
        if (tabText3 != null) {
            tabText3.setTextColor(unFocusTextColor);
        }
        if (tabText4 != null) {
            tabText4.setTextColor(unFocusTextColor);
        }
        if (tabText5 != null) {
            tabText5.setTextColor(unFocusTextColor);
        }
    }

    /**
     * Fills only empty slots, finding each title inside its own button, so a title view set
     * earlier is never replaced.
     */
    public final void bindTabTextViews() {
        if (tabButton1 != null && tabText1 == null) {
            tabText1 = (TextView) tabButton1.findViewById(2131361837);
        }
        if (tabButton2 != null && tabText2 == null) {
            tabText2 = (TextView) tabButton2.findViewById(2131361838);
        }
        if (tabButton3 != null && tabText3 == null) {
            tabText3 = (TextView) tabButton3.findViewById(2131361839);
        }
        if (tabButton4 != null && tabText4 == null) {
            tabText4 = (TextView) tabButton4.findViewById(2131361840);
        }
        if (tabButton5 != null && tabText5 == null) {
            tabText5 = (TextView) tabButton5.findViewById(2131361841);
        }
    }

    /**
     * 获取当前的容器
     */
    public ViewGroup getCurrentContainer() {
        // Clamps the 0-based tab into the list: lastTab 0 gives 0, and lastTab 7 with 5 containers
        // gives 4. An empty list makes the index -1, so get throws IndexOutOfBoundsException.
        int curTab = lastTab - 1;
        if (curTab < 0) {
            curTab = 0;
        } else if (curTab >= pageContainers.size()) {
            curTab = pageContainers.size() - 1;
        }
        this.currentContainer = (ViewGroup) pageContainers.get(curTab);
        return this.currentContainer;
    }

    /**
     * Returns the highest set button number, not how many are set: with only buttons 1 and 3 set
     * it returns 3.
     */
    protected int getTabCount() {
        int count = 0;

        if (tabButton5 != null) {
            count = 5;
        }
        else if (tabButton4 != null) {
            count = 4;
        }
        else if (tabButton3 != null) {
            count = 3;
        }
        else if (tabButton2 != null) {
            count = 2;
        } else if (tabButton1 != null) {
            count = 1;
        }

        return count;
    }

}

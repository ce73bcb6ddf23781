/*
 * Tab styling for a tab group in which only the first two tabs have their own backgrounds.
 * resetTabBackgrounds puts every tab that exists into its unselected look: backgrounds for tabs 1
 * and 2, and a color selector at size 14 for texts 1 to 5. updateTabBackground then marks one tab
 * as selected. Null checks let it work with fewer than five tabs.
 */
package main.com.bellatro.client.android.app;

import android.content.res.ColorStateList;

import com.bellatro.client.android.app.AbstractViewPagerTabViewActivityGroup;

/**
 * 父订单列表的 tab 样式
 */
public class AbstractViewPagerOrangeOrderParentStyleTabViewActivityGroup extends AbstractViewPagerTabViewActivityGroup {

    /**
     * tabIndex is 1-based; tabs 1 and 2 get a selected background, tabs 1 to 5 get the selected
     * text color, and any other value changes nothing.
     */
    @Override
    protected void updateTabBackground(int tabIndex) {
        if (tabIndex == 1) {
            if (tabView1 != null) {
                tabView1.setBackgroundResource(2130837904);
            }
        } else if (tabIndex == 2) {
            if (tabView2 != null) {
                tabView2.setBackgroundResource(2130837909);
            }
        }
        // The color is read on every call, even when no text view matches the index.
        int textColorSelected = getResources().getColor(2131296298);
        if (tabIndex == 1) {
            if (tabText1 != null) {
                tabText1.setTextColor(textColorSelected);
            }
        } else if (tabIndex == 2) {
            if (tabText2 != null) {
                tabText2.setTextColor(textColorSelected);
            }
        } else if (tabIndex == 3) {
            if (tabText3 != null) {
                tabText3.setTextColor(textColorSelected);
            }
        } else if (tabIndex == 4) {
            if (tabText4 != null) {
                tabText4.setTextColor(textColorSelected);
            }
        } else if (tabIndex == 5) {
            if (tabText5 != null) {
                tabText5.setTextColor(textColorSelected);
            }
        }
    }

    /**
     * Restores the unselected state; updateTabBackground only marks the selected tab, so this runs
     * first to clear the earlier choice.
     */
    @Override
    protected void resetTabBackgrounds() {
        if (tabView1 != null) {
            tabView1.setBackgroundResource(2130837903);
        }
        if (tabView2 != null) {
            tabView2.setBackgroundResource(2130837908);
        }

        // A ColorStateList lets the text color follow the view's state; the size is reset to 14 sp
        // on every present tab.
        ColorStateList textColorSelector = getResources().getColorStateList(2131296299);
        if (tabText1 != null) {
            tabText1.setTextColor(textColorSelector);
            tabText1.setTextSize(14);
        }
        if (tabText2 != null) {
            tabText2.setTextColor(textColorSelector);
            tabText2.setTextSize(14);
        }
        if (tabText3 != null) {
            tabText3.setTextColor(textColorSelector);
            tabText3.setTextSize(14);
        }
        if (tabText4 != null) {
            tabText4.setTextColor(textColorSelector);
            tabText4.setTextSize(14);
        }
        if (tabText5 != null) {
            tabText5.setTextColor(textColorSelector);
            tabText5.setTextSize(14);
        }
    }
}

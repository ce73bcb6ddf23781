/*
 * Restyles the inherited tab bar in an iOS-like look. onCreate gives the bar a white background
 * with vertical padding and centers it. The reset and update overrides replace the parent's tab
 * styling instead of extending it. Each reset re-applies padding and wrap-content width to every
 * present tab, sets normal backgrounds and text styles for the first two tabs, then equalizes
 * label widths; updateTabBackground then marks the selected tab. Tab drawables are set only on tab
 * 1 and on tab 2 when there is no tab 3, while selected text colours cover all five labels.
 */
package com.bellatro.client.android.app;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellatro.android.util.DisplayUtil;

/**
 * iOS风格的Tab栏的支持ViewPagers的ActivityGroup
 */
public class AbstractViewPagerIOSStyleTabViewActivityGroup extends
        AbstractViewPagerTabViewActivityGroup {

    /**
     * Vertical padding of the tab bar, converted from 6 dp in onCreate.
     */
    protected int tabBarPadding;
    /**
     * A value of 0 or less means the labels have not yet been measured successfully.
     */
    protected int tabMinWidth;

    @Override
    protected void updateTabBackground(int tabIndex) {
        // Runs after resetTabBackgrounds in selectTab, so these settings override the reset state.
        // super is not called, so getSelectedTabBackground has no effect here. Tab 2 gets its
        // drawable only when there is no third tab.
        switch (tabIndex) {
            case 1:
                if (tabView1 != null) {
                    tabView1.setBackgroundResource(2130837907);
                }
                break;
            case 2:
                if (tabView2 != null && tabView3 == null) {
                    tabView2.setBackgroundResource(2130837912);
                }
                break;
            default:
                break;
        }
        int value = getResources().getColor(2131296393);
        switch (tabIndex) {
            case 1:
                if (tabText1 != null) {
                    tabText1.setTextColor(value);
                }
                break;
            case 2:
                if (tabText2 != null) {
                    tabText2.setTextColor(value);
                }
                break;
            case 3:
                if (tabText3 != null) {
                    tabText3.setTextColor(value);
                }
                break;
            case 4:
                if (tabText4 != null) {
                    tabText4.setTextColor(value);
                }
                break;
            case 5:
                if (tabText5 != null) {
                    tabText5.setTextColor(value);
                }
                break;
            default:
                break;
        }
    }

    public void applyTabPadding() {
        float width = getResources().getDisplayMetrics().density;
        // Horizontal padding comes from DisplayUtil.dip2px with 16 and the screen density; the
        // existing vertical padding is kept.
        int w0 = DisplayUtil.dip2px(16, width);

        if (tabView1 != null) {
            tabView1.setPadding(w0, tabView1.getPaddingTop(), w0, tabView1.getPaddingBottom());
            // The cast assumes each tab sits in a LinearLayout. Zero weight with wrap-content
            // width sizes each tab to its content instead of sharing the bar's width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView1
                    .getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
            tabView1.setLayoutParams(params);
        }
        if (tabView2 != null) {
            tabView2.setPadding(w0, tabView2.getPaddingTop(), w0, tabView2.getPaddingBottom());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView2
                    .getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
            tabView2.setLayoutParams(params);
        }
        if (tabView3 != null) {
            tabView3.setPadding(w0, tabView3.getPaddingTop(), w0, tabView3.getPaddingBottom());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView3
                    .getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
            tabView3.setLayoutParams(params);
        }
        if (tabView4 != null) {
            tabView4.setPadding(w0, tabView4.getPaddingTop(), w0, tabView4.getPaddingBottom());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView4
                    .getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
            tabView4.setLayoutParams(params);
        }
        if (tabView5 != null) {
            tabView5.setPadding(w0, tabView5.getPaddingTop(), w0, tabView5.getPaddingBottom());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView5
                    .getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
            tabView5.setLayoutParams(params);
        }
    }

    @Override
    protected void resetTabBackgrounds() {
        // Padding is applied again on every reset, before the backgrounds change.
        applyTabPadding();
        if (tabView1 != null) {
            tabView1.setBackgroundResource(2130837906);
        }
        if (tabView2 != null && tabView3 == null) {
            tabView2.setBackgroundResource(2130837911);
        }
        // Only labels 1 and 2 get the colour list and a size of 14; setTextSize(float) treats that
        // number as sp.
        ColorStateList colorStateList = getResources().getColorStateList(
                2130837913);

        if (tabText1 != null) {
            tabText1.setTextColor(colorStateList);
            tabText1.setTextSize(14);
        }
        if (tabText2 != null) {
            tabText2.setTextColor(colorStateList);
            tabText2.setTextSize(14);
        }
        updateTabMinWidth();
    }

    /**
     * Measures only while tabMinWidth is 0 or less, taking the widest label. Before the first
     * layout pass getWidth returns 0, so a later reset measures again. Once positive, the value is
     * kept and used as every label's minimum width; for example, labels 80 and 120 px wide both
     * get a minimum of 120.
     */
    protected void updateTabMinWidth() {
        if (tabMinWidth <= 0) {
            if (tabText1 != null) {
                tabMinWidth = Math.max(tabText1.getWidth(), tabMinWidth);
            }
            if (tabText2 != null) {
                tabMinWidth = Math.max(tabText2.getWidth(), tabMinWidth);
            }
            if (tabText3 != null) {
                tabMinWidth = Math.max(tabText3.getWidth(), tabMinWidth);
            }
            if (tabText4 != null) {
                tabMinWidth = Math.max(tabText4.getWidth(), tabMinWidth);
            }
            if (tabText5 != null) {
                tabMinWidth = Math.max(tabText5.getWidth(), tabMinWidth);
            }
        }

        if (tabMinWidth > 0) {
            if (tabText1 != null) {
                tabText1.setMinWidth(tabMinWidth);
            }
            if (tabText2 != null) {
                tabText2.setMinWidth(tabMinWidth);
            }
            if (tabText3 != null) {
                tabText3.setMinWidth(tabMinWidth);
            }
            if (tabText4 != null) {
                tabText4.setMinWidth(tabMinWidth);
            }
            if (tabText5 != null) {
                tabText5.setMinWidth(tabMinWidth);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it looks up tabBar.
        super.onCreate(savedInstanceState);

        // Starts at zero so the first reset measures the labels.
        tabMinWidth = 0;
        float w = getResources().getDisplayMetrics().density;
        tabBarPadding = DisplayUtil.dip2px(6, w);

        if (tabBar != null) {
            tabBar.setBackgroundColor(Color.WHITE);
            tabBar.setPadding(0, tabBarPadding, 0, tabBarPadding);
            // Only LinearLayout and RelativeLayout parents are adjusted; tab bars with other
            // layout params keep their placement.
            if (tabBar.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabBar.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                tabBar.setLayoutParams(lp);
            }
            if (tabBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabBar
                        .getLayoutParams();
                lp.alignWithParent = true;
                tabBar.setLayoutParams(lp);
            }
            if (tabBar instanceof LinearLayout) {
                ((LinearLayout) tabBar).setGravity(Gravity.CENTER);
            }
        }
    }
}

/*
 * Restyles the inherited tab strip as a segmented control: the first tab uses a left-end
 * background and, when there are exactly two tabs, the second uses a right-end one. onCreate pads
 * and centers the content container. resetTabBackgrounds puts every tab back to its unfocused look
 * and then equalizes widths, and updateTabBackground gives one tab its focused look. Neither
 * override calls super, so the parent's white focus and unfocus text colours are replaced here.
 * minTabWidth is shared state: once a positive width has been measured, it is reused by every
 * later equalizeTabWidths call.
 */
package com.zallario;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellatro.android.util.DisplayUtil;

public class AbstractViewPagerIOSStyleTabViewActivityGroup extends AbstractViewPagerTabViewActivityGroup {

    /**
     * Top and bottom padding of the content container in pixels, set once in onCreate from 6 dp.
     */
    protected int verticalPadding;

    /**
     * Shared minimum width for all tab titles; 0 means not yet measured.
     */
    protected int minTabWidth;

    @Override
    protected void updateTabBackground(int index) {
        // Only tabs 1 and 2 get a focused background; tabs 3 to 5 keep whatever
        // resetTabBackgrounds gave them.
        switch (index) {
            case 1:
                if (tabButton1 != null) {
                    tabButton1.setBackgroundResource(R.drawable.btn_ui_tab_left_focus);
                }
                break;
            case 2:
                // Tab 2 is the right end only in a two-tab strip; with a third tab present its
                // background is left alone.
                if (tabButton2 != null && tabButton3 == null) {
                    tabButton2.setBackgroundResource(R.drawable.btn_ui_tab_right_focus);
                }
                break;
            default:
                break;
        }

        // Any index outside 1 to 5 changes no text colour.
        final int focusTextColor = getResources().getColor(R.color.bottombar_text_focus);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 平分宽度时，最短宽度
        minTabWidth = 0;
        // minTabWidth is reset above so the first equalizeTabWidths after creation measures the
        // titles afresh.
        final float density = getResources().getDisplayMetrics().density;
        // 6 dp scaled by screen density, so a density of 2.0 gives about 12 px.
        verticalPadding = DisplayUtil.dip2px(6.0f, density);

        // 调整内容容器
        if (contentContainer != null) {
            contentContainer.setBackgroundColor(Color.WHITE);
            contentContainer.setPadding(0, verticalPadding, 0, verticalPadding);

            // The container's layout params are checked for both parent types because the code
            // does not fix which layout holds it.
            if (contentContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                // Setting the params again makes the changed gravity take effect.
                contentContainer.setLayoutParams(layoutParams);
            }
            // Inside a RelativeLayout, alignWithParent lets alignment rules fall back to the
            // parent when an anchor view is gone.
            if (contentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
                layoutParams.alignWithParent = true;
                contentContainer.setLayoutParams(layoutParams);
            }
            // Centers the container's own children as well as the container itself.
            if (contentContainer instanceof LinearLayout) {
                ((LinearLayout) contentContainer).setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Order matters: padding and wrap-content widths are set first, then backgrounds and 14 sp
     * text, and only then are the widths equalized.
     */
    @Override
    protected void resetTabBackgrounds() {

        // 调整padding
        layoutTabItems();

        // 按钮背景
        if (tabButton1 != null) {
            // Only the left and right end tabs get unfocused backgrounds; middle tabs keep theirs.
            tabButton1.setBackgroundResource(R.drawable.bg_ui_tab_left);
        }
        if (tabButton2 != null && tabButton3 == null) {
            tabButton2.setBackgroundResource(R.drawable.bg_ui_tab_right);
        }

        // 文字色：
        final ColorStateList unFocusTextColor = getResources().getColorStateList(2130837663);
        // setTextSize with a bare number uses scaled pixels, so 14 follows the user's font scale.
        if (tabText1 != null) {
            tabText1.setTextColor(unFocusTextColor);
            tabText1.setTextSize(14);
        }
        if (tabText2 != null) {
            tabText2.setTextColor(unFocusTextColor);
            tabText2.setTextSize(14);
        }
        if (tabText3 != null) {
            tabText3.setTextColor(unFocusTextColor);
            tabText3.setTextSize(14);
        }
        if (tabText4 != null) {
            tabText4.setTextColor(unFocusTextColor);
            tabText4.setTextSize(14);
        }
        if (tabText5 != null) {
            tabText5.setTextColor(unFocusTextColor);
            tabText5.setTextSize(14);
        }

        // 动态平分宽度
        equalizeTabWidths();
    }

    /**
     * Each tab gets 16 dp of left and right padding while keeping its top and bottom padding, and
     * becomes wrap-content with weight 0 so it sizes to its text instead of sharing leftover
     * space. The cast requires every tab button to sit in a LinearLayout.
     */
    public void layoutTabItems() {
        // 左右 padding
        final float density = getResources().getDisplayMetrics().density;
        final int paddingH = DisplayUtil.dip2px(16.0f, density);
        if (tabButton1 != null) {
            tabButton1.setPadding(paddingH, tabButton1.getPaddingTop(), paddingH, tabButton1.getPaddingBottom());

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabButton1.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            tabButton1.setLayoutParams(layoutParams);
        }
        if (tabButton2 != null) {
            tabButton2.setPadding(paddingH, tabButton2.getPaddingTop(), paddingH, tabButton2.getPaddingBottom());

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabButton2.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            tabButton2.setLayoutParams(layoutParams);
        }
        if (tabButton3 != null) {
            tabButton3.setPadding(paddingH, tabButton3.getPaddingTop(), paddingH, tabButton3.getPaddingBottom());

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabButton3.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            tabButton3.setLayoutParams(layoutParams);
        }
        if (tabButton4 != null) {
            tabButton4.setPadding(paddingH, tabButton4.getPaddingTop(), paddingH, tabButton4.getPaddingBottom());

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabButton4.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            tabButton4.setLayoutParams(layoutParams);
        }
        if (tabButton5 != null) {
            tabButton5.setPadding(paddingH, tabButton5.getPaddingTop(), paddingH, tabButton5.getPaddingBottom());

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabButton5.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
            tabButton5.setLayoutParams(layoutParams);
        }
    }

    /**
     * 平分宽度
     */
    protected void equalizeTabWidths() {

        // Measures only while no width is cached: the widest title wins, so widths 80 and 120 give
        // 120.
        if (minTabWidth <= 0) {
            if (tabText1 != null) {
                minTabWidth = Math.max(tabText1.getWidth(), minTabWidth);
            }
            if (tabText2 != null) {
                minTabWidth = Math.max(tabText2.getWidth(), minTabWidth);
            }
            if (tabText3 != null) {
                minTabWidth = Math.max(tabText3.getWidth(), minTabWidth);
            }
            if (tabText4 != null) {
                minTabWidth = Math.max(tabText4.getWidth(), minTabWidth);
            }
            if (tabText5 != null) {
                minTabWidth = Math.max(tabText5.getWidth(), minTabWidth);
            }
        }

        // getWidth is 0 before layout, so an early call leaves minTabWidth at 0, sets nothing and
        // measures again on the next call.
        if (minTabWidth > 0) {
            if (tabText1 != null) {
                tabText1.setMinWidth(minTabWidth);
            }
            if (tabText2 != null) {
                tabText2.setMinWidth(minTabWidth);
            }
            if (tabText3 != null) {
                tabText3.setMinWidth(minTabWidth);
            }
            if (tabText4 != null) {
                tabText4.setMinWidth(minTabWidth);
            }
            if (tabText5 != null) {
                tabText5.setMinWidth(minTabWidth);
            }
        }
    }
}

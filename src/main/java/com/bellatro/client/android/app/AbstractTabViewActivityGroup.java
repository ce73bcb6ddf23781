/*
 * Hosts up to five child activities in one screen through the local activity manager, with tab
 * views acting as selectors. onCreate reads the starting tab from the launching intent. onResume
 * selects that tab when it differs from selectedTab and attaches one shared click listener to
 * whichever tab views subclasses have assigned. selectTab resets all tab backgrounds, highlights
 * the chosen tab and asks the matching createIntentN hook for an intent, caching its target class
 * name once; it does not start the intent itself. startActivityInContainer shows a child by
 * swapping the container's content, and every startActivity call applies a fixed pair of
 * transition animations.
 */
package com.bellatro.client.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bellatro.android.util.StringUtils;

/**
 * 可以在一个Activity里放置 多个不带Tab的子视图的Activity
 */
public abstract class AbstractTabViewActivityGroup extends AbstractBaseActivity {

    /**
     * Tab Index从1开始
     */
    protected int tabIndex = 1;

    /**
     * Starts at -1 so that the first onResume sees it differ from tabIndex and selects a tab.
     */
    protected int selectedTab = -1;

    /**
     * These stay null until a subclass assigns them. Every use checks for null, so a bar with
     * fewer than five tabs works.
     */
    protected View tabView1, tabView2, tabView3, tabView4, tabView5;

    public ViewGroup tabBar;

    private ViewGroup contentContainer;

    /**
     * Each name is recorded only the first time its hook returns a non-null intent, and is kept
     * after that.
     */
    private String tabClassName1, tabClassName2, tabClassName3, tabClassName4, tabClassName5;

    protected int getSelectedTabBackground() {
        return 2130837827;
    }

    protected int getNormalTabBackground() {
        return 2130837826;
    }

    /**
     * 没有extra_tabbarIndex时默认选中的Tab
     */
    protected int getDefaultTab() {
        return 1;
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    protected Intent createIntent1(boolean refresh) {
        return null;
    }

    protected Intent createIntent2(boolean refresh) {
        return null;
    }

    protected Intent createIntent3(boolean refresh) {
        return null;
    }

    protected Intent createIntent4(boolean refresh) {
        return null;
    }

    protected Intent createIntent5(boolean refresh) {
        return null;
    }

    public final String getIntentClassName(Intent intent) {
        // The intent must name an explicit component; an implicit intent has none, and this throws
        // a NullPointerException.
        return intent.getComponent().getClassName();
    }

    protected void updateTabBackground(int tabIndex) {
        // Only indices 1 to 5 are handled; any other value leaves every tab on its normal
        // background.
        switch (tabIndex) {
            case 1:
                if (tabView1 != null) {
                    tabView1.setBackgroundResource(getSelectedTabBackground());
                }
                break;
            case 2:
                if (tabView2 != null) {
                    tabView2.setBackgroundResource(getSelectedTabBackground());
                }
                break;
            case 3:
                if (tabView3 != null) {
                    tabView3.setBackgroundResource(getSelectedTabBackground());
                }
                break;
            case 4:
                if (tabView4 != null) {
                    tabView4.setBackgroundResource(getSelectedTabBackground());
                }
                break;
            case 5:
                if (tabView5 != null) {
                    tabView5.setBackgroundResource(getSelectedTabBackground());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按住tab栏时的切换
     */
    protected void selectTab(int index, boolean refresh) {
        // Resetting first and then highlighting leaves exactly one present tab shown as selected.
        resetTabBackgrounds();
        updateTabBackground(index);
        this.tabIndex = index;
        this.selectedTab = index;

        // The hooks return null by default, in which case no class name is cached for that tab.
        switch (index) {
            case 1:
                Intent intent = createIntent1(refresh);
                if (StringUtils.isEmpty(tabClassName1)) {
                    if (intent != null) {
                        tabClassName1 = intent.getComponent().getClassName();
                    }
                }                
                break;
            case 2:
                intent = createIntent2(refresh);
                if (StringUtils.isEmpty(tabClassName2)) {
                    if (intent != null) {
                        tabClassName2 = intent.getComponent().getClassName();
                    }
                }
                break;
            case 3:
                intent = createIntent3(refresh);
                if (StringUtils.isEmpty(tabClassName3)) {
                    if (intent != null) {
                        tabClassName3 = intent.getComponent().getClassName();
                    }
                }
                break;
            case 4:
                intent = createIntent4(refresh);
                if (StringUtils.isEmpty(tabClassName4)) {
                    if (intent != null) {
                        tabClassName4 = intent.getComponent().getClassName();
                    }
                }
                break;
            case 5:
                intent = createIntent5(refresh);
                if (StringUtils.isEmpty(tabClassName5)) {
                    if (intent != null) {
                        tabClassName5 = intent.getComponent().getClassName();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void startInTabGroup(Intent intent) {
        startActivityInContainer(intent, contentContainer);
    }

    public void startActivityInContainer(Intent intent, ViewGroup parent) {
        // The class name doubles as the local activity id passed to startActivity, so it is
        // compared with the current id.
        String className = getIntentClassName(intent);
        String localId = getLocalActivityManager().getCurrentId();
        // If that class is already current, nothing changes; otherwise the container is cleared
        // and the new child's decor view is added. A null id means no child has started yet.
        if (localId == null || !className.equals(localId)) {
            parent.removeAllViews();
            parent.addView(getLocalActivityManager().startActivity(className, intent)
                    .getDecorView());
        }
    }

    protected void resetTabBackgrounds() {
        if (tabView1 != null) {
            tabView1.setBackgroundResource(getNormalTabBackground());
        }
        if (tabView2 != null) {
            tabView2.setBackgroundResource(getNormalTabBackground());
        }
        if (tabView3 != null) {
            tabView3.setBackgroundResource(getNormalTabBackground());
        }
        if (tabView4 != null) {
            tabView4.setBackgroundResource(getNormalTabBackground());
        }
        if (tabView5 != null) {
            tabView5.setBackgroundResource(getNormalTabBackground());
        }
    }

    /**
     * 监听tab栏切换
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any unknown view, or a null one, falls back to tab 1 without refresh.
            if (v != null) {
                if (v == tabView1) {
                    selectTab(1, true);
                } else if (v == tabView2) {
                    selectTab(2, true);
                } else if (v == tabView3) {
                    selectTab(3, true);
                } else if (v == tabView4) {
                    selectTab(4, true);
                } else if (v == tabView5) {
                    selectTab(5, true);
                } else {
                    selectTab(1, false);
                }
            } else {
                selectTab(1, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findViewById(R.id.content_container) != null) {
            contentContainer = (ViewGroup) findViewById(R.id.content_container);
        }
        // tabBar may be null if the layout has no tab_bar view; subclasses check it before use.
        tabBar = (ViewGroup) findViewById(R.id.tab_bar);
        // The starting tab comes from the "extra_tabbarIndex" extra and defaults to getDefaultTab().
        tabIndex = getIntent().getIntExtra("extra_tabbarIndex", getDefaultTab());
    }

    @Override
    protected void onResume() {
        // A new selection happens only when tabIndex was changed without going through selectTab,
        // as onCreate does. A plain resume on the same tab leaves the current child in place.
        if (selectedTab != tabIndex) {
            selectedTab = tabIndex;
            selectTab(selectedTab, false);
        }
        // Listeners are attached here, after subclasses have had their onCreate to assign the tab
        // views.
        if (tabView1 != null) {
            tabView1.setOnClickListener(tabClickListener);
        }
        if (tabView2 != null) {
            tabView2.setOnClickListener(tabClickListener);
        }
        if (tabView3 != null) {
            tabView3.setOnClickListener(tabClickListener);
        }
        if (tabView4 != null) {
            tabView4.setOnClickListener(tabClickListener);
        }
        if (tabView5 != null) {
            tabView5.setOnClickListener(tabClickListener);
        }
        super.onResume();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // getActivity2 returns this here, so the transition applies to this activity unless a
        // subclass overrides it.
        getActivity2().overridePendingTransition(2130968580, 2130968584);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity2().overridePendingTransition(2130968580, 2130968584);
    }
}

/*
 * Provides an abstract activity group hosting up to five tabs. Subclasses assign the tab button
 * views and override createTabNIntent. onResume calls switchTab and attaches one click listener to
 * each non-null button when currentTab differs from lastTab, which is always the case on the first
 * resume because lastTab starts at -1. switchTab repaints the backgrounds, records the tab and
 * caches the target class name of each tab's intent. showTabActivity embeds a child activity's
 * decor view through the LocalActivityManager, using the class name as its id.
 */
package com.zallario;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bellatro.android.util.StringUtils;

public abstract class AbstractTabViewActivityGroup extends AbstractBaseActivity {
    protected View  tabButton1, tabButton2, tabButton3, tabButton4, tabButton5;
    protected int   currentTab = 1, lastTab = -1;
    private String  tabClassName1, tabClassName2, tabClassName3, tabClassName4, tabClassName5;
    public ViewGroup        contentContainer;
    private ViewGroup       localActivityContainer;    // 替换整个Activity界面
    private final View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Returns null by default; switchTab then caches no class name for that tab.
     */
    protected Intent createTab1Intent(final boolean forceRefresh) {
        return null;
    }

    /**
     * Sets only the selected background, so resetTabBackgrounds must run first, as switchTab does.
     * Tab ids outside 1 to 5 change nothing.
     */
    protected void updateTabBackground(int tab) {
        switch (tab) {
            case 1:
                if (tabButton1 != null) {
                    tabButton1.setBackgroundResource(getSelectedBackground());
                }
                break;

            case 2:
                if (tabButton2 != null) {
                    tabButton2.setBackgroundResource(getSelectedBackground());
                }
                break;

            case 3:
                if (tabButton3 != null) {
                    tabButton3.setBackgroundResource(getSelectedBackground());
                }
                break;

            case 4:
                if (tabButton4 != null) {
                    tabButton4.setBackgroundResource(getSelectedBackground());
                }
                break;

            case 5:
                if (tabButton5 != null) {
                    tabButton5.setBackgroundResource(getSelectedBackground());
                }
                break;
        }
    }

    /**
     * switchTab builds the tab's intent but does not display it. Each class name is cached only on
     * the first non-null intent, and that intent must carry an explicit component.
     */
    protected void switchTab(final int tabId, final boolean forceRefresh) {
        resetTabBackgrounds();
        updateTabBackground(tabId);
        // Setting both fields equal stops onResume from switching again until currentTab changes.
        currentTab = tabId;
        lastTab = tabId;

        switch (tabId) {
            case 1:
                final Intent tab1Intent = createTab1Intent(forceRefresh);
                if (StringUtils.isEmpty(tabClassName1) && tab1Intent != null) {
                    final ComponentName componentName = tab1Intent.getComponent();
                    tabClassName1 = componentName.getClassName();
                }
                break;

            case 2:
                final Intent tab2Intent = createTab2Intent(forceRefresh);
                if (StringUtils.isEmpty(tabClassName2) && tab2Intent != null) {
                    final ComponentName componentName = tab2Intent.getComponent();
                    tabClassName2 = componentName.getClassName();
                }
                break;

            case 3:
                final Intent tab3Intent = createTab3Intent(forceRefresh);
                if (StringUtils.isEmpty(tabClassName3) && tab3Intent != null) {
                    final ComponentName componentName = tab3Intent.getComponent();
                    tabClassName3 = componentName.getClassName();
                }
                break;

            case 4:
                final Intent tab4Intent = createTab4Intent(forceRefresh);
                if (StringUtils.isEmpty(tabClassName4) && tab4Intent != null) {
                    final ComponentName componentName = tab4Intent.getComponent();
                    tabClassName4 = componentName.getClassName();
                }
                break;

            case 5:
                final Intent tab5Intent = createTab5Intent(forceRefresh);
                if (StringUtils.isEmpty(tabClassName5) && tab5Intent != null) {
                    final ComponentName componentName = tab5Intent.getComponent();
                    tabClassName5 = componentName.getClassName();
                }
                break;
        }
    }

    public void showTabActivity(Intent intent, ViewGroup contentContainer) {
        final String activityClassName = getActivityClassName(intent);
        final String lastActivityId = getLocalActivityManager().getCurrentId();
        // The class name doubles as the activity id. Example: if the current id is "A" and the
        // intent targets "A", the existing view stays; if it targets "B", the container is cleared
        // and B's decor view is added.
        if (lastActivityId == null || !activityClassName.equals(lastActivityId)) {
            contentContainer.removeAllViews();
            contentContainer.addView(getLocalActivityManager().startActivity(activityClassName, intent).getDecorView());
        }
    }

    protected Intent createTab2Intent(final boolean forceRefresh) {
        return null;
    }

    protected Intent createTab3Intent(final boolean forceRefresh) {
        return null;
    }

    /**
     * The local container is set only when the layout has a contentContainer view; otherwise it
     * stays null.
     */
    public void showInContainer(final Intent intent) {
        showTabActivity(intent, localActivityContainer);
    }

    protected Intent createTab4Intent(final boolean forceRefresh) {
        return null;
    }

    /**
     * Requires an explicit component; the intent's target class name is returned.
     */
    public final String getActivityClassName(Intent intent) {
        final ComponentName componentName = intent.getComponent();
        return componentName.getClassName();
    }

    protected Intent createTab5Intent(final boolean forceRefresh) {
        return null;
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (findViewById(R.id.contentContainer) != null) {
            localActivityContainer = (ViewGroup) findViewById(R.id.contentContainer);
        }
        contentContainer = (ViewGroup) findViewById(R.id.containerLayout);
        // The initial tab comes from the "extra_tabbarIndex" extra and defaults to 1.
        currentTab = getIntent().getIntExtra("extra_tabbarIndex", 1);
    }

    @Override
    protected void onResume() {
        // The listeners are attached in the same branch as the switch, so on the first resume they
        // are set together with the first tab.
        if (lastTab != currentTab) {
            lastTab = currentTab;
            switchTab(lastTab, false);

            if (tabButton1 != null) {
                tabButton1.setOnClickListener(tabClickListener);
            }
            if (tabButton2 != null) {
                tabButton2.setOnClickListener(tabClickListener);
            }
            if (tabButton3 != null) {
                tabButton3.setOnClickListener(tabClickListener);
            }
            if (tabButton4 != null) {
                tabButton4.setOnClickListener(tabClickListener);
            }
            if (tabButton5 != null) {
                tabButton5.setOnClickListener(tabClickListener);
            }
        }

        // Tab setup runs before the base resume, which clears notifications and forwards to the
        // lifecycle helper.
        super.onResume();
    }

    protected int getSelectedBackground() {
        return 2130837612;
    }

    protected int getUnselectedBackground() {
        return 2130837611;
    }

    protected void resetTabBackgrounds() {
        if (tabButton1 != null) {
            tabButton1.setBackgroundResource(getUnselectedBackground());
        }
        if (tabButton2 != null) {
            tabButton2.setBackgroundResource(getUnselectedBackground());
        }
        if (tabButton3 != null) {
            tabButton3.setBackgroundResource(getUnselectedBackground());
        }
        if (tabButton4 != null) {
            tabButton4.setBackgroundResource(getUnselectedBackground());
        }
        if (tabButton5 != null) {
            tabButton5.setBackgroundResource(getUnselectedBackground());
        }
    }

    @Override
    public void startActivity(final Intent intent) {
        // The base startActivity adds the parent-class extra; this override then applies its own
        // transition.
        super.startActivity(intent);
        getActivity2().overridePendingTransition(2130968578, 2130968582);
    }

    @Override
    public void startActivityForResult(Intent intent, final int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity2().overridePendingTransition(2130968578, 2130968582);
    }
}

/*
 * Keeps the tab bar in step with swipes by reading tabGroup.selectedTab and calling selectTab when
 * they differ.
 */
package com.bellatro.client.android.app;

import android.support.v4.view.ViewPager;

/**
 * A swipe to another page selects its tab, so the tab bar follows the pager. Pages are 0-based and
 * tabs 1-based.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	final AbstractViewPagerTabViewActivityGroup tabGroup;

	TabPageChangeListener(AbstractViewPagerTabViewActivityGroup tabGroup)
	{
		this.tabGroup = tabGroup;
	}

	@Override
	public void onPageSelected(int position)
	{
		// Page 2 is tab 3; the check avoids selecting a tab that is already current.
		if (tabGroup.selectedTab != position + 1)
		{
			tabGroup.selectTab(position + 1, false);
		}
	}

	/**
	 * Scroll progress and state need no tab change.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}

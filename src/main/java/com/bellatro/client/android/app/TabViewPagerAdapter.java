/*
 * Feeds the tab group's prebuilt page views to a ViewPager, adding and removing those same views
 * by position; no page state is saved.
 */
package com.bellatro.client.android.app;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are the prebuilt views in tabGroup.mPageContainers. The view itself serves as the page key,
 * which is why isViewFromObject compares identity.
 */
class TabViewPagerAdapter extends PagerAdapter
{
	final AbstractViewPagerTabViewActivityGroup tabGroup;

	TabViewPagerAdapter(AbstractViewPagerTabViewActivityGroup tabGroup)
	{
		this.tabGroup = tabGroup;
	}

	/**
	 * Removes the view from the pager only; it stays in mPageContainers for reuse.
	 */
	@Override
	public void destroyItem(ViewGroup view, int position, Object object)
	{
		((ViewPager) view).removeView(this.tabGroup.mPageContainers.get(position));
	}

	@Override
	public void finishUpdate(View view)
	{
	}

	@Override
	public int getCount()
	{
		return this.tabGroup.mPageContainers.size();
	}

	/**
	 * Inserts the view at child index 0 and returns it as the key isViewFromObject matches.
	 */
	@Override
	public Object instantiateItem(View view, int position)
	{
		((ViewPager) view).addView(this.tabGroup.mPageContainers.get(position), 0);
		return this.tabGroup.mPageContainers.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	/**
	 * Returning null saves nothing, so restoreState has nothing to restore.
	 */
	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate(View view)
	{
	}
}

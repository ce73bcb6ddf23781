/*
 * Hosts up to five tabs in an ActivityGroup, each tab backed by its own full-size FrameLayout into
 * which child activities are started, with an optional ViewPager kept in step with the selected
 * tab. Tabs are numbered from 1 through selectedTab, while containers and pager pages are numbered
 * from 0, so tab n maps to container and page n-1. onCreate builds the containers after the
 * superclass has set the tab views, then attaches the pager adapter and listener. Tab label
 * colours change only for labels that initTabTextViews has already looked up.
 */
package com.bellatro.client.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 
 * @descrip 带有{@link android.support.v4.view.ViewPager}的{@link android.app.ActivityGroup}基类
 *
 */
public abstract class AbstractViewPagerTabViewActivityGroup extends AbstractTabViewActivityGroup {

	/**
	 * Holds one container per tab, in tab order; it is filled in onCreate and emptied in
	 * onDestroy.
	 */
	protected ArrayList<ViewGroup> mPageContainers;//页面容器

	protected TextView tabText1;

	protected TextView tabText2;

	protected TextView tabText3;

	protected TextView tabText4;

	protected TextView tabText5;

	protected ViewPager mViewPager;

	private ViewGroup mCurrentContainer;
	/** 返回Tab数量 */
	protected int getTabCount() {
		// Counts up to the highest tab view that is set, so tabView3 alone still gives 3.
		if (tabView5 != null) {
			return 5;
		} else if (tabView4 != null) {
			return 4;
		} else if (tabView3 != null) {
			return 3;
		} else if (tabView2 != null) {
			return 2;
		} else if (tabView1 != null) {
			return 1;
		}
		return 0;
	}
	@Override
	protected void updateTabBackground(int index) {
		super.updateTabBackground(index);
		// Only the label of the given 1-based tab is recoloured; an index outside 1 to 5 leaves
		// all labels as they are.
		int currentBg = getResources().getColor(R.color.actionbar_title);
		switch (index) {
		case 1:
			if (tabText1 != null)
				tabText1.setTextColor(currentBg);
			break;
		case 2:
			if (tabText2 != null)
				tabText2.setTextColor(currentBg);
			break;
		case 3:
			if (tabText3 != null)
				tabText3.setTextColor(currentBg);
			break;
		case 4:
			if (tabText4 != null)
				tabText4.setTextColor(currentBg);
			break;
		case 5:
			if (tabText5 != null)
				tabText5.setTextColor(currentBg);
			break;
		}

	}
	@Override
	protected void selectTab(int index, boolean isAnim) {
		super.selectTab(index, isAnim);
		if (mViewPager != null) {
			// Converts the 1-based tab to a 0-based page and skips the call when the pager already
			// shows it, e.g. tab 2 leaves page 1 in place.
			if (mViewPager.getCurrentItem() != index - 1)
				mViewPager.setCurrentItem(index - 1);
		}

	}
	@Override
	protected void resetTabBackgrounds() {
		super.resetTabBackgrounds();
		int normalBg = getResources().getColor(R.color.tab_text_color);
		if (tabText1 != null)
			tabText1.setTextColor(normalBg);
		if (tabText2 != null)
			tabText2.setTextColor(normalBg);
		if (tabText3 != null)
			tabText3.setTextColor(normalBg);
		if (tabText4 != null)
			tabText4.setTextColor(normalBg);
		if (tabText5 != null)
			tabText5.setTextColor(normalBg);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retCode;
		// Back pressed down closes the whole group instead of reaching the child activity; back
		// released and all other keys go to the normal dispatch.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			retCode = true;
		} else {
			retCode = super.dispatchKeyEvent(event);
		}
		return retCode;
	}

	/**
	 * do startActivity in current tab!
	 */
	public boolean startActivityInCurrentTab(Intent startIntent) {
		boolean retCode = false;
		mCurrentContainer = getCurrentTabContainer();
		int childCount ;
		// Starts nothing and returns false when the current container is empty, so this only
		// stacks onto a tab that already shows content.
		if(mCurrentContainer!=null){
			childCount = mCurrentContainer.getChildCount();
			if(childCount>0){
				retCode = true;
			}
		}
		if (retCode) {
			startActivityInContainer(startIntent, mCurrentContainer);
		}
		return retCode;
	}

	/**
	 * do startActivity in current tab!
	 */
	public void startActivityInTab(Intent startIntent) {
		// do startActivity in current tab
		int containerIndex = selectedTab - 1;
		if (mPageContainers != null) {
			// Unlike getCurrentTabContainer, an out-of-range tab is ignored rather than clamped,
			// e.g. selectedTab 0 gives index -1 and nothing starts.
			if ((containerIndex >= 0) && (containerIndex < getTabCount())) {
				mCurrentContainer = mPageContainers.get(containerIndex);
				if (mCurrentContainer != null) {
					startActivityInContainer(startIntent, mCurrentContainer);
				}
			}
		}
	}

	/**
	 * 该Tab的Activity是否已经启动过
	 */
	public boolean isTabActivityStarted(Intent intent) {
		return getLocalActivityManager().getActivity(getIntentClassName(intent)) != null;
	}

	public final void initTabTextViews() {
		// Only looks up labels that are still null, so repeated calls keep the references already
		// found.
		if (tabView1 != null && tabText1 == null) {
			tabText1 = (TextView) tabView1.findViewById(R.id.tab_text1);
		}
		if (tabView2 != null && tabText2 == null) {
			tabText2 = (TextView) tabView2.findViewById(R.id.tab_text2);
		}
		if (tabView3 != null && tabText3 == null) {
			tabText3 = (TextView) tabView3.findViewById(R.id.tab_text3);
		}
		if (tabView4 != null && tabText4 == null) {
			tabText4 = (TextView) tabView4.findViewById(R.id.tab_text4);
		}
		if (tabView5 != null && tabText5 == null) {
			tabText5 = (TextView) tabView5.findViewById(R.id.tab_text5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getTabCount() reads the tab views, so they must be set by the time super.onCreate returns.
		// Otherwise no containers are made.
		mPageContainers = new ArrayList<ViewGroup>(getTabCount());
		for (int i =0; i < getTabCount(); i++) {
			// Container i belongs to tab i+1.
			FrameLayout container = new FrameLayout( this);
			container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mPageContainers.add(container);
		}

		// Without a tab_view_pager view, mViewPager stays null and selectTab only updates the
		// tabs.
		if (findViewById(R.id.tab_view_pager) != null) {
			mViewPager = (ViewPager) findViewById(R.id.tab_view_pager);
			mViewPager.setAdapter(new TabViewPagerAdapter(this));
			mViewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPageContainers != null) {
			mPageContainers.clear();
		}
	}


	public ViewGroup getCurrentTabContainer(){
		int containerIndex = selectedTab - 1;

		// Clamps the tab into range, e.g. selectedTab 0 gives container 0 and selectedTab 7 with
		// five containers gives container 4.
		if(containerIndex<0){
			containerIndex = 0;
		}else{
			if(containerIndex>=mPageContainers.size()){
				containerIndex = mPageContainers.size()-1;
			}
		}
		mCurrentContainer = mPageContainers.get(containerIndex);
		return mCurrentContainer;
	}


}

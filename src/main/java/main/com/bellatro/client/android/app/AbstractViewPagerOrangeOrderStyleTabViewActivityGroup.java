/*
 * Tab styling for a tab group of up to five tabs. resetTabBackgrounds gives every tab that exists
 * one unselected background, plus a color selector at size 14 for its text. updateTabBackground
 * then gives the tab at the chosen 1-based index its selected background and text color. Each tab
 * view and text is null-checked, so groups with fewer than five tabs work unchanged.
 */
package main.com.bellatro.client.android.app;

import android.content.res.ColorStateList;

import com.bellatro.client.android.app.AbstractViewPagerTabViewActivityGroup;

public class AbstractViewPagerOrangeOrderStyleTabViewActivityGroup extends AbstractViewPagerTabViewActivityGroup {

	/**
	 * Branches check whether the next tab exists, but each branch picks the same resource, so the
	 * result depends only on tabIndex; values outside 1 to 5 change nothing.
	 */
	@Override
	protected void updateTabBackground(int tabIndex) {
		if (tabIndex == 1) {
			if (tabView1 != null) {
				tabView1.setBackgroundResource(2130837521);
			}
		} else if (tabIndex == 2) {
			if (tabView2 != null) {
				if (tabView3 == null) {
					tabView2.setBackgroundResource(2130837521);
				} else {
					tabView2.setBackgroundResource(2130837521);
				}
			}
		} else if (tabIndex == 3) {
			if (tabView3 != null) {
				if (tabView4 == null) {
					tabView3.setBackgroundResource(2130837521);
				} else {
					tabView3.setBackgroundResource(2130837521);
				}
			}
		} else if (tabIndex == 4) {
			if (tabView4 != null) {
				if (tabView5 == null) {
					tabView4.setBackgroundResource(2130837521);
				} else {
					tabView4.setBackgroundResource(2130837521);
				}
			}
		} else if (tabIndex == 5) {
			if (tabView5 != null) {
				tabView5.setBackgroundResource(2130837521);
			}
		}
		// The selected color is read on every call and applied only to the text at tabIndex.
		int textColorSelected = getResources().getColor(2131296290);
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
	 * Clears the look of the previous selection; updateTabBackground only styles the new tab, so
	 * this is expected to run before it.
	 */
	@Override
	protected void resetTabBackgrounds() {
		if (tabView1 != null) {
			tabView1.setBackgroundResource(2131296393);
		}
		// Both the neighbour checks and the tabView1 check lead to the same resource, so any
		// present tab gets the same unselected background.
		if (tabView2 != null) {
			if (tabView3 == null) {
				tabView2.setBackgroundResource(2131296393);
			} else if (tabView1 == null) {
				tabView2.setBackgroundResource(2131296393);
			} else {
				tabView2.setBackgroundResource(2131296393);
			}
		}
		if (tabView3 != null) {
			if (tabView4 == null) {
				tabView3.setBackgroundResource(2131296393);
			} else {
				tabView3.setBackgroundResource(2131296393);
			}
		}
		if (tabView4 != null) {
			if (tabView5 == null) {
				tabView4.setBackgroundResource(2131296393);
			} else {
				tabView4.setBackgroundResource(2131296393);
			}
		}
		if (tabView5 != null) {
			tabView5.setBackgroundResource(2131296393);
		}

		// Text returns to a state-driven ColorStateList at 14 sp on every present tab, undoing the
		// fixed color that updateTabBackground set.
		ColorStateList textColorSelector = getResources().getColorStateList(2131296263);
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

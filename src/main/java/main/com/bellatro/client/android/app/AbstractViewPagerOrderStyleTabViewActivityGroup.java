/*
 * Restyles up to five tabs of a ViewPager-based tab group with the order-bar drawables.
 * resetTabBackgrounds returns every non-null tab to its normal left, center or right drawable and
 * restores the label color list and size. updateTabBackground then marks the tab at the 1-based
 * index and restyles its neighbours. It only recolors the selected label, so the reset has to run
 * first to clear an earlier selection.
 */
package main.com.bellatro.client.android.app;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.zallario.R;
import com.bellatro.client.android.app.AbstractViewPagerTabViewActivityGroup;

/**
 * 基于ViewPager、带有接单条样式的选项卡TabView
 * 
 */
public class AbstractViewPagerOrderStyleTabViewActivityGroup extends AbstractViewPagerTabViewActivityGroup
{
	/**
	 * The index is 1-based, and values outside 1..5 fall to default and change nothing. Every tab
	 * field is null-checked, so a group with fewer tabs just skips the missing ones.
	 */
	@Override
	protected void updateTabBackground(int index)
	{
		// The tabs beside the selected one get alternate normal drawables (_2 or _3 variants)
		// instead of the ones reset applies. For example, index 3 gives tab 2 center_nor_3, tab 3
		// center_sel and tab 4 right_nor_2.
		switch (index)
		{
		case 1:
			if (tabView1 != null)
			{
				tabView1.setBackgroundResource(R.drawable.ic_tab_order_left_sel);
			}
			if (tabView2 != null)
			{
				tabView2.setBackgroundResource(R.drawable.ic_tab_order_center_nor_2);
			}
			break;
		case 2:
			if (tabView1 != null)
			{
				tabView1.setBackgroundResource(R.drawable.ic_tab_order_left_nor_2);
			}
			if (tabView2 != null)
			{
				tabView2.setBackgroundResource(R.drawable.ic_tab_order_center_sel);
			}
			if (tabView3 != null)
			{
				tabView3.setBackgroundResource(R.drawable.ic_tab_order_center_nor_2);
			}
			break;
		case 3:
			if (tabView2 != null)
			{
				tabView2.setBackgroundResource(R.drawable.ic_tab_order_center_nor_3);
			}
			if (tabView3 != null)
			{
				tabView3.setBackgroundResource(R.drawable.ic_tab_order_center_sel);
			}
			if (tabView4 != null)
			{
				tabView4.setBackgroundResource(R.drawable.ic_tab_order_right_nor_2);
			}
			break;
		case 4:
			if (tabView3 != null)
			{
				tabView3.setBackgroundResource(R.drawable.ic_tab_order_center_nor_3);
			}
			if (tabView4 != null)
			{
				tabView4.setBackgroundResource(R.drawable.ic_tab_order_right_sel);
			}
			break;
		case 5:
			if (tabView4 != null)
			{
				tabView4.setBackgroundResource(R.drawable.ic_tab_order_center_nor_3);
			}
			if (tabView5 != null)
			{
				tabView5.setBackgroundResource(R.drawable.ic_tab_order_right_sel);
			}
			break;
		default:
			break;
		}

		// For the selected label only, plain white overrides the color state list set by
		// resetTabBackgrounds, and the next reset puts the list back.
		switch (index)
		{
		case 1:
			if (tabText1 != null)
			{
				tabText1.setTextColor(Color.WHITE);
			}
			break;
		case 2:
			if (tabText2 != null)
			{
				tabText2.setTextColor(Color.WHITE);
			}
			break;
		case 3:
			if (tabText3 != null)
			{
				tabText3.setTextColor(Color.WHITE);
			}
			break;
		case 4:
			if (tabText4 != null)
			{
				tabText4.setTextColor(Color.WHITE);
			}
			break;
		case 5:
			if (tabText5 != null)
			{
				tabText5.setTextColor(Color.WHITE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Tab 1 gets the left-edge drawable, tabs 2 and 3 the center one, and tabs 4 and 5 both get
	 * the right-edge one.
	 */
	@Override
	protected void resetTabBackgrounds()
	{
		if (tabView1 != null)
		{
			tabView1.setBackgroundResource(R.drawable.ic_tab_order_left_nor);
		}
		if (tabView2 != null)
		{
			tabView2.setBackgroundResource(R.drawable.ic_tab_order_center_nor);
		}
		if (tabView3 != null)
		{
			tabView3.setBackgroundResource(R.drawable.ic_tab_order_center_nor);
		}
		if (tabView4 != null)
		{
			tabView4.setBackgroundResource(R.drawable.ic_tab_order_right_nor);
		}
		if (tabView5 != null)
		{
			tabView5.setBackgroundResource(R.drawable.ic_tab_order_right_nor);
		}

		// The color list is loaded once and shared by all five labels. setTextSize(14) is in
		// scaled pixels, the default unit of TextView.setTextSize(float).
		ColorStateList colorList = getResources().getColorStateList(R.color.tab_order_text_color);
		if (tabText1 != null)
		{
			tabText1.setTextColor(colorList);
			tabText1.setTextSize(14);
		}
		if (tabText2 != null)
		{
			tabText2.setTextColor(colorList);
			tabText2.setTextSize(14);
		}
		if (tabText3 != null)
		{
			tabText3.setTextColor(colorList);
			tabText3.setTextSize(14);
		}
		if (tabText4 != null)
		{
			tabText4.setTextColor(colorList);
			tabText4.setTextSize(14);
		}
		if (tabText5 != null)
		{
			tabText5.setTextColor(colorList);
			tabText5.setTextSize(14);
		}
	}
}

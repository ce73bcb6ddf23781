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
	 * Index is 1-based; values outside 1–5 leave every view unchanged. Only the selected tab and
	 * its direct neighbours are restyled here.
	 */
	@Override
	protected void setTabSelected(int index)
	{
		switch (index)
		{
		// Neighbours get the "nor_2"/"nor_3" variants instead of the plain ones; tabs further away
		// keep their current background.
		case 1:
			if (indicatorView1 != null)
			{
				indicatorView1.setBackgroundResource(R.drawable.ic_tab_order_left_sel);
			}
			if (indicatorView2 != null)
			{
				indicatorView2.setBackgroundResource(R.drawable.ic_tab_order_center_nor_2);
			}
			break;
		case 2:
			if (indicatorView1 != null)
			{
				indicatorView1.setBackgroundResource(R.drawable.ic_tab_order_left_nor_2);
			}
			if (indicatorView2 != null)
			{
				indicatorView2.setBackgroundResource(R.drawable.ic_tab_order_center_sel);
			}
			if (indicatorView3 != null)
			{
				indicatorView3.setBackgroundResource(R.drawable.ic_tab_order_center_nor_2);
			}
			break;
		case 3:
			if (indicatorView2 != null)
			{
				indicatorView2.setBackgroundResource(R.drawable.ic_tab_order_center_nor_3);
			}
			if (indicatorView3 != null)
			{
				indicatorView3.setBackgroundResource(R.drawable.ic_tab_order_center_sel);
			}
			if (indicatorView4 != null)
			{
				indicatorView4.setBackgroundResource(R.drawable.ic_tab_order_right_nor_2);
			}
			break;
		case 4:
			if (indicatorView3 != null)
			{
				indicatorView3.setBackgroundResource(R.drawable.ic_tab_order_center_nor_3);
			}
			if (indicatorView4 != null)
			{
				indicatorView4.setBackgroundResource(R.drawable.ic_tab_order_right_sel);
			}
			break;
		case 5:
			if (indicatorView4 != null)
			{
				indicatorView4.setBackgroundResource(R.drawable.ic_tab_order_center_nor_3);
			}
			if (indicatorView5 != null)
			{
				indicatorView5.setBackgroundResource(R.drawable.ic_tab_order_right_sel);
			}
			break;
		default:
			break;
		}

		// A plain white replaces the state list set in resetTabStyles, for the selected title
		// only.
		switch (index)
		{
		case 1:
			if (titleView1 != null)
			{
				titleView1.setTextColor(Color.WHITE);
			}
			break;
		case 2:
			if (titleView2 != null)
			{
				titleView2.setTextColor(Color.WHITE);
			}
			break;
		case 3:
			if (titleView3 != null)
			{
				titleView3.setTextColor(Color.WHITE);
			}
			break;
		case 4:
			if (titleView4 != null)
			{
				titleView4.setTextColor(Color.WHITE);
			}
			break;
		case 5:
			if (titleView5 != null)
			{
				titleView5.setTextColor(Color.WHITE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns every existing indicator and title to the unselected look; null views are skipped.
	 * Tabs 4 and 5 both take the right-edge background.
	 */
	@Override
	protected void resetTabStyles()
	{
		if (indicatorView1 != null)
		{
			indicatorView1.setBackgroundResource(R.drawable.ic_tab_order_left_nor);
		}
		if (indicatorView2 != null)
		{
			indicatorView2.setBackgroundResource(R.drawable.ic_tab_order_center_nor);
		}
		if (indicatorView3 != null)
		{
			indicatorView3.setBackgroundResource(R.drawable.ic_tab_order_center_nor);
		}
		if (indicatorView4 != null)
		{
			indicatorView4.setBackgroundResource(R.drawable.ic_tab_order_right_nor);
		}
		if (indicatorView5 != null)
		{
			indicatorView5.setBackgroundResource(R.drawable.ic_tab_order_right_nor);
		}

		// Resolved once and shared by all five titles.
		ColorStateList colorList = getResources().getColorStateList(R.color.tab_order_text_color);
		if (titleView1 != null)
		{
			titleView1.setTextColor(colorList);
			titleView1.setTextSize(14);
		}
		if (titleView2 != null)
		{
			titleView2.setTextColor(colorList);
			titleView2.setTextSize(14);
		}
		if (titleView3 != null)
		{
			titleView3.setTextColor(colorList);
			titleView3.setTextSize(14);
		}
		if (titleView4 != null)
		{
			titleView4.setTextColor(colorList);
			titleView4.setTextSize(14);
		}
		if (titleView5 != null)
		{
			titleView5.setTextColor(colorList);
			titleView5.setTextSize(14);
		}
	}
}

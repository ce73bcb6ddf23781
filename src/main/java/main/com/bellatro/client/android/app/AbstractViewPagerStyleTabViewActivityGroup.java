package main.com.bellatro.client.android.app;

import android.content.res.ColorStateList;

import com.zallario.R;
import com.bellatro.client.android.app.AbstractViewPagerTabViewActivityGroup;

/**
 * 基于ViewPager、 带有橙字、白底样式的选项卡TabView
 * 
 */
public class AbstractViewPagerStyleTabViewActivityGroup extends AbstractViewPagerTabViewActivityGroup
{
	/**
	 * Index is 1-based; values outside 1–5 change nothing. Only the selected title gets the
	 * underline background; the others keep whatever they had.
	 */
	@Override
	protected void setTabSelected(int index)
	{
		// 设置背景
		switch (index)
		{
		case 1:
			if (titleView1 != null)
			{
				titleView1.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		case 2:
			if (titleView2 != null)
			{
				titleView2.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		case 3:
			if (titleView3 != null)
			{
				titleView3.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		case 4:
			if (titleView4 != null)
			{
				titleView4.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		case 5:
			if (titleView5 != null)
			{
				titleView5.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		default:
			break;
		}

		// 设置字体颜色
		final int orange = getResources().getColor(R.color.orange);
		// This fixed colour replaces the black state list from resetTabStyles, on the selected
		// title only.
		switch (index)
		{
		case 1:
			if (titleView1 != null)
			{
				titleView1.setTextColor(orange);
			}
			break;
		case 2:
			if (titleView2 != null)
			{
				titleView2.setTextColor(orange);
			}
			break;
		case 3:
			if (titleView3 != null)
			{
				titleView3.setTextColor(orange);
			}
			break;
		case 4:
			if (titleView4 != null)
			{
				titleView4.setTextColor(orange);
			}
			break;
		case 5:
			if (titleView5 != null)
			{
				titleView5.setTextColor(orange);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Gives every non-null title a white background, black text and size 14.
	 */
	@Override
	protected void resetTabStyles()
	{
		// 重置背景颜色
		if (titleView1 != null)
		{
			// A colour resource works here as a background drawable.
			titleView1.setBackgroundResource(R.color.white);
		}
		if (titleView2 != null)
		{
			titleView2.setBackgroundResource(R.color.white);
		}
		if (titleView3 != null)
		{
			titleView3.setBackgroundResource(R.color.white);
		}
		if (titleView4 != null)
		{
			titleView4.setBackgroundResource(R.color.white);
		}
		if (titleView5 != null)
		{
			titleView5.setBackgroundResource(R.color.white);
		}

		// 重置字体颜色
		ColorStateList colorList = getResources().getColorStateList(R.color.black);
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

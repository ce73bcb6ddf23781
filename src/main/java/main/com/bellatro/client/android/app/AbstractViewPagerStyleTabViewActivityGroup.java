/*
 * Restyles up to five tab labels of a ViewPager-based tab group in an orange-on-white style.
 * resetTabBackgrounds gives every non-null label a white background, the black color list and size
 * 14. updateTabBackground then gives the label at the 1-based index the blue_bottom_split_line
 * background and orange text. The update touches only the selected label, so the reset has to run
 * first to clear an earlier selection.
 */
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
	 * Only the tabText labels are styled here, not the tabView containers. An index outside 1..5
	 * leaves everything as reset left it.
	 */
	@Override
	protected void updateTabBackground(int index)
	{
		// 设置背景
		switch (index)
		{
		case 1:
			if (tabText1 != null)
			{
				tabText1.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		case 2:
			if (tabText2 != null)
			{
				tabText2.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		case 3:
			if (tabText3 != null)
			{
				tabText3.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		case 4:
			if (tabText4 != null)
			{
				tabText4.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		case 5:
			if (tabText5 != null)
			{
				tabText5.setBackgroundResource(R.drawable.blue_bottom_split_line);
			}
			break;
		default:
			break;
		}

		// 设置字体颜色
		final int orange = getResources().getColor(R.color.orange);
		switch (index)
		{
		case 1:
			if (tabText1 != null)
			{
				tabText1.setTextColor(orange);
			}
			break;
		case 2:
			if (tabText2 != null)
			{
				tabText2.setTextColor(orange);
			}
			break;
		case 3:
			if (tabText3 != null)
			{
				tabText3.setTextColor(orange);
			}
			break;
		case 4:
			if (tabText4 != null)
			{
				tabText4.setTextColor(orange);
			}
			break;
		case 5:
			if (tabText5 != null)
			{
				tabText5.setTextColor(orange);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void resetTabBackgrounds()
	{
		// 重置背景颜色
		if (tabText1 != null)
		{
			tabText1.setBackgroundResource(R.color.white);
		}
		if (tabText2 != null)
		{
			tabText2.setBackgroundResource(R.color.white);
		}
		if (tabText3 != null)
		{
			tabText3.setBackgroundResource(R.color.white);
		}
		if (tabText4 != null)
		{
			tabText4.setBackgroundResource(R.color.white);
		}
		if (tabText5 != null)
		{
			tabText5.setBackgroundResource(R.color.white);
		}

		// 重置字体颜色
		ColorStateList colorList = getResources().getColorStateList(R.color.black);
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

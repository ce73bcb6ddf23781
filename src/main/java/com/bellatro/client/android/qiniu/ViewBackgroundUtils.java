/*
 * Configures a title bar found in the activity or in up to two parent activities, showing or
 * hiding left and right buttons and setting their text, icons and listeners. findViews runs once
 * in the constructor and hides the left and right parts by default, so a show method must be
 * called to display them. The default listeners act on getActivity(), which is the parent activity
 * when one is given. Every show and hide method does nothing when its group was not found.
 */
package com.bellatro.client.android.qiniu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;

/**
 * 界面顶栏设置工具类, 按需显示左右按钮及标题
 */
public class ViewBackgroundUtils {

	/**
	 * Set only when the bar contains the left layout id; leftText is looked up at the same time.
	 */
	public ViewGroup leftGroup;

	public TextView leftText;

	/**
	 * Set only when the bar contains the right layout id; rightText and rightIcon are looked up
	 * with it.
	 */
	public ViewGroup rightGroup;

	public TextView rightText;

	/**
	 * Stays null when the bar has no center text view.
	 */
	public TextView titleText;

	public TextView rightIcon;

	/**
	 * The title bar container found by findViews; null when no layout id matched anywhere.
	 */
	public ViewGroup contentGroup;

	public ImageView icon;

	/** 左边菜单栏点击事件 */
	public final View.OnClickListener leftClickListener = new BackClickListener(this);

	/** 确定点击事件, 设置成功标志并结束活动 */
	public final View.OnClickListener rightClickListener = 
			new ConfirmClickListener(this);

	/**
	 * Bounds must be set before setCompoundDrawables or the drawable is not sized; the drawable
	 * goes to the left of the text, and a null view is ignored.
	 */
	public static final void setTextDrawable(TextView text, int resId) {
		if (text != null) {
			Drawable drawable = text.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			text.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * 以图片作为文字视图的背景(如顶栏右边的图标按钮)；视图为空时不处理
	 */
	public static final void setBackground(TextView text, int resId) {
		if (text != null) {
			text.setBackgroundResource(resId);
		}
	}

	private Activity activity;
	
	private Activity parentActivity;

	/**
	 * A null parent falls back to the activity itself, so both click listeners act on that
	 * activity.
	 */
	public ViewBackgroundUtils(Activity activity2, Activity parent) {
		this.activity = activity2;
		this.parentActivity = parent;
		if (this.parentActivity == null) {
			this.parentActivity = this.activity;
		}
		this.findViews();
	}

	private final void findViews() {
		// Search order: the normal and then the store layout in the activity, then both in the
		// parent, then only the store layout in the grandparent; the first match wins.
		contentGroup = (ViewGroup) activity
				.findViewById(R.id.app_normal_title_layout);
		// 商铺专用顶栏
		if (contentGroup == null) {
			contentGroup = (ViewGroup) activity
					.findViewById(R.id.app_store_title_layout);
		}
		// 如果父容器存在
		if (contentGroup == null && activity.getParent() != null) {
			contentGroup = (ViewGroup) activity.getParent().findViewById(
					R.id.app_normal_title_layout);
			// 商铺专用顶栏
			if (contentGroup == null) {
				contentGroup = (ViewGroup) activity.getParent().findViewById(
						R.id.app_store_title_layout);
			}
			// 找二级父容器
			if (contentGroup == null && activity.getParent().getParent() != null) {
				if (contentGroup==null) {
					contentGroup = (ViewGroup) activity.getParent().getParent().findViewById(
							R.id.app_store_title_layout);
				}
			}
		}

		// All lookups below search only inside the found bar.
		if (contentGroup != null) {
			contentGroup.setVisibility(View.VISIBLE);
			// 左边菜单栏容器
			if (contentGroup.findViewById(R.id.app_title_left_layout) != null) {
				this.leftGroup = (ViewGroup) contentGroup.findViewById(R.id.app_title_left_layout);
				this.leftText = (TextView) contentGroup.findViewById(R.id.app_title_left_title_text);
			}
			// 右边菜单栏容器
			if (contentGroup.findViewById(R.id.app_title_right_layout) != null) {
				this.rightGroup = (ViewGroup) contentGroup.findViewById(R.id.app_title_right_layout);
				this.rightText = (TextView) contentGroup.findViewById(R.id.app_title_right_title_text);
				this.rightIcon = (TextView) contentGroup.findViewById(R.id.app_title_right_title_icon);
			}
			// 标题文字
			if (contentGroup.findViewById(R.id.app_title_center_text) != null) {
				this.titleText = (TextView) contentGroup.findViewById(R.id.app_title_center_text);
			}
			// 默认隐藏顶栏功能
			if (this.rightText != null) {
				// INVISIBLE rather than GONE keeps these views' layout space while they are
				// hidden.
				this.rightText.setVisibility(View.INVISIBLE);
			}
			if (this.leftText != null) {
				this.leftText.setVisibility(View.INVISIBLE);
			}
			if (this.leftGroup != null) {
				this.leftGroup.setVisibility(View.INVISIBLE);
			}
			if (this.rightGroup != null) {
				this.rightGroup.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 显示左边关闭按钮及其处理, 点击后结束活动
	 */
	public final void showConfirmButton() {
		// Shows the left button with the base_close text, wired to leftClickListener, which
		// finishes getActivity().
		if (leftGroup != null) {
			leftGroup.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(R.string.base_close);
			leftText.setOnClickListener(leftClickListener);
		}
	}

	/**
	 * 显示左边返回按钮及其处理
	 * 
	 * @param clickListener
	 *            自定义实现的处理方法
	 */
	public final void showLeftBack(View.OnClickListener clickListener) {
		// Gives the same look as showDefaultBack (back text and back drawable) but uses the
		// caller's listener instead of finishing.
		if (leftGroup != null) {
			leftGroup.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(R.string.base_back);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.app_title_back_selector);
			drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
			leftText.setCompoundDrawables(drawable, null, null, null);
			leftText.setOnClickListener(clickListener);
		}
	}

	/**
	 * 显示左边按钮及其处理
	 * 
	 * @param text
	 *            按钮显示文字
	 * @param clickListener
	 *            按钮单击处理
	 */
	public final void showLeftText(String text, View.OnClickListener clickListener) {
		// Sets text and listener only; any drawable set earlier on leftText stays in place.
		if (leftGroup != null) {
			leftGroup.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(text);
			leftText.setOnClickListener(clickListener);
		}
	}

	/**
	 * 显示左边按钮及其处理
	 * 
	 * @param textResId
	 *            按钮显示文字
	 * @param clickListener
	 *            按钮单击处理
	 */
	public final void showLeftText(int textResId, View.OnClickListener clickListener) {
		// Resolves the string through the activity and then delegates to the String overload.
		this.showLeftText(activity.getString(textResId), clickListener);
	}

	/**
	 * 显示默认返回按钮及其处理
	 */
	public final void showBackButton() {
		// Same as showDefaultBack.
		this.showDefaultBack();
	}

	/**
	 * 显示右边按钮及其处理
	 * 
	 * @param text
	 *            按钮显示文字
	 * @param clickListener
	 *            按钮单击处理
	 */
	public final void showRightText(String text, View.OnClickListener clickListener) {
		// Text and icon share the right group, so the icon is set to GONE and only the text shows;
		// showRightIcon does the reverse.
		if (rightGroup != null) {
			rightGroup.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(text);
			rightText.setOnClickListener(clickListener);
		}
	}

	/**
	 * 显示右边按钮及其处理
	 * 
	 * @param textResId
	 *            按钮显示文字
	 * @param clickListener
	 *            按钮单击处理
	 */
	public final void showRightText(int textResId, View.OnClickListener clickListener) {
		// Resolves the string through the activity and then delegates to the String overload.
		this.showRightText(activity.getString(textResId), clickListener);
	}

	/**
	 * 显示默认关闭按钮及其处理,直接activity finish
	 * 
	 * @see showLeftBack(OnClickListener clickListener)
	 */
	public final void showDefaultBack() {
		// Shows the back text with the back drawable and wires leftClickListener, which finishes
		// getActivity().
		if (leftGroup != null) {
			leftGroup.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(R.string.base_back);
			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.app_title_back_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			leftText.setCompoundDrawables(drawable, null, null, null);
			leftText.setOnClickListener(this.leftClickListener);
		}
	}
	
	/**
	 * 显示右边按钮及其处理
	 * 
	 * @param img
	 *            按钮显示图片
	 * @param clickListener
	 *            按钮单击处理
	 */
	public final void showRightIcon(int img, View.OnClickListener clickListener) {
		// Puts the image in the icon's background rather than in a compound drawable.
		if (rightGroup != null) {
			rightGroup.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.setBackgroundResource(img);
			rightIcon.setOnClickListener(clickListener);
		}
	}

	/**
	 * 隐藏左边返回按钮
	 */
	public final void hideBackButton() {
		// The left group keeps its space when hidden, whereas hideShareButton uses GONE and frees
		// the space.
		if (leftGroup != null) {
			leftGroup.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 隐藏右边按钮(分享等)
	 */
	public final void hideShareButton() {
		// Hides the whole right group, whether it currently shows text or an icon.
		if (rightGroup != null) {
			rightGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the parent activity given to the constructor, or the activity itself when none was
	 * given.
	 */
	public Activity getActivity() {
		return this.parentActivity;
	}
}

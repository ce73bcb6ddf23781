/*
 * Shows five fixed pages of emoji buttons in a ViewPager and inserts the tapped emoji into an
 * EditText. The constructor inflates every page, wires each button to one shared click listener,
 * builds one indicator dot per page and sizes the pager to the first page. After that the pager
 * only attaches and detaches those same five views. On a click, the view id is looked up in
 * EmojiUtils to get the emoji text, which is appended as an ImageSpan drawing the matching image.
 * The delete button instead sends a delete key press to the EditText.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.support.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter{    
      
     
    /**
     * Each page view is created once and kept for the adapter's lifetime.
     */
    private View pageOne;
    private View pageTwo;
    private View pageThree;
    private View pageFour;
    private View pageFive;
      
    /**
     * The order here is the pager's page order, and getCount returns its size, so this list must
     * be filled before anything asks for the count.
     */
    private final List<View> pageViews = new ArrayList<View>(); 
    /**
     * One ImageView per page, at the same index as its page.
     */
    final List<ImageView> pageIndicators = new ArrayList<ImageView>();
     
    Context context;
  private LayoutInflater inflater;
    EditText editText;
   
  private ViewGroup indicatorContainer;
  private ViewGroup tabContainer;
  private ViewPager viewPager;

    public EmojiPagerAdapter(Context context, EditText editText,
	    ViewGroup indicatorContainer,
	    ViewPager viewPager, ViewGroup tabContainer) {
	this.context = context;
	this.inflater = LayoutInflater.from(this.context);
	this.indicatorContainer = indicatorContainer;
	this.viewPager = viewPager;
	this.tabContainer = tabContainer;
	this.editText = editText;
	// initViews runs inside the constructor, so indicatorContainer, viewPager and tabContainer
	// must be usable by then. clickListener is already set, because instance field initializers
	// run before the constructor body.
	initViews();
    }
 
    private void initViews() {
	// Inflated with no parent, so no page is attached anywhere until instantiateItem adds it to
	// the pager.
	pageOne = inflater.inflate(R.layout.view_emoji_page_first, null);		                      
	pageTwo = inflater.inflate(R.layout.view_emoji_page_second, null);
	pageThree = inflater.inflate(R.layout.view_emoji_page_third, null);
	pageFour = inflater.inflate(R.layout.view_emoji_page_fourth, null);
	pageFive = inflater.inflate(R.layout.view_emoji_page_fifth, null);
	pageOne.setBackgroundResource(R.color.white);
	pageTwo.setBackgroundResource(R.color.white);
	pageThree.setBackgroundResource(R.color.white);
	pageFour.setBackgroundResource(R.color.white);
	pageFive.setBackgroundResource(R.color.white);
	
	// Pages are added before the indicator loop below, which depends on getCount returning 5.
	pageViews.add(pageOne);
	pageViews.add(pageTwo);
	pageViews.add(pageThree);
	pageViews.add(pageFour);
	pageViews.add(pageFive);
	
	// Every emoji button and delete button on every page shares clickListener, which tells them
	// apart by view id.
	pageOne.findViewById(R.id.ic_emoji_1).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_2).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_3).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_4).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_5).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_6).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_7).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_8).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_9).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_10).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_11).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_12).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_13).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_14).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_15).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_16).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_17).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_18).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_19).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_20).setOnClickListener(clickListener);
	pageOne.findViewById(R.id.ic_emoji_delete).setOnClickListener(clickListener);
	
	pageTwo.findViewById(R.id.ic_emoji_22).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_23).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_24).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_25).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_26).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_27).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_28).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_29).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_30).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_31).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_32).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_33).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_34).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_35).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_36).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_37).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_38).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_39).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_40).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_41).setOnClickListener(clickListener);
	pageTwo.findViewById(R.id.ic_emoji_delete).setOnClickListener(clickListener);
	
	pageThree.findViewById(R.id.ic_emoji_43).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_44).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_45).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_46).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_47).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_48).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_49).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_50).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_51).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_52).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_53).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_54).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_55).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_56).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_57).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_58).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_59).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_60).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_61).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_62).setOnClickListener(clickListener);
	pageThree.findViewById(R.id.ic_emoji_delete).setOnClickListener(clickListener);
	
	pageFour.findViewById(R.id.ic_emoji_64).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_65).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_66).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_67).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_68).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_69).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_70).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_71).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_72).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_73).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_74).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_75).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_76).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_77).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_78).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_79).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_80).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_81).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_82).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_83).setOnClickListener(clickListener);
	pageFour.findViewById(R.id.ic_emoji_delete).setOnClickListener(clickListener);
	
	pageFive.findViewById(R.id.ic_emoji_85).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_86).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_87).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_88).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_89).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_90).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_91).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_92).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_93).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_94).setOnClickListener(clickListener);
	pageFive.findViewById(R.id.ic_emoji_delete).setOnClickListener(clickListener);
	

	// 创建底部的页码指示标
	indicatorContainer.removeAllViews();
	// Every dot starts as normal and the first is switched to selected, matching the pager's
	// starting page 0.
	for (int i = 0; i < getCount(); i++) {
	    View indicatorLayout = inflater
		    .inflate(R.layout.view_emoji_page_indicator, null);
	    
	    ImageView indicator = (ImageView) indicatorLayout
		    .findViewById(R.id.image);
	    
	    indicator.setImageResource(R.drawable.page_indicator_normal);
	    if (i == 0) {
		indicator.setImageResource(R.drawable.page_indicator_selected);
	    }
	    pageIndicators.add(indicator);
	    indicatorContainer.addView(indicatorLayout);
	}

	// 注册页面的滑动事件
	viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
	    @Override
	    public void onPageSelected(int currentPos) {
		// Sets the current dot to selected (repeated on each pass) and every other dot to normal,
		// so exactly one dot is selected after a page change. Example: moving to page 2 of 5
		// leaves dot 2 selected and dots 0, 1, 3 and 4 normal.
		for (int i = 0; i < pageIndicators.size(); i++) {
		    pageIndicators.get(currentPos).setImageResource(
			    R.drawable.page_indicator_selected);
		    if (currentPos != i) {
			pageIndicators.get(i).setImageResource(
				R.drawable.page_indicator_normal);
		    }
		}
	    }
	});

	// 高度取第一页的测量高度
	ViewGroup.LayoutParams params = viewPager.getLayoutParams();
	// measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0 on both axes, so the first page
	// reports its natural height. The pager gets that height, which fits the other pages only if
	// none is taller. viewPager must already have layout params.
	pageOne.measure(0, 0);
	params.height = pageOne.getMeasuredHeight();
	viewPager.setLayoutParams(params);
	tabContainer.setVisibility(View.GONE);
	
    }

    /**
     * Removes the stored page for this position and keeps it in pageViews for reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {    
        ((ViewPager) container).removeView(pageViews.get(position));    
    }    
  
    @Override    
    public int getCount() {    
        return pageViews.size();    
    }    
        
    @Override    
    public Object instantiateItem(ViewGroup container, int position) {    
        // Attaches the prebuilt page and returns the view itself as the page key, which is why
        // isViewFromObject compares by identity.
        container.addView(pageViews.get(position));    
        return pageViews.get(position);    
    }    

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
   
    private final View.OnClickListener clickListener = new View.OnClickListener() {
	// The emoji size is worked out on the first click, not in the constructor.
	private boolean sizeReady = false;
	private int emojiSize;
	private boolean initSize() {
	    // The target size is 20 dp, turned into pixels by DisplayUtil.dip2px using the screen
	    // density.
	    emojiSize = DisplayUtil.dip2px(20, context.getResources()
		    .getDisplayMetrics().density);
	    return true;
	}
	/**
	 * 创建SpannableString
	 */
	private SpannableString createSpan(String content, int resId) {
	    // Decodes the drawable, scales it to a square of emojiSize with filtering and wraps it in
	    // an ImageSpan over the whole content text. The EditText therefore holds the emoji's text
	    // while it draws the bitmap in its place.
	    Bitmap faceBitmap = BitmapFactory.decodeResource(
		    context.getResources(), resId);
	    Bitmap faceBitmapScaled = Bitmap.createScaledBitmap(faceBitmap, emojiSize,
		    emojiSize, true);

	    // createScaledBitmap can return the same bitmap when no scaling is needed. Only a separate
	    // original is recycled, since recycling the shared one would leave the span with a
	    // recycled bitmap.
	    if (faceBitmapScaled != faceBitmap) {
		faceBitmap.recycle();
	    }

	    ImageSpan icon = new ImageSpan(context, faceBitmapScaled);
	    SpannableString spannable = new SpannableString(content);
	    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed just before or after the emoji outside its
	    // image span.
	    spannable.setSpan(icon, 0, content.length(),
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    return spannable;
	}
	
	@Override
	public void onClick(View v) {
	    if(!sizeReady){
		sizeReady = initSize();
	    }
	    
	    int resId = v.getId();
	    
	    if (resId == com.bellatro.client.android.jmessage.chat.R.id.ic_emoji_delete) {
		// 调用EditText本身绑定的回删键
		if (editText != null) {
		    // Sends a delete key-down through the EditText's own key handling, so the result is
		    // the same as pressing delete.
		    editText.onKeyDown(KeyEvent.KEYCODE_DEL,
			    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		}
	    } else {
		// 判断是否存在
		String content = EmojiUtils.emojiTexts.get(resId);
		if (StringUtils.isNotEmpty(content)) {
		    if (editText != null) {
			// 通过SpannableString显示表情
			editText.append(createSpan(content, EmojiUtils.emojiResIds
				.get(content)));
		}
		}
	    }
	}
    };

}

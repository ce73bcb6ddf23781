/*
 * Shows a ViewPager of remote pictures with a row of dots under it, both driven by two parallel
 * lists of image URLs and link URLs. init must run before setImageUrls, because setImageUrls uses
 * the pager and the dot row that init creates. A page change repaints the dots, and a tap on a
 * page looks up its link through the position stored in the view's tag. The nested
 * AutoScrollViewPager turns pages on a main-thread Handler only after startAutoScroll, stops while
 * detached from the window and resumes when attached again. An optional design size ties the
 * height to the width.
 */
package com.zallario.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallario.R;
import com.zallario.app.WebContentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pictures that pages by itself. Each picture has a link; a tap opens the link in
 * WebContentActivity. Dots at the bottom mark the picture shown.
 */
public class ImageGalleryViewPagerLayout extends FrameLayout {

    /** Delay between automatic page turns, in milliseconds. */
    static final long AUTO_SCROLL_INTERVAL = 3000L;

    /**
     * Public so callers can start auto scrolling. It exists only after init.
     */
    public AutoScrollViewPager mViewPager;

    private LinearLayout indicatorLayout;

    /**
     * Set in init; taps do nothing while it is null.
     */
    private Activity activity;

    /**
     * Matched by index with linkUrls. A picture with no link at its index opens nothing.
     */
    private final ArrayList<String> imageUrls = new ArrayList<String>();

    private final ArrayList<String> linkUrls = new ArrayList<String>();

    /** Design size; the height follows the width in this ratio. */
    private int designWidth;
    private int designHeight;

    public ImageGalleryViewPagerLayout(Context context) {
        this(context, null);
    }

    public ImageGalleryViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the pager and the dots; links open from the given activity.
     */
    public ImageGalleryViewPagerLayout init(Activity activity) {
        this.activity = activity;
        mViewPager = new AutoScrollViewPager(getContext());
        // The adapter reads imageUrls, so the pager has no pages until setImageUrls.
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit centred, 6 dp above the bottom edge.
        indicatorParams.bottomMargin = dp(6);
        addView(indicatorLayout, indicatorParams);
        return this;
    }

    /**
     * Keeps the banner at width:height of the screen's width, e.g. 1125×300 on a 1080 px wide
     * screen gives a height of 288 px.
     */
    public void setWidthAndHeight(int width, int height) {
        designWidth = width;
        designHeight = height;
        // requestLayout makes onMeasure apply the new ratio.
        requestLayout();
    }

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach the banner. A
     * null list throws from addAll.
     */
    public void setImageUrls(List<String> images, List<String> links) {
        imageUrls.clear();
        linkUrls.clear();
        imageUrls.addAll(images);
        linkUrls.addAll(links);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
        pagerAdapter.notifyDataSetChanged();

        indicatorLayout.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
        }
        // With one picture or none, the dots are hidden.
        indicatorLayout.setVisibility(imageUrls.size() > 1 ? View.VISIBLE : View.GONE);
        // If the current item lies past the new count, no dot is highlighted.
        updateIndicators(mViewPager.getCurrentItem());
    }

    private void updateIndicators(int position) {
        // The dot for the shown page gets the ringed image, and all others get the plain one.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == position
                    ? R.drawable.bg_circle_white_rim_circle_dark_pane : R.drawable.bg_circle_dark_pane);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6 dp at density 2.625 gives 15.75 + 0.5, truncated to 16
        // px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a design size, the parent's height spec is used unchanged.
        if (designWidth > 0 && designHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A width of 0 from the spec falls back to the screen width.
            if (width == 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            // Multiplies before dividing so integer division loses as little as possible. The
            // width spec is passed on unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * designHeight / designWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private final OnClickListener pageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in instantiateItem is the page index.
            int position = (Integer) v.getTag();
            // Positions past the end of the link list are ignored.
            if (activity != null && position < linkUrls.size()) {
                Intent intent = new Intent(activity, WebContentActivity.class);
                intent.putExtra("extra_url", linkUrls.get(position));
                activity.startActivity(intent);
            }
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            // Whitespace around the stored URL is trimmed before parsing.
            imageView.setImageURI(Uri.parse(imageUrls.get(position).trim()));
            imageView.setTag(position);
            imageView.setOnClickListener(pageClickListener);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed whole and never reused.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pictures are rebuilt whenever the urls change.
            return POSITION_NONE;
        }
    };

    /**
     * A pager that turns to the next page every few seconds and from the last page back to the
     * first, while it is on the screen.
     */
    public static class AutoScrollViewPager extends ViewPager {

        /**
         * Bound to the main looper, so page turns always run on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Set by startAutoScroll and never cleared, so every later attach resumes the cycle.
         */
        private boolean autoScrolling;

        private final Runnable nextPage = new Runnable() {
            @Override
            public void run() {
                PagerAdapter adapter = getAdapter();
                // With fewer than two pages nothing turns, but the runnable still posts itself
                // again.
                if (adapter != null && adapter.getCount() > 1) {
                    int next = getCurrentItem() + 1;
                    // Moves forward with animation. From the last page it jumps to page 0 without
                    // smooth scrolling, so with 3 pages, page 2 goes straight to 0.
                    setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
                }
                // Posting again keeps the cycle going until removeCallbacks cancels it.
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        };

        public AutoScrollViewPager(Context context) {
            super(context);
        }

        public AutoScrollViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void startAutoScroll() {
            // Restarting keeps a single pending turn, however often it is called.
            handler.removeCallbacks(nextPage);
            autoScrolling = true;
            handler.postDelayed(nextPage, AUTO_SCROLL_INTERVAL);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (autoScrolling) {
                // Removes any pending turn first, so attaching again cannot leave two cycles
                // running.
                handler.removeCallbacks(nextPage);
                handler.postDelayed(nextPage, AUTO_SCROLL_INTERVAL);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // No turns run while the pager is detached from the window.
            handler.removeCallbacks(nextPage);
            super.onDetachedFromWindow();
        }
    }
}

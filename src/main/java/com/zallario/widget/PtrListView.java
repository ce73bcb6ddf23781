/*
 * ListView that keeps a registered view's gestures out of interception, like the voice-record
 * scroll view. Otherwise it intercepts only when ListView itself would and YScrollDetector calls
 * the move mostly vertical. It halts a running scroll animation on every touch down and whenever
 * the list reaches its top or bottom, reaching the field named mScroller by reflection and caching
 * that Field. The bottom is found by comparing scrollTop with the cached scroll range minus the
 * laid-out height. Focus requests for a WebView are not passed on to ListView.
 */
package com.zallario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PtrListView extends ListView {
    /*
     * 绑定语音Button的代码段
     */
    private final int[] location = new int[2];
    private View mInterceptView;
    private boolean mIsButtonVoiceDown = false;// 是否按住语音录制按钮
    protected Field scrollView_mScroller;
    /**
     * Last value from computeVerticalScrollRange, used by the bottom test in onScrollChanged.
     */
    private int Scroll_height = 0;
    /**
     * Height from the latest changed layout; zero until the first one.
     */
    private int view_height = 0;

    public PtrListView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context,
                new YScrollDetector(this));

    }

    public PtrListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context,
                new YScrollDetector(this));
    }

    public PtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context,
                new YScrollDetector(this));
        // Only this constructor, the one used when inflating from XML, removes the fading edges.
        setFadingEdgeLength(0);
    }

    private GestureDetector mGestureDetector;

    /**
     * Searches the object's class and each superclass below Object for the named field and makes
     * the first match accessible. A class without the field is skipped, and the method returns
     * null when no class declares it.
     */
    public static Field getDeclaredField(Object object, String fieldName) {
        Field field = null;

        Class<?> clazz = object.getClass();

        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (Exception e) {

            }

            clazz = clazz.getSuperclass();
        }

        return null;
    }

    /**
     * Aborts through reflection, so any scroller object with a public abortAnimation method is
     * stopped; if the field is missing, the null Field throws inside the try and nothing happens.
     */
    private void stopAnim() {
        try {

            if (scrollView_mScroller == null) {
                // Cached after the first successful lookup; a failed lookup is retried on the next
                // call.
                scrollView_mScroller = getDeclaredField(this, "mScroller");
            }
            Object mScroller = scrollView_mScroller.get(this);
            if (mScroller != null) {
                Method field = mScroller.getClass().getMethod("abortAnimation");
                field.invoke(mScroller);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        // Cached so onScrollChanged can compare against it between scroll events.
        Scroll_height = super.computeVerticalScrollRange();
        return Scroll_height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptView != null) {
            mInterceptView.getLocationOnScreen(location);
            float x = ev.getRawX();
            float y = ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (x >= location[0] && x <= location[0] + mInterceptView.getMeasuredWidth() && y >= location[1]
                            && y <= location[1] + mInterceptView.getMeasuredHeight()) {
                        mIsButtonVoiceDown = true;
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mIsButtonVoiceDown = false;
                    break;
            }

            if (mIsButtonVoiceDown) {
                return false;
            }
        }

        // Stop any running fling when a touch starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopAnim();
        }

        // both are always evaluated so the gesture detector sees every event
        boolean intercept = super.onInterceptTouchEvent(ev);
        boolean verticalScroll = mGestureDetector.onTouchEvent(ev);
        // Both must agree: a vertical move that ListView would not intercept, or an intercept
        // during a mostly horizontal move, stays with the child.
        if (intercept && verticalScroll) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed == true) {
            // Only changed layouts update the height, b - t in pixels.
            view_height = b - t;
        }
    }

    @Override
    protected void onScrollChanged(int scrollLeft, int scrollTop,
            int oldScrollLeft, int oldScrollTop) {
        boolean b = false;
        // 差值 等于 scrollview currY时 为到底了
        if (Scroll_height - view_height == scrollTop) {
            b = true;
        }

        // 顶端的效果 scrollTop == 0
        // 底端 (Scroll_height-view_height)==scrollTop
        if (scrollTop == 0 || b == true) {
            // At either end, any Scroller held in mScroller is stopped; unlike stopAnim, this path
            // needs an actual Scroller instance.
            try {

                if (scrollView_mScroller == null) {
                    scrollView_mScroller = getDeclaredField(this, "mScroller");
                }

                Object mScroller = scrollView_mScroller.get(this);

                if (mScroller == null || !(mScroller instanceof Scroller)) {
                    // Returning here also skips the super.onScrollChanged call below.
                    return;
                }
                Scroller scroller = (Scroller) mScroller;
                scroller.abortAnimation();
            } catch (Exception e) {

            }
        }

        super.onScrollChanged(scrollLeft, scrollTop, oldScrollLeft, oldScrollTop);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // 获得焦点的view是WebView时不交给父类处理
        if (focused == null || !(focused instanceof WebView)) {
            super.requestChildFocus(child, focused);
        }
    }

    /*
     * 绑定语音Button的代码段
     */
    public void setInterceptView(View view) {
        // Registering null turns the gesture exclusion off.
        mInterceptView = view;
    }
}

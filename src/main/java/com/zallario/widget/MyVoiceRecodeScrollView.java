/*
 * ScrollView that leaves a whole touch gesture to a registered view when the gesture starts inside
 * that view's screen rectangle. On down, it hit-tests the raw touch point against the view's
 * on-screen position and measured size and sets a flag on a hit. While the flag is set, the scroll
 * view declines to intercept, so moves reach the view instead of scrolling it; up clears the flag.
 * With no registered view, it behaves as a plain ScrollView.
 */
package com.zallario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyVoiceRecodeScrollView extends ScrollView {
    /**
     * Reused for every getLocationOnScreen call instead of allocating per event.
     */
    private final int[] location = new int[2];

    private View mInterceptView;

    private boolean mIsButtonVoiceDown = false;//是否按住语音录制按钮

    public MyVoiceRecodeScrollView(Context context) {
        super(context);
    }

    public MyVoiceRecodeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVoiceRecodeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptView != null) {
            mInterceptView.getLocationOnScreen(location);
            float x = ev.getRawX();
            float y = ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Edges are inclusive: a view at screen (0, 800) measuring 200×100 catches a
                    // down at (150, 850) but not at (150, 901).
                    if (x >= location[0] && x <= location[0] +
                                                          mInterceptView.getMeasuredWidth() &&
                            y >= location[1] && y <= location[1] +
                                                      mInterceptView.getMeasuredHeight()) {
                        mIsButtonVoiceDown = true;
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mIsButtonVoiceDown = false;
                    break;
            }
            // Covers the move events of a gesture that began on the view.
            if(mIsButtonVoiceDown) return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置拦截事件的view
     */
    public void setInterceptView(View view) {
        mInterceptView = view;
    }

}

/*
 * Gesture listener whose onScroll answer PtrListView uses to decide interception: a step counts
 * only when it moves more vertically than horizontally.
 */
package com.zallario.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
    final PtrListView listView;

    YScrollDetector(PtrListView pullToRefreshListView) {
        this.listView = pullToRefreshListView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // distanceX 3 with distanceY 5 gives true; equal distances give false.
        return Math.abs(distanceY) > Math.abs(distanceX);

    }
}

/*
 * Makes a GridView measure itself tall enough for all its items, so it never scrolls on its own
 * inside a scrolling parent.
 */
package com.bellatro.client.android.jmessage.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that shows all its rows at their full height, for use inside a scrolling page.
 */
public class NoScrollGridView extends GridView {

    /**
     * Only the layout constructor exists, so the view is meant to be inflated from XML.
     */
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height an AT_MOST spec can carry, so every row is laid out.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The incoming height spec is dropped, so even an exact height from the parent does not
        // cut rows off; the width spec passes through.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

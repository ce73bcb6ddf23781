/*
 * Lays out like a ListView but measures to its full content height, so all rows show without
 * internal scrolling.
 */
package com.zallario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 代替系统的ListView
 */
public class ExtraListView extends ListView {
    public ExtraListView(Context context) {
        super(context);
    }

    public ExtraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使全部条目都展开显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The shift by 2 keeps the size within the bits MeasureSpec leaves for it, since the top
        // two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

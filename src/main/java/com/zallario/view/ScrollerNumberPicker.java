/*
 * Draws a vertical wheel of text rows through PickerItem objects, each moved by a resting scrollY
 * plus a drag offset. setData and setDefault choose a row, and placeItems lays every row out
 * relative to the middle slot. onSizeChanged repeats that layout once the real height is known. A
 * drag shifts all rows by one clamped offset and reports through onValueSelected only when the row
 * nearest the middle changes. Release passes the drag to each row through scrollBy, selects the
 * nearest row, lays the rows out again and reports that row through onValueChanged.
 */
package com.zallario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A wheel of text rows. The row in the middle slot is the selection: while a finger drags the
 * wheel the listener hears onValueSelected for the row passing the middle, and when the wheel is
 * let go it settles on the nearest row and the listener hears onValueChanged.
 */
public class ScrollerNumberPicker extends View {

    /** Rows shown at once; the middle one is the selection. */
    private static final int VISIBLE_ROWS = 5;

    int selectedColor = 0xFF333333;
    int normalColor = 0xFF999999;
    float selectedFont;
    float normalFont;
    /**
     * Row height. It starts at 40 dp and is replaced by a fifth of the view's height in
     * onSizeChanged.
     */
    int unitHeight;
    int controlWidth;
    int controlHeight;

    private final ArrayList<PickerItem> items = new ArrayList<PickerItem>();
    private int selectedIndex = 0;
    private ValueListener listener;

    private float downY;
    /**
     * Pixels moved since ACTION_DOWN, after clamping. It is zero between gestures.
     */
    private int dragOffset;
    /**
     * Index last sent to onValueSelected during the current gesture.
     */
    private int lastReported = -1;

    private final Paint linePaint = new Paint();

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fonts use scaledDensity so they follow the user's text size setting, while the row
        // height uses plain density.
        float density = getResources().getDisplayMetrics().scaledDensity;
        normalFont = 14 * density;
        selectedFont = 20 * density;
        unitHeight = (int) (40 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFCCCCCC);
    }

    public void setOnSelectListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows and selects the first one.
     */
    public void setData(ArrayList<String> data) {
        items.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                PickerItem item = new PickerItem(this);
                item.index = i;
                item.text = data.get(i) == null ? "" : data.get(i);
                items.add(item);
            }
        }
        selectedIndex = 0;
        placeItems();
    }

    /**
     * Selects the row at index, kept inside the rows there are; no listener is told.
     */
    public void setDefault(int index) {
        // Clamped to the rows there are: index 7 with 5 rows gives 4, and with no rows min gives
        // -1, which max lifts to 0.
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        placeItems();
    }

    /** Top of the middle slot. */
    private int centerTop() {
        // For example, a height of 200 with a unit of 40 gives 80, so the middle slot spans 80 to
        // 120.
        return controlHeight / 2 - unitHeight / 2;
    }

    /** Puts every row at its place for the current selection. */
    private void placeItems() {
        for (PickerItem item : items) {
            item.dragOffset = 0;
            // Row i sits (i - selected) rows away from the middle. With selection 2 and 40 px rows
            // in a 200 px view, row 0 is at 0 and row 4 at 160.
            item.scrollY = centerTop() + (item.index - selectedIndex) * unitHeight;
        }
        invalidate();
    }

    /** The row nearest the middle slot. */
    private PickerItem nearestItem() {
        // Returns null when there are no rows; onTouchEvent calls it only after its empty check.
        // On a tie, the earlier row is kept.
        PickerItem nearest = null;
        for (PickerItem item : items) {
            if (nearest == null || Math.abs(item.getOffsetFromCenter()) < Math.abs(nearest.getOffsetFromCenter())) {
                nearest = item;
            }
        }
        return nearest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height is taken only when it is exact. Otherwise the view asks for five
        // rows at the current unitHeight, and the width is always the spec's size.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : unitHeight * VISIBLE_ROWS;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        controlWidth = w;
        controlHeight = h;
        // Integer division: a 203 px view gets 40 px rows.
        unitHeight = h / VISIBLE_ROWS;
        placeItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PickerItem item : items) {
            item.draw(canvas);
        }
        // The two divider lines bound the middle slot.
        canvas.drawLine(0, centerTop(), controlWidth, centerTop(), linePaint);
        canvas.drawLine(0, centerTop() + unitHeight, controlWidth, centerTop() + unitHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows, the gesture is still consumed but nothing moves.
        if (items.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            dragOffset = 0;
            // Starting from the selection means a drag that stays on the same row reports nothing.
            lastReported = selectedIndex;
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            // The first row may not pass below the middle slot, nor the last row above it.
            int offset = (int) (event.getY() - downY);
            // With centerTop 80, 40 px rows, selection 0 and five rows, row 0 rests at 80 and row
            // 4 at 240, so the offset is held between -160 and 0.
            offset = Math.min(offset, centerTop() - items.get(0).scrollY);
            offset = Math.max(offset, centerTop() - items.get(items.size() - 1).scrollY);
            dragOffset = offset;
            for (PickerItem item : items) {
                item.setDragOffset(dragOffset);
            }
            PickerItem passing = nearestItem();
            if (passing.index != lastReported) {
                lastReported = passing.index;
                if (listener != null) {
                    listener.onValueSelected(passing.index, passing.text);
                }
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            for (PickerItem item : items) {
                // The drag is applied before the nearest row is picked. placeItems then resets
                // every row to an exact slot and clears the per-row offsets.
                item.scrollBy(dragOffset);
            }
            dragOffset = 0;
            PickerItem settled = nearestItem();
            selectedIndex = settled.index;
            placeItems();
            if (listener != null) {
                // Sent on every release, even when the selected row did not change.
                listener.onValueChanged(settled.index, settled.text);
            }
            break;
        }
        return true;
    }
}

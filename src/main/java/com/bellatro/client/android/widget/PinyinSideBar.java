/*
 * Draws the 27 WORDS in rows of equal height and maps the y of a touch to a row. touchedIndex
 * links touch and drawing: a touch sets it and invalidates, onDraw paints that row green, and
 * lifting the finger resets it to -1.
 */
package com.bellatro.client.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical strip of index letters beside a name list. Touching or sliding over it reports the
 * letter under the finger, once each time the letter changes.
 */
public class PinyinSideBar extends View {

    /**
     * The index letters in list order: names whose pinyin starts with no letter sort first and are
     * indexed under "#".
     */
    public static final String[] WORDS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no row is highlighted; no real row has that index.
     */
    private int touchedIndex = -1;
    private final Paint paint = new Paint();

    public PinyinSideBar(Context context) {
        this(context, null);
    }

    public PinyinSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = (float) getHeight() / WORDS.length;
        for (int i = 0; i < WORDS.length; i++) {
            paint.setColor(i == touchedIndex ? 0xFF27AE60 : 0xFF666666);
            // The baseline is the row centre minus half of ascent plus descent; ascent is
            // negative, so this centres the glyphs in the row.
            canvas.drawText(WORDS[i], getWidth() / 2f, rowHeight * i + rowHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // E.g. with a height of 540, y 45 gives 45/540*27 = 2.25, so index 2, which is "B".
        int index = (int) (event.getY() / getHeight() * WORDS.length);
        // Clamped because a tracked finger can slide above or below the view.
        index = Math.max(0, Math.min(index, WORDS.length - 1));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            setBackgroundColor(0x22000000);
            // Further moves within the same row send nothing.
            if (index != touchedIndex) {
                touchedIndex = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(WORDS[index]);
                }
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundColor(0x00000000);
            // Because the index is reset, touching the same letter again reports it again.
            touchedIndex = -1;
            invalidate();
            break;
        }
        // Always consumes the touch, so the move and up events keep coming to this view.
        return true;
    }
}

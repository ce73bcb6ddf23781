/*
 * Models one row of a ScrollerNumberPicker wheel and draws it with sizes and colors read from that
 * picker. The row's vertical position is scrollY plus dragOffset: setDragOffset moves it for the
 * duration of a drag, and scrollBy folds a committed move into scrollY and clears the drag offset.
 * draw lazily creates its Paint and bounds Rect, chooses color and text size from the row's
 * distance to the center band, and measures the text before isVisible decides whether to draw it.
 * isVisible reads textBounds, so draw has to run before it.
 */
package com.zallario.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class PickerItem {
	public int index;
	public String text;
	public int offsetX;
	public int scrollY;
	public int dragOffset;

	private Paint paint;
	private Rect textBounds;
	final ScrollerNumberPicker picker;

	public PickerItem(ScrollerNumberPicker scrollerNumberPicker) {
		picker = scrollerNumberPicker;
		index = 0;
		text = "";
		offsetX = 0;
		scrollY = 0;
		dragOffset = 0;
	}

	public void setDragOffset(int dragOffset) {
		this.dragOffset = dragOffset;
	}

	public void draw(Canvas canvas) {
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		if (textBounds == null) {
			textBounds = new Rect();
		}

		if ( isInCenter() ) {
			paint.setColor( picker.selectedColor );
			// f is the absolute distance between the row top and the center slot top, so the text
			// is largest when the row sits exactly in the slot.
			float f = getOffsetFromCenter();
			if (f > 0) {
            }else{
                f *= -1;
            }
			// the text grows from the normal size to the selected size as it nears the center
			float maxTextSize = picker.selectedFont;
			float minScale = picker.normalFont;
			float tempSize = maxTextSize - minScale;
			// Linear interpolation: with normalFont 14, selectedFont 20, unitHeight 50 and f 10,
			// the size is 14 + 6 × (1 − 10/50) = 18.8.
			float tempreff = 1 - f / picker.unitHeight;
			tempSize *= tempreff;
			paint.setTextSize( minScale + tempSize );
		} else {
			paint.setColor( picker.normalColor );
			paint.setTextSize(picker.normalFont);
		}

		// Measured after the size is set, so the centering offsets below match the size actually
		// drawn.
		paint.getTextBounds(this.text, 0, text.length(), textBounds);

        if(isVisible()){
            canvas.drawText( text,
                    offsetX + picker.controlWidth / 2.0F - textBounds.width() / 2,
                    scrollY + dragOffset + picker.unitHeight / 2 + textBounds.height() / 2, paint);
        }
	}

	public boolean isVisible() {
		// Hidden once the row top lies below the control's bottom edge.
		if (scrollY + dragOffset > picker.controlHeight) {
			return false;
		}
		// Hidden when the y used as the text baseline falls above the top edge.
		if (scrollY + dragOffset + picker.unitHeight / 2 + textBounds.height() / 2 < 0) {
			return false;
		}
		return true;
	}

	public void scrollBy(int offsetY) {
		dragOffset = 0;
		scrollY += offsetY;
	}

	/**
	 * True when the row's top or bottom edge lies in the center band, or the row covers the whole
	 * band. The band is the middle unitHeight of the control, inset by 2 pixels at each end, so
	 * controlHeight 250 with unitHeight 50 gives 102 to 148.
	 */
	public boolean isInCenter() {
		if (scrollY + dragOffset >= picker.controlHeight / 2.0F - picker.unitHeight / 2 + 2.0F
				&& scrollY + dragOffset <= picker.controlHeight / 2.0F + picker.unitHeight / 2 - 2.0F) {
			return true;
		}

        if(scrollY + dragOffset + picker.unitHeight >= picker.controlHeight / 2.0F - picker.unitHeight / 2 + 2.0F
                && scrollY + dragOffset + picker.unitHeight <= picker.controlHeight / 2.0F + picker.unitHeight / 2 - 2.0F){
            return true;
        }

        if(scrollY + dragOffset <= picker.controlHeight / 2.0F - picker.unitHeight / 2 + 2.0F
                && scrollY + dragOffset + picker.unitHeight >= picker.controlHeight / 2.0F + picker.unitHeight / 2 - 2.0F){
            return true;
        }

		return false;
	}

	public float getOffsetFromCenter() {
		// The center slot top: controlHeight 250 with unitHeight 50 gives 100, so a row at 120
		// returns -20.
		float hangHeight = ( picker.controlHeight / 2f - picker.unitHeight / 2 );
		float fromBase = scrollY + dragOffset;
		return hangHeight - fromBase;
	}

}

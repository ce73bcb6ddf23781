/*
 * Flow layout for tags: setTags turns each string into a styled TextView that holds its list
 * index, onMeasure packs the visible children into lines to size the view, and onLayout packs them
 * again to place them. Both passes must break lines at the same tags, so their wrap tests have to
 * change together. One shared click listener reads the index back from the tapped child and passes
 * it to the listener set by setOnTagClickListener.
 */
package com.zallario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.R;

import java.util.List;

/**
 * Lays its tags out left to right and wraps them onto new lines. A tap on a tag reports the tag's
 * position in the list given to setTags.
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        public void onTagClick(int position);
    }

    private OnTagClickListener tagClickListener;

    /** Gap between tags, both across and down. */
    private final int spacing;

    /** Text colour of the tags made from now on. */
    protected int tagTextColor = 0xFF555555;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tagClickListener != null) {
                // The tag holds the Integer index that setTags gave the child, so after setTags
                // runs again the index refers to the new list.
                tagClickListener.onTagClick((Integer) v.getTag());
            }
        }
    };

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * Replaces the tags with one per entry; a null list leaves none.
     */
    public void setTags(List<String> tags) {
        // Old children are removed first, so calling setTags twice never stacks two sets of tags.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tags.get(i));
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.setTextColor(tagTextColor);
            tagView.setSingleLine(true);
            tagView.setBackgroundResource(R.drawable.bg_normal_rounded_tag);
            tagView.setPadding(dp(10), dp(4), dp(10), dp(4));
            tagView.setTag(i);
            tagView.setOnClickListener(clickListener);
            addView(tagView);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: dp(10) at density 1.75 is
        // 17.5 + 0.5, which gives 18.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec);
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        // The spec is AT_MOST the content width, so no tag is measured wider than a whole line.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(lineLimit, 0), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps the first tag of a line on that line even when it alone
            // is too wide. Example with a 300 px limit, 16 px spacing and widths 120, 120, 100:
            // the second tag brings the line to 256, the third would make 372 and starts a new
            // line, so widest ends at 256.
            if (lineWidth > 0 && lineWidth + spacing + w > lineLimit) {
                // 换行
                widest = Math.max(widest, lineWidth);
                height += lineHeight + spacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        widest = Math.max(widest, lineWidth);
        height += lineHeight;

        // With EXACTLY the given width is used; otherwise the width is the widest line plus
        // padding, capped at the available width.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth
                : Math.min(widest + getPaddingLeft() + getPaddingRight(), maxWidth);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is an absolute right edge rather than a width, because x already includes the left
        // padding and the spacing after the previous tag. With the 300 px example, x before the
        // third tag is paddingLeft + 272, so x + 100 > width - paddingRight is the same test as
        // 372 > 300 in onMeasure.
        int lineLimit = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > lineLimit) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}

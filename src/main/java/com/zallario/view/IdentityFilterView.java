/*
 * Builds a list of check boxes from identity beans and, on confirm, reads the Integer tags of the
 * checked boxes and hands them to the IdentityFilterListener. Visibility lives in its own field
 * rather than the view's. When the screen has an R.id.wallpaper view, the first show moves the
 * inflated content out of this view into a PopupWindow anchored under that view. After that, show
 * and hide calls open or dismiss the popup. init must run before the first show, because the popup
 * takes this view's first child. A dismissal of the popup, including a touch outside it, also
 * notifies onHideListener.
 */
package com.zallario.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zallario.R;
import com.zallario.adapter.bean.IdentityBean;

import java.util.ArrayList;

/**
 * Identity filter panel: one check box per identity and a confirm button that reports the codes
 * checked. Like CityFilterView it shows as a drop-down under the screen's R.id.wallpaper view
 * when the screen has one, and otherwise in place.
 */
public class IdentityFilterView extends FrameLayout {

    private Context context;

    IdentityFilterListener listener;

    OnClickListener onHideListener;

    /**
     * Bottom padding of the popup's frame. It is read only when the popup is first built, so it
     * must be set before the first show.
     */
    public int bottomPadding;

    /**
     * Visibility as the panel reports it. Once the popup exists, this view is no longer in the
     * layout, so the view's own flag no longer means anything.
     */
    int visibility = View.GONE;

    /**
     * Stays null until the first show on a screen that has a wallpaper anchor.
     */
    PopupWindow popup;

    /**
     * Kept in display order. Each box's tag holds its identity code, which is read back on
     * confirm.
     */
    private final ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();

    public IdentityFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A null list leaves the panel with no boxes, so confirm then reports an empty list.
     */
    public void init(ArrayList<IdentityBean> identities) {
        View content = LayoutInflater.from(context).inflate(R.layout.identity_filter_view, null);
        // A tap beside the panel closes it.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LinearLayout rows = (LinearLayout) content.findViewById(R.id.layout_container);
        if (identities != null) {
            for (IdentityBean identity : identities) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(identity.name);
                // confirmClickListener casts this tag to Integer.
                checkBox.setTag(identity.code);
                rows.addView(checkBox);
                checkBoxes.add(checkBox);
            }
        }
        content.findViewById(R.id.identity_filter_button).setOnClickListener(confirmClickListener);
        addView(content);
        // Starts closed, as getVisibility reports.
        super.setVisibility(View.GONE);
    }

    public IdentityFilterView setOnHideListener(OnClickListener l) {
        this.onHideListener = l;
        return this;
    }

    public void setOnclick(IdentityFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Collects the tags of checked boxes in display order. For example, boxes for codes 3, 5 and 8
     * with the first and last checked give [3, 8], and nothing checked gives an empty list.
     */
    private final OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<Integer> identityIds = new ArrayList<Integer>();
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.isChecked()) {
                    identityIds.add((Integer) checkBox.getTag());
                }
            }
            if (listener != null) {
                listener.onIdentitiesSelected(identityIds);
            }
        }
    };

    /**
     * Changes visibility only when the panel is open, but notifies onHideListener on every call,
     * even when the panel is already closed.
     */
    public final void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        if (onHideListener != null) {
            onHideListener.onClick(this);
        }
    }

    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        // The anchor is looked up on every call. Without an Activity context or a wallpaper view,
        // the panel stays an ordinary view in the layout.
        View wallpaper = context instanceof Activity ? ((Activity) context).findViewById(R.id.wallpaper) : null;
        // The panel also stays in place while init has not yet added the content. Once the popup
        // exists, the child count no longer matters, because the content has moved into the popup.
        if (wallpaper == null || getChildCount() == 0 && popup == null) {
            super.setVisibility(visibility);
            return;
        }
        if (popup == null) {
            // The panel moves out of the layout into a drop-down the first time it is shown.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            FrameLayout frame = new FrameLayout(context);
            frame.setPadding(0, 0, 0, bottomPadding);
            // The panel inflated in init is the only child, so it is at index 0.
            View content = getChildAt(0);
            removeView(content);
            frame.addView(content);
            popup = new PopupWindow(frame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Focus, outside touch and a non-null background together let the platform dismiss the
            // popup on Back or on a touch outside it.
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The field is written directly rather than through setVisibility, so a
                    // dismissal does not call dismiss again.
                    IdentityFilterView.this.visibility = View.GONE;
                    if (onHideListener != null) {
                        onHideListener.onClick(IdentityFilterView.this);
                    }
                }
            });
        }
        if (visibility == View.VISIBLE) {
            popup.showAsDropDown(wallpaper, 0, 0);
        } else {
            popup.dismiss();
        }
    }
}

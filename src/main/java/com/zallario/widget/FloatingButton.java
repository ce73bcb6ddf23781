/*
 * A button that slides off to the left while spinning and slides back in, animating each change of
 * its shown state. setShow queues a request while an animation runs, and the end listener that
 * toggle installs replays it once idle is set; show changes state and animates at once.
 * Construction runs toggle immediately, so a new button plays the show animation and is not idle
 * until it finishes.
 */
package com.zallario.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;

public class FloatingButton extends Button {

    private static final int TRANSLATE_DURATION_MILLIS = 500;

    /**
     * Starts true, so the first toggle from the constructor takes the slide-in path.
     */
    private Boolean isShow = true;
    public boolean idle = false;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    public FloatingButton(Context context) {
        super(context);
        init(context, null);
    }

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Returns 0 when the layout params carry no margins, including before any params are set,
     * since instanceof is false for null.
     */
    private int getMarginLeft() {
        int left = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            left = ((ViewGroup.MarginLayoutParams) lp).leftMargin;
        }
        return left;
    }

    /**
     * Runs one 500 ms slide-and-spin for the current isShow state and clears idle until it
     * ends.
     */
    private void toggle() {
        idle = false;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotationAnimator;
        ObjectAnimator translationTop;
        if (isShow) {
            // Showing spins by -360 while sliding in; hiding spins by +360 while sliding out.
            rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, -360f);
            // The offset is the width plus the left margin, e.g. width 120 and margin 16 give
            // -136, so the button starts shifted left by its own width and margin.
            translationTop = ObjectAnimator.ofFloat(this, "translationX", -(getWidth() + getMarginLeft()), 0f);
        } else {
            rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            translationTop = ObjectAnimator.ofFloat(this, "translationX", 0f, -(getWidth() + getMarginLeft()));
        }
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(rotationAnimator, translationTop);
        animatorSet.setDuration(TRANSLATE_DURATION_MILLIS);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画完毕。
                idle = true;
                // A pending request runs only if it still differs from the state just reached, and
                // its flag is cleared first so the new animation's end does not replay it.
                if (needHide && getIsShow()) {
                    needHide = false;
                    show(false);
                }
                if (needShow && !getIsShow()) {
                    needShow = false;
                    show(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public Boolean getIsShow() {
        return isShow;
    }

    public void init(Context context, AttributeSet attrs) {
        toggle();
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * At most one request is pending, because setShow clears the opposite flag before setting
     * either one.
     */
    boolean needShow = false;
    boolean needHide = false;

    /**
     * Does nothing when the requested state already holds; otherwise it animates now if idle, or
     * leaves a pending flag for the end listener.
     */
    public void setShow(boolean isshow) {
        if (isshow) {
            needHide = false;
            if (!getIsShow()) {
                if (isIdle()) show(isshow);
                else needShow = true;
            }
        } else {
            needShow = false;
            if (getIsShow()) {
                if (isIdle()) show(isshow);
                else needHide = true;
            }
        }
    }

    /**
     * Skips the idle check, so it can restart an animation mid-run.
     */
    public synchronized void show(boolean isshow) {
        // The state is set before toggle because toggle picks the direction from isShow.
        isShow = isshow;
        toggle();
    }

}

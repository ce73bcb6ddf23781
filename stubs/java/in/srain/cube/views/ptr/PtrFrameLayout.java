// Stand-in for the ultra pull-to-refresh library (in.srain.cube.views.ptr): a FrameLayout around
// its content (its first child, or the view set by setContentView). A pull down far enough, or
// e(), starts a refresh and calls the handler; d() ends it. No header or resources.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    /** height the header would have; the pull is measured against it */
    private static final int HEADER_HEIGHT_DP = 60;

    private PtrHandler handler;
    private View content;
    private View interceptView;
    private float resistance = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh;
    private boolean keepHeaderWhenRefresh = true;

    private final int headerHeight;
    private final int touchSlop;
    private boolean refreshing;
    private boolean pulling;
    private boolean blocked;
    private float downY;
    private float offset;
    private final int[] location = new int[2];

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library takes this height from its header view; with no header, this layout fixes it
        // at 60 dp, so at density 2 it is 120 px and a refresh needs 144 px of offset, about 245
        // px of finger travel at resistance 1.7.
        headerHeight = Math.round(HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (content == null && getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    /** How much harder than the finger the content moves: offset = pull / resistance. */
    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    /** Offset (in header heights) a pull must reach to start a refresh. */
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
    }

    /** ms the content takes to go back after a pull is let go */
    public void setDurationToClose(int duration) {
        this.durationToClose = duration;
    }

    /** ms the content takes to go back when a refresh ends */
    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    /** True starts the refresh as soon as the pull is far enough, false when it is let go. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /** Keeps the content moved down by the header height while refreshing. */
    public void setKeepHeaderWhenRefresh(boolean keep) {
        this.keepHeaderWhenRefresh = keep;
    }

    public View getContentView() {
        return content;
    }

    /** Makes this child (already added) the content that is pulled. */
    public void setContentView(View content) {
        this.content = content;
    }

    /** A gesture that starts on this view is never taken as a pull. */
    public void setInterceptView(View view) {
        this.interceptView = view;
    }

    /** isRefreshing */
    public boolean c() {
        return refreshing;
    }

    /** refreshComplete: ends the refresh and moves the content back. */
    public void d() {
        refreshing = false;
        moveContent(0, durationToCloseHeader);
    }

    /** autoRefresh: starts a refresh without a pull. */
    public void e() {
        if (!refreshing) {
            if (keepHeaderWhenRefresh) {
                moveContent(headerHeight, durationToClose);
            }
            startRefresh();
        }
    }

    private void startRefresh() {
        refreshing = true;
        if (handler != null) {
            handler.onRefreshBegin(this);
        }
    }

    /**
     * The library takes its touches in dispatchTouchEvent; here a child keeps them until
     * onInterceptTouchEvent sees a pull start.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev);
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // no child took the touch; keep it in case it turns into a pull
                startGesture(ev);
                return !blocked && handler != null;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev);
                if (pulling) {
                    offset = Math.max(0f, (ev.getY() - downY) / resistance);
                    if (content != null) {
                        content.setTranslationY(offset);
                    }
                    if (pullToRefresh && !refreshing && offset >= refreshOffset()) {
                        startRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (!refreshing && offset >= refreshOffset()) {
                        startRefresh();
                    }
                    moveContent(refreshing && keepHeaderWhenRefresh ? headerHeight : 0, durationToClose);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startGesture(MotionEvent ev) {
        downY = ev.getY();
        offset = 0f;
        pulling = false;
        blocked = refreshing || startsOnInterceptView(ev);
    }

    private void checkPullStart(MotionEvent ev) {
        // The handler is given null for the header here, where the library passes its header view.
        if (!blocked && !pulling && ev.getY() - downY > touchSlop && handler != null
                && handler.checkCanDoRefresh(this, content, null)) {
            pulling = true;
        }
    }

    private float refreshOffset() {
        return headerHeight * ratioOfHeaderHeightToRefresh;
    }

    private boolean startsOnInterceptView(MotionEvent ev) {
        if (interceptView == null || !interceptView.isShown()) {
            return false;
        }
        interceptView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x <= location[0] + interceptView.getWidth()
                && y >= location[1] && y <= location[1] + interceptView.getHeight();
    }

    private void moveContent(float to, int duration) {
        if (content != null) {
            content.animate().translationY(to).setDuration(duration);
        }
    }
}

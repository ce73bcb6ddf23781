// Stand-in for the ultra pull-to-refresh library (in.srain.cube.views.ptr): the frame the
// layouts use. It has no header, so there is no last-update time to show.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The object whose last update time a header would show; kept for nothing here. */
    public void setLastUpdateTimeRelateObject(Object object) {
    }
}

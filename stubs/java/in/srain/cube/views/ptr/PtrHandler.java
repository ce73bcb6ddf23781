// Stand-in for the ultra pull-to-refresh library (in.srain.cube.views.ptr): what a
// PtrFrameLayout asks and tells its owner.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /** A refresh has started; the owner ends it with PtrFrameLayout.d(). */
    void onRefreshBegin(PtrFrameLayout frame);

    /** Whether a downward pull on content may start a refresh now (header is null here). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
}

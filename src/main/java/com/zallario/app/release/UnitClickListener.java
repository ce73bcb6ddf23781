/*
 * Opens the popup helper's dialog on ReleaseDemandActivity when the view it is attached to is
 * tapped.
 */
package com.zallario.app.release;

import android.view.View;

class UnitClickListener implements View.OnClickListener {

    final ReleaseDemandActivity activity;

    UnitClickListener(ReleaseDemandActivity outerActivity) {
        activity = outerActivity;
    }

    @Override
    public void onClick(View view) {
        activity.popupHelper.showDialog();
    }
}

/*
 * A click on the area view only opens the activity's area picker through showAreaPicker.
 */
package com.zallario.app.release;

import android.view.View;

class AreaClickListener implements View.OnClickListener {

    final ReleaseDemandActivity activity;

    AreaClickListener(ReleaseDemandActivity outerActivity) {
        activity = outerActivity;
    }

    @Override
    public void onClick(View view) {
       activity.showAreaPicker();
    }
}

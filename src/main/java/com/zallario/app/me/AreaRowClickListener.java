package com.zallario.app.me;

import android.view.View;

/**
 * The area row of {@link MyStallsActivity}: shows the province/city/area picker.
 */
final class AreaRowClickListener implements View.OnClickListener {

    private final MyStallsActivity activity;

    AreaRowClickListener(MyStallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearNotifications();
    }
}

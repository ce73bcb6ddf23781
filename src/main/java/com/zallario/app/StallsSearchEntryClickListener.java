package com.zallario.app;

import android.content.Intent;
import android.view.View;

import com.zallario.app.store.StallsSearchActivity;

/**
 * The search box of {@link StallsActivity} takes no typing: a tap opens the stall search.
 */
final class StallsSearchEntryClickListener implements View.OnClickListener {

    private final StallsActivity activity;

    StallsSearchEntryClickListener(StallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, StallsSearchActivity.class));
    }
}

package com.zallario.app;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * The industry row of {@link StallsActivity}: opens the industry chooser with the industries chosen
 * so far; the choice comes back to onActivityResult under request code 225.
 */
final class StallsIndustryClickListener implements View.OnClickListener {

    private final StallsActivity activity;

    StallsIndustryClickListener(StallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> chosen = new ArrayList<String>();
        for (Object id : activity.selectedIndustryIds) {
            chosen.add(String.valueOf(id));
        }
        Intent intent = new Intent(activity, IndustryCategoryActivity.class);
        intent.putStringArrayListExtra("extra_stringChoosedIndustry", chosen);
        activity.startActivityForResult(intent, 225);
    }
}

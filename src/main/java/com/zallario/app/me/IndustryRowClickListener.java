package com.zallario.app.me;

import android.content.Intent;
import android.view.View;

import com.zallario.app.IndustryCategoryActivity;

import java.util.ArrayList;

/**
 * The industry row of {@link MyStallsActivity}: opens the industry chooser with the industries chosen
 * so far; the choice comes back to onActivityResult under request code 225.
 */
final class IndustryRowClickListener implements View.OnClickListener {

    private final MyStallsActivity activity;

    IndustryRowClickListener(MyStallsActivity activity) {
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

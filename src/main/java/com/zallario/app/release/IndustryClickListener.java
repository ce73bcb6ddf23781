/*
 * Opens NewIndustryCategoryActivity with the industries already chosen and a from-type of 1, then
 * logs a statistics event for the tap.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.view.View;

import com.zallario.app.NewIndustryCategoryActivity;
import com.bellatro.client.android.utils.StatisticsUtils;

class IndustryClickListener implements View.OnClickListener {

    final ReleaseDemandActivity activity;

    IndustryClickListener(ReleaseDemandActivity outerActivity) {
        activity = outerActivity;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity.getActivity2(), NewIndustryCategoryActivity.class);
        // The current name list is sent under extra_stringChoosedIndustry as it stands.
        intent.putStringArrayListExtra("extra_stringChoosedIndustry", activity.selectedIndustryNames);
        intent.putExtra("extra_FromType", 1);
        // startActivity is used, not startActivityForResult, so no result comes back through this
        // listener.
        activity.startActivity(intent);
        StatisticsUtils.onEvent(activity.getActivity2(), "v1_Classify", "v1_16308_分类");
    }
}

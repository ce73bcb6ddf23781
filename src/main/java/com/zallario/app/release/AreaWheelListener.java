/*
 * Tracks the district wheel. Each change copies the district at that index in the held list onto
 * the activity's districtArea, which the confirm listener later joins into the area text.
 */
package com.zallario.app.release;

import com.zallario.view.ValueListener;
import com.bellatro.client.android.entity.constant.CityAreaConstant.CityArea;

import java.util.ArrayList;

class AreaWheelListener implements ValueListener {

    final ReleaseDemandActivity activity;

    final ArrayList districts;

    AreaWheelListener(ReleaseDemandActivity outerActivity, ArrayList arraylist) {
        activity = outerActivity;
        districts = arraylist;
    }

    @Override
    public void onValueChanged(int index, String s) {
        // The index must be valid for districts, or get throws.
        activity.districtArea = (CityArea) districts.get(index);
    }

    /**
     * Selection events are ignored; only value changes update districtArea.
     */
    @Override
    public void onValueSelected(int i, String s) {
    }
}

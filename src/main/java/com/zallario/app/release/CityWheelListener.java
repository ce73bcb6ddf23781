/*
 * Reacts to the city wheel. It stores the chosen city on the activity, refills the held district
 * list in place with that city's areas, rebuilds the picker's third column from it, and reports
 * district 0 to the district listener. This keeps districtArea in step with the new city without
 * the user touching that wheel.
 */
package com.zallario.app.release;

import com.zallario.view.ValueListener;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.entity.constant.CityAreaConstant.CityArea;

import java.util.ArrayList;

class CityWheelListener implements ValueListener {

    final ReleaseDemandActivity activity;

    final ArrayList cities;

    final ArrayList districts;

    final ValueListener districtSelectedListener;

    CityWheelListener(ReleaseDemandActivity outerActivity, ArrayList arraylist, ArrayList arraylist1, ValueListener valuelistener) {
        activity = outerActivity;
        cities = arraylist;
        districts = arraylist1;
        districtSelectedListener = valuelistener;
    }

    @Override
    public void onValueChanged(int pos, String s) {
        activity.cityArea = (CityArea) cities.get(pos);
        // A null entry at pos leaves the districts and the third column as they were.
        if (activity.cityArea != null) {
            // Refilling in place rather than replacing keeps every holder of this same list object
            // in step.
            districts.clear();
            districts.addAll(CityAreaConstant.getCityAreas(activity.cityArea.areaID));

            activity.areaPickerDialog.setThirdColumn(CityAreaConstant.getCityAreaNames(districts), 0, districtSelectedListener);
            // When the city has no districts, nothing is reported, so districtArea keeps its
            // previous value.
            if (!districts.isEmpty()) {
                districtSelectedListener.onValueChanged(0, ((CityArea) districts.get(0)).areaName);
            }
        }
    }

    @Override
    public void onValueSelected(int i, String s) {
    }

}

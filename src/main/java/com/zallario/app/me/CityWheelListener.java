package com.zallario.app.me;

import com.zallario.view.ValueListener;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import java.util.ArrayList;

/**
 * The city wheel of {@link MyStallsActivity}'s area picker: a new city refills the area wheel with its
 * areas and selects the first of them.
 */
final class CityWheelListener implements ValueListener {

    private final MyStallsActivity activity;
    private final ArrayList cityAreas;
    private final ArrayList areas;
    private final AreaWheelListener areaListener;

    CityWheelListener(MyStallsActivity activity, ArrayList cityAreas, ArrayList areas,
            AreaWheelListener areaListener) {
        this.activity = activity;
        this.cityAreas = cityAreas;
        this.areas = areas;
        this.areaListener = areaListener;
    }

    @Override
    public void onValueChanged(int index, String value) {
        activity.selectedCity = (CityAreaConstant.CityArea) cityAreas.get(index);
        areas.clear();
        areas.addAll(CityAreaConstant.getCityAreas(activity.selectedCity.areaID));
        activity.areaPicker.setThirdColumn(CityAreaConstant.getCityAreaNames(areas), 0, areaListener);
        if (!areas.isEmpty()) {
            areaListener.onValueChanged(0, ((CityAreaConstant.CityArea) areas.get(0)).areaName);
        } else {
            activity.selectedArea = null;
        }
    }

    @Override
    public void onValueSelected(int index, String value) {
    }
}

package com.zallario.app.me;

import com.zallario.view.ValueListener;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import java.util.ArrayList;

/**
 * The province wheel of {@link MyStallsActivity}'s area picker: a new province refills the city wheel
 * with its cities and selects the first of them.
 */
final class ProvinceWheelListener implements ValueListener {

    private final MyStallsActivity activity;
    private final ArrayList provinceAreas;
    private final ArrayList cityAreas;
    private final CityWheelListener cityListener;

    ProvinceWheelListener(MyStallsActivity activity, ArrayList provinceAreas, ArrayList cityAreas,
            CityWheelListener cityListener) {
        this.activity = activity;
        this.provinceAreas = provinceAreas;
        this.cityAreas = cityAreas;
        this.cityListener = cityListener;
    }

    @Override
    public void onValueChanged(int index, String value) {
        activity.selectedProvince = (CityAreaConstant.CityArea) provinceAreas.get(index);
        cityAreas.clear();
        cityAreas.addAll(CityAreaConstant.getCityAreas(activity.selectedProvince.areaID));
        activity.areaPicker.setSecondColumn(CityAreaConstant.getCityAreaNames(cityAreas), 0, cityListener);
        if (!cityAreas.isEmpty()) {
            cityListener.onValueChanged(0, ((CityAreaConstant.CityArea) cityAreas.get(0)).areaName);
        }
    }

    @Override
    public void onValueSelected(int index, String value) {
    }
}

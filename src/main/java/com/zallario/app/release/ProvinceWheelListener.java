/*
 * Reacts to the province wheel of the release form's area picker. When a province is chosen, it
 * stores it on the activity and refills the cities list with that province's cities. It then puts
 * their names into the picker's second column at position 0 and calls cityChangedListener for the
 * first city, as a wheel change to position 0 would. onValueSelected does nothing.
 */
package com.zallario.app.release;

import com.zallario.view.ValueListener;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.entity.constant.CityAreaConstant.CityArea;

import java.util.ArrayList;

class ProvinceWheelListener implements ValueListener {

    final ReleaseDemandActivity activity;

    final ArrayList cities;

    final ArrayList provinces;

    final ValueListener cityChangedListener;

    ProvinceWheelListener(ReleaseDemandActivity outerActivity, ArrayList arraylist, ArrayList arraylist1, ValueListener valuelistener) {
        activity = outerActivity;
        provinces = arraylist;
        cities = arraylist1;
        cityChangedListener = valuelistener;
    }

    @Override
    public void onValueChanged(int pos, String s) {
        // The wheel position indexes provinces directly, so this list must be in the same order as
        // the names in the first column.
        activity.provinceArea = (CityArea) provinces.get(pos);
        if (activity.provinceArea != null) {
            cities.clear();
            cities.addAll(CityAreaConstant.getCityAreas(activity.provinceArea.areaID));

            activity.areaPickerDialog.setSecondColumn(CityAreaConstant.getCityAreaNames(cities), 0, cityChangedListener);

            // With no cities, cityChangedListener is not called and the second column stays empty.
            if (!cities.isEmpty()) {
                cityChangedListener.onValueChanged(0, ((CityArea) cities.get(0)).areaName);
            }

        }
    }

    @Override
    public void onValueSelected(int i, String s) {
    }
}

/*
 * Drives the second wheel of AddBankCardActivity's area picker from the first. A province change
 * stores provinceArea, refills the shared city list for that province, and rebuilds the city wheel
 * at index 0. It then forwards the top city to the city listener, so the province and city fields
 * agree before any city is touched.
 */
package main.com.bellatro.order_lib.activity.bank;

import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.zallario.view.ValueListener;

import java.util.ArrayList;

/**
 * Province wheel listener. When a province settles, it reloads that province's cities and resets
 * the city wheel.
 */
class ProvinceWheelListener implements ValueListener {

    final AddBankCardActivity activity;
    final ArrayList provinces;
    /**
     * Shared with CityWheelListener, which looks up its wheel index in this list.
     */
    final ArrayList cities;
    /**
     * The city wheel's listener: it is handed to the new second picker and is also called directly
     * below.
     */
    final ValueListener listener;

    ProvinceWheelListener(AddBankCardActivity addBankCardActivity, ArrayList arraylist,
            ArrayList arraylist1, ValueListener onselectlistener) {
        this.activity = addBankCardActivity;
        provinces = arraylist;
        cities = arraylist1;
        listener = onselectlistener;
    }

    @Override
    public void onValueChanged(int i, String s) {
        activity.provinceArea = (CityAreaConstant.CityArea) provinces.get(i);
        // A null entry at index i leaves provinceArea null and leaves the city list and the city
        // wheel as they were.
        if (activity.provinceArea != null) {
            // The shared list is cleared and refilled rather than replaced, because the city
            // listener holds this same list.
            cities.clear();
            cities.addAll(CityAreaConstant.getCityAreas(activity.provinceArea.areaID));
            activity.areaPicker.setSecondPicker(CityAreaConstant.getCityAreaNames(cities), 0, listener);
            if (!cities.isEmpty()) {
                activity.cityArea = (CityAreaConstant.CityArea) cities.get(0);
                // The city listener is called directly so cityArea matches the top entry even if
                // the city wheel is never touched. If the province has no cities, cityArea keeps
                // its previous value.
                listener.onValueChanged(0, ((CityAreaConstant.CityArea) cities.get(0)).areaName);
            }
        }
    }

    @Override
    public void onValueSelected(int i, String s) {}
}

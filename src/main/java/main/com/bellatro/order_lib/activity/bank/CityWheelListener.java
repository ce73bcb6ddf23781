/*
 * Keeps AddBankCardActivity.cityArea in step with the city wheel by looking up the wheel index in
 * the city list it shares with the province listener.
 */
package main.com.bellatro.order_lib.activity.bank;

import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.zallario.view.ValueListener;

import java.util.ArrayList;

/**
 * City wheel listener. It reads the list that the province listener refills in place, so index i
 * always refers to the current province's cities.
 */
class CityWheelListener implements ValueListener {

    final AddBankCardActivity activity;
    final ArrayList areas;

    CityWheelListener(AddBankCardActivity addBankCardActivity, ArrayList arraylist) {
        this.activity = addBankCardActivity;
        areas = arraylist;
    }

    @Override
    public void onValueChanged(int i, String s) {
        // Confirming writes the area text from this field.
        activity.cityArea = (CityAreaConstant.CityArea) areas.get(i);
    }

    /**
     * Only onValueChanged updates the city, so the last value reached while scrolling is the one
     * kept.
     */
    @Override
    public void onValueSelected(int i, String s) {}
}

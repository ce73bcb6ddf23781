package com.zallario.app.me;

import com.zallario.view.ValueListener;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import java.util.ArrayList;

/**
 * The area wheel of {@link MyStallsActivity}'s area picker: keeps the area turned to.
 */
final class AreaWheelListener implements ValueListener {

    private final MyStallsActivity activity;
    private final ArrayList areas;

    AreaWheelListener(MyStallsActivity activity, ArrayList areas) {
        this.activity = activity;
        this.areas = areas;
    }

    @Override
    public void onValueChanged(int index, String value) {
        activity.selectedArea = (CityAreaConstant.CityArea) areas.get(index);
    }

    @Override
    public void onValueSelected(int index, String value) {
    }
}

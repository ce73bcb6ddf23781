package com.zallario.app.me;

import android.content.DialogInterface;

import com.zallario.service.Stalls;

/**
 * The area picker of {@link MyStallsActivity} is confirmed: the area row shows the chosen province,
 * city and area.
 */
final class AreaPickerDismissListener implements DialogInterface.OnClickListener {

    private final MyStallsActivity activity;

    AreaPickerDismissListener(MyStallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.selectedProvince != null && activity.selectedCity != null && activity.selectedArea != null) {
            activity.areaText.setText(Stalls.joinAreaNames(activity.selectedProvince, activity.selectedCity,
                    activity.selectedArea));
        }
    }
}

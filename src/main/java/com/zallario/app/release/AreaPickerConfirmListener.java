/*
 * When the picker is confirmed, the area row shows the province, city and district last stored on
 * the activity, joined by Stalls.joinAreaNames. The text turns black.
 */
package com.zallario.app.release;

import android.content.DialogInterface;
import android.graphics.Color;

import com.zallario.service.Stalls;

class AreaPickerConfirmListener implements DialogInterface.OnClickListener {

    final ReleaseDemandActivity activity;

    AreaPickerConfirmListener(ReleaseDemandActivity outerActivity) {
        activity = outerActivity;
    }

    @Override
    public void onClick(DialogInterface dilog, int i) {

        activity.areaText.setText(Stalls.joinAreaNames(activity.provinceArea, activity.cityArea, activity.districtArea));
        activity.areaText.setTextColor(Color.BLACK);
    }
}

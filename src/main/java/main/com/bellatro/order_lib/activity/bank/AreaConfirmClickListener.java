/*
 * Confirm action of the area picker in AddBankCardActivity: it reads the province, city and town
 * that the wheel listeners stored on the activity and writes their joined names into the area
 * field.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.content.DialogInterface;

import com.zallario.service.Stalls;

class AreaConfirmClickListener implements DialogInterface.OnClickListener {

    /**
     * The listener keeps no state of its own; every value it uses lives on this activity.
     */
    final AddBankCardActivity activity;

    AreaConfirmClickListener(AddBankCardActivity addBankCardActivity) {
        this.activity = addBankCardActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The area text is written only when both province and city are set. Otherwise the field
        // is left unchanged.
        if (activity.provinceArea != null && activity.cityArea != null) {
            activity.areaEdit.setText(Stalls.joinAreaNames(activity.provinceArea, activity.cityArea, activity.townArea));
            // -16777216 is 0xFF000000, which is opaque black in ARGB.
            activity.areaEdit.setTextColor(-16777216 );
        }
    }
}

package com.zallario.app.me;

import android.view.View;

/**
 * The save button of {@link MyStallsActivity}: submits the stall with the title and address typed in.
 */
final class SaveStallClickListener implements View.OnClickListener {

    private final MyStallsActivity activity;

    SaveStallClickListener(MyStallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String shopName = activity.storeTitleEdit.getText().toString().trim();
        String address = activity.addressEdit.getText().toString().trim();
        activity.submitStall(shopName, address);
    }
}

package com.zallario.app.release;

import android.view.View;

class ReleaseDemandActivity$4 implements View.OnClickListener {

    final ReleaseDemandActivity activity;

    ReleaseDemandActivity$4(ReleaseDemandActivity outerActivity) {
        activity = outerActivity;
    }

    @Override
    public void onClick(View view) {
        activity.popupHelper.showDialog();
    }
}

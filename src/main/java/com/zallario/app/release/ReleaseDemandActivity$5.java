package com.zallario.app.release;

import android.view.View;

class ReleaseDemandActivity$5 implements View.OnClickListener {

    final ReleaseDemandActivity activity;

    ReleaseDemandActivity$5(ReleaseDemandActivity outerActivity) {
        activity = outerActivity;
    }

    @Override
    public void onClick(View view) {
       activity.showAreaPicker();
    }
}

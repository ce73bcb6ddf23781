package com.zallario.app;

import android.content.Intent;
import android.view.View;

import com.zallario.app.release.ReleaseDemandActivity;

/**
 * The title bar's right button on the category tab: opens the purchase publishing screen.
 */
class TabView2ClickListener implements View.OnClickListener {

    final TabView2Activity activity;

    TabView2ClickListener(TabView2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.getActivity2(), ReleaseDemandActivity.class));
    }
}

package com.zallario.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.adapter.bean.StallsAdapterBean;
import com.zallario.app.store.StallsDetailActivity;

/**
 * A stall of {@link StallsActivity} is tapped: its detail opens.
 */
final class StallsItemClickListener implements AdapterView.OnItemClickListener {

    private final StallsActivity activity;

    StallsItemClickListener(StallsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StallsAdapterBean stall = (StallsAdapterBean) parent.getItemAtPosition(position);
        if (stall != null) {
            Intent intent = new Intent(activity, StallsDetailActivity.class);
            intent.putExtra("extra_longStoreId", stall.storeID);
            activity.startActivity(intent);
        }
    }
}

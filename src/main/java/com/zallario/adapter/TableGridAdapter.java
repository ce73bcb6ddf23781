package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

/**
 * The home tab's entry grid: one cell per icon, titled by the title at the same index.
 */
public class TableGridAdapter extends AbstractBaseAdapter {

    private int[] iconResIds = new int[0];

    private int[] titleResIds = new int[0];

    public TableGridAdapter(Context context, ViewGroup gridView) {
        super(context, gridView);
    }

    public void setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    public void setTitleResIds(int[] titleResIds) {
        this.titleResIds = titleResIds;
    }

    @Override
    public int getCount() {
        return iconResIds.length;
    }

    /** The cell's title string id. */
    @Override
    public Object getItem(int position) {
        return titleResIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_top_table_grid, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(iconResIds[position]);
        ((TextView) convertView.findViewById(R.id.text)).setText(titleResIds[position]);
        return convertView;
    }
}

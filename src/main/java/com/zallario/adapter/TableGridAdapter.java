package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;

/**
 * 首页功能表格: one cell an icon over its title, icon and title paired by index.
 */
public class TableGridAdapter extends BaseAdapter {

    final Context mContext;
    final ViewGroup mParent;
    int[] iconResIds = new int[0];
    int[] titleResIds = new int[0];

    public TableGridAdapter(Context context, ViewGroup gridView) {
        mContext = context;
        mParent = gridView;
    }

    public void setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    public void setTitleResIds(int[] titleResIds) {
        this.titleResIds = titleResIds;
    }

    @Override
    public int getCount() {
        return Math.min(iconResIds.length, titleResIds.length);
    }

    @Override
    public Object getItem(int position) {
        return titleResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_table_grid, null);
        }
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(iconResIds[position]);
        ((TextView) convertView.findViewById(R.id.text_name)).setText(titleResIds[position]);
        return convertView;
    }
}

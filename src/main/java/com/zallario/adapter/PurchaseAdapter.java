/*
 * Lists purchase beans in a single row layout. The typed accessors cast the base adapter's beans
 * to PurchaseAdapterBean, and getBean, getBeans and getItem are overridden to go through them.
 * getView inflates a row only when none is recycled and looks up its widgets once into a
 * PurchaseViewHolder stored as the view's tag. It then has the holder bind the bean at that
 * position, and the holder reaches the adapter's context and delegate through its adapter field.
 */
package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.Collection;
import java.util.List;

public class PurchaseAdapter extends AbstractBaseAdapter {
    public PurchaseAdapter(Context context, ViewGroup layout) {
        super(context, layout);
    }

    public PurchaseAdapterBean getPurchaseBean(int position) {
        return (PurchaseAdapterBean) super.getBean(position);
    }

    public List<PurchaseAdapterBean> getPurchaseBeans() {
        // Unchecked cast of the base list. It holds only if every bean added is a
        // PurchaseAdapterBean.
        return (List<PurchaseAdapterBean>) super.getBeans();
    }

    @Override
    public AdapterBean getBean(int position) {
        return getPurchaseBean(position);
    }

    @Override
    public Collection getBeans() {
        return getPurchaseBeans();
    }

    @Override
    public Object getItem(int position) {
        return getPurchaseBean(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder holder = null;
        if (convertView == null) {
            holder = new PurchaseViewHolder(this);
            convertView = mInflater.inflate(R.layout.list_purchase_item, parent, false);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.bidText = (TextView) convertView.findViewById(R.id.purchase_bid);
            holder.updateTimeText = (TextView) convertView.findViewById(R.id.purchase_create_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.purchase_status);
            holder.unreadBadge = (TextView) convertView.findViewById(R.id.newTv);
            holder.categoryText = (TextView) convertView.findViewById(R.id.titleTv);
            holder.descText = (TextView) convertView.findViewById(R.id.descTv);
            // Kept as a plain View because the holder only toggles its visibility, tags it and
            // hands it to the voice binder.
            holder.voiceLayout = convertView.findViewById(R.id.voice_player);
            holder.voiceLengthText = (TextView) convertView.findViewById(R.id.voice_length);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }
}

/*
 * List adapter for recipients: each row caches its name, address and edit icon in a
 * RecipientViewHolder kept as the row tag, and one click listener on the adapter opens
 * OrderRecepientEditActivity for the recipient stored on the tapped icon. The holder puts the bean
 * on the icon under R.id.list_data, which is where the listener reads it back, so both sides must
 * use the same tag key.
 */
package com.zallario.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.app.product.OrderRecepientEditActivity;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import main.com.bellatro.order_lib.adapter.bean.RecepientAdapterBean;

public class RecipientAdapter extends AbstractBaseAdapter {

    public RecipientAdapter(Context context, ViewGroup listview) {
        super(context, listview);
    }

    public RecepientAdapterBean getRecipient(int position) {
        // Throws ClassCastException if the bean at this position is of another type.
        return (RecepientAdapterBean) super.getBean(position);
    }

    @Override
    public AbstractBaseAdapter.AdapterBean getBean(int position) {
        return getRecipient(position);
    }

    @Override
    public Object getItem(int position) {
        return getRecipient(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecipientViewHolder holder;
        // New rows are inflated and their views looked up once; a recycled row reuses the tagged
        // holder and is only rebound.
        if(convertView == null) {
            holder = new RecipientViewHolder(this);
            convertView = mInflater.inflate(R.layout.list_item_recipient, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.addressText = (TextView) convertView
                    .findViewById(R.id.address);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.edit_icon);
            convertView.setTag(holder);
        } else {
            holder = (RecipientViewHolder) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }

    /**
     * One listener serves every row; it reads the recipient tagged on the clicked view and passes
     * it under the extra_beanRecepient key, which requires the bean type to be Serializable or
     * Parcelable.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            RecepientAdapterBean bean = (RecepientAdapterBean) view.getTag(R.id.list_data);
            Intent intent = new Intent(mContext, OrderRecepientEditActivity.class);
            intent.putExtra("extra_beanRecepient", bean);
            // Started from the adapter's context with no result requested, so this adapter does
            // not refresh the list after an edit.
            mContext.startActivity(intent);

        }
    };
}

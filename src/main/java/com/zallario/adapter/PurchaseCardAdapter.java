/*
 * Card-style list adapter for purchase beans: it inflates list_item_purchase_card, caches the
 * image, texts, voice view and the call and chat buttons in a PurchaseViewHolder3 kept as the row
 * tag, and rebinds that holder for each position. The activity, displayMode and clickListener
 * fields are held on the adapter; the constructor sets only the activity. Typed getters cast
 * stored beans to PurchaseAdapterBean, and the base adapter overrides delegate to them.
 */
package com.zallario.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.Collection;
import java.util.List;

public class PurchaseCardAdapter extends AbstractBaseAdapter {

    AbstractBaseActivity activity;
    /**
     * Starts at 0 and is changed only by direct assignment from outside this class.
     */
    public int displayMode;
    /**
     * Null until a caller assigns it; this class never sets it.
     */
    public View.OnClickListener clickListener;

    public PurchaseCardAdapter(AbstractBaseActivity context, ViewGroup listview) {
        super(context, listview);
        activity = context;
    }

    public PurchaseAdapterBean getPurchase(int position) {
        // Throws ClassCastException if the bean at this position is not a PurchaseAdapterBean.
        return (PurchaseAdapterBean) super.getBean(position);
    }

    @SuppressWarnings("unchecked")
    public List<PurchaseAdapterBean> getPurchases() {
        return (List<PurchaseAdapterBean>) super.getBeans();
    }

    @Override
    public AbstractBaseAdapter.AdapterBean getBean(int position) {
        return getPurchase(position);
    }

    @Override
    public Collection getBeans() {
        return getPurchases();
    }

    @Override
    public Object getItem(int position) {
        return getPurchase(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder3 holder;
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // from the tag and are only rebound.
        if(convertView == null) {
            holder = new PurchaseViewHolder3(this);
            convertView = mInflater.inflate(R.layout.list_item_purchase_card, parent, false);
            // The picture here is a Volley NetworkImageView, unlike the Fresco view used by the
            // other purchase list.
            holder.image = (NetworkImageView) convertView.findViewById(R.id.picture);
            holder.categoryText = (TextView) convertView.findViewById(R.id.category_info);
            holder.purchaseDescText = (TextView) convertView.findViewById(R.id.purchase_desc);
            holder.voiceView = convertView.findViewById(R.id.voice_player);
            holder.voiceLengthText = (TextView) convertView.findViewById(R.id.voice_length);
            // The create_time view is stored in the holder's updateTimeText slot.
            holder.updateTimeText = (TextView) convertView.findViewById(R.id.create_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            holder.bidText = (TextView) convertView.findViewById(R.id.bid_info);
            holder.callButton = (Button) convertView.findViewById(R.id.call_button);
            holder.chatButton = (Button) convertView.findViewById(R.id.chat_button);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseViewHolder3) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }
}

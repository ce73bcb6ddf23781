/*
 * List adapter for purchase requests that inflates list_item_purchase, looks up every view the row
 * uses into a PurchaseViewHolder2 and keeps that holder as the row tag so scrolling reuses it. The
 * holder reads this adapter's activity for resources and strings, and its public displayMode to
 * decide how the bid line is worded and whether the bid layout shows. Typed getters cast the base
 * adapter's beans to PurchaseAdapterBean, and getBean, getBeans and getItem route through them.
 */
package com.zallario.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.Collection;
import java.util.List;

public class PurchaseAdapter2 extends AbstractBaseAdapter {

    /**
     * Kept as the activity type so the holder can call getResources and getString on it.
     */
    AbstractBaseActivity activity;
    /**
     * Not set by the constructor, so it starts at 0; callers assign it directly and the new mode
     * applies as rows are next bound.
     */
    public int displayMode;

    public PurchaseAdapter2(AbstractBaseActivity context, ViewGroup listview) {
        super(context, listview);
        activity = context;
    }

    public PurchaseAdapterBean getPurchase(int position) {
        // A bean of any other type at this position makes the cast throw ClassCastException.
        return (PurchaseAdapterBean) super.getBean(position);
    }

    @SuppressWarnings("unchecked")
    public List<PurchaseAdapterBean> getPurchases() {
        // The unchecked cast relies on every stored bean being a purchase; nothing here checks the
        // elements.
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
        PurchaseViewHolder2 holder;
        // The lookups run only when a row is first inflated; a recycled row goes straight to bind,
        // so each cast must match the view type declared in list_item_purchase or it throws
        // ClassCastException.
        if(convertView == null) {
            holder = new PurchaseViewHolder2(this);
            convertView = mInflater.inflate(R.layout.list_item_purchase, parent, false);
            holder.picture = (SimpleDraweeView) convertView
                    .findViewById(R.id.picture);
            holder.categoryText = (TextView) convertView
                    .findViewById(R.id.category_info);
            holder.descText = (TextView) convertView
                    .findViewById(R.id.purchase_desc);
            // The voice player and tag layout are kept as plain View because the holder only
            // changes their visibility, tag and voice binding.
            holder.voicePlayer = convertView.findViewById(R.id.voice_player);
            holder.voiceLengthText = (TextView) convertView.findViewById(R.id.voice_length);
            holder.createTimeText = (TextView) convertView
                    .findViewById(R.id.create_time);
            holder.bidText = (TextView) convertView.findViewById(R.id.bid_info);
            holder.countText = (TextView) convertView.findViewById(R.id.purchase_count);
            holder.bulkIcon = (ImageView) convertView.findViewById(R.id.bulk_icon);
            holder.areaLayout = (ViewGroup) convertView.findViewById(R.id.area_layout_v);
            holder.areaText = (TextView) convertView.findViewById(R.id.area_info);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
            holder.bidLayout = (ViewGroup) convertView.findViewById(R.id.bid_layout);
            holder.tagLayout = convertView.findViewById(R.id.tag_layout);
            holder.tagText = (TextView) convertView.findViewById(R.id.tag_label);
            holder.extraText = (TextView) convertView.findViewById(R.id.extra_desc);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holder.purchaseCountText = (TextView) convertView.findViewById(R.id.purchase_count2);
            holder.goodFeedbackText = (TextView) convertView.findViewById(R.id.feedback_info);
            holder.rewardText = (TextView) convertView.findViewById(R.id.reward_info);
            holder.rewardLayout = (ViewGroup) convertView.findViewById(R.id.reward_layout);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseViewHolder2) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }
}

/*
 * Supplies store rows to a list. getView inflates stalls_adapter_view_item once per new row, looks
 * up its views into a StallsViewHolder and stores the holder as the view's tag. On every call,
 * whether the row is new or recycled, it hands the position to holder.bind. The holder reads beans
 * back through getStallItem and sizes product thumbnails from itemWidth, which the constructor
 * computes once.
 */
package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.StallsAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.List;

public class StallsAdapter extends AbstractBaseAdapter {

    /**
     * Side length in pixels of each of the three product thumbnails in a row.
     */
    int itemWidth;

    public StallsAdapter(Context context, ViewGroup listView) {
        super(context, listView);
        // Screen width less 38dp of spacing, split three ways. If 38dp comes to 114 px, a 1080 px
        // wide screen gives (1080 - 114) / 3 = 322 px, with integer division dropping any
        // remainder.
        int spacing = DisplayUtil.dip2px(38.0F, mContext.getResources().getDisplayMetrics().density);
        itemWidth = (mContext.getResources().getDisplayMetrics().widthPixels - spacing) / 3;
    }

    public StallsAdapterBean getStallItem(int position) {
        return (StallsAdapterBean) super.getBean(position);
    }

    public List<StallsAdapterBean> getStallItems() {
        // The raw cast only retypes the base adapter's bean list; reading an element that is not a
        // StallsAdapterBean would fail with a ClassCastException.
        return (List) super.getBeans();
    }

    @Override
    public Object getItem(int position) {
        return getStallItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StallsViewHolder holder;
        View view = null;
        if (convertView == null) {
            holder = new StallsViewHolder(this);
            view = mInflater.inflate(R.layout.stalls_adapter_view_item, parent, false);

            holder.logo = (SimpleDraweeView) view.findViewById(R.id.image);
            holder.storeName = (TextView) view.findViewById(R.id.text_name);
            holder.storeAddress = (TextView) view.findViewById(R.id.store_address_text);
            holder.storeCategories = (TextView) view.findViewById(R.id.categories_text);
            holder.tagsContainer = (ViewGroup) view.findViewById(R.id.tags_container);
            holder.verifiedIcon = (ImageView) view.findViewById(R.id.verified_image);
            holder.productsContainer = (ViewGroup) view.findViewById(R.id.imageholder_layout);
            holder.product1Image = (SimpleDraweeView) view.findViewById(R.id.product1_image);
            holder.product2Image = (SimpleDraweeView) view.findViewById(R.id.product2_image);
            holder.product3Image = (SimpleDraweeView) view.findViewById(R.id.product3_image);
            holder.product1Price = (TextView) view.findViewById(R.id.product1_price_text);
            holder.product2Price = (TextView) view.findViewById(R.id.product2_price_text);
            holder.product3Price = (TextView) view.findViewById(R.id.product3_price_text);
            holder.tagName = (TextView) view.findViewById(R.id.tag_text);

            holder.ratingBar = (RatingBar) view.findViewById(R.id.star_bar);
            holder.bidCountText = (TextView) view.findViewById(R.id.bid_sum_text);
            holder.goodFeedbackText = (TextView) view.findViewById(R.id.good_feedb_sum_text);
            view.setTag(holder);
        }
        else {
            view = convertView;
            // A recycled row already carries its holder as its tag, so the findViewById lookups
            // run only once per inflated row.
            holder = (StallsViewHolder) convertView.getTag();
        }

        holder.bind(position);

        return view;
    }

}

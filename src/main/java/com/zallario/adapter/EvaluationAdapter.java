/*
 * Lists evaluation beans in two row layouts, choosing the layout from each bean's mViewType. The
 * typed accessors cast the base adapter's beans to EvaluationAdapterBean, and the overridden
 * getBean, getBeans and getItem route through them, so every lookup yields that type. getView
 * inflates a row only when no recycled view is given, stores an EvaluationViewHolder as the row's
 * tag, and then lets the holder fill the row. clickListener is handed to each row's button when
 * the row is bound, so it should be set before rows are drawn.
 */
package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.EvaluationAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.Collection;
import java.util.List;

public class EvaluationAdapter extends AbstractBaseAdapter {
    /**
     * Returned by getViewTypeCount. As Android adapters require, every mViewType must lie between
     * 0 and this value minus one, and getView inflates a layout only for 0 and 1.
     */
    public int viewTypeCount = 2;
    public View.OnClickListener clickListener;

    public EvaluationAdapter(Context context, ViewGroup layout) {
        super(context, layout);
    }

    public EvaluationAdapterBean getEvaluationBean(int position) {
        return (EvaluationAdapterBean) super.getBean(position);
    }

    public List<EvaluationAdapterBean> getEvaluationBeans() {
        return (List<EvaluationAdapterBean>) super.getBeans();
    }

    @Override
    public AdapterBean getBean(int position) {
        return getEvaluationBean(position);
    }

    @Override
    public Collection getBeans() {
        return getEvaluationBeans();
    }

    @Override
    public Object getItem(int position) {
        return getEvaluationBean(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Read straight from the bean, so the bean list decides which layout each row gets.
        return getEvaluationBean(position).mViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluationViewHolder holder = null;
        // A recycled view is passed back only for the same view type, so its tagged holder already
        // points at that layout's widgets.
        if (convertView == null) {
            holder = new EvaluationViewHolder(this);
            switch (getItemViewType(position)) {
                case 0:
                    convertView = mInflater.inflate(R.layout.list_evaluation_item, parent, false);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.list_evaluation_limit_item, parent, false);
                    break;
            }
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.priceText = (TextView) convertView.findViewById(R.id.product_price);
            holder.supplyTypeText = (TextView) convertView.findViewById(R.id.product_supply_type);
            holder.bidDescText = (TextView) convertView.findViewById(R.id.bid_desc);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.create_time);
            holder.categoryText = (TextView) convertView.findViewById(R.id.titleTv);
            holder.descText = (TextView) convertView.findViewById(R.id.descTv);
            holder.bidButton = (Button) convertView.findViewById(R.id.btn_bid);
            convertView.setTag(holder);
        } else {
            holder = (EvaluationViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }
}

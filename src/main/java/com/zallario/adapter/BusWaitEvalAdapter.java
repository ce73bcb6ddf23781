package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.BusWaitEvalAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

/**
 * 交易市场待评价订单列表的适配器。每一行是一笔订单，点评价按钮时把该行的bean放在tag_bean上交给
 * onEvaluateClickListener。
 */
public class BusWaitEvalAdapter extends AbstractBaseAdapter {

    /** 评价按钮的点击监听，由所在列表页设置 */
    public View.OnClickListener onEvaluateClickListener;

    public BusWaitEvalAdapter(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public BusWaitEvalAdapterBean getBean(int position) {
        return (BusWaitEvalAdapterBean) super.getBean(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusWaitEvalViewHolder holder;
        if (convertView == null) {
            holder = new BusWaitEvalViewHolder(this);
            convertView = mInflater.inflate(R.layout.item_bus_wait_eval, parent, false);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.titleText = (TextView) convertView.findViewById(R.id.titleTv);
            holder.moneyText = (TextView) convertView.findViewById(R.id.product_price);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_storer_name);
            holder.storeText = (TextView) convertView.findViewById(R.id.tv_store_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.create_time);
            holder.evaluateButton = (Button) convertView.findViewById(R.id.evaluate_button);
            convertView.setTag(holder);
        } else {
            holder = (BusWaitEvalViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }
}

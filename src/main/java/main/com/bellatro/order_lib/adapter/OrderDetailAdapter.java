/*
 * Shows a list of OrderDetailListEntity rows, one inflated row view per position. The base adapter
 * stores the beans; the typed getters cast what it returns, and the overridden getBean, getBeans
 * and getItem route back through them, so callers get the typed entities. getView creates an
 * OrderDetailHolder once per new row view, keeps it as the view's tag, and calls bind on every use
 * to fill the row from getDetail.
 */
package main.com.bellatro.order_lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.Collection;
import java.util.List;

import main.com.bellatro.order_lib.adapter.bean.OrderDetailListEntity;

/**
 * 订单详情适配器
 *
 */
public class OrderDetailAdapter extends AbstractBaseAdapter {

    public OrderDetailAdapter(Context context, ViewGroup container) {
        super(context, container);
    }

    /**
     * Calls super.getBeans() explicitly, because the getBeans override below delegates back to
     * this method and would otherwise recurse forever.
     */
    public List<OrderDetailListEntity> getDetails() {
        return (List<OrderDetailListEntity>) super.getBeans();
    }

    public OrderDetailListEntity getDetail(int position) {
        return (OrderDetailListEntity) super.getBean(position);
    }


    @Override
    public AdapterBean getBean(int position) {
        return getDetail(position);
    }

    @Override
    public Collection getBeans() {
        return getDetails();
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailHolder holder;
        if (convertView == null) {
            holder = new OrderDetailHolder(this);
            // Inflation and view lookups run only when the list passes no reusable view; the
            // holder caches the views so later binds skip findViewById.
            convertView = mInflater.inflate(2130903170, parent, false);
            holder.quantityView = (TextView) convertView.findViewById(2131427856);
            holder.priceView = (TextView) convertView.findViewById(2131427855);
            holder.titleView = (TextView) convertView.findViewById(2131427854);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(2131427853);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

}

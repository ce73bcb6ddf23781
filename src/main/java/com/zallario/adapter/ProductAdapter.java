/*
 * List adapter that shows ProductAdapterBean items, inflating list_item_product once per new row
 * and caching its views in a ProductViewHolder2 stored as the row's tag. The display mode given to
 * the constructor is read by the holder to choose colours and which of stock, status and city are
 * visible. The typed getters narrow the base adapter's beans to products, and getBean, getBeans
 * and getItem all route through them.
 */
package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.Collection;
import java.util.List;

public  class ProductAdapter extends AbstractBaseAdapter {

    /**
     * Modes 0, 1 and 2 are handled in ProductViewHolder2.bind; any other value only gets stock
     * shown and city hidden, leaving status visibility and colours as the row last had them.
     */
    int displayMode = 0;

    public ProductAdapter(Context context, ViewGroup listview, int _displayMode) {
        super(context, listview);
        displayMode = _displayMode;
    }

    public ProductAdapterBean getProduct(int position) {
        // Casts the base adapter's bean, so a bean of another type at this position throws
        // ClassCastException.
        return (ProductAdapterBean) super.getBean(position);
    }

    /**
     * The unchecked cast assumes every stored bean is a product; the cast itself neither copies
     * nor checks the elements.
     */
    @SuppressWarnings("unchecked")
    public List<ProductAdapterBean> getProducts() {
        return (List<ProductAdapterBean>) super.getBeans();
    }

    @Override
    public AbstractBaseAdapter.AdapterBean getBean(int position) {
        return getProduct(position);
    }

    @Override
    public Collection getBeans() {
        return getProducts();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder2 holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views looked up once; otherwise the holder kept in the tag is reused and only rebound.
        if(convertView == null) {
            holder = new ProductViewHolder2(this);
            convertView = mInflater.inflate(R.layout.list_item_product, parent, false);
            holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.picture);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.cityText = (TextView) convertView.findViewById(R.id.city);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            holder.priceText = (TextView) convertView.findViewById(R.id.show_price);
            holder.stockText = (TextView) convertView.findViewById(R.id.stock);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder2) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }
}

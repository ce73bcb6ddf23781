/*
 * Supplies product rows from ProductAdapterBean items. The constructor works out one column width
 * from the screen width, and the typed accessors cast the base adapter's beans. getView inflates a
 * new row or reuses a recycled one, keeping its views in a ProductViewHolder that then binds the
 * item at the given position.
 */
package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.List;

/**
 * 产品列表适配器
 */
public class ProductListAdapter extends AbstractBaseAdapter {

    /**
     * Column width in pixels, fixed once at construction from the screen width at that time; e.g.
     * a 1080-pixel screen with freeWidth of 12 gives (1080 - 12) / 2 = 534, with integer division
     * dropping any odd pixel.
     */
    int columnWidth;

    public ProductListAdapter(Context context, ViewGroup actionBarHolderView) {
        super(context, actionBarHolderView);

        // 列表左右边缘+条目之间的边缘，整体的空余宽度
        int freeWidth = DisplayUtil.dip2px(4, mContext.getResources().getDisplayMetrics().density);
        // 每条显示的最大宽度
        columnWidth = (mContext.getResources().getDisplayMetrics().widthPixels - freeWidth) / 2;
    }

    @Override
    public ProductAdapterBean getBean(int position) {
        // Throws ClassCastException if the base adapter holds a bean of another type at this
        // position.
        return (ProductAdapterBean) super.getBean(position);
    }

    @SuppressWarnings("unchecked")
    public List<ProductAdapterBean> getBeans() {
        return (List<ProductAdapterBean>) super.getBeans();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ProductViewHolder(this);

            convertView = mInflater.inflate(R.layout.item_layout_product, parent, false);
            viewHolder.productImage = (SimpleDraweeView) convertView.findViewById(R.id.image_avatar);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.unitView = (TextView) convertView.findViewById(R.id.text_unit);

            // The holder rides in the view's tag, so a recycled row skips inflation and the
            // findViewById lookups and only rebinds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        viewHolder.bind(position);

        return convertView;
    }
}

/*
 * Fills one order-detail row: bind fetches the entity for the position from the adapter, writes
 * the quantity as "x" plus the number (3 becomes "x3"), then the price and the product title, and
 * loads the product picture through ImageUrls.
 */
package main.com.bellatro.order_lib.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import main.com.bellatro.order_lib.adapter.bean.OrderDetailListEntity;
import main.com.bellatro.order_lib.util.ImageUrls;

/**
 * 订单详情holder
 *
 */
class OrderDetailHolder {

    /**
     * Supplies the entity for each bind through getDetail.
     */
    final OrderDetailAdapter adapter;

    TextView quantityView;
    TextView priceView;
    TextView titleView;
    SimpleDraweeView imageView;

    OrderDetailHolder(OrderDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("SetTextI18n")
    void bind(int position) {
        OrderDetailListEntity entity = adapter.getDetail(position);
        quantityView.setText("x" + String.valueOf(entity.getQuantity()));
        priceView.setText(String.valueOf(entity.getQPrice()));
        titleView.setText(entity.getProduct().getProductTitle());
        ImageUrls.loadImage(imageView, entity.getProduct().getProductPic());
    }

}

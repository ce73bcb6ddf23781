/*
 * Binds one product row: picture, title, price with unit, stock and a status label, then uses the
 * owning adapter's display mode to set colours and to decide whether status, stock or city is
 * visible. The adapter assigns the view fields after inflating and then calls bind for each
 * position.
 */
package com.zallario.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallario.voice.ImageUrlUtil;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

class ProductViewHolder2 {
    final ProductAdapter adapter;

    SimpleDraweeView picture;
    TextView titleText;
    TextView cityText;
    TextView statusText;
    TextView priceText;
    TextView stockText;

    ProductViewHolder2(ProductAdapter _adapter) {
        adapter = _adapter;
    }

    void bind(int position) {
        ProductAdapterBean bean = adapter.getProduct(position);
        ImageUrlUtil.setResizedImageUri(picture, bean.productPic, 200, 200);
        titleText.setText(bean.productTitle);
        // Show price
        priceText.setText(adapter.mContext.getString(R.string.txt_show_price, NumberUtils
                .toThousandString(bean.price)) + "/" + bean.unit);
        // The stock number is followed directly by the unit, e.g. stock 50 with unit kg shows 库存
        // 50kg.
        stockText.setText("库存 " + bean.stock + bean.unit);
        // Status -1 shows the closed label, 0 the under-review label, and anything else clears the
        // text so a recycled row does not keep an old label.
        if(bean.status == -1) {
            statusText.setText("已关闭");
        } else if(bean.status == 0) {
            statusText.setText("审核中");
        } else {
            statusText.setText("");
        }
        // Stock shown and city hidden are reset first so that only mode 2 has to flip them.
        stockText.setVisibility(View.VISIBLE);
        cityText.setVisibility(View.GONE);
        // Mode 1 hides the status and uses the mall price colour, mode 0 shows the status with
        // black text, and mode 2 hides both status and stock and shows the city name for
        // storeAreaId instead.
        if(adapter.displayMode == 1) {
            statusText.setVisibility(View.INVISIBLE);
            titleText.setTextColor(Color.BLACK);
            priceText.setTextColor(adapter.getResources().getColor(R.color.mall_product_price));
        } else if(adapter.displayMode == 0) {
            statusText.setVisibility(View.VISIBLE);
            titleText.setTextColor(adapter.getResources().getColor(R.color.black));
            priceText.setTextColor(adapter.getResources().getColor(R.color.black));
        } else if(adapter.displayMode == 2) {
            statusText.setVisibility(View.INVISIBLE);
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(CityAreaConstant.getShowCityNameInfo(bean.storeAreaId));
            stockText.setVisibility(View.GONE);
        }
    }
}

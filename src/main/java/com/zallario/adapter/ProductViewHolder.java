/*
 * Binds one product grid cell. It fetches the bean from ProductListAdapter and sets the image
 * height to the adapter's columnWidth, so the image is as tall as its column is wide. It requests
 * a columnWidth by columnWidth resized picture and fills in the title, the price with thousands
 * separators, and "/unit". The view fields must be assigned before bind runs.
 */
package com.zallario.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;

class ProductViewHolder {

    final ProductListAdapter adapter;

    SimpleDraweeView productImage;
    TextView titleView;
    TextView priceView;
    TextView unitView;

    ProductViewHolder(ProductListAdapter adapter) {
        this.adapter = adapter;
    }
    
    void bind(int position) {
        ProductAdapterBean product = adapter.getBean(position);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)productImage.getLayoutParams();
        lp.height = adapter.columnWidth;
        productImage.setLayoutParams(lp);
        ImageUrlUtil.setResizedImageUri(productImage, product.productPic, adapter.columnWidth, adapter.columnWidth);
        titleView.setText(product.productTitle);
        priceView.setText(NumberUtils.toThousandSymbolString(product.price));
        unitView.setText("/" + product.unit);
    }

}

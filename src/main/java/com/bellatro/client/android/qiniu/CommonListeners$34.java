/*
 * Click handler that opens the product detail screen for the product ID held in the view's object
 * tag.
 */
package com.bellatro.client.android.qiniu;

import android.content.Intent;
import android.view.View;

import com.zallario.R;
import com.bellatro.client.android.app.ProductDetailActivity;

class CommonListeners$34 implements android.view.View.OnClickListener {
    final CommonListeners listeners;
    CommonListeners$34(CommonListeners this$0) {
        this.listeners = this$0;
    }
    public void onClick(View v) {
        // The tag must be a Long, because it is unboxed straight into a long with no default
        // value.
        long productId = (Long) v.getTag(R.id.tag_obj);
        //打开商品详情页
        Intent intent = new Intent(listeners.activity, ProductDetailActivity.class);
        intent.putExtra("extra_productId", productId);
        listeners.startActivity(intent);
    }
}

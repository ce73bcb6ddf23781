/*
 * Click handler that opens the product edit screen with no extras, whichever view was clicked.
 */
package com.bellatro.client.android.qiniu;

import android.content.Intent;
import android.view.View;

import com.zallario.app.product.ProductEditActivity;

class CommonListeners$35 implements android.view.View.OnClickListener {
    final CommonListeners listeners;
    CommonListeners$35(CommonListeners this$0) {
        this.listeners = this$0;
    }
    public void onClick(View v) {
        Intent intent = new Intent(listeners.activity, ProductEditActivity.class);
        listeners.startActivity(intent);
    }
}

/*
 * Caches a cart group row's store-name label and checkbox, kept in the row view's tag.
 */
package main.com.bellatro.order_lib.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class GroupViewHolder {
    final ShoppingCartAdapter adapter;

    GroupViewHolder(ShoppingCartAdapter adapter) {
        this.adapter = adapter;
    }

    TextView storeNameView;
    CheckBox checkBox;
}

/*
 * Caches the widgets of one inflated cart product row so a recycled row skips repeated view
 * lookups. The adapter also puts the bean currently bound to the row in the quantity field's tag.
 */
package main.com.bellatro.order_lib.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ProductViewHolder {
    final ShoppingCartAdapter adapter;

    ProductViewHolder(ShoppingCartAdapter adapter) {
        this.adapter = adapter;
    }

    TextView nameView;
    TextView priceView;
    TextView unitView;
    EditText quantityView;
    Button increaseButton;
    Button decreaseButton;
    SimpleDraweeView pictureView;
    CheckBox checkBox;
    View divider;
    View bottomDivider;
}

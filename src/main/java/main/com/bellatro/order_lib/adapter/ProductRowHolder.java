/*
 * Holds the four views of one nested product line. The constructor has xUtils ViewUtils.inject
 * fill each @ViewInject field with the view of that ID inside the given container.
 */
package main.com.bellatro.order_lib.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

final class ProductRowHolder {

    @ViewInject(2131427853)
    SimpleDraweeView pictureView;

    @ViewInject(2131427854)
    TextView titleText;

    @ViewInject(2131427855)
    TextView priceText;

    @ViewInject(2131427856)
    TextView quantityText;

    public ProductRowHolder(View container) {
        ViewUtils.inject(this, container);
    }
}

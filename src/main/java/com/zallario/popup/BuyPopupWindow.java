/*
 * Shows a bottom popup where the user types a quantity for one product, sees a running total, and
 * confirms either an immediate order or a cart addition. The constructor inflates the layout,
 * fills in the product fields, and wires the text watcher, the close and OK buttons and a dismiss
 * listener. show() dims the activity window, and the dismiss listener restores it. On OK with mode
 * 1, OrderConfirmActivity is opened with a map from store ID to a one-item list. With mode 2, the
 * product goes into ShoppingCartStore and the optional CartAddListener is notified.
 */
package com.zallario.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.com.bellatro.order_lib.activity.shopping_cart.OrderConfirmActivity;
import main.com.bellatro.order_lib.adapter.bean.ShoppingCartProductBean;
import main.com.bellatro.order_lib.cart.ShoppingCartStore;

/**
 * 立即购买的弹窗
 */
public class BuyPopupWindow extends PopupWindow{
    /**
     * The inflated layout: every view lookup goes through it, and it becomes the popup's content
     * at the end of the constructor.
     */
    private View contentView;
    /**
     * The host activity, whose window alpha is changed by show() and the dismiss listener; it also
     * supplies strings, toasts and activity starts.
     */
    AbstractBaseActivity activity;
    /**
     * Kept as a field because the OK handler reads its text and its window token after
     * construction.
     */
    EditText quantityEdit;
    /**
     * Only mode 1 (order now) and mode 2 (add to cart) act on the product; any other mode still
     * validates the quantity, hides the keyboard and dismisses.
     */
    public BuyPopupWindow(final AbstractBaseActivity activity, final ProductAdapterBean product, final int mode, final CartAddListener listener){
        super(activity);
        this.activity=activity;
        contentView = View.inflate(this.activity, R.layout.form_venderdetails_product_buy_popupwindow, null);

        final ImageView productImage = (ImageView) contentView.findViewById(R.id.iv_productImage);
        TextView productName = (TextView) contentView.findViewById(R.id.tv_product_title);
        TextView productPrice = (TextView) contentView.findViewById(R.id.tv_price);
        TextView productPriceSubffix = (TextView) contentView.findViewById(R.id.tv_price_subffix);
        TextView productUnit = (TextView) contentView.findViewById(R.id.tv_unit);
        TextView productStock = (TextView) contentView.findViewById(R.id.tv_stock);
        final TextView amount = (TextView) contentView.findViewById(R.id.tv_amount);
        quantityEdit = (EditText) contentView.findViewById(R.id.et_quantity);

        ImageUrlUtil.displayImage(productImage, product.productPic, 80, 80);
        productName.setText(product.productTitle);
        productStock.setText("库存:" + product.stock + product.unit);
        // Stock text is filled in but hidden, so it never shows.
        productStock.setVisibility(View.GONE);
        productPrice.setText(activity.getString(R.string.common_price, NumberUtils.toThousandString(product.price)));
        // The total starts at zero until a quantity is typed.
        amount.setText(NumberUtils.toThousandSymbolString(0.0));
        // Without a unit, the price suffix and unit labels keep their layout defaults.
        if (StringUtils.isNotEmpty(product.unit)) {
            productPriceSubffix.setText("/" + product.unit);
            productUnit.setText(product.unit);
        }
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String quantity = s.toString();

                if (StringUtils.isNotEmpty(quantity)) {
                    double qt = Double.parseDouble(quantity);
                    // The total is quantity times unit price; for example, "3" with price 12.5
                    // shows 37.5 formatted by toThousandSymbolString.
                    amount.setText(NumberUtils.toThousandSymbolString(qt * product.price));
                } else {
                    amount.setText(NumberUtils.toThousandSymbolString(0.0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty input asks for a quantity, while non-integer
                // input and values of zero or less show the unavailable message.
                String quantity= quantityEdit.getText().toString();
                if (StringUtils.isEmpty(quantity)){
                    Toast.makeText(activity,R.string.purchase_prompt_inputquantity,Toast.LENGTH_SHORT).show();
                    return;
                }

                int quantityValue;
                try {
                    // Integer.parseInt rejects decimals such as "1.5" and values above 2147483647,
                    // so these reach the unavailable toast even though the total line accepts
                    // decimals.
                    quantityValue= Integer.parseInt(quantity);
                } catch (NumberFormatException e) {
                    Toast.makeText(activity,R.string.product_quantity_unavailable,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (quantityValue<=0){
                    Toast.makeText(activity,R.string.product_quantity_unavailable,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The quantity is written into the caller's product bean itself, and from there
                // into the new cart bean.
                product.buyQuantity=quantityValue;
                final ShoppingCartProductBean buyStoreProduct=new ShoppingCartProductBean(
                        product.storeID,product.storeName,
                        product.productID,product.userBidID,product.productPic,product.productTitle,product.price,
                        product.unit,product.buyQuantity);
                if (mode == 1) {
                    // Builds the extra OrderConfirmActivity reads under
                    // "extra_hashMapStoreProduct"; for a store ID of 7 the map is {7: [this one
                    // product]}. HashMap is Serializable, so it can travel in the Intent.
                    final HashMap<Long,List<ShoppingCartProductBean>> selectStoreProduct=new HashMap<Long,List<ShoppingCartProductBean>>();
                    List<ShoppingCartProductBean> listBuyProduct=new ArrayList<ShoppingCartProductBean>();
                    listBuyProduct.add(buyStoreProduct);
                    selectStoreProduct.put(buyStoreProduct.storeId,listBuyProduct);
                    Intent intent=new Intent(activity, OrderConfirmActivity.class);
                    intent.putExtra("extra_hashMapStoreProduct",selectStoreProduct);
                    activity.startActivity(intent);
                }else if(mode==2){
                    // The product is added to the cart before the listener runs, so the listener
                    // sees the updated cart.
                    ShoppingCartStore.addProduct(buyStoreProduct);
                    if(listener!=null) {
                        listener.onAdded();
                    }
                    Toast.makeText(activity,R.string.product_detail_prompt_addcartsuccess,Toast.LENGTH_SHORT).show();
                }

                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the quantity field's window token before dismiss,
                // while that window still exists.
                imm.hideSoftInputFromWindow(quantityEdit.getWindowToken(), 0);
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Returns the window alpha to fully opaque, undoing the 0.48 set in show(); this
                // runs on every kind of dismiss, including the close button.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        });
        // Focusable so the quantity field can receive keyboard input inside the popup.
        this.setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.CustomPopupAnimation);
        // ADJUST_RESIZE lets the popup move up with the soft keyboard instead of being covered by
        // it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(contentView);
    }

    /**
     * Call this instead of showAtLocation directly to get the dimming; it sets alpha 0.48 and then
     * anchors the popup at the bottom of the decor view with zero offsets.
     */
    public void show(){
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = .48f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        super.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
    }
}

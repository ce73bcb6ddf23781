/*
 * Shopping cart screen. loadData loads every cart item from ShoppingCartStore, groups the items by
 * store and feeds both to ShoppingCartAdapter in an expandable list, with every group expanded.
 * The adapter reports total price changes back through onTotalPriceChanged. The checkout bar
 * groups the checked products into a map from store ID to product list and starts
 * OrderConfirmActivity with the same extra keys that activity reads. An OrderChangedEvent of type
 * 0 and any OrderRefreshEvent from EventBus trigger refreshDelayed.
 */
package main.com.bellatro.order_lib.activity.shopping_cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bellatro.android.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

import main.com.bellatro.client.android.app.AbstractHeaderExpandListActivity;
import main.com.bellatro.order_lib.adapter.OnTotalPriceChangeListener;
import main.com.bellatro.order_lib.adapter.ShoppingCartAdapter;
import main.com.bellatro.order_lib.adapter.bean.ShoppingCartProductBean;
import main.com.bellatro.order_lib.cart.ShoppingCartStore;
import main.com.bellatro.order_lib.event.OrderChangedEvent;
import main.com.bellatro.order_lib.event.OrderRefreshEvent;

/**
 * 购物车列表界面
 */
public class ShoppingCartListActivity extends AbstractHeaderExpandListActivity
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        OnTotalPriceChangeListener {

    /**
     * 购物车列表适配器
     */
    ShoppingCartAdapter cartAdapter;
    /**
     * 已选择产品列表
     */
    private ArrayList<ShoppingCartProductBean> selectedProducts;
    /**
     * 商家产品集合
     */
    private ArrayList<ArrayList<ShoppingCartProductBean>> storeProductGroups = new ArrayList<>();
    /**
     * 购物车总价
     */
    private TextView totalPriceView;

    /**
     * 结算点击listener,跳转到订单确认页
     */
    private View.OnClickListener checkoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // An empty cart and a cart with nothing checked get different warnings, and neither
            // one navigates.
            if (cartAdapter.isEmpty()) { // 如果购物车为空
                getPhotoHelper().showToast(R.string.shopping_cart_empty_warning_text);
            } else { // 购物车不为空
                ArrayList<ShoppingCartProductBean> orderList
                        = cartAdapter.getCheckedProducts();
                if (orderList != null && !orderList.isEmpty()) {
                    HashMap<Long, ArrayList<ShoppingCartProductBean>> storeProductMap = new HashMap<>();
                    for (ShoppingCartProductBean product : orderList) {
                        // One checked product with a quantity of zero or less cancels the whole
                        // checkout, even when other products were already grouped.
                        if (product.orderQuantity <= 0) { // 下单商品数量为空
                            getPhotoHelper().showToast(R.string.zero_product_order_warning_text);
                            return;
                        }
                        // Gets or creates the store's list, then puts it back. For example,
                        // products from stores A, B and A give {A: [first, third], B: [second]}.
                        ArrayList<ShoppingCartProductBean> grouped = storeProductMap.get(product.storeId);
                        if (grouped == null) {
                            grouped = new ArrayList<>();
                        }
                        grouped.add(product);
                        storeProductMap.put(product.storeId, grouped);
                    }
                    Intent intent = new Intent(ShoppingCartListActivity.this, OrderConfirmActivity.class);
                    // "extra_isFromShoppingCart" true makes OrderConfirmActivity pass
                    // refresh-on-dismiss to its pay popup.
                    intent.putExtra("extra_hashMapStoreProduct", storeProductMap);
                    intent.putExtra("extra_isFromShoppingCart", true);
                    startActivity(intent);
                } else {
                    getPhotoHelper().showToast(R.string.shopping_cart_empty_check_warning_text);
                }
            }
        }
    };

    @Override
    public void onTotalPriceChanged(double totalPrice) {
        totalPriceView.setText(NumberUtils.toThousandSymbolString(totalPrice));
    }

    @Override
    public void loadData(boolean isRefresh) {
        getPhotoHelper().postMessage(getResources().getString(R.string.order_waiting_hint_text));
        // The adapter is cleared and reloaded from ShoppingCartStore on every call, whether or not
        // it is a refresh.
        cartAdapter.clear();
        selectedProducts = ShoppingCartStore.loadAll();
        storeProductGroups = ShoppingCartStore.groupByStore(selectedProducts);
        cartAdapter.setData(selectedProducts, storeProductGroups);
        int i = 0;
        // Expands every group. onGroupClick returns true, so groups stay expanded afterwards.
        while (i < cartAdapter.getGroupCount()) {
            getListView().expandGroup(i);
            i++;
        }
        getPhotoHelper().hideLoading();
        onDataLoaded(true, true);
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.shopping_cart_empty_text);
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // Returning false leaves child clicks to the list's default handling.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the findViewById calls below can find views
        // in it.
        super.setContentView(R.layout.activity_shopping_cart_list);
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.shopping_cart_title);
        getCommonHelper().showBackButton();
        totalPriceView = (TextView) findViewById(R.id.shopping_cart_product_total_price);
        findViewById(R.id.order_payment_total_layout).setOnClickListener(checkoutClickListener);
        cartAdapter = new ShoppingCartAdapter(getActivity2());
        // The activity registers as the adapter's price listener, so checking items updates
        // totalPriceView.
        cartAdapter.setTotalPriceListener(this);
        setAdapter(cartAdapter);
        getListView().setOnChildClickListener(this);
        getListView().setOnGroupClickListener(this);

        // The total shows 0 until the adapter reports through onTotalPriceChanged.
        totalPriceView.setText(NumberUtils.toThousandSymbolString(0d));
    }

    public void onEventMainThread(OrderChangedEvent event) {
        if (event != null) {
            // Only order type 0 reloads the cart and resets the shown total to 0; other types are
            // ignored.
            if (event.orderType == 0) {
                refreshDelayed();
                totalPriceView.setText(NumberUtils.toThousandSymbolString(0d));
            }
        }
    }

    public void onEventMainThread(OrderRefreshEvent event) {
        if (event != null) {
            refreshDelayed();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Returning true consumes group clicks, so a tap on a store header never collapses its
        // products.
        return true;
    }

}

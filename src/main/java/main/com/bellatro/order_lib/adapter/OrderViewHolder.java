/*
 * Binds one order row and wires up its buttons. bind reads the order at a position from the
 * adapter and sets the store title. It then switches on the status code to set the status text and
 * to choose which of the three buttons are visible, with their texts and click actions. Most
 * actions either open OrderDetailActivity or call OrderActionHelper with the adapter's activity
 * and count-event view. After that it shows the product count and total, makes the whole row open
 * the detail screen, and fills the nested product rows, reusing child views left by earlier binds.
 */
package main.com.bellatro.order_lib.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import main.com.bellatro.order_lib.activity.order.OrderDetailActivity;
import main.com.bellatro.order_lib.activity.order.ShipCertificateActivity;
import main.com.bellatro.order_lib.adapter.bean.OrderListItemEntity;
import main.com.bellatro.order_lib.adapter.bean.OrderListItemEntity.OrderDetailListEntity;
import main.com.bellatro.order_lib.util.ImageUrls;
import main.com.bellatro.order_lib.popup.PayPopup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderViewHolder {

    /**
     * Source of the order data and of the shared state (sellerMode, tabNum, activity, listener,
     * actionHelper) that bind and every click handler read.
     */
    final OrderListAdapter adapter;

    /**
     * Only statuses 4 and 8 make this button visible, and in both a click deletes the order
     * through OrderActionHelper.
     */
    Button primaryButton;
    /**
     * Visible only for status 5 outside seller mode, where a click shows a toast.
     */
    Button thirdButton;
    Button mainButton;
    LinearLayout itemLayout;
    /**
     * Holds one child view per product line. Children are kept across binds and are hidden rather
     * than removed when an order has fewer products.
     */
    LinearLayout detailContainer;
    TextView storeTitleView;
    TextView statusView;
    TextView totalView;
    TextView countView;

    OrderViewHolder(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("SetTextI18n")
    void bind(final int position) {

        final OrderListItemEntity order = adapter.getOrder(position);

        // Appending "" turns a null title into the text "null" instead of passing null to setText.
        storeTitleView.setText(order.getStoreTitle() + "");
        // Every case sets the visibility of all three buttons, so a reused row does not keep
        // buttons from its previous order. A status outside 1 to 8 matches no case, which leaves
        // the status text, button visibility, texts and listeners as the reused view last had
        // them.
        switch (order.getStatus()) {
            case 1://等待买家付款
                statusView.setText("等待买家付款");
                primaryButton.setVisibility(View.GONE);
                mainButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.GONE);
                // In seller mode this status gets a pay button that builds and shows a PayPopup;
                // otherwise the button opens the order detail screen.
                if (adapter.sellerMode) {
                    mainButton.setText("付款");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order is read again by position when the click happens, so the
                            // click acts on whatever order the adapter holds at that position
                            // then. A null result makes the click do nothing.
                            OrderListItemEntity order = adapter.getOrder(position);
                            if (order != null) {
                                // productId ends up as the first positive product ID in the list.
                                // If no ID is positive it holds the last item's ID, or 0 when the
                                // list is empty. Example: items with IDs 0 then 12 give 12.
                                long productId = 0;
                                JSONArray productArr = new JSONArray();
                                try {
                                    for (OrderDetailListEntity item : order.getOrderDetailList()) {
                                        if (productId <= 0) {
                                            productId = item.getProductID();
                                        }
                                        // Each item adds at most one object: keyed "productID"
                                        // when its product ID is positive, otherwise "userBidID"
                                        // when its bid ID is positive, otherwise nothing. Example:
                                        // [ID 0, bid 7] then [ID 12] gives
                                        // [{"userBidID":7},{"productID":12}].
                                        if (item.getProductID() > 0) {
                                            productArr.put(new JSONObject().put("productID", item.getProductID()));
                                        } else if (item.getUserBidID() > 0) {
                                            productArr.put(new JSONObject().put("userBidID", item.getUserBidID()));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The amount goes through its printed decimal string into
                                // BigDecimal and back to a double. If it is a float, the result is
                                // the double nearest its printed digits: 19.9f gives 19.9, not
                                // 19.899999618530273.
                                BigDecimal bigDecimal = new BigDecimal(String.valueOf(order.getActualPayment()));
                                PayPopup payPopup = new PayPopup(adapter.activity, order.getOrderID(), productId, bigDecimal.doubleValue(), 1, productArr.toString());
                                // The listener is notified before show() is called. setListener
                                // must have been called first, or this line throws
                                // NullPointerException.
                                adapter.listener.onPaymentReady(payPopup);
                                payPopup.show();
                            }
                        }
                    });
                } else {
                    mainButton.setText("查看详情");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(adapter.mContext, OrderDetailActivity.class);
                            // Reads the order again by position when clicked and sends its ID as a
                            // string under "order_key", sellerMode under "buyer" and the tab
                            // number under "tab_num".
                            intent.putExtra("order_key", String.valueOf(adapter.getOrders().get(position).getOrderID()));
                            intent.putExtra("buyer", adapter.sellerMode);
                            intent.putExtra("tab_num", adapter.tabNum);
                            adapter.mContext.startActivity(intent);
                        }
                    });
                }
                break;
            case 2:
                // For this status the text comes from a string resource rather than a literal.
                statusView.setText(adapter.mContext.getString(2131165461));
                primaryButton.setVisibility(View.GONE);
                mainButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.GONE);
                if (adapter.sellerMode) {
                    mainButton.setText("提醒发货");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderListItemEntity order = adapter.getOrder(position);
                            // remindShipment receives the activity, the order ID as a string and
                            // the count-event view.
                            adapter.actionHelper.remindShipment(adapter.activity, String.valueOf(order.getOrderID()), adapter.orderView);
                        }
                    });
                } else {
                    mainButton.setText("确认发货");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(adapter.mContext, ShipCertificateActivity.class);
                            // ShipCertificateActivity receives only the order key, while the
                            // detail screen also gets "buyer" and "tab_num".
                            intent.putExtra("order_key", String.valueOf(adapter.getOrders().get(position).getOrderID()));
                            adapter.mContext.startActivity(intent);
                        }
                    });
                }
                break;
            case 3://等待买家收货
                statusView.setText("等待买家收货");
                primaryButton.setVisibility(View.GONE);
                mainButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.GONE);
                if (adapter.sellerMode) {
                    mainButton.setText("确认收货");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the order through getOrders().get(position) when clicked and
                            // asks OrderActionHelper to confirm receipt for that order ID.
                            OrderListItemEntity order = adapter.getOrders().get(position);
                            adapter.actionHelper.confirmReceipt(adapter.activity, String.valueOf(order.getOrderID()), adapter.orderView);
                        }
                    });
                } else {
                    mainButton.setText("查看详情");
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(adapter.mContext, OrderDetailActivity.class);
                            intent.putExtra("order_key", String.valueOf(adapter.getOrders().get(position).getOrderID()));
                            intent.putExtra("buyer", adapter.sellerMode);
                            intent.putExtra("tab_num", adapter.tabNum);
                            adapter.mContext.startActivity(intent);
                        }
                    });
                }
                break;
            case 4:
                statusView.setText("交易成功");
                mainButton.setText("查看详情");
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(adapter.mContext, OrderDetailActivity.class);
                        intent.putExtra("order_key", String.valueOf(adapter.getOrders().get(position).getOrderID()));
                        intent.putExtra("buyer", adapter.sellerMode);
                        intent.putExtra("tab_num", adapter.tabNum);
                        adapter.mContext.startActivity(intent);
                    }
                });
                // Status 4 is the only case that shows both primaryButton and mainButton: one
                // deletes the order, the other opens its details.
                primaryButton.setVisibility(View.VISIBLE);
                mainButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.GONE);
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteOrder receives sellerMode, the order ID, tabNum and the
                        // count-event view.
                        adapter.actionHelper.deleteOrder(adapter.activity, adapter.sellerMode, String.valueOf(adapter.getOrders().get(position).getOrderID()), adapter.tabNum, adapter.orderView);
                    }
                });
                break;
            case 5://买家申请退款
                mainButton.setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.GONE);
                if (adapter.sellerMode) {
                    statusView.setText("买家申请退款");
                    mainButton.setText("查看详情");
                    thirdButton.setVisibility(View.GONE);
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(adapter.mContext, OrderDetailActivity.class);
                            intent.putExtra("order_key", String.valueOf(adapter.getOrders().get(position).getOrderID()));
                            intent.putExtra("buyer", adapter.sellerMode);
                            intent.putExtra("tab_num", adapter.tabNum);
                            adapter.mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Outside seller mode the row offers agreeing to the refund on mainButton and
                    // a toast on thirdButton.
                    statusView.setText("买家申请退款");
                    mainButton.setText("同意退款");
                    thirdButton.setVisibility(View.VISIBLE);
                    thirdButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows a toast built from a string resource through the activity's
                            // getPhotoHelper(); no order data is used.
                            adapter.activity.getPhotoHelper().showToastMessage(adapter.activity.getString(2131166253));
                        }
                    });
                    mainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the order's refund amount and ID, both read by position when
                            // clicked.
                            adapter.actionHelper.agreeRefund(adapter.activity, adapter.getOrders().get(position).getRefundAmount(), String.valueOf(adapter.getOrders().get(position).getOrderID()), adapter.orderView);
                        }
                    });
                }
                break;
            case 6://退款成功
                statusView.setText("退款成功");
                thirdButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.GONE);
                mainButton.setVisibility(View.VISIBLE);
                mainButton.setText("查看详情");
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(adapter.mContext, OrderDetailActivity.class);
                        intent.putExtra("order_key", String.valueOf(adapter.getOrders().get(position).getOrderID()));
                        intent.putExtra("buyer", adapter.sellerMode);
                        intent.putExtra("tab_num", adapter.tabNum);
                        adapter.mContext.startActivity(intent);
                    }
                });
                break;
            // Same buttons and actions as status 6; only the status text differs.
            case 7://卖家拒绝退款
                statusView.setText("驳回退款申请");
                primaryButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.GONE);
                mainButton.setVisibility(View.VISIBLE);
                mainButton.setText("查看详情");
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(adapter.mContext, OrderDetailActivity.class);
                        intent.putExtra("order_key", String.valueOf(adapter.getOrders().get(position).getOrderID()));
                        intent.putExtra("buyer", adapter.sellerMode);
                        intent.putExtra("tab_num", adapter.tabNum);
                        adapter.mContext.startActivity(intent);
                    }
                });
                break;
            case 8://订单已取消
                statusView.setText("订单已取消");
                thirdButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
                // A cancelled order shows only the delete button. mainButton is hidden but keeps
                // whatever listener it had.
                mainButton.setVisibility(View.GONE);
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.actionHelper.deleteOrder(adapter.activity, adapter.sellerMode, String.valueOf(adapter.getOrders().get(position).getOrderID()), adapter.tabNum, adapter.orderView);
                    }
                });
                break;
        }
        // Formats the count as "共" + count + "件商品", so 3 becomes "共3件商品"; a count of 0 or less
        // hides the view.
        if (order.getProductCount() > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText("共" + order.getProductCount() + "件商品");
        } else {
            countView.setVisibility(View.GONE);
        }
        // Prefixes the payment amount with "￥", so 25.5 becomes "￥25.5".
        totalView.setText("￥" + order.getActualPayment());
        // A tap anywhere on the row opens the same detail screen, with the same three extras the
        // detail buttons send.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(adapter.mContext, OrderDetailActivity.class);
                intent.putExtra("order_key", String.valueOf(adapter.getOrders().get(position).getOrderID()));
                intent.putExtra("buyer", adapter.sellerMode);
                intent.putExtra("tab_num", adapter.tabNum);
                adapter.mContext.startActivity(intent);
            }
        });

        // Reuses existing children of detailContainer by index and inflates and appends only the
        // missing ones, so a reused row keeps its earlier product views.
        for (int i = 0; i < order.getOrderDetailList().size(); i++) {
            OrderDetailListEntity item = order.getOrderDetailList().get(i);
            View container;
            if (detailContainer.getChildCount() > i) {
                container = detailContainer.getChildAt(i);
            } else {
                container = adapter.mInflater.inflate(2130903162, detailContainer, false);
                detailContainer.addView(container);
            }

            // The ProductRowHolder is created once per child view and kept as its tag, so its view
            // injection runs only on first use.
            Object tag = container.getTag();
            if (tag == null) {
                tag = new ProductRowHolder(container);
                container.setTag(tag);
            }
            // Made visible again because an earlier bind with fewer products may have hidden this
            // child.
            container.setVisibility(View.VISIBLE);
            ProductRowHolder rowHolder = (ProductRowHolder) tag;
            rowHolder.titleText.setText(item.getProduct().getProductTitle());
            rowHolder.priceText.setText("￥" + String.valueOf(item.getQPrice()));
            rowHolder.quantityText.setText("x" + String.valueOf(item.getQuantity()));

            ImageUrls.loadImage(rowHolder.pictureView, item.getProduct().getProductPic());
        }

        // Hides leftover children instead of removing them. Example: a view last bound to 3
        // products that now shows an order with 2 keeps child 2 but sets it GONE.
        for (int i = order.getOrderDetailList().size(); i < detailContainer.getChildCount(); i++) {
            View container = detailContainer.getChildAt(i);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }
}

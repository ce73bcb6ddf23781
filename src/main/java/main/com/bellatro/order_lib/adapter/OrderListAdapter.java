/*
 * Lists orders (OrderListItemEntity), one row per order. It holds the state that row holders read
 * while binding and when their buttons are clicked: the seller-mode flag, the tab number, the
 * count-event view, the payment listener, the activity and one OrderActionHelper. getView inflates
 * a row only when no view is passed in for reuse. It caches that row's views in an OrderViewHolder
 * stored as the tag, then calls bind.
 */
package main.com.bellatro.order_lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.Collection;
import java.util.List;

import main.com.bellatro.order_lib.adapter.bean.OrderListItemEntity;
import main.com.bellatro.order_lib.presenter.OrderActionHelper;
import main.com.bellatro.order_lib.view.listener.OrderCountEvent;

/**
 * 订单列表适配器
 *
 */
public class OrderListAdapter extends AbstractBaseAdapter {

    /**
     * OrderViewHolder reads this flag to pick the button text and action for each status. The
     * constructor never sets it, so it stays false until a caller assigns it.
     */
    public boolean sellerMode;

    /**
     * Sent to detail screens as the "tab_num" extra and passed to deleteOrder.
     */
    public int tabNum;

    OrderCountEvent orderView;

    /**
     * Receives each PayPopup before it is shown. setListener must be called before a payment
     * button is clicked, because the click handler calls this field directly.
     */
    OrderPayListener listener;

    AbstractBaseActivity activity;

    OrderActionHelper actionHelper;

    public OrderListAdapter(Context context, ViewGroup container, int tabNum, OrderCountEvent eventView) {
        super(context, container);
        // The context must be an AbstractBaseActivity, or this cast throws ClassCastException.
        // That activity is later passed to OrderActionHelper calls and to PayPopup.
        activity = (AbstractBaseActivity) context;
        this.orderView = eventView;
        this.tabNum = tabNum;

        actionHelper = new OrderActionHelper();
    }

    public List<OrderListItemEntity> getOrders() {
        return (List<OrderListItemEntity>) super.getBeans();
    }

    public OrderListItemEntity getOrder(int position) {
        return (OrderListItemEntity) super.getBean(position);
    }

    public void setListener(OrderPayListener listener) {
        this.listener = listener;
    }

    @Override
    public AdapterBean getBean(int position) {
        return getOrder(position);
    }

    @Override
    public Collection getBeans() {
        return getOrders();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder(this);
            convertView = mInflater.inflate(2130903272, parent, false);
            holder.primaryButton = (Button) convertView.findViewById(2131428143);
            holder.mainButton = (Button) convertView.findViewById(2131428145);
            holder.storeTitleView = (TextView) convertView.findViewById(2131428138);
            holder.statusView = (TextView) convertView.findViewById(2131428139);
            holder.totalView = (TextView) convertView.findViewById(2131428142);
            holder.countView = (TextView) convertView.findViewById(2131428141);
            holder.detailContainer = (LinearLayout) convertView.findViewById(2131428140);
            holder.thirdButton = (Button) convertView.findViewById(2131428144);
            holder.itemLayout = (LinearLayout) convertView.findViewById(2131428137);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

}

/*
 * Shows the top-up transaction history as a mixed list of date rows and record rows on top of
 * AbstractBaseAdapter, whose bean list holds DealHistoryModel entries. setData clears the beans
 * and adds the new list in order. getView picks the row kind from the entry: an empty record code
 * means a date row filled through DateHelper.formatDate; otherwise a record row shows time, record
 * code, signed amount and status text and colour. Each row keeps its holder as the view's tag.
 */
package main.com.bellatro.order_lib.adapter.dealhistory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.Collection;
import java.util.List;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bean.DealHistoryModel;
import main.com.bellatro.order_lib.util.PayIcons;
import main.com.bellatro.order_lib.util.BankCardViewHelper;
import main.com.bellatro.order_lib.util.DateHelper;

/**
 * <p>代充交易记录Adapter
 */
public class DealHistoryAdapter extends AbstractBaseAdapter {

    /**
     * Kept for inflating layouts and reading colours in getView.
     */
    private Context context;

    public DealHistoryAdapter(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        this.context = context;
    }

    /**
     * Unchecked cast: it holds only while every bean added is a DealHistoryModel, as setData adds.
     */
    @SuppressWarnings("unchecked")
    public List<DealHistoryModel> getModels() {
        return (List<DealHistoryModel>) super.getBeans();
    }

    public DealHistoryModel getModel(final int position) {
        // Calls super.getBean, not getBean, because getBean below is overridden to call this
        // method; using the overridden one would recurse without end.
        return (DealHistoryModel) super.getBean(position);
    }

    @Override
    public AdapterBean getBean(int position) {
        return getModel(position);
    }

    @Override
    public Collection<? extends AdapterBean> getBeans() {
        // Same pattern: getModels reads super.getBeans, so this override does not call itself.
        return getModels();
    }

    /**
     * Replaces the shown entries with the given ones (date rows and records as MyWalletActivity
     * grouped them).
     */
    public void setData(List<DealHistoryModel> models) {
        // Clearing first makes this a replace rather than an append.
        clearBeans();
        addBeans(models);
    }

    @Override
    public Object getItem(final int position) {
        return getModel(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        DealHistoryViewHolder holder = null;
        DealHistoryDateHolder dateHolder = null;

        DealHistoryModel model = getModel(position);

        // An entry with no record code is a date separator; it gets a date row layout (the literal
        // is a layout resource id) and its own DealHistoryDateHolder.
        if (TextUtils.isEmpty(model.getRecordCode()) && convertView != this.context.getResources().getLayout(2130903067)) {
            //说明是日期展示栏
            dateHolder = new DealHistoryDateHolder(this);
            convertView = View.inflate(this.context, 2130903067, null);
            dateHolder.dateView = (TextView) convertView.findViewById(R.id.tv_recharge_time);

            convertView.setTag(dateHolder);

        } else if (convertView != this.context.getResources().getLayout(2130903066)) {
            //说明是记录展示栏
            holder = new DealHistoryViewHolder(this);
            convertView = View.inflate(this.context, 2130903066, null);

            holder.recordCodeView = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_recharge_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_tran_flow_state);
            holder.chargeView = (TextView) convertView.findViewById(R.id.tv_tran_flow_money);

            convertView.setTag(holder);

        } else {

            // The holder type stored in the tag tells which row kind a reused view is.
            if (convertView.getTag() instanceof DealHistoryViewHolder) {
                //说明是有记录的ViewHolder
                holder = (DealHistoryViewHolder) convertView.getTag();

            } else {
                //说明是日期的ViewHolder
                dateHolder = (DealHistoryDateHolder) convertView.getTag();
            }
        }

        // Only one of the two holders is set here, so a non-null record holder means a record row.
        if (holder != null) {
            //说明是有记录对象
            holder.dateView.setText(DateHelper.formatTime(model.getCreateDT()));
            holder.recordCodeView.setText(model.getRecordCode());
            //充值显示正，消费显示负
            if (model.getCharge() > 0) {
                holder.chargeView.setTextColor(this.context.getResources().getColor(2131296272));
                holder.chargeView.setText("+" + BankCardViewHelper.formatAmount(model.getCharge()));
            } else {
                holder.chargeView.setTextColor(this.context.getResources().getColor(2131296263));
                holder.chargeView.setText("" + BankCardViewHelper.formatAmount(model.getCharge()));
            }

            // Only processStatus 3 (3 - 1 == 2) gets the first status colour; every other value
            // gets the second.
            if (model.getProcessStatus() - 1 == 2) {
                holder.statusView.setTextColor(this.context.getResources().getColor(2131296265));
            } else {
                holder.statusView.setTextColor(this.context.getResources().getColor(2131296365));
            }

            //显示支付状态
            if (model.getProcessStatus() >= 1 && model.getProcessStatus() <= 5) {
                holder.statusView.setText(PayIcons.payIconIds[model.getProcessStatus() - 1]);
            }

        } else {
            ///说明是日期展示
            dateHolder.dateView.setText(DateHelper.formatDate(model.getCreateDT()));
        }

        bindHolders(holder, dateHolder);
        return convertView;
    }

    private void bindHolders(DealHistoryViewHolder holder, DealHistoryDateHolder dateHolder) {

    }
}

/*
 * Fills OrderDetailActivity's status texts, buttons and order fields from its loaded orderDetail,
 * reading and writing the activity's package-private fields directly. The status picks the title,
 * the description and which actions show, and the role splits most statuses into a buyer layout
 * and a seller layout. The shared fields (recipient, address, store, price, contact, order code,
 * logs, count and memo) are then filled whatever the status. It runs on mHandler only after a
 * successful load, so orderDetail is set by then.
 */
package main.com.bellatro.order_lib.activity.order;

import android.annotation.SuppressLint;
import android.view.View;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import main.com.bellatro.order_lib.adapter.bean.OrderDetailEntity;

class UpdateViewsTask implements Runnable {
    final OrderDetailActivity activity;

    UpdateViewsTask(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        OrderDetailEntity.DataEntity data = activity.orderDetail.getData();
        // The actions row is shown first; each case with no action for the viewer hides it again
        // and zeroes the button padding.
        activity.layoutActions.setVisibility(View.VISIBLE);
        // Per the texts set below, status 1 awaits payment, 2 awaits shipment, 3 awaits receipt, 4
        // is finished, 5 is a refund request, 6 a completed refund, 7 a rejected refund and 8
        // cancelled; any other code changes no status text.
        switch (data.getStatus()) {
            case 1:
                activity.tvStatusTitle.setText("订单已提交,等待买家付款");
                activity.tvStatusDesc.setText("订单超过24小时未付款自动取消");
                // On an unpaid order only the buyer gets cancel and a pay action; the seller sees
                // no actions.
                if (activity.isBuyer) {
                    activity.btnCancelOrder.setVisibility(View.VISIBLE);
                    activity.btnStatusAction.setVisibility(View.VISIBLE);
                    activity.btnStatusAction.setText("付款");
                } else {
                    activity.layoutActions.setVisibility(View.GONE);
                    activity.layoutButtons.setPadding(0, 0, 0, 0);
                }
                break;
            case 2:
                activity.tvStatusTitle.setText("订单已支付，等待" + activity.roleName + "发货");
                activity.tvStatusDesc.setText("订单支付成功，等待" + activity.roleName + "确认并发货");
                activity.btnStatusAction.setVisibility(View.VISIBLE);
                activity.btnCancelOrder.setVisibility(View.GONE);
                // The buyer gets a remind-shipment action plus a refund request; the seller gets
                // confirm-shipment, which performAction routes to ShipCertificateActivity.
                if (activity.isBuyer) {
                    activity.btnStatusAction.setText("提醒发货");
                    activity.btnApplyRefund.setVisibility(View.VISIBLE);
                } else {
                    activity.btnStatusAction.setText("确认发货");
                }
                break;
            case 3:
                activity.tvStatusTitle.setText(activity.roleName + "已发货");
                activity.tvStatusDesc.setText(activity.roleName + "已发货，确认收货后，货款将汇入" + activity.roleName
                        + "账户");
                if (activity.isBuyer) {
                    activity.btnApplyRefund.setVisibility(View.VISIBLE);
                    activity.btnStatusAction.setVisibility(View.VISIBLE);
                    activity.btnStatusAction.setText("确认收货");
                } else {
                    activity.layoutActions.setVisibility(View.GONE);
                    activity.layoutButtons.setPadding(0, 0, 0, 0);
                }
                break;
            case 4:
                activity.tvStatusTitle.setText("交易成功");
                activity.tvStatusDesc.setText("交易成功,已将货款汇入" + activity.roleName + "账户");
                // For a finished order the buyer sees only btnConfirmReceipt, which onClick wires
                // to order deletion.
                if (activity.isBuyer) {
                    activity.btnConfirmReceipt.setVisibility(View.VISIBLE);
                    activity.btnStatusAction.setVisibility(View.GONE);
                    activity.btnApplyRefund.setVisibility(View.GONE);
                } else {
                    activity.layoutActions.setVisibility(View.GONE);
                    activity.layoutButtons.setPadding(0, 0, 0, 0);
                }
                break;
            case 5:
                activity.tvStatusTitle.setText("买家申请退款");
                activity.tvStatusDesc.setText("订单已申请退款，" + activity.roleName + "同意后，即可成功退款");
                activity.layoutRefundReason.setVisibility(View.VISIBLE);
                // While a refund is pending only the seller acts, by refusing or agreeing;
                // agreeing sends the refund amount through performAction case 5.
                if (activity.isBuyer) {
                    activity.layoutActions.setVisibility(View.GONE);
                    activity.layoutButtons.setPadding(0, 0, 0, 0);
                } else {
                    activity.btnRefuse.setVisibility(View.VISIBLE);
                    activity.btnStatusAction.setVisibility(View.VISIBLE);
                    activity.btnStatusAction.setText("同意退款");
                }
                break;
            case 6:
                activity.tvStatusTitle.setText("退款成功");
                activity.tvStatusDesc.setText(activity.roleName + "已同意退款，退还的货款将在24小时内汇入买家的钱包");
                activity.layoutActions.setVisibility(View.GONE);
                activity.layoutButtons.setPadding(0, 0, 0, 0);
                activity.layoutRefundReason.setVisibility(View.VISIBLE);
                break;
            case 8:
                activity.tvStatusTitle.setText("订单已取消");
                activity.tvStatusDesc.setText("订单取消成功");
                if (activity.isBuyer) {
                    activity.layoutActions.setVisibility(View.GONE);
                    activity.layoutButtons.setPadding(0, 0, 0, 0);
                } else {
                    // The seller side of a cancelled order hides the status action and shows
                    // btnConfirmReceipt.
                    activity.btnStatusAction.setVisibility(View.GONE);
                    activity.btnConfirmReceipt.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                activity.tvStatusTitle.setText("已驳回退款申请");
                activity.tvStatusDesc.setText("已驳回买家的退款申请");
                activity.layoutRefundReason.setVisibility(View.VISIBLE);
                activity.layoutActions.setVisibility(View.GONE);
                activity.layoutButtons.setPadding(0, 0, 0, 0);
                break;
            default:
                break;
        }
        activity.tvRecipient.setText("收货人:" + data.getRecepient().getName() + "  "
                + data.getRecepient().getMobile());
        // The area name is looked up from the area id and joined to the street detail with no
        // separator.
        String area = CityAreaConstant.getShowProvinceCityAreaNameInfo(data.getRecepient().getAreaID());
        activity.tvAddress.setText(area + data.getRecepient().getDetail());
        activity.tvStoreTitle.setText(data.getStoreTitle());
        activity.tvPrice.setText("￥" + data.getActualPayment());
        // The contact line is blank when no linkman is set; otherwise it holds the name and the
        // account separated by two spaces.
        activity.tvLinkman.setText(StringUtils.isEmpty(data.getLinkman()) ? ""
                : (data.getLinkman() + "  " + data.getLinkAccount()));
        activity.tvOrderCode.setText("订单号:" + data.getOrderCode());
        // Old log rows are cleared only when rows exist and the new reply has logs; for example, 3
        // old rows and 2 logs leave 2 rows.
        if (activity.layoutTransactionLogs.getChildCount() > 0 && data.getOrderTransactionLogs().size() > 0) {
            activity.layoutTransactionLogs.removeAllViews();
        }
        for (int i = 0; i < data.getOrderTransactionLogs().size(); i++) {
            // The presenter builds one row per log from its status and creation time.
            View v = activity.presenter.createTimeView(data.getOrderTransactionLogs().get(i).getStatus(), data
                    .getOrderTransactionLogs().get(i).getCreateDT());
            activity.layoutTransactionLogs.addView(v);
        }
        // A count of zero or less hides the label instead of showing a zero count.
        if (data.getProductCount() > 0) {
            activity.tvProductCount.setText("共" + data.getProductCount() + "件商品");
        } else {
            activity.tvProductCount.setVisibility(View.GONE);
        }
        // An empty memo shows a fixed no-message text.
        if (StringUtils.isNotEmpty(data.getMemo())) {
            activity.tvMemo.setText("留言:" + data.getMemo());
        } else {
            activity.tvMemo.setText("留言:暂无留言");
        }
    }
}

/*
 * Binds the order detail screen to the shared actions in OrderActionHelper. Each wrapper passes
 * this helper's activity and the OrderDetailView, which also serves as the OrderActionListener, to
 * the inherited method. The class adds a status update, a price-change dialog that formats input
 * to two decimals before sending, and a factory for grey timestamp labels. Service results reach
 * the view, while status-update errors go to the activity's load-error handling.
 */
package main.com.bellatro.order_lib.presenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.text.DecimalFormat;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.activity.order.OrderDetailActivity;
import main.com.bellatro.order_lib.view.callback.OrderDetailView;

public class OrderDetailHelper extends OrderActionHelper {
    AbstractListActivity activity;
    OrderDetailView view;

    public OrderDetailHelper(AbstractListActivity activity, OrderDetailView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Sends status as its decimal string, so 3 becomes "3". isSeller is not sent; it is handed
     * back to the view together with the result.
     */
    public void updateOrderStatus(final int status, final String orderKey, final boolean isSeller) {
        activity.getUserService().updateOrderStatus(String.valueOf(status), orderKey, new DelegatingCallback<ApiResult>() {

            @Override
            public void onFinish(ApiResult apiResult, RequestParams requestParam) {
                view.onDetailResult(apiResult,isSeller);
            }

            @Override
            public void onError(Exception ex) {
                // Exceptions go to the list activity's load-error handling, not to the photo
                // helper used by the other actions.
                activity.onLoadError(ex);
            }
        });
    }

    /**
     * Passes position to the shared deleteOrder. Because the activity here is expected to be an
     * OrderDetailActivity, a successful delete also finishes it.
     */
    public void deleteOrderById(boolean userOrAgent, String orderKey, int position) {
        super.deleteOrder(activity, userOrAgent, orderKey, position, view);
    }

    public void remindOrderShipment(String orderId) {
        super.remindShipment(activity, orderId, view);
    }
    public void agreeOrderRefund(String price, String orderId) {
        super.agreeRefund(activity, price, orderId, view);
    }
    /**
     * The cast throws ClassCastException unless the activity is an OrderDetailActivity.
     */
    public void setClickListeners(View... views) {
        for (View view : views)
            view.setOnClickListener((OrderDetailActivity) activity);
    }

    public void confirmOrderReceipt(String orderId) {
        super.confirmReceipt(activity, orderId, view);
    }



    /**
     * Shows a price-editing dialog built from item_editprice; the field is read only when the
     * positive button is pressed, and the dialog cannot be dismissed by touching outside it.
     */
    public void showPriceDialog(final String orderId) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent, because the dialog supplies the container through setView.
        View dialog_layout = inflater.inflate(R.layout.item_editprice, null);
        final EditText editText = (EditText) dialog_layout.findViewById(R.id.editText_input_price);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.order_changePrice);
        builder.setView(dialog_layout);
        builder.setNegativeButton(R.string.cancel, CommonListeners.CLOSE_CLICK_LISTENER);
        builder.setPositiveButton(2131165781, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Concatenating with an empty string turns the Editable into a String.
                String price = editText.getText() + "";
                if (StringUtils.isNotEmpty(price)) {
                    // The pattern "##0.00" keeps at least one integer digit and exactly two
                    // decimals; for example, "5" becomes "5.00" and ".456" becomes "0.46".
                    DecimalFormat df = new DecimalFormat("##0.00");
                    try {
                        price = df.format(Float.parseFloat(price));
                    } catch (NumberFormatException e) {
                        activity.getPhotoHelper().showToastMessage("请输入价格");
                        return;
                    }
                    activity.getPhotoHelper().showLoading();
                    // The service receives the formatted string, not the raw input.
                    activity.getUserService().updateOrderPrice(orderId, price, new DelegatingCallback<ApiResult>() {
                        @Override
                        public void onFinish(ApiResult apiResult, RequestParams requestParam) {
                            activity.getPhotoHelper().dismissProgress();
                            // Unlike the inherited actions, this path passes failures to the view
                            // as well, with the flag set from isSuccess().
                            view.onActionResult(apiResult,apiResult.isSuccess());
                        }

                        @Override
                        public void onError(Exception ex) {
                            activity.getPhotoHelper().dismissProgress();
                            activity.getPhotoHelper().handleException(ex);
                        }
                    });
                } else {
                    activity.getPhotoHelper().showToastMessage("请输入价格");
                }
            }
        });
        builder.show().setCanceledOnTouchOutside(false);
    }


    /**
     * Cancels at once, with no confirmation dialog, through the inherited cancelOrder.
     */
    public void cancelOrderById(String orderKey) {
        super.cancelOrder(activity,orderKey,view);
    }

    /**
     * Builds a grey 14sp label for one order timeline entry. A status from 1 to 8 picks a prefix
     * that is placed before date; any other status leaves the view with no text.
     */
    @SuppressLint("SetTextI18n")
    public TextView createTimeView(int status, String date) {
        TextView tv = new TextView(activity);
        tv.setTextColor(activity.getResources().getColor(R.color.text_gray3));
        tv.setTextSize(14);
        switch (status) {
            case 1:
                tv.setText("下单时间:" + date);
                break;
            case 2:
                tv.setText("付款时间:" + date);
                break;
            case 3:
                tv.setText("发货时间:" + date);
                break;
            case 4:
                tv.setText("收货时间:" + date);
                break;
            case 5:
                tv.setText("申请退款时间:" + date);
                break;
            case 6:
                tv.setText("退款时间:" + date);
                break;
            case 7:
                tv.setText("驳回时间:" + date);
                break;
            case 8:
                tv.setText("取消时间:" + date);
                break;
            default:
                break;
        }
        return tv;
    }
}

/*
 * Lists products from which the user picks one to bid on the purchase named by the intent extras.
 * Tapping an item asks for confirmation, then submitBid sends a quote carrying only the purchase
 * and product IDs. On success, one callback object reads the new bid ID, fetches the bid list,
 * finds the matching bid and sends it, with the current user's and stall's contact details added,
 * as an IM bid-interest message to the purchaser. The same object, posted as a Runnable, then
 * either offers to phone the purchaser or closes the screen. Each closing path posts CancelParam
 * on EventBus.
 */
package com.zallario.app.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.app.product.AbstractProductListActivity;
import com.zallario.param.CancelParam;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidProductListActivity extends AbstractProductListActivity {

    /**
     * Purchaser's user ID, which defaults to 0 when the extra is absent. A value of 0 or -1 stops
     * requestUserBid from sending the IM message.
     */
    long userUid;
    long purchaseId;
    /**
     * Purchaser's phone number. When it is empty, the screen closes right after a successful bid
     * without asking anything.
     */
    String userPhone;

    @Override
    public int getFirstPage() {
        return 2;
    }

    @Override
    public Activity getActivity2() {

        return this;
    }

    /** The base installs this layout in its onCreate, over the one set below. */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bid_product_list;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.msg_new_product_tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bid_product_list);

        super.onCreate(savedInstanceState);

        this.userUid = getIntent().getLongExtra("extra_longUserUid", 0L);
        this.purchaseId = getIntent().getLongExtra("extra_intUserPurchaseId", 0L);
        this.userPhone = getIntent().getStringExtra("extra_stringUserPhone");

        getCommonHelper().leftText.setVisibility(View.VISIBLE);
        getCommonHelper().titleText.setText(R.string.title_white_oplog);
        getCommonHelper().showBackButton();
        
        findViewById(R.id.linearlayout_headbar).setVisibility(View.VISIBLE);

        // Replaces the base list's item handlers: a click now starts the bid flow and long clicks
        // are turned off.
        getListView().setOnItemClickListener(itemClickListener2);
        getListView().setOnItemLongClickListener(null);
    }

    @Override
    public int getSearchType() {
        return 1;
    }

    /**
     * 竞价
     */
    private final void submitBid(final long productId) {

        // Only the purchase and product IDs are supplied; every other quote argument is null or 0.
        getUserService().submitQuote(purchaseId, productId, null, null, 0, null, 0,
                null, null, null, new DelegatingCallback<ApiResult>() {

                    // Kept on the callback object so that requestUserBid and its nested callback
                    // can read it after onFinish sets it.
                    long bidId = 0;

                    @Override
                    public void onFinish(ApiResult result, RequestParams params) {
                        getPhotoHelper().dismissProgress();

                        if (result.isSuccess()) {
                            // A missing key yields 0, which makes requestUserBid skip the bid
                            // lookup.
                            this.bidId = JSONUtils.getLong(result.data, "userBidId", 0L);

                            getPhotoHelper().showToast(R.string.msg_bind_success);
                            requestUserBid();
                            
                            // Posting this callback object runs its run method on mHandler. The
                            // dialog or finish therefore happens without waiting for the bid list
                            // request started just above.
                            mHandler.post(this);
                            
                        } else {
                            getPhotoHelper().showApiError(result, R.string.err_bind_fail);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        getPhotoHelper().handleException(e);
                    }

                    private final void requestUserBid() {
                        // The IM message needs both a real purchaser ID and a real bid ID; 0 and
                        // -1 each count as missing.
                        if (userUid != 0L && userUid != -1L && bidId != 0L && bidId != -1L) {

                            getUserService().getUserBidList(purchaseId, bidId,
                                    new DelegatingCallback<ApiResult>() {

                                        @Override
                                        public void onFinish(ApiResult result, RequestParams params) throws JSONException {
                                            sendBidToCustomer(result, params);
                                        }

                                        public void sendBidToCustomer(ApiResult result, RequestParams params) throws JSONException {
                                            JSONObject json = null;
                                            if (result.isSuccess()) {
                                                JSONArray bids = JSONUtils.getJSONArray(result.data, "userBidList", JSONUtils.EMPTY_JSONARRAY);
                                                if (JSONUtils.isNotEmpty(bids)) {
                                                    int length = bids.length();
                                                    // Linear search for the entry whose userBidId equals
                                                    // bidId. json is reset to null on each mismatch, so
                                                    // after the loop it holds either the match or null.
                                                    // For example, with bid IDs 7 then 9 and bidId 9,
                                                    // index 0 sets null and index 1 breaks holding 9.
                                                    for (int i = 0; i < length; i++) {
                                                        json = bids.optJSONObject(i);
                                                        if (bidId == JSONUtils.getLong(json, "userBidId", 0L)) {
                                                            break;

                                                        } else {
                                                            json = null;
                                                        }
                                                    }
                                                }
                                            }

                                            if (JSONUtils.isNotEmpty(json)) {
                                                // The seller's contact and store fields are written
                                                // into the matched bid before it is sent. put can
                                                // throw JSONException, which this method declares.
                                                json.put("contactMobile", getCurrentUser().userAccount);
                                                json.put("storerName", getCurrentUser().name);

                                                json.put("storeTitle", getStalls().storeTitle);
                                                json.put("storeAreaID", getStalls().areaID);
                                                json.put("storeAddress", getStalls().storeAddress);

                                                // The enriched bid goes to the purchaser identified
                                                // by userUid.
                                                ImSessionHelper.sendBidInterest(null, json, userUid, 0L);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void run() {
                        // Only when a phone number is present is the user asked whether to call.
                        // The dialog ignores back presses and outside touches, so one of its two
                        // buttons must close it.
                        if (StringUtils.isNotEmpty(userPhone)) {// 直接找客户
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity2());
                            builder.setMessage(R.string.msg_bind_success_liaotian);
                            builder.setCancelable(false);
                            // The cancel-labelled button only closes the dialog. The other button
                            // dials the number first; both then post CancelParam and finish.
                            builder.setPositiveButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    EventBus.getDefault().post(new CancelParam());// 结束参数

                                    BidProductListActivity.this.finish();

                                }
                            });

                            builder.setNegativeButton(R.string.dialog_contact_phone, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getPhotoHelper().dialNumber(userPhone);
                                    EventBus.getDefault().post(new CancelParam());// 结束参数

                                    BidProductListActivity.this.finish();
                                }
                            });
                            builder.show().setCanceledOnTouchOutside(false);

                        } else {
                            EventBus.getDefault().post(new CancelParam());// 结束参数

                            BidProductListActivity.this.finish();
                        }
                    }
                });
    }

    private final AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item is ignored, and no dialog is shown for it.
            final ProductAdapterBean bean = (ProductAdapterBean) parent.getItemAtPosition(position);
            if (bean != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity2());
                builder.setMessage(R.string.msg_bind_tips_confirm);
                builder.setCancelable(false);
                // Cancel uses the shared close listener. The bind button starts submitBid with the
                // tapped product's ID, and the dialog cannot be dismissed by an outside touch.
                builder.setPositiveButton(R.string.button_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
                builder.setNegativeButton(R.string.button_bind, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitBid(bean.productID);
                    }
                });
                
                builder.show().setCanceledOnTouchOutside(false);
            }
        }
    };
}

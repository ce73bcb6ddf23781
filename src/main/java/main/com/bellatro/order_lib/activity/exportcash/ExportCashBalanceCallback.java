/*
 * Receives the wallet-balance response for ExportCashActivity. On success it stores the amount in
 * the activity's balance field and posts a runnable to the activity's mHandler that writes the
 * formatted balance label. On a nonzero code it toasts the server message instead. The progress
 * indicator is dismissed in both cases and on error.
 */
package main.com.bellatro.order_lib.activity.exportcash;

import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import main.com.bellatro.order_lib.util.BankCardViewHelper;

import org.json.JSONException;

class ExportCashBalanceCallback extends DelegatingCallback {

	ExportCashBalanceCallback(ExportCashActivity activity) {
		this.activity = activity;
	}

	public void handleBalance(final ApiResult response, RequestParams requestParams)
			throws UnsupportedEncodingException, JSONException {
		super.onFinish(response, requestParams);
		if (response.code != 0) {
			this.activity.getPhotoHelper().showToastMessage(response.message);
		} else {
			// Set here, outside the posted runnable, so the submit check can use it; the runnable
			// reads the value from the JSON again to build the label.
			this.activity.balance = response.rawJson
					.getDouble("data");
			// 在主线程显示余额
			this.activity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						activity.balanceText
								.setText(activity.getString(R.string.current_balance)
										+ " "
										+ BankCardViewHelper
												.formatAmount(response.rawJson
														.getDouble("data"))
										+ activity.getString(R.string.yuan));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		this.activity.getPhotoHelper().dismissProgress();
	}

	@Override
	public void onError(Exception e) {
		super.onError(e);
		this.activity.getPhotoHelper().dismissProgress();
	}

	@Override
	public void onFinish(Object obj, RequestParams requestParams)
			throws UnsupportedEncodingException, JSONException {
		// Entry point from the service; the cast expects every response handed to this callback to
		// be an ApiResult.
		handleBalance((ApiResult) obj, requestParams);
	}

	final ExportCashActivity activity;
}

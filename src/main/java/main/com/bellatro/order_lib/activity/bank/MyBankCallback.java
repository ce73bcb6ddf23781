/*
 * Handles replies for MyBankActivity, with requestType choosing the action. Type 0 is the card
 * list request and type 1 removes pendingCard. For either type, a non-zero response code shows the
 * server message. After any handled reply the activity's refreshTask is posted to its handler and
 * loading is hidden; onError hides loading after the base handling.
 */
package main.com.bellatro.order_lib.activity.bank;

import com.google.gson.Gson;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

import main.com.bellatro.order_lib.adapter.bean.BankCardModel;

/**
 * 处理银行卡列表回调
 */
class MyBankCallback extends DelegatingCallback {
	final MyBankActivity activity;

	/**
	 * 0 replaces the list with the parsed cards, 1 removes activity.pendingCard, and other values
	 * change nothing but still refresh.
	 */
	private int requestType;

	public MyBankCallback(MyBankActivity activity, int requestType) {
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public void onFinish(Object content, RequestParams paresedParams)
			throws UnsupportedEncodingException, JSONException {
		handleResult((ApiResult) content, paresedParams);
	}

	@Override
	public void onError(Exception error) {
		super.onError(error);
		activity.getPhotoHelper().hideLoading();
	}

	public void handleResult(ApiResult response, RequestParams params)
			throws UnsupportedEncodingException, JSONException {
		super.onFinish(response, params);
		Gson gson = new Gson();
		if (requestType == 0) {
			if (response.code != 0) {
				activity.getPhotoHelper().showToastMessage(response.message);
			} else {
				List<BankCardModel> list = (List<BankCardModel>) gson
						.fromJson(response.dataArray.toString(),
								new MyBankListToken(this).getType());

				if (list != null) {
					// Clearing before adding makes each onResume fetch replace the list instead of
					// stacking duplicates; a null parse result keeps the old cards.
					activity.cards.clear();
					activity.cards.addAll(list);
				}
			}
		} else if (requestType == 1) {
			if (response.code != 0) {
				activity.getPhotoHelper().showToastMessage(response.message);
			} else {
				activity.cards.remove(activity.pendingCard);
			}
		}

		activity.mHandler.post(activity.refreshTask);
		activity.getPhotoHelper().hideLoading();
	}
}

/*
 * Parses the card types returned for BankCardTypeActivity into the activity's cards list.
 * handleResult runs the base onFinish, then converts dataArray with Gson, using
 * BankCardTypeListToken for the generic list type. It appends the items, posts the activity's
 * refreshTask to its handler and hides loading. onError hides loading after the base handling.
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
 * 处理银行卡类型回调
 */
class BankCardTypeCallback extends DelegatingCallback {
	final BankCardTypeActivity activity;

	BankCardTypeCallback(BankCardTypeActivity activity) {
		this.activity = activity;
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

		// Items are appended without clearing, so each reply adds to whatever cards already holds;
		// a null result adds nothing.
		List<BankCardModel> list = (List<BankCardModel>) gson
				.fromJson(response.dataArray.toString(),
						new BankCardTypeListToken(this).getType());

		if (list != null) {
			activity.cards.addAll(list);
		}
		activity.mHandler.post(activity.refreshTask);
		activity.getPhotoHelper().hideLoading();
	}
}

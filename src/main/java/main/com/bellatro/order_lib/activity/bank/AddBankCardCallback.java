/*
 * Handles the reply to the add-card request sent from AddBankCardActivity. onFinish casts the
 * content to ApiResult and hands it to handleResult. On a non-zero code the server message is
 * shown as a toast and the screen stays open; on code 0 the holder fields are saved to
 * BankInfoStore if none were stored, and the screen closes. Both paths, and onError, hide the
 * loading indicator.
 */
package main.com.bellatro.order_lib.activity.bank;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import main.com.bellatro.order_lib.util.BankInfoStore;

/**
 * 添加银行卡回调
 */
class AddBankCardCallback extends DelegatingCallback {
	final AddBankCardActivity activity;

	AddBankCardCallback(AddBankCardActivity activity) {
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
		if (response.code != 0) {
			activity.getPhotoHelper().showToastMessage(response.message);
		} else {
			if (activity.noSavedInfo) {
				BankInfoStore.getInstance(activity.context).save(
						activity.nameEdit.getText().toString(),
						activity.mobileEdit.getText().toString(),
						activity.idNumberEdit.getText().toString());
			}

			activity.finish();
		}
		activity.getPhotoHelper().hideLoading();
	}
}

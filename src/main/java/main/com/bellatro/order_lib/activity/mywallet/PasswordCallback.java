/*
 * Handles the two password requests of PasswordActivity, chosen by mode. Mode 0 is the
 * current-password check: success posts hintResetTask, failure toasts the server message, and in
 * either case a posted runnable clears the input and dismisses the progress indicator. Mode 1
 * saves the password: on success it marks the current user as having a payment password, returns
 * to MyWalletActivity and finishes this screen.
 */
package main.com.bellatro.order_lib.activity.mywallet;

import android.content.Intent;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 钱包密码相关回调
 */
class PasswordCallback extends DelegatingCallback {

	public PasswordCallback(PasswordActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void handleResult(ApiResult response, RequestParams requestParams)
			throws UnsupportedEncodingException, JSONException {
		super.onFinish(response, requestParams);
		switch (mode) {
		case 0:
			if (response.isSuccess()) {
				activity.mHandler.post(activity.hintResetTask);
			} else {
				activity.getPhotoHelper().showToastMessage(response.message);
			}
			// 清空输入并关闭加载框
			activity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.passwordInput.setText("");
					activity.getPhotoHelper().dismissProgress();
				}
			});
			break;
		case 1:
			// A failure keeps the password screen open with its input unchanged, so the user can
			// try again.
			if (response.code != 0) {
				activity.getPhotoHelper().showToastMessage(response.message);
				activity.getPhotoHelper().dismissProgress();
				break;
			}
			// 用户钱包激活
			activity.getCurrentUser().setHasPaymentPWD(true);
			Intent intent = new Intent(activity.context, MyWalletActivity.class);
			// CLEAR_TOP closes the screens above an existing wallet screen in the task, so going
			// back does not land on the password screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.getPhotoHelper().dismissProgress();
			activity.finish();
			break;
		}
	}

	@Override
	public void onError(Exception e) {
		super.onError(e);
		activity.getPhotoHelper().dismissProgress();
	}

	@Override
	public void onFinish(Object obj, RequestParams requestParams)
			throws UnsupportedEncodingException, JSONException {
		handleResult((ApiResult) obj, requestParams);
	}

	final PasswordActivity activity;
	private int mode;
}

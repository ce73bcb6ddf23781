/*
 * Callback for an update check. It compares the app's own version number with the current and
 * forced versions in the response and posts an update dialog when one is needed. The verbose flag
 * marks a check the user started: only then is the progress dialog dismissed, errors reported and
 * an up-to-date toast shown. A silent check stays quiet unless an update is found. onFinish casts
 * the raw result to ApiResult and routes it through handleResponse.
 */
package com.bellatro.client.android.qiniu;

import com.zallario.R;
import com.bellatro.android.http.HttpStatusException;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

class CommonListeners$19 extends DelegatingCallback {
	final CommonListeners listeners;
	final boolean verbose;

	CommonListeners$19(CommonListeners this$0, boolean flag) {
		this.listeners = this$0;
		this.verbose = flag;
	}

	public void handleResponse(ApiResult result, RequestParams params) {
		if (verbose) {
			listeners.dismissProgress();
		}
		// A successful result with an empty data object shows nothing, even in verbose mode.
		if (result.isSuccess()) {
			if (JSONUtils.isNotEmpty(result.data)) {
				// optDouble returns NaN for a missing key, and every comparison with NaN is false,
				// so a missing version never triggers a dialog.
				double curVersion = result.data.optDouble("curVersion");
				double forceCurVersion = result.data
						.optDouble("forceCurVersion");
				String downUrl = result.data.optString("downUrl");
				String forceDownUrl = result.data.optString("forceDownUrl");
				String sysTips = result.data.optString("sysTips");
				String forceSysTips = result.data.optString("forceSysTips");
				// The local version is the about_version string parsed as a double, so that string
				// must hold a plain number such as 2.5.
				double localVersion = Double.valueOf(this.listeners.activity
						.getString(R.string.about_version));
				// The forced check comes first. With local 2.1, forceCurVersion 2.3 and curVersion
				// 2.5, the forced dialog is shown and the optional one is skipped.
				if (localVersion < forceCurVersion) {
					this.showUpdateDialog(forceSysTips, forceDownUrl, true);
				} else if (localVersion < curVersion) {
					this.showUpdateDialog(sysTips, downUrl, false);
				} else {
					if (this.verbose) {
						this.listeners
						.showToast(R.string.check_update_latest_version);
					}
				}
			}
		} else {
			if (this.verbose) {
				this.listeners
				.showToast(R.string.check_update_latest_version);
			}
		}
	}

	void showUpdateDialog(String message, String downloadUrl, boolean forceExit) {
		// The dialog is posted to the listeners' handler, so it is built on the handler's thread
		// rather than on the thread that delivers the callback.
		listeners.handler.post(new CommonListeners$19$1(this, message,
				downloadUrl, forceExit));
	}

	public void onError(Exception exception) {
		if (verbose) {
			this.listeners.handleError(exception);
			// On a verbose check, a 404 response is also reported to the user as already being on
			// the latest version.
			if ((exception != null)
					&& ((exception instanceof HttpStatusException))
					&& (((HttpStatusException) exception).getStatusCode() == 404)) {
				this.listeners
						.showToast(R.string.check_update_latest_version);
			}
		}

	}

	public void onFinish(Object result, RequestParams params) {
		handleResponse((ApiResult) result, params);
	}

}

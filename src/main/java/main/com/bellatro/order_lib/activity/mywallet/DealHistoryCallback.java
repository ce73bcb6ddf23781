/*
 * Serves MyWalletActivity in one of two modes fixed at construction: mode 0 handles the
 * wallet-balance response, and mode 1 handles a page of transaction history. Both write into the
 * activity's package-private fields and then post one of its runnables to mHandler, which pushes
 * the new state to the views. On error the progress indicator is dismissed, and for a page request
 * the list refresh still runs so the load finishes.
 */
package main.com.bellatro.order_lib.activity.mywallet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import main.com.bellatro.order_lib.adapter.bean.DealHistoryModel;
import main.com.bellatro.order_lib.util.BankCardViewHelper;

import org.json.JSONException;

/**
 * 查询钱包余额及交易记录
 */
class DealHistoryCallback extends DelegatingCallback {

	public DealHistoryCallback(MyWalletActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void handleResult(ApiResult response, RequestParams requestParams)
			throws UnsupportedEncodingException, JSONException {
		super.onFinish(response, requestParams);
		switch (mode) {
		case 0:
			if (response.isSuccess())
				activity.totalBalance = BankCardViewHelper
						.formatAmount(response.rawJson.getDouble("data"))
						+ activity.getString(R.string.yuan);
			// Posted even when the call fails; in that case the label shows totalBalance as it was
			// before.
			activity.mHandler.post(activity.balanceRefreshTask);
			activity.getPhotoHelper().dismissProgress();
			break;
		case 1:
			List<DealHistoryModel> history = (List<DealHistoryModel>) new Gson()
					.fromJson(response.dataArray.toString(),
							new TypeToken<List<DealHistoryModel>>() {
							}.getType());
			// Pages are requested 20 at a time, so a full page means more may follow: 20 items
			// leave endReached false, while 7 items or a null list set it true.
			if (history != null && history.size() >= 20)
				activity.endReached = false;
			else
				activity.endReached = true;
			// A null list changes nothing but endReached; otherwise a refresh drops the old
			// entries before the new page is grouped onto the list.
			if (history != null) {
				activity.adapter11.clearBeans();
				if (activity.refreshing)
					activity.dealHistory.clear();
				activity.addGroupedHistory(history);
			}
			activity.mHandler.post(activity.listRefreshTask);
			break;
		}
	}

	@Override
	public void onError(Exception e) {
		super.onError(e);
		activity.getPhotoHelper().dismissProgress();
		if (mode == 1)
			activity.mHandler.post(activity.listRefreshTask);
	}

	@Override
	public void onFinish(Object obj, RequestParams requestParams)
			throws UnsupportedEncodingException, JSONException {
		handleResult((ApiResult) obj, requestParams);
	}

	final MyWalletActivity activity;
	private int mode;
}

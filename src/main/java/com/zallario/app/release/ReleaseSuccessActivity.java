/*
 * Shows the result screen after a purchase is posted. It reads the purchase id and an optional
 * purchase bean from the intent, then requests the purchase detail. On success the callback builds
 * a new bean and posts a Runnable to mHandler that shows the first feedback entry's store title, a
 * dial button and a chat button. If the request fails but the intent carried a bean, that bean's
 * feedback is still shown. onCreate calls initViews, which finds the views, before
 * loadPurchaseFeedback, so the Runnable finds them ready.
 */
package com.zallario.app.release;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService.RequestType;
import com.bellatro.client.android.service.ResponseCallback;

public class ReleaseSuccessActivity extends AbstractBaseActivity {
	/**
	 * Static value 1 stored on the phone button under tag_type. Nothing in this class reads it
	 * back.
	 */
	private static int releaseType = 1;
	public static String EXTRA_PURCHASE_BEAN_KEY = "extra_mPurchaseAdapterBean";
	/**
	 * Key string equal to the literal that readIntentExtras uses for the purchase id.
	 */
	public static String EXTRA_PURCHASE_ID_KEY = "extra_purchaseId";
	/** 是否再次发布的标志 */
	private boolean isAgainRelease;

	private PurchaseAdapterBean purchaseBean;
	private LinearLayout noPriceLayout;
	private TextView titleText;
	private TextView mainBusinessText;
	private Button phoneButton;
	private Button sendMessageButton;

	long purchaseId;

	/**
	 * Reading the extras here sets purchaseId before onCreate calls loadPurchaseFeedback.
	 */
	private void initViews() {
		getCommonHelper().titleText.setText(R.string.text_purchase_bt_str_release_success);
		getCommonHelper().showBackButton();
		readIntentExtras();
		noPriceLayout = (LinearLayout) findViewById(R.id.ll_no_price);
		titleText = (TextView) findViewById(R.id.tv_title);
		mainBusinessText = (TextView) findViewById(R.id.tv_main_business);
		phoneButton = (Button) findViewById(R.id.button_phone);
		sendMessageButton = (Button) findViewById(R.id.button_send_mes);
	}

	private void loadPurchaseFeedback() {
		getUserService().getPurchaseDetail(purchaseId, 2, -1L, new ResponseCallback() {

			final Runnable showFeedbackRunnable = new Runnable() {
				@Override
				public void run() {
					// Only the first feedback entry is shown. When there is none, the views keep
					// their layout defaults.
					if (purchaseBean != null && purchaseBean.feedBackArr.size() > 0) {
						titleText.setText(purchaseBean.feedBackArr.get(0).getStoreTitle());
						mainBusinessText.setText(R.string.text_release_know_more);
						// The phone button is shown only when the first feedback has an account,
						// and that account is the number that gets dialed.
						if (StringUtils.isNotEmpty(purchaseBean.feedBackArr.get(0).getUserAccount())) {
							phoneButton.setVisibility(View.VISIBLE);
							phoneButton.setTag(R.id.tag_tel, purchaseBean.feedBackArr.get(0).getUserAccount());
							phoneButton.setTag(R.id.tag_type, releaseType);
							phoneButton.setOnClickListener(phoneClickListener);
						} else {
							phoneButton.setVisibility(View.GONE);
						}

						sendMessageButton.setTag(R.id.tag_uid, purchaseBean.feedBackArr.get(0).getUserID());
						sendMessageButton.setOnClickListener(getChatHelper().openChatListener);
					}
				}
			};

			public void handleResponse(ApiResult response, RequestType requestType) {
				if (response.isSuccess()) {
					if (JSONUtils.isNotEmpty(response.data)) {
						purchaseBean = new PurchaseAdapterBean(ReleaseSuccessActivity.this, response.data);
					}
				} else {
					// 加载失败
					getPhotoHelper().showApiError(response, R.string.text_load_failure);
				}
				// Posts whenever a bean exists, including a bean from the intent after a failed
				// request.
				if (purchaseBean != null) {
					mHandler.post(showFeedbackRunnable);

				}
			}

			@Override
			public void onFinish(Object response, RequestType requestType) {
				handleResponse((ApiResult) response, requestType);
			}
		});
	}

	/** 拨打电话监听  */
	private final View.OnClickListener phoneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A missing tag becomes an empty string, and trim removes spaces around the number.
			String phone = StringUtils.getString(v.getTag(R.id.tag_tel), "").trim();
			getPhotoHelper().dialNumber(phone);
		}
	};

	/**
	 * 读取外部传值
	 */
	private void readIntentExtras() {
		isAgainRelease = getIntent().getBooleanExtra("extraIsAgainRelease", false);
		// A missing extra gives a purchase id of 0.
		purchaseId = getIntent().getLongExtra("extra_purchaseId", 0L);
		purchaseBean = (PurchaseAdapterBean) getIntent().getSerializableExtra(EXTRA_PURCHASE_BEAN_KEY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.release_success_activity);
		super.onCreate(savedInstanceState);
		initViews();

		loadPurchaseFeedback();
	}
}

/*
 * Confirms an order for a single product: it shows the product passed in the intent, loads the
 * user's recipient addresses, and submits the order. onCreate reads the bean under
 * "extra_productBean", posts refreshProductRunnable to fill the product views, and starts
 * loadRecipients, whose result refreshAddressRunnable renders through mHandler. The recipient
 * field is shared: refreshAddressRunnable defaults it to the first loaded address, and
 * onEventMainThread replaces it when a RecipientEvent arrives. Submission needs a recipient. On
 * success the order time and code are written into the product bean, which goes to
 * OrderSubmitSuccessActivity before this screen finishes.
 */
package com.zallario.app.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.app.OrderRecepientListActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

import main.com.bellatro.order_lib.activity.shopping_cart.OrderSubmitSuccessActivity;
import main.com.bellatro.order_lib.adapter.bean.RecepientAdapterBean;
import main.com.bellatro.order_lib.event.RecipientEvent;

public class OrderConfirmActivity extends AbstractBaseActivity
{
	ProductAdapterBean product;
	RecepientAdapterBean recipient;
	ArrayList<RecepientAdapterBean> recipients = new ArrayList<RecepientAdapterBean>();

	TextView nameText, addressText, addressHintText;
	ImageView productImage;
	TextView productTitleText, priceText, unitText, quantityText,
			shippingText, payTotalText, totalPriceText;

	/**
	 * Starts the address list without asking for a result; a chosen address comes back through
	 * onEventMainThread instead.
	 */
	private View.OnClickListener recipientClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(OrderConfirmActivity.this,
					OrderRecepientListActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener submitClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Without a chosen recipient only a toast is shown, and no request is sent.
			if (recipient == null)
				getPhotoHelper().showToast(R.string.tip_select_address_first);
			else
			{
				onAdded();
			}
		}
	};

	/**
	 * Sends the product's productID, userID and buyQuantity, the recipient id and getTotalPrice().
	 * On failure the loading is dismissed, the API error is shown, and the screen stays open.
	 */
	final void onAdded()
	{
		getPhotoHelper().showLoading();
		getUserService().submitOrder(product.productID, product.userID,
				recipient.recepientID, product.buyQuantity,
				product.getTotalPrice(), new DelegatingCallback<ApiResult>()
				{
					@Override
					public void onFinish(ApiResult result,
							RequestParams params)
					{
						getPhotoHelper().dismissProgress();
						if (!result.isSuccess())
						{
							getPhotoHelper().showApiError(result, -1);
							return;
						}
						// Missing createDT or orderCode fields become empty strings rather than
						// null.
						product.orderTime = JSONUtils.getString(result.data,
								"createDT", "");
						product.orderId = JSONUtils.getString(result.data,
								"orderCode", "");
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								Intent intent = new Intent(
										OrderConfirmActivity.this,
										OrderSubmitSuccessActivity.class);
								intent.putExtra(
										"extra_productBean",
										product);
								startActivity(intent);
								// Finishing here means back from the success screen does not
								// return to a confirmed order.
								finish();
							}
						});
					}

					@Override
					public void onError(Exception ex)
					{
						getPhotoHelper().handleException(ex);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_order_confirm);
		super.onCreate(savedInstanceState);

		// The bean arrives serialized, so the one passed on at submit time is this screen's own
		// copy, carrying the order fields set here.
		product = (ProductAdapterBean) getIntent().getSerializableExtra(
				"extra_productBean");
		// Title
		getCommonHelper().showBackButton();
		getCommonHelper().titleText.setText(R.string.title_confirm_order);

		// Contents
		nameText = (TextView) findViewById(R.id.name);
		addressText = (TextView) findViewById(R.id.address);
		addressHintText = (TextView) findViewById(R.id.address_hint);

		productImage = (ImageView) findViewById(R.id.photo);
		productTitleText = (TextView) findViewById(R.id.title);
		priceText = (TextView) findViewById(R.id.price);
		unitText = (TextView) findViewById(R.id.unit);
		quantityText = (TextView) findViewById(R.id.quantity);
		shippingText = (TextView) findViewById(R.id.shipping);

		totalPriceText = (TextView) findViewById(R.id.total);
		payTotalText = (TextView) findViewById(R.id.pay_total);

		findViewById(R.id.address_wrapper).setOnClickListener(
				recipientClickListener);
		findViewById(R.id.btn_submit).setOnClickListener(submitClickListener);

		// Refresh contents
		mHandler.post(refreshProductRunnable);

		// The product views are filled from a posted runnable, while the recipient request starts
		// at once; its result is also applied through mHandler.
		loadRecipients();
	}

	Runnable refreshAddressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// With no addresses only the hint is shown, and the name and address views are hidden.
			if (recipients == null || recipients.isEmpty())
			{
				addressHintText.setText(R.string.tip_select_address_first);

				nameText.setVisibility(View.GONE);
				addressText.setVisibility(View.GONE);
			} else
			{
				// Defaults only when nothing is chosen, so a recipient set by an event before the
				// list arrives is kept.
				if (recipient == null)
					recipient = recipients.get(0);

				addressHintText.setText(R.string.recipient_address);
				nameText.setText(recipient.name + "  " + recipient.mobile);
				// The address line is the province, city and area name looked up from areaID,
				// followed directly by the detail text.
				addressText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(recipient.areaID)
						+ recipient.detail);

				nameText.setVisibility(View.VISIBLE);
				addressText.setVisibility(View.VISIBLE);
			}
		}
	};
	Runnable refreshProductRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			ImageUrlUtil
					.displayImage(productImage, product.productPic, 80, 80);
			productTitleText.setText(product.productTitle);
			quantityText.setText("x" + product.buyQuantity);
			// The shipping fee text is always formatted with the fixed value 1.
			shippingText.setText(getString(R.string.tip_shipping_fee,
					Integer.valueOf(1)));

			// The price is shown with thousands separators. Both totals below use getTotalPrice(),
			// so the shipping fee is not added to the displayed amount.
			priceText.setText(getString(R.string.format_price,
					NumberUtils.toThousandString(product.price)));

			if (StringUtils.isNotEmpty(product.unit))
				unitText.setText("/" + product.unit);

			totalPriceText.setText(NumberUtils.toThousandSymbolString(product
					.getTotalPrice()));
			payTotalText.setText(NumberUtils.toThousandSymbolString(product
					.getTotalPrice()));
		}
	};

	private void loadRecipients()
	{
		getPhotoHelper().showLoading();
		getUserService().getRecepientList(
				new DelegatingCallback<ApiResult>()
				{
					@Override
					public void onFinish(ApiResult result,
							RequestParams params)
					{
						getPhotoHelper().dismissProgress();

						// The list is replaced whatever the result's success flag says, then
						// rendered by refreshAddressRunnable.
						recipients = RecepientAdapterBean
								.convertData(result.dataArray);

						mHandler.post(refreshAddressRunnable);
					}

					@Override
					public void onError(Exception ex)
					{
						getPhotoHelper().handleException(ex);
					}
				});

	}

	/**
	 * 选择地址后续操作
	 * 
	 * @param event
	 */
	public void onEventMainThread(RecipientEvent event)
	{
		if (event != null)
		{
			// Assigned before the null check, so an event carrying no recipient clears the
			// selection without refreshing the views.
			recipient = event.recipient;

			if (recipient != null)
			{
				if (recipients == null)
					recipients = new ArrayList<RecepientAdapterBean>();
				// A non-empty list is left alone; refreshAddressRunnable then keeps this recipient
				// because it is non-null.
				if (recipients.isEmpty())
					recipients.add(recipient);

				mHandler.post(refreshAddressRunnable);
			}
		}
	}
}

/*
 * Shows one bid's supply details, taken from a BidProductAdapterBean in the launching intent, with
 * calling, chatting and seller evaluation. onCreate binds the views, tags the contact button for
 * the shared chat listener and posts refreshRunnable. That runnable maps the bean onto the views,
 * first hiding each optional view and then revealing only those with data, so running it again
 * leaves a consistent screen. Both the call button and the evaluate button can open
 * EvaluationSellerActivity. A CheckParam event marks the bean as evaluated and reruns the refresh.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.app.me.EvaluationSellerActivity;
import com.zallario.param.CheckParam;
import com.zallario.voice.BannerGallery;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

/**
 * 供应详情页
 */
public class BidProductDetailActivity extends AbstractBaseActivity {

	/**
	 * 商铺
	 */
	TextView storeTitleView;

	/**
	 * 地址
	 */
	TextView storeAddressView;

	/**
	 * 供应类型
	 */
	TextView supplyTypeView;

	/**
	 * 价格
	 */
	TextView priceView;

	/**
	 * 标书内容
	 */
	TextView bidDescView;

	/**
	 * 标书内容分割线
	 */
	View bidDescDivider;

	/**
	 * 语音长度
	 */
	TextView voiceLengthView;

	/**
	 * 语音容器
	 */
	ViewGroup voiceContainer;

	/**
	 * 规格
	 */
	View specContainer;

	/**
	 * 规格描述
	 */
	TextView specView;

	/**
	 * 联系人容器
	 */
	ViewGroup contactContainer;

	/**
	 * 联系人
	 */
	TextView storerNameView;

	/**
	 * 联系电话
	 */
	TextView contactMobileView;

	/**
	 * 时间
	 */
	TextView createTimeView;

	/**
	 * 标书详情
	 */
	BidProductAdapterBean bidProduct;

	/**
	 * 评价
	 */
	private final View.OnClickListener evaluateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// No evaluated check happens here; refreshRunnable disables this button once
			// bidFeedBackDT is set.
			Intent intent = new Intent(BidProductDetailActivity.this, EvaluationSellerActivity.class);
			intent.putExtra("extra_beanBidProduct", bidProduct);
			intent.putExtra("extra_LongBidUserId", bidProduct.userId);
			startActivity(intent);
		}
	};

	/**
	 * 电话
	 */
	Button callButton;

	/**
	 * 评价按钮
	 */
	Button evaluateButton;

	/**
	 * 联系
	 */
	private Button contactButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bid_detail);

		super.onCreate(savedInstanceState);

		getCommonHelper().titleText.setText(R.string.demand_detail);
		getCommonHelper().showBackButton();

		// bidProduct is required from here on: the contact button tags below read its fields
		// directly.
		bidProduct = (BidProductAdapterBean) getIntent().getSerializableExtra("extra_beanBidProductDetail");
		mSettingsHelper = new BannerGallery(this, this.findViewById(R.id.linear_imagePlaybackControls));
		storeTitleView = (TextView) findViewById(R.id.bid_productDetailedStoreName);
		storeAddressView = (TextView) findViewById(R.id.bid_productDetailedStoreAddress);
		supplyTypeView = (TextView) findViewById(R.id.textSupplyType);
		priceView = (TextView) findViewById(R.id.bidProductDetailedPrice);
		bidDescView = (TextView) findViewById(R.id.bidProductInfoText);
		bidDescDivider = findViewById(R.id.voiceLine);
		voiceLengthView = (TextView) findViewById(R.id.bidProductDetailedVoiceTime);
		voiceContainer = (ViewGroup) findViewById(R.id.layoutVoiceFrame);
		specContainer = findViewById(R.id.spec_container);
		contactContainer = (ViewGroup) findViewById(R.id.layout_phoneFrame);
		specView = (TextView) findViewById(R.id.specifications_content);
		storerNameView = (TextView) findViewById(R.id.store_name);
		contactMobileView = (TextView) findViewById(R.id.PhoneNumber);
		createTimeView = (TextView) findViewById(R.id.textCreateTime);
		contactButton = (Button) findViewById(R.id.bidStoreDetailedBtn);
		callButton = (Button) findViewById(R.id.callBtn);
		evaluateButton = (Button) findViewById(R.id.evaluateSellerBtn);

		// The user id, name, mobile and raw JSON ride on the view's tags, where the shared
		// openChatListener can read them from the clicked view.
		contactButton.setTag(R.id.tag_uid, bidProduct.userId);
		contactButton.setTag(R.id.tag_username, bidProduct.storerName);
		contactButton.setTag(R.id.EXTRA_contactMobile, bidProduct.contactMobile);
		contactButton.setTag(R.id.tag_itemDesc2, bidProduct.mOriginalJsonObject);
		contactButton.setOnClickListener(getChatHelper().openChatListener);

		evaluateButton.setOnClickListener(evaluateClickListener);

		// The views are filled by a handler post rather than inline; the same runnable is posted
		// again after an evaluation event.
		mHandler.post(refreshRunnable);
	}

	/**
	 * 更新UI
	 */
	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			// With no bean the whole refresh is skipped and the views keep their layout defaults.
			if (bidProduct != null) {
				mSettingsHelper.setImages(bidProduct.pictures);
				storeTitleView.setText(bidProduct.storeTitle);
				storeAddressView.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(bidProduct.storeAreaID)
						+ bidProduct.storeAddress);

				// Hidden first, then shown only for supplyType 0 (stock text) or 1 (product text);
				// any other value leaves it hidden.
				supplyTypeView.setVisibility(View.GONE);
				if (bidProduct.supplyType == 0) {
					supplyTypeView.setVisibility(View.VISIBLE);
					supplyTypeView.setText(R.string.supply_type_stock);
				} else if (bidProduct.supplyType == 1) {
					supplyTypeView.setVisibility(View.VISIBLE);

					supplyTypeView.setText(R.string.supply_type_product);
				}

				// The unit is appended after a slash when present, e.g. unit "m" adds "/m". The
				// text is always built, but the view is hidden when price is 0 or less.
				StringBuilder priceSb = new StringBuilder(getString(R.string.bid_scribe_product_price,
						NumberUtils.toThousandString(bidProduct.price)));
				if (StringUtils.isNotEmpty(bidProduct.unit)) {
					priceSb.append("/").append(bidProduct.unit);
				}

				priceView.setText(priceSb);
				priceView.setVisibility(bidProduct.price > 0 ? View.VISIBLE : View.GONE);

				// The call button appears only with a non-empty mobile, which is stored as a tag
				// for callClickListener to read back.
				callButton.setVisibility(View.GONE);
				if (StringUtils.isNotEmpty(bidProduct.contactMobile)) {
					callButton.setVisibility(View.VISIBLE);
					callButton.setTag(R.id.EXTRA_contactMobile, bidProduct.contactMobile);
					callButton.setOnClickListener(callClickListener);
				}

				// A non-empty bidFeedBackDT means the seller was already evaluated; in the shown
				// code it only changes from empty to set, so nothing here re-enables the button.
				if (StringUtils.isNotEmpty(bidProduct.bidFeedBackDT)) {
					// 已经评价过了
					evaluateButton.setEnabled(false);
					evaluateButton.setText(R.string.bid_evaluated_seller);
				}

				// Voice wins over text. A non-empty voiceUrl shows the voice player and divider.
				// Otherwise bidDesc is shown with the divider, and with neither, a fixed
				// supply-info string appears without the divider.
				bidDescView.setVisibility(View.GONE);
				voiceContainer.setVisibility(View.GONE);
				voiceLengthView.setVisibility(View.GONE);
				bidDescDivider.setVisibility(View.GONE);
				createTimeView.setVisibility(View.GONE);
				if (StringUtils.isNotEmpty(bidProduct.voiceUrl)) {
					voiceContainer.setVisibility(View.VISIBLE);
					bidDescDivider.setVisibility(View.VISIBLE);
					getMediaHelper().bindVoice(voiceContainer, bidProduct.voiceUrl, bidProduct.voiceLength);
					// The length label appears only for a positive length, e.g. 8 becomes 8”.
					if (bidProduct.voiceLength > 0) {
						voiceLengthView.setVisibility(View.VISIBLE);
						voiceLengthView.setText(bidProduct.voiceLength + "”");
					}
				} else if (StringUtils.isNotEmpty(bidProduct.bidDesc)) {
					// 标书内容
					bidDescView.setVisibility(View.VISIBLE);
					bidDescDivider.setVisibility(View.VISIBLE);
					bidDescView.setText(bidProduct.bidDesc);
				} else {
					// 供应信息
					bidDescView.setVisibility(View.VISIBLE);
					bidDescView.setText(R.string.bid_supply_info);
				}

				specContainer.setVisibility(View.GONE);
				if (StringUtils.isNotEmpty(bidProduct.specDesc)) {
					specContainer.setVisibility(View.VISIBLE);
					specView.setText(bidProduct.specDesc);
				}

				// 时间
				if (StringUtils.isNotEmpty(bidProduct.mShowCreateYMDInfo)) {
					createTimeView.setVisibility(View.VISIBLE);
					createTimeView.setText(bidProduct.mShowCreateYMDInfo);
				}

				storerNameView.setText(bidProduct.storerName);
				contactMobileView.setText(bidProduct.contactMobile);
				// This container uses the photo helper's call listener, not the one below, so
				// tapping it dials without offering an evaluation.
				contactContainer.setTag(R.id.EXTRA_contactMobile, bidProduct.contactMobile);
				contactContainer.setOnClickListener(getPhotoHelper().callClickListener);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击电话号码
	 */
	View.OnClickListener callClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The number comes from the clicked view's tag with "" as the fallback and is trimmed,
			// so a blank tag does nothing.
			final String mobile = StringUtils.getString(v.getTag(R.id.EXTRA_contactMobile), "")
					.trim();
			if (StringUtils.isNotEmpty(mobile)) {
				// 打电话之前检查是否已经评价了
				if (bidProduct != null) {
					// If the seller is not yet evaluated, the evaluation page is started and the
					// number is dialed straight after, without waiting for it.
					if (StringUtils.isEmpty(bidProduct.bidFeedBackDT)) {
						Intent intent = new Intent(BidProductDetailActivity.this, EvaluationSellerActivity.class);
						intent.putExtra("extra_beanBidProduct", bidProduct);
						intent.putExtra("extra_LongBidUserId", bidProduct.userId);
						startActivity(intent);
					}
				}
				getPhotoHelper().dialNumber(mobile);
			}
		}
	};

	/**
	 * 标记已评价并刷新界面
	 */
	public void onEventMainThread(CheckParam param) {
		// The event's contents are not read. Any non-null CheckParam sets bidFeedBackDT to the
		// current time, making it non-empty, so the refresh disables evaluation and later calls
		// skip the evaluation page.
		if (param != null) {
			if (bidProduct != null) {
				bidProduct.bidFeedBackDT = String.valueOf(System.currentTimeMillis());
				mHandler.post(refreshRunnable);
			}
		}
	}
}

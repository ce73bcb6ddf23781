/*
 * Reopens an existing purchase request so it can be published again, filling the inherited release
 * form from the PurchaseAdapterBean passed in the launching intent. onCreate reads two intent
 * flags, sets up the title bar's back action, then copies categories, pictures, unit, quantity,
 * description and area into the parent's widgets. Every exit through finish posts
 * EnabledParam(true) on EventBus first, including the release listener and the forwarded result
 * path.
 */
package com.zallario.app.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.param.EnabledParam;
import com.zallario.param.IndustryParam;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

/**
 * 再次发布采购页
 */
public class AgainReleaseDemandActivity extends ReleaseDemandActivity {

	/**
	 * 是否是截止前
	 */
	public boolean beforePurchasing = false;

	/**
	 * Used as the back action only when beforePurchasing is true: it sends a status update for
	 * this purchase's userPurchaseId with arguments 0, 1 and null, then closes the page.
	 */
	View.OnClickListener releaseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getUserService().updatePurchaseStatus(purchaseBean.userPurchaseId, 0, 1, null);
			finish();
		}
	};

	@Override
	public void finish() {
		// Posted before super.finish, so subscribers are told on each close that goes through this
		// method.
		EventBus.getDefault().post(new EnabledParam(true));
		super.finish();
	}

	@Override
	public Activity getActivity2() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 229 is handled: its data is passed back unchanged
		// to this page's caller and the page closes.
		if (requestCode == 229 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both flags default to false when the extras are absent, which selects the plain back
		// button.
		beforePurchasing = getIntent().getBooleanExtra("extra_is_before_purchasing", false);
		isAgainRelease = getIntent().getBooleanExtra("extra_is_againRelease", false);

		getCommonHelper().leftText.setVisibility(View.VISIBLE);
		if (beforePurchasing) {
			getCommonHelper().showLeftBack(releaseClickListener);
		} else {
			getCommonHelper().showBackButton();
		}

		getCommonHelper().rightText.setVisibility(View.INVISIBLE);
		getCommonHelper().rightText.setVisibility(View.INVISIBLE);

		// The lines below read purchaseBean fields without a null check, so this extra must be
		// present.
		purchaseBean = (PurchaseAdapterBean) getIntent().getSerializableExtra("extra_beanUserPurchaseInfo");
		selectedIndustryNames = purchaseBean.categoryIds;
		selectedIndustryCategories = purchaseBean.addCategoryIds;

		// 福料识别
		if (null != selectedIndustryNames && selectedIndustryNames.size() > 1) {
			// Index 1 is read only when the list has at least two entries; gram mode is decided
			// from that second category.
			popupHelper.setGramMode(NewIndustryCategoryConstant.isFuliaoCategory(selectedIndustryNames.get(1)));
		}

		industryText.setText(purchaseBean.mShowCategoryInfo);
		imageUploader.addPictures(purchaseBean.pictures);
		popupHelper.setUnit(purchaseBean.unit);
		unitText.setText(purchaseBean.unit);
		quantityEdit.setText(String.valueOf(purchaseBean.purchaseCount));

		if (StringUtils.isNotEmpty(purchaseBean.purchaseDesc)) {
			descriptionEdit.setText(purchaseBean.purchaseDesc);
		}

		// The area is restored only for a positive id; the CityArea gets that id, 0 and two empty
		// strings.
		if (purchaseBean.areaID > 0) {
			districtArea = new CityAreaConstant.CityArea(purchaseBean.areaID, 0, "", "");
			areaText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(purchaseBean.areaID));
		}
	}

	@Override
	public void onEventMainThread(IndustryParam param) {
		super.onEventMainThread(param);
	}
}

/*
 * Reopens the factory custom purchase form from FactoryCustomActivity, prefilled from a
 * PurchaseAdapterBean that arrives in the intent. onCreate reads three boolean extras, sets up the
 * title bar, then copies categories, pictures, unit, quantity, description and area from the bean
 * into the inherited inputs. Every finish posts PurchaseChangedEvent(true), which
 * AbstractPurchaseListActivity answers with a refresh. A successful result for request 229 is
 * passed back to the caller, and the screen then closes.
 */
package com.zallario.app.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.event.FactoryEditEvent;
import com.zallario.event.PurchaseChangedEvent;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import com.bellatro.android.util.NumberUtils;

public class AgainFactoryCustomActivity extends FactoryCustomActivity {
    /**
     * Read from the intent in onCreate; decides what the left back control does.
     */
    public boolean isBeforePurchasing = false;


    @Override
    public void onEventMainThread(FactoryEditEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void finish() {
        // Posted before super.finish, so every exit path announces a change, including the release
        // click and result forwarding.
        EventBus.getDefault().post(new PurchaseChangedEvent(true));
        super.finish();
    }

    @Override
    public Activity getActivity2() {
        return AgainFactoryCustomActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of these extras is false when absent.
        isBeforePurchasing = getIntent().getBooleanExtra("extra_is_before_purchasing", false);
        fromDemandFlow = getIntent().getBooleanExtra("extra_is_againRelease", false);
        fromPurchaseDetail = getIntent().getBooleanExtra("extra_is_modify", false);

        getCommonHelper().leftText.setVisibility(View.VISIBLE);
        if(isBeforePurchasing) {
            // In this mode the left back control runs releaseClickListener instead of a plain
            // back.
            getCommonHelper().showLeftBack(releaseClickListener);
        } else {
            getCommonHelper().showBackButton();
        }
        getCommonHelper().rightText.setVisibility(View.INVISIBLE);
        getCommonHelper().rightIcon.setVisibility(View.INVISIBLE);

        // The bean extra is required: without it the next line throws a NullPointerException.
        purchaseAdapterBean = (PurchaseAdapterBean) getIntent().getSerializableExtra("extra_beanUserPurchaseInfo");

        selectedCategoryNames = purchaseAdapterBean.categoryIds;
        selectedIndustryCategories = purchaseAdapterBean.addCategoryIds;
        // Gram mode depends on the second category entry, so it is only set when the list has at
        // least two entries.
        if(selectedCategoryNames != null && selectedCategoryNames.size()>1) {
            unitPicker.setGramMode(NewIndustryCategoryConstant.isFuliaoCategory(selectedCategoryNames.get(1)));
        }
        stallsCategoryView.setText(purchaseAdapterBean.mShowCategoryInfo);
        imageAdapter.addPictures(purchaseAdapterBean.pictures);

        unitPicker.setUnit(purchaseAdapterBean.unit);
        unitView.setText(purchaseAdapterBean.unit);

        // A count of zero or less leaves the field blank instead of showing 0.
        if(purchaseAdapterBean.purchaseCount > 0) {
            quantityInput.setText(NumberUtils.toString(purchaseAdapterBean.purchaseCount));
        } else {
            quantityInput.setText("");
        }

        if (StringUtils.isNotEmpty(purchaseAdapterBean.purchaseDesc)) {
            descriptionInput.setText(purchaseAdapterBean.purchaseDesc);
        }

        if(purchaseAdapterBean.areaID>0) {
            // Only the area ID is meaningful here; the name shown comes from looking that ID up.
            selectedCounty = new CityAreaConstant.CityArea(purchaseAdapterBean.areaID, 0, "", "");
            areaView.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(purchaseAdapterBean.areaID));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 229) {
            if (resultCode == RESULT_OK) {
                // The result data is handed back to this screen's caller unchanged.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    View.OnClickListener releaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           // The status update is sent with no callback, and finish runs at once without waiting
           // for a reply.
           getUserService().updatePurchaseStatus(purchaseAdapterBean.userPurchaseId, 0, 1, null);
           finish();
        }
    };
}

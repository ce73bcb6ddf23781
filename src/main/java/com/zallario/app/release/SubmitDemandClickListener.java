/*
 * Validates the release demand form when submit is tapped and calls activity.submit only if every
 * check passes; otherwise it toasts the first failing check. Before checking, it copies the
 * quantity, the trimmed description and the district's area id into the activity's fields.
 */
package com.zallario.app.release;

import android.view.View;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;

class SubmitDemandClickListener implements View.OnClickListener {

    final ReleaseDemandActivity activity;

    SubmitDemandClickListener(ReleaseDemandActivity outerActivity) {
        activity = outerActivity;
    }

    @Override
    public void onClick(View view) {
        // Disabled while validating and enabled again at the end, whichever branch ran, so a
        // second tap cannot start another check meanwhile.
        view.setEnabled(false);
        String quantityString = activity.quantityEdit.getText().toString();
        activity.description = activity.descriptionEdit.getText().toString().trim();
        // Empty text leaves quantity unchanged; text that is not a whole number or lies outside
        // the int range makes parseInt throw NumberFormatException.
        if (StringUtils.isNotEmpty(quantityString))
            activity.quantity = Integer.parseInt(quantityString);
        // With no district chosen the area id is 0, which the area check below rejects.
        activity.areaId =activity.districtArea!=null?activity.districtArea.areaID:0;
        if (activity.imageUploader.getBeans().isEmpty()) {
            activity.getPhotoHelper().showToast(R.string.toast_release_demand_image_empty);
        } else if (activity.selectedIndustryNames.isEmpty()&&activity.selectedIndustryCategories.isEmpty()) {
            activity.getPhotoHelper().showToast(R.string.toast_purchase_please_set_industry_hint);
        } else if (StringUtils.isEmpty(activity.description)) {
            activity.getPhotoHelper().showToast(R.string.toast_release_demand_description_empty);
        }  else if (activity.areaId <= 0) {
            activity.getPhotoHelper().showToast(R.string.text_area_select_empty);
        } else if (StringUtils.isEmpty(quantityString)) {
            activity.getPhotoHelper().showToast(R.string.text_demand_quantity_empty_hint);
        }  else if (activity.quantity <= 0) {
            activity.getPhotoHelper().showToast(R.string.text_release_demand_quantity_error);
        } else {
            // 发布
            activity.submit();
        }
        view.setEnabled(true);
    }
}

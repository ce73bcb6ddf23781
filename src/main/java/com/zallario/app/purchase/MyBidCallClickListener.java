/*
 * A tap stores the card's bean in selectedBean on the list activity, replacing the previous card.
 * Then, for a non-blank number, it may open the evaluation screen, records a statistics event and
 * dials.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.view.View;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.me.EvaluationBuyerActivity;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.utils.StatisticsUtils;

/**
 * Call button on a bid card. The bean and the phone number both come from the clicked view's tags.
 */
class MyBidCallClickListener implements View.OnClickListener {
    final MyBidListActivity activity;

    MyBidCallClickListener(MyBidListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This is assigned before the number check, so selectedBean changes even when the click
        // then does nothing.
        activity.selectedBean = (PurchaseAdapterBean) v.getTag(R.id.tag_object);
        // The tag becomes a string with an empty default and is then trimmed. For example, " 123 "
        // dials "123", and a missing tag gives "".
        String state = StringUtils.getString(v.getTag(R.id.tag_text)
, "").trim();
        // A missing or blank mobile tag makes the click do nothing.
        if(StringUtils.isNotEmpty(state)){
            // The evaluation screen opens only while the purchase has no feedback time. The phone
            // call is placed either way.
            if (activity.selectedBean != null && StringUtils.isEmpty(activity.selectedBean.purchaseFeedBackDT)) {
                Intent intent = new Intent(activity, EvaluationBuyerActivity.class);
                intent.putExtra("extra_beanPurchase", activity.selectedBean);
                intent.putExtra("extra_LongUserBidId", activity.selectedBean.userBidId);
                activity.startActivity(intent);
            }
            
            // The event is logged before dialing, and only for a non-blank number.
            StatisticsUtils.onEvent(activity.getActivity2(), "v1_Myofferlistphonecall",
                    "v1_16404_\u6211\u7684\u62a5\u4ef7\u5217\u8868\u6253\u7535\u8bdd");
            activity.getPhotoHelper().dialNumber(state);
        }
    }
}

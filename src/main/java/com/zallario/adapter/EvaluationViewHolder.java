/*
 * Fills one evaluation row from the bean at a position and from its nested bid product bean, using
 * widgets the adapter looked up once and cached here.
 */
package com.zallario.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.adapter.bean.EvaluationAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;

class EvaluationViewHolder {
    final EvaluationAdapter adapter;
    Button bidButton;
    SimpleDraweeView image;
    TextView createTimeText;
    TextView priceText;
    TextView supplyTypeText;
    TextView bidDescText;
    TextView categoryText;
    TextView descText;

    EvaluationViewHolder(EvaluationAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(int position) {
        EvaluationAdapterBean bean = adapter.getEvaluationBean(position);
        BidProductAdapterBean bidProductBean = bean.bidProductBean;
        ImageUrlUtil.displayImage(image, bean.picUrl, 120, 120);
        categoryText.setText(bean.mShowCategoryInfo);
        if (StringUtils.isNotEmpty(bean.purchaseDesc)) {
            descText.setText(bean.purchaseDesc);
        } else {
            descText.setText(R.string.default_purchase_description);
        }
        // The price goes through the shared decimal format, and the unit is appended with no space
        // between them.
        priceText.setText(NumberUtils.DECIMAL_FORMAT.format(bidProductBean.price) + bidProductBean.unit);
        supplyTypeText.setVisibility(View.VISIBLE);
        if (bidProductBean.supplyType == 0) {
            supplyTypeText.setText(R.string.bid_product_agent_type_hint);
        } else if (bidProductBean.supplyType == 1) {
            supplyTypeText.setText(R.string.bid_product_place_type_hint);
        }
        // Hidden first because the row may be recycled from one that showed a bid description. It
        // is shown again only when this bean has one.
        bidDescText.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(bidProductBean.bidDesc)) {
            bidDescText.setVisibility(View.VISIBLE);
            bidDescText.setText(bidProductBean.bidDesc);
        }
        createTimeText.setText(bean.mShowBidCreateMDInfo);
        // The bean is stored on the button so the shared click listener can tell which row was
        // tapped. The listener is read from the adapter on each bind.
        bidButton.setTag(R.id.btn_item_extra_obj, bean);
        bidButton.setOnClickListener(adapter.clickListener);
    }
}

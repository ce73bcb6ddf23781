/*
 * Fills one purchase row from the bean at a position: picture, unread badge, times, category, bid
 * line, voice player or description, and a colored status tag. Each widget whose visibility or
 * style depends on the bean is reset first, because rows are recycled and may still show the
 * previous bean's state.
 */
package com.zallario.adapter;

import android.view.View;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;

class PurchaseViewHolder {
    final PurchaseAdapter adapter;
    SimpleDraweeView image;
    TextView bidText;
    TextView updateTimeText;
    TextView unreadBadge;
    TextView statusText;
    TextView descText;
    TextView categoryText;
    View voiceLayout;
    TextView voiceLengthText;

    PurchaseViewHolder(PurchaseAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(int position) {
        PurchaseAdapterBean bean = adapter.getPurchaseBean(position);
        ImageUrlUtil.displayImage(image, bean.picUrl, 120, 120);
        unreadBadge.setText(String.valueOf(bean.unreadCount));
        // The count is written even when it is zero, but the badge is then hidden.
        unreadBadge.setVisibility(bean.unreadCount > 0 ? View.VISIBLE : View.GONE);
        updateTimeText.setText(bean.mShowUpdateMDInfo);
        categoryText.setText(bean.mShowCategoryInfo);
        // Example: with bidSum 3 the count is filled into the bids string. With no bids, status 0
        // picks the mark-nonbid text and any other status the plain nonbid text.
        if (bean.bidSum > 0) {
            bidText.setText(adapter.mContext.getResources().getString(R.string.srl_supply_product_bids, bean.bidSum));
        } else if (bean.status == 0) {
            bidText.setText(R.string.srl_supply_product_mark_nonbid);
        } else {
            bidText.setText(R.string.srl_supply_product_nonbid);
        }
        descText.setVisibility(View.GONE);
        //语音
        voiceLayout.setVisibility(View.GONE);
        voiceLengthText.setVisibility(View.GONE);
        //如果有语音则优先显示，否则显示采购描述
        if (StringUtils.isNotEmpty(bean.voiceUrl)) {
            voiceLayout.setVisibility(View.VISIBLE);
            // The row position is tagged on the player so a click handler can find the bean.
            voiceLayout.setTag(R.id.btn_item_extra, position);
            adapter.getDelegate().bindVoice(voiceLayout, bean.voiceUrl, bean.voiceLength);
            if (bean.voiceLength > 0) {
                voiceLengthText.setVisibility(View.VISIBLE);
                // Example: voiceLength 15 shows 15 followed by a closing quote mark, and a length
                // of 0 keeps the label hidden.
                voiceLengthText.setText(bean.voiceLength + "”");
            }
        } else if (StringUtils.isNotEmpty(bean.purchaseDesc)) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(bean.purchaseDesc);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(R.string.default_purchase_description);
        }
        // Default look for every status except 0, which swaps in the alert background and the key
        // text color below.
        statusText.setBackgroundResource(R.drawable.bg_normal_rounded_tag);
        statusText.setTextColor(adapter.mContext.getResources().getColor(R.color.vendor_purchase_status_normal_text));
        if (bean.status == 1) {
            statusText.setText(R.string.purchase_status_normal);
        } else if (bean.status == 0) {
            statusText.setBackgroundResource(R.drawable.bg_alert_rounded_tag);
            statusText.setTextColor(adapter.mContext.getResources().getColor(R.color.purchase_status_key_text));
            statusText.setText(R.string.purchase_status_open);
        } else if (bean.status == -1) {
            statusText.setText(R.string.purchase_status_expire);
        } else if (bean.status == -2) {
            statusText.setText(R.string.adapter_type_unchecked);
        }
        // Set after the background because setting a background drawable can replace the view's
        // padding with the drawable's own. The values are in pixels.
        statusText.setPadding(12, 4, 12, 4);
    }
}

/*
 * Fills one purchase-request row from the bean the owning PurchaseCardAdapter returns for a
 * position, so one holder can be rebound as the list recycles rows. The constructor only keeps the
 * adapter, so the view fields must be assigned before bind runs. bind shows a voice clip, the
 * description or a default text, then the status. It then branches on the adapter's displayMode: 0
 * shows a bid count, and any other value hides the update time, wires the chat and call buttons
 * and shows this user's bid price.
 */
package com.zallario.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;

class PurchaseViewHolder3 {

    final PurchaseCardAdapter adapter;

    /**
     * 求购产品图片
     */
    NetworkImageView image;

    /**
     * 求购信息类别
     */
    TextView categoryText;

    /**
     * 求购描述文字
     */
    TextView purchaseDescText;

    /**
     * 求购信息的更新时间
     */
    TextView updateTimeText;

    /**
     * 求购状态文字
     */
    TextView statusText;

    /**
     * 报价信息文字
     */
    TextView bidText;

    /**
     * 求购语音的播放容器视图
     */
    View voiceView;

    /**
     * 求购语音的长度
     */
    TextView voiceLengthText;

    /**
     * 点击拨打商家的手机号码
     */
    Button callButton;

    Button chatButton;

    PurchaseViewHolder3(PurchaseCardAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(int position) {
        PurchaseAdapterBean purchase = adapter.getPurchase(position);

        // The loading drawable serves as background, placeholder and error image, so the cell
        // looks the same while loading and after a failed request.
        image.setBackgroundResource(R.drawable.loading);
        image.setDefaultImageResId(R.drawable.loading);
        image.setErrorImageResId(R.drawable.loading);
        image.setImageUrl(purchase.picUrl, adapter.getImageLoader());

        // 求购信息类别
        categoryText.setText(purchase.mShowCategoryInfo);
        categoryText.setVisibility(StringUtils.isEmpty(purchase.mShowCategoryInfo) ? View.GONE : View.VISIBLE);

        // 有语音时显示语音，否则显示采购描述
        purchaseDescText.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
        voiceLengthText.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(purchase.voiceUrl)) {
            voiceView.setVisibility(View.VISIBLE);
            // The row position is stored on the voice view before the delegate binds the clip to
            // it.
            voiceView.setTag(R.id.purchase_voice_id, position);
            adapter.getDelegate().bindVoice(voiceView, purchase.voiceUrl, purchase.voiceLength);
            if (purchase.voiceLength > 0) {
                voiceLengthText.setVisibility(View.VISIBLE);
                // A length of 12 shows as 12”; a length of 0 or less leaves the label hidden.
                voiceLengthText.setText(purchase.voiceLength + "”");
            }
        }
        else if (StringUtils.isNotEmpty(purchase.purchaseDesc)) {
            purchaseDescText.setVisibility(View.VISIBLE);
            purchaseDescText.setText(purchase.purchaseDesc);
        }
        else { // 默认提示文字！
            purchaseDescText.setVisibility(View.VISIBLE);
            purchaseDescText.setText(R.string.purchase_desc_text);
        }

        // 更新时间
        updateTimeText.setText(purchase.mShowUpdateYMDInfo);
        // INVISIBLE rather than GONE keeps the time's space in the layout when it is empty.
        updateTimeText.setVisibility(StringUtils.isEmpty(purchase.mShowUpdateYMDInfo) ? View.INVISIBLE : View.VISIBLE);

        // 报价状态
        statusText.setVisibility(View.GONE);
        if (purchase.status == 0) {
            // 待报价
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.status_biddable);
            statusText.setTextColor(adapter.getResources().getColor(R.color.biddable));
            bidText.setVisibility(View.VISIBLE);
        }
        else if (purchase.status == 1) {
            // 已报价
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.status_bidded);
            statusText.setTextColor(adapter.getResources().getColor(R.color.email_color));
            // In the normal view an already-bid row hides the bid count but keeps its space.
            if (adapter.displayMode == 0)
                bidText.setVisibility(View.INVISIBLE);
        }

        if (adapter.displayMode == 0) {
            // 普通视图
            callButton.setVisibility(View.GONE);
            bidText.setText(adapter.activity.getString(R.string.bid_count_info, purchase.vbidSum));
        }
        else {
            // This overrides the time visibility set above, so it must run after that step.
            updateTimeText.setVisibility(View.GONE);

            // 卖家视图
            chatButton.setTag(R.id.tag_uid, purchase.userId);
            chatButton.setOnClickListener(adapter.getChatHelper().openChatListener);

            if (StringUtils.isNotEmpty(purchase.contactMobile)) {
                callButton.setVisibility(View.VISIBLE);
                // 点击回拨电话
                callButton.setTag(R.id.tag_text, purchase.contactMobile);
                callButton.setTag(R.id.tag_type, 1);
                callButton.setTag(R.id.tag_object, purchase);
                callButton.setOnClickListener(adapter.clickListener);
            }
            else
                callButton.setVisibility(View.GONE);
            

            // The bid price is formatted with NumberUtils.DECIMAL_FORMAT into the
            // purchase_bid_price_info string, and "/unit" is appended when a unit is set, e.g.
            // unit kg gives "<price text>/kg".
            String priceInfo = adapter.activity.getString(R.string.purchase_bid_price_info, NumberUtils.DECIMAL_FORMAT.format(purchase.userBidPrice));

            StringBuilder priceSB = new StringBuilder();
            priceSB.append(priceInfo);
            if (StringUtils.isNotEmpty(purchase.userBidUnit)) {
                priceSB.append("/").append(purchase.userBidUnit);
            }
            bidText.setText(priceSB);
        }
    }
}

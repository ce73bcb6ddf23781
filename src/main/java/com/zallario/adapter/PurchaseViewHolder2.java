/*
 * Fills a purchase row from the PurchaseAdapterBean at a position: picture, category, relative
 * creation time, a voice clip or text description, area, quantity, status and bulk icons, buyer
 * tag, rating, history counts and reward. The adapter assigns the view fields after inflating and
 * then calls bind; because rows are recycled, bind sets visibility explicitly on each view it may
 * hide. The adapter's displayMode decides whether the bid line shows the number of bids or the
 * user's own bid price, and the activity supplies colours and format strings.
 */
package com.zallario.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.utils.DateUtils;

class PurchaseViewHolder2 {

    final PurchaseAdapter2 adapter;

    SimpleDraweeView picture;
    TextView categoryText;
    TextView descText;
    View voicePlayer;
    TextView voiceLengthText;
    TextView createTimeText;
    TextView countText;
    ImageView bulkIcon;
    ImageView statusIcon;
    TextView bidText;
    TextView areaText;
    ViewGroup areaLayout;

    ViewGroup bidLayout;
    View tagLayout;
    TextView tagText;
    TextView extraText;
    RatingBar ratingBar;
    TextView purchaseCountText;
    TextView goodFeedbackText;
    TextView rewardText;
    ViewGroup rewardLayout;

    PurchaseViewHolder2(PurchaseAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    void bind(int position) {
        PurchaseAdapterBean bean = adapter.getPurchase(position);
        ImageUrlUtil.setResizedImageUri(picture, bean.picUrl, 240, 240);
        // 采购信息
        categoryText.setTextColor(Color.BLACK);
        categoryText.setText(bean.mShowCategoryInfo);
        categoryText.setVisibility(StringUtils.isEmpty(bean.mShowCategoryInfo) ? View.GONE : View.VISIBLE);

        // 创建时间
        if(StringUtils.isNotEmpty(bean.createDT)) {
            // A non-empty createDT is turned into relative text by DateUtils; an empty one hides
            // the time line.
            createTimeText.setText(DateUtils.formatRelativeDateString(bean.createDT));
            createTimeText.setVisibility(View.VISIBLE);
        } else {
            createTimeText.setVisibility(View.GONE);
        }

        // Hiding all three first means a recycled row never shows both a voice clip and a
        // description.
        descText.setVisibility(View.GONE);
        voicePlayer.setVisibility(View.GONE);
        voiceLengthText.setVisibility(View.GONE);
        // 优先显示语音
        if(StringUtils.isNotEmpty(bean.voiceUrl)) {
            voicePlayer.setVisibility(View.VISIBLE);
            // The position tag lets code reacting to the player find which row it belongs to.
            voicePlayer.setTag(R.id.listener_data, Integer.valueOf(position));
            adapter.getDelegate().bindVoice(voicePlayer, bean.voiceUrl, bean.voiceLength);
            if(bean.voiceLength > 0) {
                voiceLengthText.setVisibility(View.VISIBLE);
                voiceLengthText.setText(bean.voiceLength + "”");
            }
        } else {
            if(StringUtils.isNotEmpty(bean.purchaseDesc)) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(bean.purchaseDesc);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(R.string.purchase_desc_empty);
            }
        }
        // 采购区域
        if(bean.areaID > 0) {
            areaText.setText(CityAreaConstant.getShowCityNameInfo(bean.areaID));
            areaLayout.setVisibility(View.VISIBLE);
        }else {
            areaLayout.setVisibility(View.GONE);
        }

        // 采购数量：不少于100件且有单位则显示件数，否则显示找版
        if(bean.purchaseCount < 100 || StringUtils.isEmpty(bean.unit)) {
            countText.setText("找版");
            countText.setTextColor(adapter.activity.getResources().getColor(R.color.mall_product_price));
        } else {
            countText.setText(bean.getPurchaseCountText() + bean.unit);
            countText.setTextColor(adapter.activity.getResources().getColor(R.color.mall_product_price));

        }
        // Status 1 overrides the price colour just set with black, so this must come after the
        // count text.
        if(bean.status == 1) {
            countText.setTextColor(adapter.activity.getResources().getColor(R.color.black));
        }

        statusIcon.setVisibility(View.GONE);
        // Status 0 shows the bid line in the price colour; status 1 shows the status icon and, in
        // mode 0, recolours the bid and category text black; other statuses leave the bid line's
        // visibility for the mode logic below.
        if(bean.status == 0) {
            bidText.setVisibility(View.VISIBLE);
            bidText.setTextColor(adapter.activity.getResources().getColor(R.color.mall_product_price));
        } else if(bean.status == 1) {
            statusIcon.setVisibility(View.VISIBLE);

            if(adapter.displayMode == 0) {
                bidText.setTextColor(adapter.activity.getResources().getColor(R.color.black));
                bidText.setText(R.string.title_purchase_cancelled);
                categoryText.setTextColor(adapter.activity.getResources().getColor(R.color.black));
            }
        }
        // Only isBulk equal to 1 shows the bulk icon; every other value hides it.
        if(bean.isBulk == 1) {
            bulkIcon.setVisibility(View.VISIBLE);
        } else {
            bulkIcon.setVisibility(View.GONE);
        }

        // With a tag name the label uses the aio_tip colour and its layout shows; without one the
        // label gets default text in black but the whole tag layout is hidden.
        if(StringUtils.isNotEmpty(bean.tagName)) {
            tagText.setText(bean.tagName);
            tagText.setTextColor(adapter.getResources().getColor(R.color.aio_tip));
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagText.setText("平台买家");
            tagText.setTextColor(adapter.getResources().getColor(R.color.black));
            tagLayout.setVisibility(View.GONE);
        }

        extraText.setVisibility(View.GONE);
        // Buyer stats are written on every bind; e.g. purchaseNum 7 gives 历史采购 7, and rewardAmount
        // 3 gives 3元 with the reward layout visible, while 0 or less hides it.
        ratingBar.setRating(bean.starNum);
        purchaseCountText.setText("历史采购 " + bean.purchaseNum);
        goodFeedbackText.setText("好评 " + bean.goodFBNum);
        rewardText.setText(bean.rewardAmount + "元");
        rewardLayout.setVisibility(bean.rewardAmount > 0 ? View.VISIBLE : View.GONE);

        // Modes 0 and 1 fill the bid line from format_user_bid_price with vbidSum and hide it when
        // vbidSum is 0, and mode 1 also hides the whole bid layout.
        if(adapter.displayMode == 0 || adapter.displayMode == 1) {

            bidText.setText(adapter.activity.getString(R.string.format_user_bid_price, bean.vbidSum));
            if(bean.vbidSum == 0) {
                bidText.setVisibility(View.GONE);
            } else {
                bidText.setVisibility(View.VISIBLE);
            }
            if(adapter.displayMode == 1) {
                bidLayout.setVisibility(View.GONE);
            }
        } else {
            // Any other mode shows the user's bid price through txt_show_price and DECIMAL_FORMAT,
            // followed by /unit when a bid unit exists, e.g. unit kg appends /kg.
            StringBuilder builder = new StringBuilder();
            builder.append(adapter.activity.getString(R.string.txt_show_price, NumberUtils.DECIMAL_FORMAT.format(bean.userBidPrice)));
            if(StringUtils.isNotEmpty(bean.userBidUnit)) {
                builder.append("/").append(bean.userBidUnit);
            }
            bidText.setText(builder);
        }
    }
}

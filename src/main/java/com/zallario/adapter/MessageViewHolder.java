/*
 * Fills one row of a message list from the MessageBean the adapter returns for a position, and
 * chooses what to show from the adapter's item view type. Type 0 rows show a purchase, type 2 a
 * seller's account event, type 4 a closed product and type 5 a reward notice; other types only get
 * the update time and call button. The view fields are assigned from outside before bind runs, and
 * bind only writes to them, so a recycled row keeps any value a branch does not overwrite. Voice
 * playback comes from the adapter's delegate and the call click handler from its data helper.
 */
package com.zallario.adapter;

import android.view.View;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.MessageBean;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.adapter.bean.UserBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;

class MessageViewHolder {

    /**
     * Supplies the message for each position, the view type, the voice delegate and the data
     * helper; it is fixed for the holder's lifetime.
     */
    final MessageAdapter adapter;

    SimpleDraweeView picture;
    TextView titleText;
    TextView companyText;
    TextView statusText;
    TextView descText;
    TextView updateTimeText;
    TextView callButton;
    TextView auditText;
    View voicePlayer;
    TextView voiceLengthText;

    MessageViewHolder(MessageAdapter _adapter) {
        adapter = _adapter;
    }

    void bind(int position) {
        MessageBean mMessage = adapter.getMessage(position);
        updateTimeText.setText(mMessage.updateDT);

        // Some row layouts have no call button, so the number tag and the shared click listener
        // are attached only when the view exists; storing the number as a tag lets one listener
        // serve every row.
        if(callButton != null) {
            callButton.setTag(R.id.call_phone_number, "4000123456");
            callButton.setOnClickListener(adapter.getDataHelper().callClickListener);
        }

        // 采购
        if(adapter.getItemViewType(position) == 0) {
            PurchaseAdapterBean mPurchase = mMessage.mPurchase;
            ImageUrlUtil.setResizedImageUri(picture, mPurchase.picUrl, 120, 120);
            // The description, player and length views are all hidden first because the holder is
            // reused across positions; the branches below turn on only what this purchase needs.
            descText.setVisibility(View.GONE);
            voicePlayer.setVisibility(View.GONE);
            voiceLengthText.setVisibility(View.GONE);
            // 优先显示语音
            if(StringUtils.isNotEmpty(mPurchase.voiceUrl)) {
                voicePlayer.setVisibility(View.VISIBLE);
                // The row position is stored on the player under R.id.listener_data so code
                // reacting to the player can tell which row it belongs to.
                voicePlayer.setTag(R.id.listener_data, Integer.valueOf(position));
                adapter.getDelegate().bindVoice(voicePlayer, mPurchase.voiceUrl, mPurchase.voiceLength);
                if(mPurchase.voiceLength > 0) {
                    voiceLengthText.setVisibility(View.VISIBLE);
                    // A length of 12 is shown as 12”; a length of 0 or less leaves the length text
                    // hidden.
                    voiceLengthText.setText(mPurchase.voiceLength + "”");
                }
            } else {
                // Without a voice clip the description is always shown, falling back to the
                // purchase_desc_empty string when the text is empty.
                if(StringUtils.isNotEmpty(mPurchase.purchaseDesc)) {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(mPurchase.purchaseDesc);
                } else {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(R.string.purchase_desc_empty);
                }
            }

            titleText.setText(mPurchase.mShowCategoryInfo);
            // Status -1 shows the bidding label plus any audit result, and -2 shows the cancelled
            // label with the audit line hidden; any other status leaves statusText and auditText
            // as the recycled row had them.
            if(mPurchase.status == -1) {
                statusText.setText(R.string.txt_bidding);
                if(StringUtils.isNotEmpty(mMessage.auditingResult)) {
                    auditText.setText(mMessage.auditingResult);
                    auditText.setVisibility(View.VISIBLE);
                }else {
                    auditText.setVisibility(View.GONE);
                }
            } else if(mPurchase.status == -2) {
                auditText.setVisibility(View.GONE);
                statusText.setText(R.string.msg_purchase_cancelled);
            }

        } else if(adapter.getItemViewType(position) == 2) {
            //********************** 卖家 **********************
            UserBean mUser = mMessage.mUser;

            ImageUrlUtil.setResizedImageUri(picture, mUser.avatar, 120, 120);

            // sysCastType 5 shows the verification result with its audit text and 6 shows the
            // ID-change notice; other values leave the status and audit views untouched.
            if(mMessage.sysCastType == 5) {
                statusText.setText(R.string.user_verified_result);
                auditText.setVisibility(View.VISIBLE);
                auditText.setText(mMessage.auditingResult);
            } else if(mMessage.sysCastType == 6) {
                statusText.setText(R.string.user_change_weixin_id);
                auditText.setVisibility(View.GONE);
            }

            titleText.setText(mUser.name);
            companyText.setText(mUser.company);
        } else if(adapter.getItemViewType(position) == 4) {
            // 商品
            ProductAdapterBean mProduct = mMessage.mProduct;

            ImageUrlUtil.setResizedImageUri(picture, mProduct.productPic, 120, 120);

            statusText.setText(R.string.txt_close);
            // String concatenation turns a null close reason into the word null after the fixed
            // label.
            auditText.setText("关闭原因: " + mProduct.closeReason);
            titleText.setText(mProduct.productTitle);
            // The price goes into companyText and the unit into descText, reusing the slots the
            // seller rows use; descText is written only when a unit exists, e.g. unit kg gives
            // /kg.
            companyText.setText(NumberUtils.toString(mProduct.price));
            if(StringUtils.isNotEmpty(mProduct.unit)) {
                descText.setText("/" + mProduct.unit);
            }
        } else if(adapter.getItemViewType(position) == 5) {
            // 红包
            if(mMessage.sysCastType == 20) //采购
            {

                // Type 20 rows get the purchase subsidy title and text and type 21 rows the quote
                // reward title and text; other types leave both views unchanged.
                titleText.setText("获得采购悬赏补贴");
                descText.setText("恭喜你，你的采购被评为优质采购。平台补贴15元作为悬赏补贴，助你获得更多报价。");
            } else if(mMessage.sysCastType == 21) //报价
            {
                titleText.setText("获得报价悬赏补贴");
                descText.setText("恭喜你，你的报价被评为优质报价。并获得5元悬赏红包。红包金额已汇入你的钱包中。");
            }

        }
    }
}

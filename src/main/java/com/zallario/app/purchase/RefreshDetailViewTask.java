/*
 * Binds the loaded purchase, and for viewType 1 also the bid, into the views of
 * OldPurchaseDetailActivity, reading every value from fields the activity holds. The run fills the
 * shared rows first: images, category, voice or description, area, quantity and update date. It
 * then sets default button visibility from status and contact, lets a switch on viewType override
 * the buttons and fill the bid rows, and finally reveals the content. Apart from view state, it
 * writes nothing to the activity except the product row's tag and click listener.
 */
package com.zallario.app.purchase;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.zallario.R;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.utils.DateUtils;

import java.util.Date;

/**
 * Renders purchaseBean, plus bidBean for viewType 1. It re-runs after every load, so each branch
 * sets visibility explicitly rather than relying on an earlier state.
 */
class RefreshDetailViewTask implements Runnable {
        /**
         * Held strongly, so a posted task keeps the activity reachable until it has run.
         */
        final OldPurchaseDetailActivity activity;
        
        RefreshDetailViewTask(OldPurchaseDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // With no bean the content stays hidden and nothing else is bound.
            if (activity.purchaseBean == null) {
                activity.contentView.setVisibility(View.GONE);
                // Returning here also skips the buttons and the fade-in, so nothing else on screen
                // changes until a bean is present.
                return;
            }
            // The picture list goes to mSettingsHelper unchanged; how an empty list is shown is
            // decided by setImages.
            activity.mSettingsHelper.setImages(activity.purchaseBean.pictures);
            // The text is set even when empty, and the next line then hides the row, so an empty
            // category never leaves a blank line.
            activity.categoryText.setText(activity.purchaseBean.mShowCategoryInfo);
            activity.categoryText.setVisibility(StringUtils.isEmpty(activity.purchaseBean.mShowCategoryInfo) ? View.GONE : View.VISIBLE);

            // Everything is hidden first, so exactly one of voice, description or default text
            // ends up visible.
            activity.descriptionText.setVisibility(View.GONE);
            activity.voiceLayout.setVisibility(View.GONE);
            activity.voiceDurationText.setVisibility(View.GONE);
            // productRowLayout is hidden here for every viewType; only case 1 shows it again.
            activity.productRowLayout.setVisibility(View.GONE);
            
            // Voice takes precedence over text, so a purchase with both shows only the voice.
            if (StringUtils.isNotEmpty(activity.purchaseBean.voiceUrl)) {
                activity.voiceLayout.setVisibility(View.VISIBLE);
                // bindVoice gets both the url and the length, even a length of 0. A length of 0
                // only keeps the duration label below hidden.
                activity.getMediaHelper().bindVoice(activity.voiceLayout, activity.purchaseBean.voiceUrl,
                        activity.purchaseBean.voiceLength);
                // The duration appears only when positive, so a voiceLength of 12 shows as 12”.
                if (activity.purchaseBean.voiceLength > 0) {
                    activity.voiceDurationText.setVisibility(View.VISIBLE);
                    activity.voiceDurationText.setText(activity.purchaseBean.voiceLength + "”");
                }
            } else if (StringUtils.isNotEmpty(activity.purchaseBean.purchaseDesc)) {
                activity.descriptionText.setVisibility(View.VISIBLE);
                activity.descriptionText.setText(activity.purchaseBean.purchaseDesc);
            } else {
                activity.descriptionText.setVisibility(View.VISIBLE);
                activity.descriptionText.setText(R.string.default_purchase_desc);
            }

            // Showing the area needs a positive areaID. Otherwise the row and its divider are
            // hidden.
            if (activity.purchaseBean.areaID > 0) {
                activity.areaLayout.setVisibility(View.VISIBLE);
                // The display text comes from CityAreaConstant for this areaID, so the row shows
                // names rather than the number.
                activity.areaText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(activity.purchaseBean.areaID));
            }else{
                activity.findViewById(R.id.area_cut_off_rule).setVisibility(View.GONE);
                activity.areaLayout.setVisibility(View.GONE);
            }
            // Quantity needs both a positive count and a unit. A count of 500 with unit kg shows
            // as 500kg.
            if (activity.purchaseBean.purchaseCount > 0 && StringUtils.isNotEmpty(activity.purchaseBean.unit)) {
                activity.quantityLayout.setVisibility(View.VISIBLE);
                // The count and unit are joined with no space.
                activity.quantityText.setText(activity.purchaseBean.purchaseCount + activity.purchaseBean.unit);
            } else {
                activity.quantityLayout.setVisibility(View.GONE);
            }

            // The text is set first and replaced just after when empty, so the row is never left
            // blank.
            activity.updateTimeText.setText(activity.purchaseBean.mShowUpdateYMDInfo);
            // With no update date, today's date is shown.
            if (StringUtils.isEmpty(activity.purchaseBean.mShowUpdateYMDInfo)) {
                // The current time is formatted through DateUtils.formatDate, so the shown date
                // changes with the day the screen is rendered.
                activity.updateTimeText.setText(DateUtils.formatDate(new Date()));
            }
            // Default buttons: action shows only for status 0, and call shows only with a positive
            // outerId and a mobile. The switch below may override both.
            activity.callButton.setVisibility(View.GONE);
            activity.actionButton.setVisibility(View.GONE);
            // Status 0 is the only status that shows action before the switch.
            if (activity.purchaseBean.status == 0) {
                activity.actionButton.setVisibility(View.VISIBLE);
            }
            if (activity.purchaseBean.outerId > 0 && StringUtils.isNotEmpty(activity.purchaseBean.contactMobile)) {
                activity.callButton.setVisibility(View.VISIBLE);
            }
            // viewType picks which override runs. Values other than 1 to 4 keep the defaults above
            // unchanged.
            switch (activity.viewType) {
                // Types 4 and 3 share this logic. Action defaults to repeal text, and expired,
                // status -1 and the other statuses each adjust it and the call button.
                case 4:
                case 3:
                    // Types 3 and 4 always show action, whatever the status. Only its text varies
                    // below.
                    activity.actionButton.setVisibility(View.VISIBLE);
                    activity.actionButton.setText(R.string.title_button_repeal);
                    // When expired, call is shown and action reads again-release, except for
                    // status 0.
                    if(activity.isExpired){
                        activity.callButton.setVisibility(View.VISIBLE);
                        activity.callButton.setText(R.string.title_activity_call);
                        activity.actionButton.setText(R.string.title_button_again_relase);
                        // Example: expired with status 0 ends with repeal text and call visible;
                        // expired with status 1 ends with again-release and call visible.
                        if(activity.purchaseBean.status == 0){
                            activity.actionButton.setText(R.string.title_button_repeal);
                        }
                    }else if(activity.purchaseBean.status == -1){
                        // Status -1 without expiry hides call even when the default above showed
                        // it for a positive outerId and a mobile.
                        activity.callButton.setVisibility(View.GONE);
                        activity.actionButton.setText(R.string.title_button_again_relase);
                    }else{
                        // Any other status shows call. Only status 1 switches action to
                        // again-release.
                        if(activity.purchaseBean.status == 1){
                            activity.actionButton.setText(R.string.title_button_again_relase);
                        }
                        // Call is shown here even without a contact mobile or outerId, unlike the
                        // default rule.
                        activity.callButton.setVisibility(View.VISIBLE);
                        activity.callButton.setText(R.string.title_activity_call);
                    }
                    break;
                case 2:
                    // In viewType 2 both buttons depend only on isAgainRelease.
                    if(activity.isAgainRelease){
                        activity.actionButton.setText(R.string.title_button_again_relase);
                        activity.callButton.setText(R.string.title_activity_call);
                        activity.callButton.setVisibility(View.VISIBLE);
                        activity.actionButton.setVisibility(View.VISIBLE);
                    }else{
                        activity.callButton.setVisibility(View.GONE);
                        activity.actionButton.setVisibility(View.GONE);
                    }
                    break;
                // Relies on bidBean, which the bid callback sets before posting this runnable.
                case 1:
                    // Type 1 always shows the product row and action. Call keeps its default and
                    // may also be turned on by a mobile below.
                    activity.productRowLayout.setVisibility(View.VISIBLE);
                    activity.actionButton.setVisibility(View.VISIBLE);

                    // The same default image serves as background, placeholder and error image.
                    activity.productImage.setBackgroundResource(R.drawable.default_image);
                    activity.productImage.setDefaultImageResId(R.drawable.default_image);
                    activity.productImage.setErrorImageResId(R.drawable.default_image);
                    // bidBean must be set before this case runs, since its fields are read without
                    // a check.
                    activity.productImage.setImageUrl(activity.bidBean.picUrl, activity.mImageLoader);

                    // The store title comes from the activity's getStalls(), not from the bid.
                    activity.storeTitleText.setText(activity.getStalls().storeTitle);
                    // The three bid views are hidden first, so after the branch below exactly one
                    // of bid voice or bid text shows.
                    activity.bidDescText.setVisibility(View.GONE);
                    activity.bidVoiceLayout.setVisibility(View.GONE);
                    activity.bidVoiceDurationText.setVisibility(View.GONE);

                    // Unlike the default rule, a mobile alone shows call here; outerId is not
                    // checked.
                    if (StringUtils.isNotEmpty(activity.purchaseBean.contactMobile)) {
                        activity.callButton.setVisibility(View.VISIBLE);
                    }

                    // Same precedence as for the purchase: bid voice first, then bid text, then
                    // default text.
                    if (StringUtils.isNotEmpty(activity.bidBean.voiceUrl)) {
                        activity.bidVoiceLayout.setVisibility(View.VISIBLE);
                        activity.getMediaHelper().bindVoice(activity.bidVoiceLayout, activity.bidBean.voiceUrl,
                                activity.bidBean.voiceLength);
                        if (activity.bidBean.voiceLength > 0) {
                            activity.bidVoiceDurationText.setVisibility(View.VISIBLE);
                            // Example: a bid voiceLength of 8 shows as 8”. A length of 0 or less
                            // leaves the label hidden.
                            activity.bidVoiceDurationText.setText(activity.bidBean.voiceLength + "”");
                        }
                    } else if (StringUtils.isNotEmpty(activity.bidBean.bidDesc)) {
                        activity.bidDescText.setVisibility(View.VISIBLE);
                        activity.bidDescText.setText(activity.bidBean.bidDesc);
                    } else {
                        activity.bidDescText.setVisibility(View.VISIBLE);
                        activity.bidDescText.setText(R.string.default_bid_desc);
                    }

                    // 如果绑定了产品
                    if (activity.bidBean.productId > 0) {
                        // A bound product shows the product card and makes the row open that
                        // product by id. Without one, the plain price and detail rows appear
                        // instead.
                        activity.productInfoLayout.setVisibility(View.VISIBLE);
                        activity.bidPriceLayout.setVisibility(View.GONE);
                        activity.bidDetailLayout.setVisibility(View.GONE);

                        // The card reads bidDesc as the product text. The price goes through
                        // String.valueOf, unformatted, unlike the bid price row below, which uses
                        // DECIMAL_FORMAT.
                        activity.productDescText.setText(activity.bidBean.bidDesc);
                        activity.productPriceText.setText(String.valueOf(activity.bidBean.price));
                        if (StringUtils.isNotEmpty(activity.bidBean.unit)) {
                            // The unit is prefixed with a slash, so kg shows as /kg.
                            activity.productUnitText.setText("/" + activity.bidBean.unit);
                        }

                        // The product id is stored as a Long tag under the extra_productId key, on
                        // the same row that receives the shared productClickListener.
                        activity.productRowLayout.setTag(R.id.extra_productId,
                                Long.valueOf(activity.bidBean.productId));
                        activity.productRowLayout
                                .setOnClickListener(activity.getPhotoHelper().productClickListener);
                    } else {
                        activity.productInfoLayout.setVisibility(View.GONE);
                        activity.bidPriceLayout.setVisibility(View.VISIBLE);
                        activity.bidDetailLayout.setVisibility(View.VISIBLE);
                    }
                    
                    // The create date text is set first, and its visibility is decided next.
                    activity.createTimeText.setText(activity.bidBean.mShowCreateYMDInfo);
                    // INVISIBLE rather than GONE keeps the row's space when there is no create
                    // date.
                    activity.createTimeText.setVisibility(StringUtils.isEmpty(activity.bidBean.mShowCreateYMDInfo)?View.INVISIBLE:View.VISIBLE);
                    
                    
                    // The price goes through NumberUtils.DECIMAL_FORMAT into label_bid_price.
                    // "/unit" is appended only when a unit exists.
                    StringBuilder value = new StringBuilder(activity.getString(R.string.label_bid_price, NumberUtils.DECIMAL_FORMAT.format(activity.bidBean.price)));
                    if (StringUtils.isNotEmpty(activity.bidBean.unit)) {
                        value.append("/").append(activity.bidBean.unit);
                    }
                    // Example: with unit kg, the text is label_bid_price filled with the
                    // DECIMAL_FORMAT price, followed by /kg.
                    activity.bidPriceText.setText(value);
                    // supplyType 0 picks the first label, and any other value picks the second.
                    activity.supplyTypeText.setText(activity.bidBean.supplyType == 0?"现货":"预订");
                    
                    // An existing feedback time disables the evaluate button.
                    if(StringUtils.isNotEmpty(activity.bidBean.purchaseFeedBackDT)){
                        // Disabling and the evaluated label are applied together. This run never
                        // re-enables the button when the feedback time is empty.
                        activity.evaluateButton.setEnabled(false);
                        activity.evaluateButton.setText(R.string.title_button_evaluated);
                    }
                    break;
                // Any viewType other than 1 to 4 keeps the default button state set before the
                // switch.
                default:
                    break;
            }
            // The fade-in plays only on the first visible render. Later re-renders skip the
            // animation.
            if (activity.contentView.getVisibility() != View.VISIBLE) {
                activity.contentView.setVisibility(View.VISIBLE);
                // The platform fade_in animation is loaded with the activity as its Context.
                activity.contentView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
            }
        }
    }

/*
 * Fills one bid-list row from a BidProductAdapterBean, using the settings of the owning
 * BidProductAdapter. bindPosition fetches the bean, and bindProduct then sets pictures, texts,
 * visibilities, tags and click listeners. Rows are recycled, so each bind first hides or resets
 * views and later code re-shows them, which means the order of statements decides what ends up
 * visible. First the userType branches (0, 1, 3, 4) run, then a promoted-product block for types
 * 0, 1 and 3, then a call block that separates type 2 from all others. The adapter and helper
 * listeners read back the tags set here when the user taps.
 */
package com.zallario.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import java.util.ArrayList;

public class BidProductViewHolder {

    /**
     * Owning adapter. It supplies the bean lookup, userType, widths and listeners. The view fields
     * below are assigned by BidProductAdapter.createView.
     */
    final BidProductAdapter adapter;
    SimpleDraweeView singlePicture;
    SimpleDraweeView firstPicture;
    SimpleDraweeView secondPicture;
    SimpleDraweeView thirdPicture;
    SimpleDraweeView fourthPicture;
    TextView storeTitle;
    Button contactButton;
    TextView storerNameText;
    TextView bidTagText;
    TextView contactMobileText;
    TextView bidStatusText;
    TextView tagNameText;
    TextView areaText;
    TextView bidDescText;
    TextView voiceLengthText;
    ViewGroup bidDetailContainer;
    ViewGroup voiceContainer;
    TextView supplyTypeText;
    TextView priceText;
    ViewGroup bidPriceContainer;
    TextView unitText;
    ImageView picturePlaceholder;
    HorizontalScrollView pictureScroll;
    ViewGroup productContainer;
    SimpleDraweeView productImage;
    TextView productBidDesc;
    TextView productPriceText;
    TextView productUnitText;

    ViewGroup actionContainer;
    ImageView storerAvatar;
    ImageView contactIcon;
    Button feedbackButton;
    Button declineButton;
    Button acceptButton;
    ImageView actionIcon;
    TextView createTimeText;
    TextView contactUserNameText;
    TextView callText;
    ViewGroup sentContainer;
    ViewGroup receivedContainer;
    ImageView sentIcon;
    ImageView receivedIcon;

    public BidProductViewHolder(BidProductAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    void bindPosition(int position) {
        BidProductAdapterBean bean = adapter.getBidProduct(position);
        bindProduct(bean);
    }

    /**
     * A null bean changes nothing in the row.
     */
    void bindProduct(BidProductAdapterBean bidBid) {
        if (bidBid != null) {
            ArrayList<String> pictures = bidBid.pictures;
            if (pictures != null && !pictures.isEmpty()) {
                // The four grid views are hidden first, so a row bound with fewer pictures than
                // the previous one shows no stale images.
                firstPicture.setVisibility(View.GONE);
                secondPicture.setVisibility(View.GONE);
                thirdPicture.setVisibility(View.GONE);
                fourthPicture.setVisibility(View.GONE);
                // Two or more pictures fill the grid at thumbnail size. Only indices 0 to 3 have
                // views, so with 6 pictures only the first 4 appear. Each view gets the whole list
                // so the image viewer can page through it.
                if (pictures.size() > 1) {
                    singlePicture.setVisibility(View.GONE);
                    for (int i = 0; i < pictures.size(); i++) {
                        String url = pictures.get(i);
                        switch (i) {
                        case 0:
                            loadPicture(firstPicture, url, pictures, 0);
                            break;
                        case 1:
                            loadPicture(secondPicture, url, pictures, 0);
                            break;
                        case 2:
                            loadPicture(thirdPicture, url, pictures, 0);
                            break;
                        case 3:
                            loadPicture(fourthPicture, url, pictures, 0);
                            break;
                        }
                    }
                } else if (StringUtils.isNotEmpty(pictures.get(0))) {
                    loadPicture(singlePicture, pictures.get(0), null, 1);
                } else {
                    // A lone empty URL hides both the single view and its placeholder background.
                    singlePicture.setVisibility(View.GONE);
                    picturePlaceholder.setVisibility(View.GONE);
                }
            } else {
                singlePicture.setVisibility(View.GONE);
                picturePlaceholder.setVisibility(View.GONE);
                firstPicture.setVisibility(View.GONE);
                secondPicture.setVisibility(View.GONE);
                thirdPicture.setVisibility(View.GONE);
                fourthPicture.setVisibility(View.GONE);
            }

            storeTitle.setText(bidBid.storeTitle);
            storeTitle.setVisibility(StringUtils.isEmpty(bidBid.storeTitle) ? View.GONE : View.VISIBLE);

            areaText.setText(CityAreaConstant.getShowProvinceCityNameInfo(bidBid.storeAreaID));
            priceText.setText(NumberUtils.toThousandSymbolString(bidBid.price));
            // A price of 0 or less hides the price text. The userType branches below may hide it
            // again.
            priceText.setVisibility(bidBid.price > 0 ? View.VISIBLE : View.GONE);
            if (StringUtils.isNotEmpty(bidBid.unit)) {
                unitText.setText("/" + bidBid.unit);
                unitText.setVisibility(View.VISIBLE);
            } else {
                unitText.setVisibility(View.GONE);
            }

            // The contact button is tagged for the data helper's call listener. Under
            // tag_image_array it carries the whole bean rather than a URL list. The visibility set
            // here is overridden by the reset further down and by the userType branches.
            contactButton.setTag(R.id.tag_mobile, bidBid.contactMobile);
            contactButton.setTag(R.id.tag_image_array, bidBid);
            contactButton.setTag(R.id.tag_action_type, adapter.userType);
            contactButton.setTag(R.id.tag_chat_enabled, adapter.chatEnabled);
            contactButton.setOnClickListener(adapter.getDataHelper().callClickListener);
            contactButton.setVisibility(StringUtils.isEmpty(bidBid.contactMobile) ? View.GONE : View.VISIBLE);

            storerNameText.setText(bidBid.storerName);
            storerNameText.setVisibility(StringUtils.isEmpty(bidBid.storerName) ? View.GONE : View.VISIBLE);

            // A voice note takes priority over the text description. When the voice length is
            // above 0 it is shown with a trailing mark, so 12 becomes "12”".
            bidDescText.setVisibility(View.GONE);
            voiceContainer.setVisibility(View.GONE);
            voiceLengthText.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(bidBid.voiceUrl)) {
                voiceContainer.setVisibility(View.VISIBLE);
                adapter.getDelegate().bindVoice(voiceContainer, bidBid.voiceUrl, bidBid.voiceLength);
                if (bidBid.voiceLength > 0) {
                    voiceLengthText.setVisibility(View.VISIBLE);
                    voiceLengthText.setText(bidBid.voiceLength + "”");
                }
            } else if (StringUtils.isNotEmpty(bidBid.bidDesc)) {
                bidDescText.setVisibility(View.VISIBLE);
                bidDescText.setText(bidBid.bidDesc);
            } else {
                bidDescText.setVisibility(View.GONE);
            }

            // The action area, contact button and tag name are reset before the branches below
            // re-show whatever the current userType needs.
            actionContainer.setVisibility(View.GONE);
            actionIcon.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            declineButton.setVisibility(View.GONE);
            contactButton.setVisibility(View.GONE);
            tagNameText.setVisibility(View.GONE);

            // Tags read by the chat helper's openChatListener when the avatar is tapped.
            storerAvatar.setTag(R.id.tag_uid, bidBid.userId);
            storerAvatar.setTag(R.id.tag_username, bidBid.storerName);
            storerAvatar.setTag(R.id.tag_mobile, bidBid.contactMobile);
            storerAvatar.setTag(R.id.tag_json_object, bidBid.mOriginalJsonObject);
            storerAvatar.setOnClickListener(adapter.getChatHelper().openChatListener);

            // These tags are read by the adapter's contactClickListener.
            contactIcon.setTag(R.id.tag_mobile, bidBid.contactMobile);
            contactIcon.setTag(R.id.tag_bid_product, bidBid);
            contactIcon.setOnClickListener(adapter.contactClickListener);

            bidTagText.setVisibility(View.GONE);
            bidStatusText.setVisibility(View.GONE);
            String supplyType = "";
            // A supplyType of 0 or 1 picks a string resource. Any other value leaves the supply
            // text empty.
            if (bidBid.supplyType == 0) {
                // 充足
                supplyType = adapter.activity.getResources().getString(R.string.supply_full);
            } else if (bidBid.supplyType == 1) {
                // 一般
                supplyType = adapter.activity.getResources().getString(R.string.supply_msn);
            }
            supplyTypeText.setText(supplyType);

            // User type 1. On another user's row the contact button shows when a mobile exists,
            // and mShowContactMobile is shown. On the user's own row the contact, mobile and store
            // title are hidden. In both cases price and avatar end up hidden.
            if (1 == adapter.userType) {
                if (bidBid.userId != adapter.getUser().userID) {
                    priceText.setVisibility(View.GONE); // 看别人的供应不容许看到价格信息
                    contactButton.setVisibility(StringUtils.isEmpty(bidBid.contactMobile) ? View.GONE : View.VISIBLE);
                    contactMobileText.setText(bidBid.mShowContactMobile);
                    contactMobileText.setVisibility(StringUtils.isEmpty(bidBid.mShowContactMobile) ? View.GONE
                            : View.VISIBLE);
                } else {
                    contactButton.setVisibility(View.GONE);
                    contactMobileText.setVisibility(View.GONE);
                    storeTitle.setVisibility(View.GONE);
                }

                // The unit text is reused to show the supply status. Its visibility still comes
                // from the earlier unit check, so with an empty unit this label stays hidden.
                unitText.setText("货源状态: " + supplyType);
                supplyTypeText.setVisibility(View.GONE);
                tagNameText.setText(bidBid.tagName);
                tagNameText.setVisibility(StringUtils.isNotEmpty(bidBid.tagName) ? View.VISIBLE : View.GONE);
                priceText.setVisibility(View.GONE);
                storerAvatar.setVisibility(View.GONE);
            } else if (0 == adapter.userType) {

                // User type 0. A bid tied to a product hides the bid price, the detail area and
                // the picture placeholder.
                if (bidBid.productId > 0) {
                    bidPriceContainer.setVisibility(View.GONE);
                    bidDetailContainer.setVisibility(View.GONE);
                    picturePlaceholder.setVisibility(View.GONE);
                } else {
                    bidPriceContainer.setVisibility(View.VISIBLE);
                    bidDetailContainer.setVisibility(View.VISIBLE);
                }

                contactButton.setVisibility(View.GONE);
                receivedContainer.setVisibility(View.GONE);
                actionContainer.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                declineButton.setVisibility(View.VISIBLE);

                // Action type 1 marks accept and 2 marks decline. The shared bidClickListener
                // reads these values back.
                acceptButton.setTag(R.id.tag_action_type, 1);
                acceptButton.setTag(R.id.tag_bid_product, bidBid);
                acceptButton.setOnClickListener(adapter.bidClickListener);

                declineButton.setTag(R.id.tag_action_type, 2);
                declineButton.setTag(R.id.tag_bid_product, bidBid);
                declineButton.setOnClickListener(adapter.bidClickListener);

                // Feedback is possible only while bidFeedBackDT is empty. Otherwise the button is
                // disabled and relabeled.
                if (StringUtils.isEmpty(bidBid.bidFeedBackDT)) {
                    feedbackButton.setEnabled(true);
                    feedbackButton.setText(R.string.evaluation);
                    feedbackButton.setTag(R.id.tag_bid_product, bidBid);
                    feedbackButton.setOnClickListener(adapter.feedbackClickListener);
                } else {
                    feedbackButton.setEnabled(false);
                    feedbackButton.setText(R.string.btn_feedbacked);
                }

                contactMobileText.setText(bidBid.contactMobile);
                contactMobileText.setVisibility(StringUtils.isEmpty(bidBid.contactMobile) ? View.GONE : View.VISIBLE);

            } else if (3 == adapter.userType) {
                contactMobileText.setText(bidBid.contactMobile);
                contactMobileText.setVisibility(StringUtils.isEmpty(bidBid.contactMobile) ? View.GONE : View.VISIBLE);
                contactButton.setTag(R.id.tag_chat_enabled, true);
                contactButton.setVisibility(StringUtils.isEmpty(bidBid.contactMobile) ? View.GONE : View.VISIBLE);
                if (bidBid.userId == adapter.getUser().userID) {
                    contactButton.setVisibility(View.GONE);
                    contactMobileText.setVisibility(View.GONE);
                    storeTitle.setVisibility(View.GONE);
                    storerNameText.setText(R.string.text_platform);
                }
            } else if (4 == adapter.userType) {
                contactButton.setVisibility(StringUtils.isEmpty(bidBid.contactMobile) ? View.GONE : View.VISIBLE);
                contactMobileText.setText(bidBid.contactMobile);
                contactMobileText.setVisibility(StringUtils.isEmpty(bidBid.contactMobile) ? View.GONE : View.VISIBLE);
            }

            // 我要推广的商品信息
            productContainer.setVisibility(View.GONE);
            // For types 0, 1 and 3, a bid with a product id replaces the picture area with a
            // product card. The card shows a 200x200 image, the description, the price and the
            // unit, and all bid-specific fields are hidden.
            if (adapter.userType == 1
                    || adapter.userType == 0
                    || adapter.userType == 3) {
                if (bidBid.productId > 0) {
                    singlePicture.setVisibility(View.GONE);
                    pictureScroll.setVisibility(View.GONE);

                    productContainer.setVisibility(View.VISIBLE);
                    ImageUrlUtil.setResizedImageUri(productImage, bidBid.picUrl, 200, 200);
                    bidDescText.setVisibility(View.GONE);
                    priceText.setVisibility(View.GONE);
                    supplyTypeText.setVisibility(View.GONE);
                    productBidDesc.setText(bidBid.bidDesc);
                    bidPriceContainer.setVisibility(View.GONE);
                    bidDetailContainer.setVisibility(View.GONE);
                    unitText.setVisibility(View.GONE);
                    unitText.setText(R.string.label_product_price);
                    productPriceText.setText(NumberUtils.toThousandString(bidBid.price));
                    if (StringUtils.isNotEmpty(bidBid.unit)) productUnitText.setText("/" + bidBid.unit);

                    // 跟我自己发布的求购产品信息时
                    if (bidBid.userId == adapter.getUser().userID) {
                        contactButton.setVisibility(View.GONE);
                        contactMobileText.setVisibility(View.GONE);
                        storeTitle.setVisibility(View.GONE);
                        storerNameText.setText(R.string.text_platform);
                    }

                    // The product id is stored under tag_store_id, where the data helper's
                    // productClickListener looks for it.
                    productContainer.setTag(R.id.tag_store_id, bidBid.productId);
                    productContainer.setOnClickListener(adapter.getDataHelper().productClickListener);

                } else {
                    // Without a product, the picture scroll is shown again, since a previous bind
                    // of this recycled row may have hidden it.
                    productContainer.setVisibility(View.GONE);
                    pictureScroll.setVisibility(View.VISIBLE);
                }
            }

            // Type 2 shows the outgoing-call block with the creation time and a call link tagged
            // with the mobile. Every other type shows the incoming-call block and hides the time.
            if (adapter.userType == 2) {
                sentContainer.setVisibility(View.VISIBLE);
                receivedContainer.setVisibility(View.GONE);
                sentIcon.setVisibility(View.VISIBLE);
                receivedIcon.setVisibility(View.GONE);
                contactUserNameText.setText(adapter.mContext.getString(R.string.hint_contact_user_name,
                        bidBid.contactUserName));
                createTimeText.setVisibility(View.VISIBLE);
                createTimeText.setText(bidBid.mShowCreateYMDHMInfo);
                callText.setTag(R.id.tag_mobile, bidBid.contactMobile);
                callText.setOnClickListener(adapter.getDataHelper().callClickListener);
                callText.setVisibility(StringUtils.isEmpty(bidBid.contactMobile) ? View.GONE : View.VISIBLE);
            } else {
                sentContainer.setVisibility(View.GONE);
                receivedContainer.setVisibility(View.VISIBLE);
                sentIcon.setVisibility(View.GONE);
                receivedIcon.setVisibility(View.VISIBLE);
                createTimeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one picture and tags it for the adapter's imageClickListener. The URL list is attached
     * only when it is non-empty. A full value of 0 fixes the layout width to thumbWidth. Any other
     * value keeps the layout width and requests fullWidth instead. Height is always thumbWidth, so
     * with the widths above a single picture requests 1032x336 pixels.
     */
    void loadPicture(SimpleDraweeView imageView, String imageUrl, ArrayList<String> imageArray, int full) {
        imageView.setVisibility(View.VISIBLE);
        if (imageArray != null && !imageArray.isEmpty()) {
            imageView.setTag(R.id.tag_image_array, imageArray);
        }
        imageView.setTag(R.id.tag_image_url, imageUrl);
        imageView.setOnClickListener(adapter.imageClickListener);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        int width = adapter.thumbWidth;
        if (full == 0) {
            lp.width = adapter.thumbWidth;
        } else {
            width = adapter.fullWidth;
        }
        lp.height = adapter.thumbWidth;
        imageView.setLayoutParams(lp);

        ImageUrlUtil.setResizedImageUri(imageView, imageUrl, width, adapter.thumbWidth);
    }

}

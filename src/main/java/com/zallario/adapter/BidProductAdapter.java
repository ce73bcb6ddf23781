/*
 * Binds rows of a bid/product list by pairing each row view with a BidProductViewHolder and
 * delegating all data filling to it. getView creates a row through createView only when no
 * recycled view is passed, then reads the holder back from the view tag and calls bindPosition.
 * The adapter holds the per-list settings the holder reads on every bind: userType, chatEnabled,
 * defaultBidDesc, the feedback and contact listeners, and two pixel widths computed once in the
 * constructor. Its own image and bid listeners take their inputs from view tags that the holder
 * sets during binding. The image listener opens the image viewer, and the bid listener opens a
 * BuyPopupWindow.
 */
package com.zallario.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.app.LookImageActivity;
import com.zallario.popup.BuyPopupWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.ArrayList;

public class BidProductAdapter extends AbstractBaseAdapter {

    public String defaultBidDesc;
    public int userType;
    public OnClickListener feedbackClickListener;
    public OnClickListener contactClickListener;
    AbstractBaseActivity activity;

    public BidProductAdapter(AbstractBaseActivity activity, ViewGroup grid) {
        super(activity, grid);
        this.activity = activity;
        // Thumbnail edge is the screen width minus 24dp, split three ways. For example, on a 1080
        // px wide screen where dip2px yields 72 px, this gives (1080 - 72) / 3 = 336 px. The
        // holder also uses this value as the height of every picture.
        thumbWidth = (mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(24f,
                mContext.getResources().getDisplayMetrics().density)) / 3;
        // Width requested for a lone picture: the screen width minus 16dp. With the same 1080 px
        // screen, a 48 px margin gives 1032 px.
        fullWidth = mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(16f,
                mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Inflates one row and caches each child view in a new holder, so findViewById runs only once
     * per created row. The holder is stored as the plain view tag, and getView relies on that to
     * reuse recycled rows.
     */
    public View createView() {
        BidProductViewHolder viewHolder = new BidProductViewHolder(this);
        View convertView = mInflater.inflate(R.layout.list_item_bid_product, null, false);

        viewHolder.singlePicture = (SimpleDraweeView)convertView.findViewById(R.id.sdv_picture);
        viewHolder.firstPicture = (SimpleDraweeView)convertView.findViewById(R.id.sdv_picture_first);
        viewHolder.secondPicture = (SimpleDraweeView)convertView.findViewById(R.id.sdv_picture_second);
        viewHolder.thirdPicture = (SimpleDraweeView)convertView.findViewById(R.id.sdv_picture_third);
        viewHolder.fourthPicture = (SimpleDraweeView)convertView.findViewById(R.id.sdv_picture_fourth);
        viewHolder.storeTitle = (TextView)convertView.findViewById(R.id.tv_store_title);
        viewHolder.storerNameText = (TextView)convertView.findViewById(R.id.tv_storer_name);
        viewHolder.bidTagText = (TextView)convertView.findViewById(R.id.tv_bid_tag);
        viewHolder.bidStatusText = (TextView)convertView.findViewById(R.id.tv_bid_status);
        viewHolder.tagNameText = (TextView)convertView.findViewById(R.id.tv_tag_name);
        viewHolder.areaText = (TextView)convertView.findViewById(R.id.tv_area);
        viewHolder.bidDescText = (TextView)convertView.findViewById(R.id.tv_bid_desc);
        viewHolder.voiceLengthText = (TextView)convertView.findViewById(R.id.tv_length);
        viewHolder.bidDetailContainer = (ViewGroup)convertView.findViewById(R.id.rl_bid_detail);
        viewHolder.voiceContainer = (ViewGroup)convertView.findViewById(R.id.ll_voice);

        viewHolder.contactButton = (Button)convertView.findViewById(R.id.bt_contact);
        viewHolder.contactMobileText = (TextView)convertView.findViewById(R.id.tv_contact_mobile);
        viewHolder.supplyTypeText = (TextView)convertView.findViewById(R.id.tv_supply_type);
        viewHolder.priceText = (TextView)convertView.findViewById(R.id.tv_price);
        viewHolder.bidPriceContainer = (ViewGroup)convertView.findViewById(R.id.rl_bid_price);
        viewHolder.unitText = (TextView)convertView.findViewById(R.id.tv_unit);
        viewHolder.picturePlaceholder = (ImageView)convertView.findViewById(R.id.iv_image_bg);
        viewHolder.pictureScroll = (HorizontalScrollView)convertView.findViewById(R.id.hsv_images);
        viewHolder.productContainer = (ViewGroup)convertView.findViewById(R.id.rl_product);
        viewHolder.productImage = (SimpleDraweeView)convertView.findViewById(R.id.iv_product_image);
        viewHolder.productBidDesc = (TextView)convertView.findViewById(R.id.tv_product_desc);
        viewHolder.productPriceText = (TextView)convertView.findViewById(R.id.tv_product_price);
        viewHolder.productUnitText = (TextView)convertView.findViewById(R.id.tv_product_unit);

        viewHolder.actionContainer = (ViewGroup)convertView.findViewById(R.id.ll_action_container);
        viewHolder.storerAvatar = (ImageView)convertView.findViewById(R.id.iv_user_avatar);
        viewHolder.contactIcon = (ImageView)convertView.findViewById(R.id.iv_contact);
        viewHolder.feedbackButton = (Button)convertView.findViewById(R.id.bt_feedback);
        viewHolder.acceptButton = (Button)convertView.findViewById(R.id.bt_accept);
        viewHolder.declineButton = (Button)convertView.findViewById(R.id.bt_decline);
        viewHolder.actionIcon = (ImageView)convertView.findViewById(R.id.iv_line);
        viewHolder.createTimeText = (TextView)convertView.findViewById(R.id.tv_timestamp);
        viewHolder.callText = (TextView)convertView.findViewById(R.id.tv_call);
        viewHolder.contactUserNameText = (TextView)convertView.findViewById(R.id.tv_contact_user_name);
        viewHolder.sentContainer = (ViewGroup)convertView.findViewById(R.id.ll_outgoing_call);
        viewHolder.receivedContainer = (ViewGroup)convertView.findViewById(R.id.ll_incoming_call);
        viewHolder.sentIcon = (ImageView)convertView.findViewById(R.id.iv_call_status1);
        viewHolder.receivedIcon = (ImageView)convertView.findViewById(R.id.iv_call_status2);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Casts the base adapter's bean to the bid type. The holder and the overrides below all go
     * through this accessor.
     */
    public BidProductAdapterBean getBidProduct(int position) {
        return (BidProductAdapterBean) super.getBean(position);
    }

    /**
     * Both getBean and getItem route through getBidProduct, so every lookup yields the typed bid
     * bean.
     */
    @Override
    public AbstractBaseAdapter.AdapterBean getBean(int position) {
        return getBidProduct(position);
    }

    @Override
    public Object getItem(int position) {
        return getBidProduct(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView();
        }
        BidProductViewHolder viewHolder = (BidProductViewHolder)convertView.getTag();
        // The position goes under a keyed tag, which leaves the holder stored as the plain tag
        // intact.
        convertView.setTag(R.id.item_position, position);
        viewHolder.bindPosition(position);
        return convertView;
    }

    /**
     * Copied onto the contact button's tag_chat_enabled tag on each bind. User type 3 overrides it
     * with true.
     */
    public boolean chatEnabled = false;

    /**
     * These widths are package-private so that the holder's loadPicture can read them.
     */
    int thumbWidth;
    int fullWidth;

    /**
     * Reads back the tags set by loadPicture. A single picture is tagged without a URL list, so
     * urlArray can be null there. Both values are passed as extras to LookImageActivity.
     */
    public OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> urlArray = (ArrayList)v.getTag(R.id.tag_image_array);
            String imageUrl = (String)v.getTag(R.id.tag_image_url);
            Intent intent = new Intent(activity, LookImageActivity.class);
            intent.putExtra("extra_imageUrlArray", urlArray);
            intent.putExtra("extra_imageUrl", imageUrl);
            activity.startActivityWithFade(intent);
        }
    };

    /**
     * Shared by the accept and decline buttons, which the holder tags with action type 1 or 2 and
     * with the bean. A bid tied to a product uses that product's id and description, and it stops
     * with a toast unless ProductStatus is 1. Otherwise the adapter's defaultBidDesc is used, and
     * userBidId stands in as the product id.
     */
    final OnClickListener bidClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Integer actionType = (Integer)v.getTag(R.id.tag_action_type);
            BidProductAdapterBean bid = (BidProductAdapterBean)v.getTag(R.id.tag_bid_product);
            String productBidDesc;
            long productId;
            if (bid.productId > 0) {
                productBidDesc = bid.bidDesc;
                productId = bid.productId;
                if (bid.ProductStatus != 1) {
                    activity.getPhotoHelper().showToast(R.string.err_product_offshelves);
                    return;
                }
            } else {
                productBidDesc = defaultBidDesc;
                productId = bid.userBidId;
            }
            // Example: a bean with productId 0 and userBidId 57 builds a ProductAdapterBean whose
            // product id and bid id are both 57.
            ProductAdapterBean product = new ProductAdapterBean(bid.storeID, bid.storeTitle, productId, bid.userBidId, productBidDesc, bid.picUrl, bid.price, bid.unit);
            new BuyPopupWindow(activity, product, actionType, null).show();
        }
    };
}

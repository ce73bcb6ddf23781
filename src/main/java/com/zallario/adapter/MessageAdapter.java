/*
 * Shows a list of system messages, giving each one of six row layouts according to its
 * sysCastType. Most layouts share a MessageViewHolder that binds itself by position. Type 1
 * instead reuses the bid product row from the BidProductAdapter superclass and binds the message's
 * mBidProduct into it. A holder is created only along with a new view and is kept as its tag, so
 * each branch of getView depends on recycled views coming back with the same view type. The
 * constructor sets the inherited userType to 2.
 */
package com.zallario.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.MessageBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.Collection;
import java.util.List;

public class MessageAdapter extends BidProductAdapter {
    public View.OnClickListener clickListener;

    public MessageAdapter(AbstractBaseActivity activity, ViewGroup layout) {
        super(activity, layout);
        userType = 2;
    }

    @Override
    public Collection getBeans() {
        return getMessages();
    }

    public MessageBean getMessage(int position) {
        // Reads mBeans directly and casts, so every bean in the list must be a MessageBean.
        return (MessageBean) mBeans.get(position);
    }

    public List<MessageBean> getMessages() {
        return (List<MessageBean>) super.getBeans();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Example mapping: sysCastType 5 or 6 gives 2, 20 or 21 gives 5, and any unlisted value,
        // such as 3, falls to the plain layout 0.
        switch (getMessage(position).sysCastType) {
            case 4:
                viewType = 1;
                break;
            case 5:
            case 6:
                viewType = 2;
                break;
            case 7:
                viewType = 3;
                break;
            case 11:
                viewType = 4;
                break;
            case 20:
            case 21:
                viewType = 5;
                break;
            default:
                break;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest value getItemViewType returns, which is 5.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        if (convertView == null) {
            holder = new MessageViewHolder(this);
            // Each layout maps its own ids onto the shared holder fields, so one field can mean
            // different things: in type 2 titleText is the price view, and in type 5 descText
            // holds the phone number.
            switch (getItemViewType(position)) {
                case 0:
                    convertView = mInflater.inflate(R.layout.list_message_item, parent, false);
                    holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.image);
                    holder.titleText = (TextView) convertView.findViewById(R.id.titleTv);
                    holder.updateTimeText = (TextView) convertView.findViewById(R.id.create_time);
                    holder.statusText = (TextView) convertView.findViewById(R.id.purchase_status);
                    holder.descText = (TextView) convertView.findViewById(R.id.descTv);
                    holder.voicePlayer = convertView.findViewById(R.id.voice_player);
                    holder.voiceLengthText = (TextView) convertView.findViewById(R.id.voice_length);
                    holder.auditText = (TextView) convertView.findViewById(R.id.audit_reason);
                    holder.callButton = (TextView) convertView.findViewById(R.id.btn_call);
                    convertView.setTag(holder);
                    break;
                case 1:
                    // bid product item; its holder is bound below
                    convertView = createView();
                    break;
                case 2: {
                    convertView = mInflater.inflate(R.layout.list_message_offer_item, parent, false);
                    holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.image);
                    holder.titleText = (TextView) convertView.findViewById(R.id.priceTv);
                    holder.updateTimeText = (TextView) convertView.findViewById(R.id.create_time);
                    holder.statusText = (TextView) convertView.findViewById(R.id.purchase_status);
                    holder.companyText = (TextView) convertView.findViewById(R.id.companyTv);
                    holder.auditText = (TextView) convertView.findViewById(R.id.audit_reason);
                    holder.callButton = (TextView) convertView.findViewById(R.id.btn_call);
                    convertView.setTag(holder);
                    break;
                }
                case 4: {
                    convertView = mInflater.inflate(R.layout.list_supply_result_item, parent, false);
                    holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.result_image);
                    holder.titleText = (TextView) convertView.findViewById(R.id.title_key);
                    holder.updateTimeText = (TextView) convertView.findViewById(R.id.create_time);
                    holder.statusText = (TextView) convertView.findViewById(R.id.purchase_status);
                    holder.companyText = (TextView) convertView.findViewById(R.id.vendor_name);
                    holder.descText = (TextView) convertView.findViewById(R.id.desc_key);
                    holder.auditText = (TextView) convertView.findViewById(R.id.audit_reason);
                    holder.callButton = (TextView) convertView.findViewById(R.id.btn_call);
                    convertView.setTag(holder);
                    break;
                }
                // This layout sets only titleText, descText and updateTimeText on the holder, and
                // the other fields stay null.
                case 5: {
                    convertView = mInflater.inflate(R.layout.list_message_address_item, parent, false);
                    holder.titleText = (TextView) convertView.findViewById(R.id.purchase_bid);
                    holder.descText = (TextView) convertView.findViewById(R.id.phoneNumberTv);
                    holder.updateTimeText = (TextView) convertView.findViewById(R.id.create_time);
                    convertView.setTag(holder);
                    break;
                }
            }
        } else {
            // Type 1 has no MessageViewHolder, and its tag is read as a BidProductViewHolder
            // further down.
            if (getItemViewType(position) != 1) {
                holder = (MessageViewHolder) convertView.getTag();
            }
        }
        // The view type is computed again here for both new and recycled views, so the binding
        // path matches the layout chosen above.
        if (getItemViewType(position) != 1) {
            holder.bind(position);
        } else {
            BidProductViewHolder bidHolder = (BidProductViewHolder) convertView.getTag();
            bidHolder.bindProduct(getMessage(position).mBidProduct);
        }
        return convertView;

    }
}

/*
 * Renders a bid-product chat message: the custom message body is parsed into a
 * BidProductAdapterBean, and its picture, price, unit and supply type are shown in the product
 * view. The price, unit and supply tag are joined into one string on the name text, and only the
 * currency-and-number prefix is coloured red. The separate price and sales-area views are hidden.
 * The bean is stored on the content container before the adapter's shared product click listener
 * is attached. Each holder view is null-checked, so layouts that lack any of them still bind.
 */
package com.bellatro.client.android.jmessage.chat.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.model.Message;

import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.adapter.ChatMessageAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.ChatMessageHolder;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.session.CustomMessageUtils;
import com.bellatro.client.android.utils.FrescoUtils;

import org.json.JSONObject;

public class BidProductMessageBinder {


	public static final void bindBidProduct(ChatMessageAdapter adapter, ChatMessageHolder holder, MessageContent msgContent, ImMessageBean imMsg) {
		// json
		JSONObject json = CustomMessageUtils.getCustomMsgBody(msgContent);
		BidProductAdapterBean bean = new BidProductAdapterBean(json);
		final Context mContext = adapter.getContext();
		if(holder.productImageView != null) {
			FrescoUtils.setImagePath(holder.productImageView, bean.picUrl);
		}
		final String CURRENCY = "￥";
		// priceLength is taken before the unit and supply tag are appended, so the red span covers
		// only the currency sign and number. For example, if the formatter returns "1,200.00",
		// priceLength is 9, and "￥1,200.00 /米(现货)" colours just its first 9 characters.
		String priceString = CURRENCY + NumberUtils.toThousandSymbolStringWithZero(bean.price);
		int priceLength = priceString.length();

		// 计量单位
		if(StringUtils.isNotEmpty(bean.unit)) {
			priceString += (" /" + bean.unit);
		}

		// 预订还是期货
		if(bean.supplyType == 0) {
			priceString += "(现货)";
		}
		if(bean.supplyType == 1) {
			priceString += "(预定)";
		}
		SpannableString ss = new SpannableString(priceString);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red));
		ss.setSpan(colorSpan, 0, priceLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if(holder.productNameText != null) {
			holder.productNameText.setText(ss);
		}
		if(holder.priceText != null) {
			// The price already appears inside productNameText, so the dedicated price view is
			// removed from the layout rather than left blank.
			holder.priceText.setVisibility(View.GONE);
		}
		if(holder.salesAreaText != null) {
			holder.salesAreaText.setVisibility(View.GONE);
		}

		if(holder.contentContainer != null) {
			// The bean is attached under the json_object tag before the listener is set, so that a
			// click on this row carries this row's parsed data.
			holder.contentContainer.setTag(R.id.json_object, bean);
			holder.contentContainer.setOnClickListener(adapter.getDataHelper().productClickListener);
		}
	}

	public static final void bindContent(ChatMessageAdapter adapter, ChatMessageHolder holder, MessageContent msgContent) {
	}

	public static final void bindViewMessage(ChatMessageAdapter adapter, ChatMessageHolder holder, View cell, Message msg) {
	}

	public static final void bindSendStatus(ChatMessageAdapter adapter, ChatMessageHolder holder, MessageContent msgContent) {

	}
	public static final void bindReceiveStatus(ChatMessageAdapter adapter, ChatMessageHolder holder, MessageContent msgContent) {

	}


	public static final void unbindContent(ChatMessageAdapter adapter, ChatMessageHolder holder, MessageContent msgContent) {

	}

	public static final void unbindViewMessage(ChatMessageAdapter adapter, ChatMessageHolder holder, View convertView, Message msg) {

	}
}

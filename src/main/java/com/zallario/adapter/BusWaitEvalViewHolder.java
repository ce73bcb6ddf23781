package com.zallario.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.BusWaitEvalAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;

/**
 * 一行待评价订单的视图：商品图、商品名、金额、对方名称、档口名、下单时间和评价按钮。
 */
class BusWaitEvalViewHolder {
    final BusWaitEvalAdapter adapter;
    SimpleDraweeView image;
    TextView titleText;
    TextView moneyText;
    TextView nameText;
    TextView storeText;
    TextView timeText;
    Button evaluateButton;

    BusWaitEvalViewHolder(BusWaitEvalAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(int position) {
        BusWaitEvalAdapterBean bean = adapter.getBean(position);
        ImageUrlUtil.displayImage(image, bean.imageUrl, 120, 120);
        titleText.setText(bean.title);
        moneyText.setText(NumberUtils.DECIMAL_FORMAT.format(bean.money));
        nameText.setText(bean.userName);
        // 没有档口名时不占位
        storeText.setText(bean.storeName);
        storeText.setVisibility(StringUtils.isNotEmpty(bean.storeName) ? View.VISIBLE : View.GONE);
        timeText.setText(bean.formatTime);
        evaluateButton.setTag(R.id.tag_bean, bean);
        evaluateButton.setOnClickListener(adapter.onEvaluateClickListener);
    }
}

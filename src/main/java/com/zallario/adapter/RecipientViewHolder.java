/*
 * Binds one recipient row, showing name and mobile separated by two spaces, the province-city-area
 * name for areaID followed by the address detail, and tags the edit icon with the bean so the
 * adapter's shared listener knows which recipient to edit.
 */
package com.zallario.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;
import com.bellatro.client.android.entity.constant.CityAreaConstant;

import main.com.bellatro.order_lib.adapter.bean.RecepientAdapterBean;

class RecipientViewHolder {
    final RecipientAdapter adapter;

    TextView nameText;
    TextView addressText;
    ImageView editIcon;

    RecipientViewHolder(RecipientAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    void bind(int position) {
        RecepientAdapterBean bean = adapter.getRecipient(position);
        nameText.setText(bean.name + "  " + bean.mobile);
        addressText.setText(CityAreaConstant.getShowProvinceCityAreaNameInfo(bean.areaID) + bean.detail);

        // The tag is rewritten on every bind so a recycled icon never carries the previous row's
        // recipient.
        editIcon.setTag(R.id.list_data, bean);
        editIcon.setOnClickListener(adapter.editClickListener);
    }
}

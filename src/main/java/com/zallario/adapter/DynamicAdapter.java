package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.DynamicAdapterBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

/**
 * 动态列表：用户发的动态和店铺广告，各用一种行布局。
 */
public class DynamicAdapter extends AbstractBaseAdapter {

    /** Set by the home tab. Only there do a row's avatar and name open the poster or the store. */
    public boolean isHomeList;

    /** Gets the clicks on a row's avatar and name; the clicked view's tag is the row's bean. */
    public View.OnClickListener itemViewClickListener;

    public DynamicAdapter(Context context, ViewGroup listView) {
        super(context, listView);
    }

    public DynamicAdapterBean getDynamic(int position) {
        return (DynamicAdapterBean) super.getBean(position);
    }

    @Override
    public Object getItem(int position) {
        return getDynamic(position);
    }

    /** 0 for a say-something row, 1 for a store advert. */
    @Override
    public int getItemViewType(int position) {
        return getDynamic(position).baseType == DynamicAdapterBean.BASE_TYPE_ADVERTISING ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicViewHolder holder;
        if (convertView == null) {
            holder = new DynamicViewHolder(this);
            if (getItemViewType(position) == 1) {
                convertView = mInflater.inflate(R.layout.list_dynamic_advert_item, parent, false);
                holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_picture);
                holder.descText = (TextView) convertView.findViewById(R.id.dynamic_desc_text);
            } else {
                convertView = mInflater.inflate(R.layout.list_dynamic_item, parent, false);
                holder.tagText = (TextView) convertView.findViewById(R.id.tag_text);
                holder.wordsText = (TextView) convertView.findViewById(R.id.dynamic_words_text);
                holder.picturesLayout = (ViewGroup) convertView.findViewById(R.id.dynamic_pictures_layout);
                holder.pictures[0] = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_picture_1);
                holder.pictures[1] = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_picture_2);
                holder.pictures[2] = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_picture_3);
            }
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            holder.companyText = (TextView) convertView.findViewById(R.id.text_company);
            holder.cityText = (TextView) convertView.findViewById(R.id.text_city);
            convertView.setTag(holder);
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }
        holder.bind(getDynamic(position));
        return convertView;
    }
}

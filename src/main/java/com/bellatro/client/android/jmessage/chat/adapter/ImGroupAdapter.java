/*
 * List adapter for the group list, which mixes section title rows and group rows in one list of
 * ImGroupBean. Each bean's mViewType picks the row layout. getView inflates a layout only when
 * there is no recycled view, injects an ImGroupViewHolder into it with ViewUtils and stores the
 * holder in the tag; every call then binds the position.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.lidroid.xutils.ViewUtils;

import java.util.Collection;

/**
 * 群组列表适配器：分组标题行（mViewType 1）与群组行（mViewType 0）
 */
public class ImGroupAdapter extends AbstractBaseAdapter {

    public ImGroupAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    public ImGroupBean getGroup(int position) {
        return (ImGroupBean) super.getBean(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<? extends ImGroupBean> getBeans() {
        // Every bean held is an ImGroupBean.
        return (Collection<? extends ImGroupBean>) super.getBeans();
    }

    @Override
    public int getItemViewType(int position) {
        return getGroup(position).mViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, 0 and 1, so the ListView keeps separate recycle pools.
        return 2;
    }

    /**
     * Section titles cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImGroupViewHolder holder;
        if (convertView == null) {
            holder = new ImGroupViewHolder(this);
            // The layout is chosen only at inflation. This works because a recycled convertView
            // always has the same view type as the position being bound.
            convertView = mInflater.inflate(getItemViewType(position) == 1 ? R.layout.jmessage_chat_group_list_title
                    : R.layout.jmessage_chat_group_list_item, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImGroupViewHolder) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }
}

package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.KeyWordAdapterBean;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

/**
 * 联想搜索的关键词列表, one keyword a row.
 */
public class KeywordAdapter extends AbstractBaseAdapter {

    public KeywordAdapter(Context context, ViewGroup listView) {
        super(context, listView);
    }

    @Override
    public KeyWordAdapterBean getBean(int position) {
        return (KeyWordAdapterBean) super.getBean(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView keywordText;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_keyword, parent, false);
            keywordText = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(keywordText);
        } else {
            keywordText = (TextView) convertView.getTag();
        }
        keywordText.setText(getBean(position).keyWord);
        return convertView;
    }
}

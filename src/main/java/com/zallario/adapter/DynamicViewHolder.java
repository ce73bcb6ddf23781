package com.zallario.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.adapter.bean.DynamicAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;

/**
 * One row of DynamicAdapter. The advert row has no tag, words or picture strip, the say-something
 * row no advert picture or description; those fields stay null.
 */
class DynamicViewHolder {

    final DynamicAdapter adapter;

    SimpleDraweeView avatar;
    TextView nameText;
    TextView companyText;
    TextView cityText;

    TextView tagText;
    TextView wordsText;
    ViewGroup picturesLayout;
    final SimpleDraweeView[] pictures = new SimpleDraweeView[3];

    SimpleDraweeView picture;
    TextView descText;

    DynamicViewHolder(DynamicAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(DynamicAdapterBean dynamic) {
        ImageUrlUtil.setResizedImageUri(avatar, dynamic.avatar, 120, 120);
        cityText.setText(dynamic.cityName);

        // The avatar and the name carry the bean, for the home tab's listener to read.
        avatar.setTag(dynamic);
        nameText.setTag(dynamic);
        if (adapter.isHomeList) {
            avatar.setOnClickListener(adapter.itemViewClickListener);
            nameText.setOnClickListener(adapter.itemViewClickListener);
        }

        if (dynamic.baseType == DynamicAdapterBean.BASE_TYPE_ADVERTISING) {
            nameText.setText(dynamic.storeTitle);
            companyText.setText(dynamic.companyName);
            descText.setText(StringUtils.isNotEmpty(dynamic.description) ? dynamic.description
                    : dynamic.storeCategoryString);
            ImageUrlUtil.setResizedImageUri(picture, dynamic.picUrl, 0, 0);
        } else {
            nameText.setText(dynamic.name);
            companyText.setText(dynamic.company);
            setTextOrHide(tagText, dynamic.tagName);
            setTextOrHide(wordsText, dynamic.words);

            // Up to three pictures; the strip is hidden when the post has none.
            int count = dynamic.pictures == null ? 0 : dynamic.pictures.size();
            picturesLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < pictures.length; i++) {
                if (i < count) {
                    pictures[i].setVisibility(View.VISIBLE);
                    ImageUrlUtil.setResizedImageUri(pictures[i], dynamic.pictures.get(i), 200, 200);
                } else {
                    pictures[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private static void setTextOrHide(TextView view, String text) {
        if (StringUtils.isNotEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}

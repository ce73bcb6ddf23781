/*
 * Splits one keyword string into tags for the TagCloudView parent, setting the text colour for the
 * kind of tag before each setTags call.
 */
package com.zallario.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zallario.R;
import com.zallario.widget.TagCloudView;

import java.util.ArrayList;

/**
 * Shows a user's keywords as tags. The keywords come as one string, split on commas (ASCII or
 * full-width) and spaces, so both the stored form "a b" and the server form "a,b" work. Demand
 * and supply tags differ only in colour.
 */
public class TagView extends TagCloudView {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDemandTags(String keywords) {
        // tagTextColor is assigned before setTags on every call, so each kind replaces the
        // previous kind's colour.
        tagTextColor = getResources().getColor(R.color.user_pro_buy_bg);
        setTags(split(keywords));
    }

    public void setSupplyTags(String keywords) {
        tagTextColor = getResources().getColor(R.color.user_pro_sell_bg);
        setTags(split(keywords));
    }

    public void setIdentityTags(String identities) {
        tagTextColor = getResources().getColor(R.color.stalls_category_text_color);
        setTags(split(identities));
    }

    static ArrayList<String> split(String keywords) {
        ArrayList<String> tags = new ArrayList<String>();
        if (keywords != null) {
            // A run of commas, full-width commas or whitespace counts as one separator, so "a, b
            // c" gives [a, b, c]. A leading separator yields an empty first piece, which is
            // dropped below. Null or blank input gives an empty list.
            for (String word : keywords.split("[,，\\s]+")) {
                if (word.length() > 0) {
                    tags.add(word);
                }
            }
        }
        return tags;
    }
}

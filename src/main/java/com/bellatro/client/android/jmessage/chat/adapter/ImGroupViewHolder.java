/*
 * Binds one group-list row from an ImGroupBean. Title rows get their text and colour; group rows
 * get an avatar, name, member count and optional description. Only the fields of the inflated
 * layout are injected, so bind() returns right after setting a title.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.service.FileCacheService;
import com.bellatro.client.android.utils.FrescoUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * One row of the group list: a section title, or a group with its avatar, name, member count and
 * description. Title rows hold only the title view.
 */
class ImGroupViewHolder {
    final ImGroupAdapter adapter;

    @ViewInject(R.id.title_text)
    TextView titleText;

    @ViewInject(R.id.avatar_image)
    SimpleDraweeView avatarView;
    @ViewInject(R.id.name)
    TextView nameText;
    @ViewInject(R.id.count_text)
    TextView countText;
    @ViewInject(R.id.detail)
    TextView descText;

    ImGroupViewHolder(ImGroupAdapter adapter) {
        this.adapter = adapter;
    }

    void bind(int position) {
        ImGroupBean group = adapter.getGroup(position);
        if (group == null) {
            return;
        }

        if (group.mViewType == 1) {
            titleText.setText(group.mSpecialTitle);
            titleText.setTextColor(group.mSpecialColor);
            return;
        }

        // The server avatar first, then the icon built from the members' avatars, else the default.
        if (StringUtils.isNotEmpty(group.mAvatar)) {
            FrescoUtils.setImagePath(avatarView, group.mAvatar);
        } else {
            // The member icon is a file in the file cache at the bean's icon path. A zero-length
            // file counts as missing.
            File icon = FileCacheService.getInstance().getFile(group.getGroupIconPath());
            if (icon.exists() && icon.length() > 0) {
                FrescoUtils.setImagePath(avatarView, icon.getPath());
            } else {
                FrescoUtils.setImageRes(avatarView, R.drawable.icon_default_group_header);
            }
        }

        nameText.setText(group.mGroupName);
        // The count always shows; e.g. 8 members gives "(8人)".
        countText.setText("(" + group.mMemberCount + "人)");
        descText.setText(group.mGroupDesc);
        // The description is hidden when empty and set visible again otherwise, since a reused row
        // may have been hidden.
        descText.setVisibility(StringUtils.isEmpty(group.mGroupDesc) ? View.GONE : View.VISIBLE);
    }
}

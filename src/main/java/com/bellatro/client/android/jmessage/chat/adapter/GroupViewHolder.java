/*
 * Binds one grid cell of GroupAdapter. The last position becomes the add button, the one before it
 * becomes the remove button for owners and managers, and the rest show a member's avatar and name.
 * Each cell gets a click listener from the adapter's data helper.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.client.android.utils.FrescoUtils;
import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.lidroid.xutils.view.annotation.ViewInject;

class GroupViewHolder {
    final GroupAdapter adapter;
    
    @ViewInject(R.id.image)
    SimpleDraweeView avatar;
    @ViewInject(R.id.text)
    TextView nameView;

    GroupViewHolder(GroupAdapter adapter) {
	this.adapter = adapter;
    }
    
    void bind(int position) {
	if (position == adapter.getCount() - 1) {
	    FrescoUtils.setImageRes(this.avatar,
		R.drawable.ic_im_contact_group_plus);
	    // INVISIBLE keeps the label's space, so control cells line up with member cells.
	    this.nameView.setVisibility(View.INVISIBLE);
	    // The group id goes under R.id.tag_group_id, and a member's user id under R.id.tag_id, for
	    // the shared listeners to read from the clicked view.
	    this.avatar.setTag(R.id.tag_group_id, adapter.groupId);
	    this.avatar.setOnClickListener(adapter.getDataHelper().onAddMemberClickListener);
	} else if ((adapter.isAdmin || adapter.isOwner)
		&& position == adapter.getCount() - 2) {
	    FrescoUtils.setImageRes(this.avatar,
		R.drawable.ic_im_contact_group_minus);
	    this.nameView.setVisibility(View.INVISIBLE);
	    this.avatar.setTag(R.id.tag_group_id, adapter.groupId);
	    this.avatar.setOnClickListener(adapter.getDataHelper().onRemoveMemberClickListener);
	} else {
	    // This check passes for every member position that loadGroup produces, because the count
	    // never goes above the member count plus the control cells after them.
	    if (position < adapter.items.size()) {
		UserInfo2 item = adapter.items.get(position);
		FrescoUtils.setImagePath(this.avatar, item.getAvatarUrl());
		this.nameView.setText(item.getName());
		// Visibility is set back because a recycled cell may have been a control cell with its
		// label hidden.
		this.nameView.setVisibility(View.VISIBLE);
		this.avatar.setTag(R.id.tag_id, item.getUserId());
		this.avatar.setOnClickListener(adapter.getDataHelper().userClickListener);
	    }
	}
    }
}

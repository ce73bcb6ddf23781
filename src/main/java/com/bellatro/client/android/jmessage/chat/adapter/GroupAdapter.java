/*
 * Feeds a grid that shows group members followed by control cells. Members come from the group
 * kept in TempImGroupStore, then comes a remove cell for owners and managers, then an add cell in
 * the last place. loadGroup works out the members and the cell count, GroupViewHolder maps each
 * position to a cell, and notifyDataSetChanged reloads the group before redrawing.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

public class GroupAdapter extends AbstractBaseAdapter {
    final ArrayList<UserInfo2> items;
    boolean isOwner = false;
    boolean isAdmin = false;
    private int itemCount = 0;
    long groupId;
    private ImGroupBean group;
    
    public GroupAdapter(Context context, ViewGroup listView, long groupId) {
	super(context, listView);
	this.groupId = groupId;
	this.items = new ArrayList<UserInfo2>();
	this.loadGroup();
    }
    
    /**
     * If the store has no group for groupId, the members, roles and count keep their earlier
     * values, which at first are an empty list and a count of 0.
     */
    private void loadGroup() {
	this.group = TempImGroupStore.getGroup(groupId);
	if (group != null) {
	    this.items.clear();
	    this.items.addAll(group.getNineMemberList());
	    isOwner = group.isOwner(getUser().getUserId());
	    isAdmin = group.isManager(getUser().getUserId());
	    
	    // 成员数加上“添加”按钮，管理员或群主再加上“删除”按钮，最多8个
	    itemCount = items.size();
	    itemCount++;
	    if(isAdmin || isOwner)
		itemCount++;
	    // Example: 9 members plus add and remove make 11, cut to 8, so positions 0 to 5 show
	    // members, 6 is remove and 7 is add. 3 members seen by a plain member make 4.
	    if(itemCount > 8)
		itemCount = 8;
	}
    }

    @Override
    public int getCount() {
	return itemCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	GroupViewHolder holder = null;
	if (convertView == null) {
	    holder = new GroupViewHolder(this);
	    convertView = mInflater.inflate(R.layout.view_group_grid_item,
		    parent, false);
	    
	    ViewUtils.inject(holder, convertView);
	    
	    convertView.setTag(holder);
	} else {
	    holder = (GroupViewHolder) convertView.getTag();
	}
	
	holder.bind(position);
	return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading before super.notifyDataSetChanged lets the redrawn cells read the fresh
        // members and count.
        this.loadGroup();
        super.notifyDataSetChanged();
    }

    
}

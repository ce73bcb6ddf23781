/*
 * Lists hot groups. Auto-loading and the footer are off. Each doLoad records the refresh flag,
 * signals load start and requests the next page with Integer.MAX_VALUE as the page size, so one
 * request covers the whole list. Event handlers react only to groups currently in the adapter. A
 * dissolved group triggers a delayed refresh, and an icon update redraws the visible rows. Group
 * ids 0 and -1 are ignored.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bellatro.client.android.R;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.adapter.ImGroupAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.event.GroupDissolvedEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupIconUpdateEvent;

/**
 * 热门群列表.
 */
public class HotGroupsListActivity extends AbstractListActivity {

	ImGroupAdapter listAdapter;
	boolean refreshing;

	@Override
	protected boolean hasFooter() {
		return false;
	}
	@Override
	protected boolean shouldAutoLoad() {
		return false;
	}
	@Override
	public void doLoad(boolean refresh) {
		// Keeps the flag from the latest call.
		refreshing = refresh;
		onLoadStart(refreshing);

		// The page index comes from incrementPageIndex with the refresh flag, and the callback
		// receives this activity.
		getUserService().requestHotGroups(incrementPageIndex(refreshing), Integer.MAX_VALUE, new HotGroupsCallback(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hot_groups_list);
		super.onCreate(savedInstanceState);

		listAdapter = new ImGroupAdapter(this, getListView());
		setAdapter(listAdapter);
		getListView().setOnItemClickListener(itemClickListener);

		getCommonHelper().titleText.setText(R.string.im_group_list);
		getCommonHelper().showBackButton();
		getCommonHelper().rightText.setVisibility(View.INVISIBLE);
	}

	@Override
	protected int getAnimationType() {
		return 2;
	}

	public void onEventMainThread(GroupDissolvedEvent event) {
		if(event != null && event.groupId != 0L && event.groupId != -1) {
			// The scan stops at the first match, so a group listed twice still causes only one
			// refresh.
			for(ImGroupBean bean : listAdapter.getBeans()) {
				if(bean != null && bean.mGroupId == event.groupId) {
					refreshDelayed();
					break;
				}
			}
		}
	}
	public void onEventMainThread(GroupIconUpdateEvent event) {
		if(event != null && event.groupId != 0L && event.groupId != -1) {
			for(ImGroupBean bean : listAdapter.getBeans()) {
				if(bean != null && bean.mGroupId == event.groupId) {
					// Visible rows are redrawn without reloading the list data.
					getListView().invalidateViews();
					break;
				}
			}
		}
	}

	/**
	 * Field initializers run before onCreate, so the listener already exists when it is attached
	 * there.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new HotGroupItemClickListener(this);
}

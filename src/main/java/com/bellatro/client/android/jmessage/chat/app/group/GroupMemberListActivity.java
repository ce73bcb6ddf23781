/*
 * Paged member list for one group, built on the contact-list base. The group id comes from the
 * intent, and each page of 20 is loaded through the user service. The title shows the cached
 * member count when TempImGroupStore has the group. A FlagParam event refreshes the list when the
 * current user is among the loaded members.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.app.Activity;
import android.os.Bundle;

import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.zallario.app.contacts.AbstractContactListActivity;
import com.zallario.param.FlagParam;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;

public class GroupMemberListActivity extends AbstractContactListActivity {

	public long groupId;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_add_group_member;
	}

	/**
	 * requestMore is stored in chooseMode and decides whether incrementPageIndex moves to the next
	 * page.
	 */
	@Override
	public void doLoad(boolean requestMore) {
		//@description 加载网络数据
		this.chooseMode = requestMore;
		onLoadStart(this.chooseMode);

		getUserService().loadGroupMembers(groupId, incrementPageIndex(this.chooseMode), getPageSize(),
				contactsLoadCallback);
	}

	@Override
	public int getListType() {
		return 4;
	}

	@Override
	public Activity getActivity2() {
		return this;
	}

	public int getPageSize() {
		return 20;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is absent.
		groupId = getIntent().getLongExtra("extra_longGroupId", 0);

		getCommonHelper().showBackButton();
		getCommonHelper().titleText.setText(R.string.title_group_member_list);

		ImGroupBean bean = TempImGroupStore.getGroup(groupId);
		if (bean != null) {
			// For example, 15 cached members add (15人) to the title. Without a cached group, the
			// plain title stays.
			getCommonHelper().titleText.setText(getString(R.string.title_group_member_list) + "(" + bean.mMemberCount + "人"  + ")");
		}
	}

	public void onEventMainThread(FlagParam param) {
		if (param != null && param.enabled) {
			// Stops at the first match, so each event makes at most one refreshDelayed() call.
			// Null or disabled params do nothing.
			for (UserBean member : adapter.getUsers()) {
				if (member.userID == getCurrentUser().userID) {
					refreshDelayed();
					return;
				}
			}
		}
	}
	}

/*
 * Group member list page for picking members to remove from a group. It loads the members of the
 * group named in the intent into the inherited contact list. Tapping a row toggles it in the
 * inherited selectedUserIds when isRemovable allows it, and the confirm text in the title bar
 * shows the selection count. After a confirm dialog it sends the ids to the user service and
 * closes the page on success.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.zallario.app.contacts.AbstractContactListActivity;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import org.json.JSONArray;

/**
 * @description 移除群成员列表：群主或管理员选择成员，将其移出群组
 */
public class RemoveGroupMemberListActivity extends AbstractContactListActivity {

	/**
	 * The group, from the "extra_longGroupId" extra; 0 when the extra is missing.
	 */
	public long groupId;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_add_group_member;
	}

	@Override
	public void doLoad(boolean requestMore) {
		// A full load (true) also turns choose mode on, as in the invite list.
		this.chooseMode = requestMore;
		onLoadStart(this.chooseMode);
		// Results arrive in the inherited contactsLoadCallback.
		getUserService().loadGroupMembers(groupId, incrementPageIndex(this.chooseMode), Integer.MAX_VALUE,
				contactsLoadCallback);
	}

	@Override
	public int getListType() {
		// The rows are group members, as in the member list.
		return 4;
	}

	@Override
	public Activity getActivity2() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getLongExtra("extra_longGroupId", 0);
		getCommonHelper().showBackButton();
		getCommonHelper().titleText.setText(R.string.title_remove_group_member);
		getCommonHelper().showRightText(getString(R.string.ap_sure), confirmClickListener);
		// Puts this page's toggle handler on the list instead of any inherited item-click handler.
		getListView().setOnItemClickListener(itemClickListener2);
	}

	/**
	 * The owner cannot be removed, nor can the current user remove himself; a manager cannot remove
	 * another manager.
	 */
	final boolean isRemovable(UserBean user) {
		// The group comes from TempImGroupStore. When it is not cached, the only rule left is that
		// the current user cannot be picked. Example: if the current user is a manager, a plain
		// member is removable, but another manager or the owner is not.
		ImGroupBean group = TempImGroupStore.getGroup(groupId);
		if (user.userID == getCurrentUser().userID) {
			return false;
		}
		if (group == null) {
			return true;
		}
		if (group.isOwner(user.userID)) {
			return false;
		}
		return !(group.isManager(getCurrentUser().userID) && group.isManager(user.userID));
	}

	private final AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UserBean item = (UserBean) parent.getItemAtPosition(position);
			// Only member rows (mViewType 0) that may be removed are toggled; other taps are
			// ignored.
			if (item == null || item.mViewType != 0 || !isRemovable(item)) {
				return;
			}
			item.mIsSelectedAtChooseMode = !item.mIsSelectedAtChooseMode;
			if (item.mIsSelectedAtChooseMode) {
				selectedUserIds.add(item.userID);
			} else {
				selectedUserIds.remove(item.userID);
			}
			// invalidateViews redraws the visible rows so their selection marks follow the flag
			// just changed.
			getListView().invalidateViews();
			// The button shows the selection size, e.g. "确定(2)".
			int count = selectedUserIds.size();
			getCommonHelper().showRightText(count > 0 ? getString(R.string.ap_sure) + "(" + count + ")"
					: getString(R.string.ap_sure), confirmClickListener);
		}
	};

	final OnClickListener confirmClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (selectedUserIds.isEmpty()) {
				getPhotoHelper().showToast(R.string.im_remove_select_warn);
				return;
			}
			// Removal happens only through the dialog's positive button; the negative button just
			// closes the dialog.
			AlertDialog.Builder b = new AlertDialog.Builder(RemoveGroupMemberListActivity.this);
			b.setMessage(R.string.im_label_remove_group_members);
			b.setNegativeButton(R.string.ap_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
			b.setPositiveButton(R.string.ap_sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					removeMembers();
				}
			});
			b.show();
		}
	};

	/**
	 * 移除选中的成员
	 */
	final void removeMembers() {
		// The selected ids are copied into a JSONArray in iteration order for the request.
		JSONArray userIds = new JSONArray();
		for (long userId : selectedUserIds) {
			userIds.put(userId);
		}
		getPhotoHelper().showMessageById(R.string.text_progress_submit_group);
		getUserService().removeGroupMembers(groupId, userIds, new DelegatingCallback<ApiResult>() {
			@Override
			public void onFinish(ApiResult response, RequestParams params) {
				getPhotoHelper().dismissProgress();
				if (response.isSuccess()) {
					getPhotoHelper().showApiError(response, R.string.im_alert_remove_group_members_success);
					// Posting the callback makes run() close the page on the handler. On failure
					// the page stays open and the selection is kept.
					mHandler.post(this);
				} else {
					getPhotoHelper().showApiError(response, R.string.im_alert_remove_group_members_failed);
				}
			}

			@Override
			public void onError(Exception error) {
				getPhotoHelper().handleException(error);
			}

			@Override
			public void run() {
				finish();
			}
		});
	}
}

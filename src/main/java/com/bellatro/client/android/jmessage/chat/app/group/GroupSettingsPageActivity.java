/*
 * Group profile screen. onCreate first renders whatever the local store holds through onAdded,
 * then fetchGroup asks the user service for fresh data. onAdded sets visibility by role: the owner
 * loses the ownerOnlyCell, and owners or managers get the admin cell and a clickable description
 * cell. Each render also asks JMessage for the group info and reuses one member-grid adapter.
 * Event handlers filter by group id: a change event drops the cached bean and refetches, a
 * description event re-reads the store and re-renders, and a dissolve event closes the screen.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.jmessage.chat.adapter.GroupAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.event.GroupDescEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupDissolvedEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupChangeEvent;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.view.NoScrollGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 群资料.
 */
public class GroupSettingsPageActivity extends AbstractBaseActivity implements View.OnClickListener {
	/** 群ID */
	long groupId;
	/** 群组Bean */
	ImGroupBean groupBean;

	@ViewInject(R.id.memberCountText)
	private TextView memberCountText;
	@ViewInject(R.id.groupNameText)
	private TextView groupNameText;
	@ViewInject(R.id.groupDescText)
	private TextView groupDescText;
	@ViewInject(R.id.descContainer)
	private LinearLayout descContainer;
	@ViewInject(R.id.nameCell)
	private View nameCell;
	@ViewInject(R.id.descriptionCell)
	private View descriptionCell;
	@ViewInject(R.id.ownerOnlyCell)
	private View ownerOnlyCell;
	@ViewInject(R.id.noDisturbIcon)
	ImageView noDisturbIcon;
	@ViewInject(R.id.inviteCell)
	private View inviteCell;
	@ViewInject(R.id.adminCell)
	private View adminCell;
	/** 成员列表 */
	@ViewInject(R.id.groupMembersGrid)
	private NoScrollGridView membersGrid;
	/**
	 * Created once in onAdded and reused on later renders.
	 */
	private GroupAdapter memberAdapter;

	/**
	 * Used only by the no-disturb toggle, which does nothing while this is null.
	 */
	GroupInfo groupInfo;

	/**
	 * 显示群组信息.
	 */
	final void onAdded() {
		// Hidden on every call. NoDisturbStatusCallback shows it again only for a no-disturb
		// value of 0 or 1, and the toggle ignores clicks while it is hidden.
		noDisturbIcon.setVisibility(View.GONE);

		// These two entries are only ever hidden in this class, so non-extended builds never show
		// them.
		if(!ImSessionHelper.isExtendedPackage()) {
			// 非扩展版本不显示群二维码相关入口
			findViewById(R.id.addGroupQRCardCell).setVisibility(View.GONE);
			findViewById(R.id.inviteMemberGridContainer).setVisibility(View.GONE);
		}

		if(groupBean != null) {
			// The count appears only when it is positive, for example "<members label> (12)" for
			// 12 members, otherwise the bare label.
			if(groupBean.mMemberCount > 0) {
				memberCountText.setText(getString(R.string.im_label_group_members) + " (" + groupBean.mMemberCount + ")");
			} else {
				memberCountText.setText(R.string.im_label_group_members);
			}
			groupNameText.setText(groupBean.mGroupName);
			groupDescText.setText(groupBean.mGroupDesc);
			// A vertical layout is used for a non-empty description; an empty one gets a
			// horizontal row with placeholder text.
			descContainer.setOrientation(StringUtils.isNotEmpty(groupBean.mGroupDesc) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			if(StringUtils.isEmpty(groupBean.mGroupDesc)) {
				groupDescText.setText(R.string.im_desc_empty);
			}

			// 2.如果是群主自己，不显示推出群的选项.
			ownerOnlyCell.setVisibility(groupBean.isOwner(getCurrentUser().getUserId()) ? View.GONE : View.VISIBLE);

			// 3.群主或管理员才能编辑群简介.
			if(groupBean.isOwner(getCurrentUser().getUserId()) || groupBean.isManager(getCurrentUser().getUserId())) {
				adminCell.setVisibility(View.VISIBLE);
				// Only this cell is routed to onClick. The else branch removes the listener and
				// clickability, so a role change takes effect in both directions on the next
				// render.
				descriptionCell.setOnClickListener(this);
			} else {
				adminCell.setVisibility(View.GONE);
				descriptionCell.setOnClickListener(null);
				descriptionCell.setClickable(false);
			}

			// The group info is requested again on every render, and the callback receives this
			// activity.
			JMessageClient.getGroupInfo(groupId, new NoDisturbStatusCallback(this));

			// 4.其他逻辑
			inviteCell.setVisibility(View.GONE);
			nameCell.setOnClickListener(null);
			nameCell.setClickable(false);

			// 构建群组成员列表
			// 注意不要重复刷新成员列表
			if(memberAdapter == null) {
				memberAdapter = new GroupAdapter(this, membersGrid, groupId);
				membersGrid.setAdapter(memberAdapter);
			}
			// This runs on every render, so a reused adapter still redraws.
			memberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取群资料.
	 */
	private void fetchGroup() {
		if(groupBean == null) {
			// A spinner appears only when nothing is cached, whether on first open or after a
			// change event cleared the bean.
			getPhotoHelper().showLoading();
		}
		getUserService().loadGroupInfo(groupId, new LoadGroupInfoCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_settings_page);
		super.onCreate(savedInstanceState);

		// 初始化数据
		this.groupId = getIntent().getLongExtra("extra_longGroupId", 0L);
		// This may be null. In that case onAdded skips the whole group block but still hides the
		// no-disturb icon and the non-extended entries.
		this.groupBean = TempImGroupStore.getGroup(this.groupId);

		getCommonHelper().titleText.setText(R.string.title_group_info);
		getCommonHelper().showBackButton();
		getCommonHelper().rightText.setVisibility(View.INVISIBLE);

		// Cached data is drawn before the network fetch, so the screen is filled in at once.
		onAdded();

		// 获取群资料
		fetchGroup();
	}

	@Override
	protected int getAnimationType() {
		return 2;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.descriptionCell:
				// 编辑群资料
				Intent intent = new Intent(this, EditGroupDescActivity.class);
				intent.putExtra("extra_longGroupId", this.groupId);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(GroupChangeEvent event) {
		if(event != null && event.groupId == groupId) {
			// Clearing the bean makes fetchGroup show the loading indicator while the data
			// reloads.
			groupBean = null;
			fetchGroup();
		}
	}

	public void onEventMainThread(GroupDescEvent event) {
		if(event != null && event.groupId == groupId) {
			// The group is re-read from the local store with no network request.
			groupBean = TempImGroupStore.getGroup(groupId);
			onAdded();
		}
	}

	public void onEventMainThread(GroupDissolvedEvent event) {
		if(event != null && event.groupId == groupId) {
			finish();
		}
	}

	/**
	 * 群二维码名片.
	 */
	@OnClick(R.id.addGroupQRCardCell)
	public void switchCellQRCodeClick(View view) {
		Intent intent = new Intent(this, GroupQRCodeCardActivity.class);
		// The same extra key is read by GroupQRCodeCardActivity.
		intent.putExtra("extra_longGroupId", this.groupId);
		startActivity(intent);
	}

	/**
	 * 群内成员.
	 */
	@OnClick(R.id.groupMembersCell)
	public void switchGroupMembersClick(View view) {
		Intent intent = new Intent(this, GroupMemberListActivity.class);
		intent.putExtra("extra_longGroupId", this.groupId);
		startActivity(intent);
	}

	/**
	 * 清空聊天记录.
	 */
	@OnClick(R.id.cleanCell)
	public void switchCleanClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.im_title_clear_message);
		builder.setMessage(R.string.im_label_clear_message);

		builder.setNegativeButton(R.string.txt_alert_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
		// Confirming deletes this group's local messages (ClearMessagesClickListener).
		builder.setPositiveButton(R.string.im_button_clear_message, new ClearMessagesClickListener(this));
		builder.show();
	}

	/**
	 * 设置消息免打扰.
	 */
	@OnClick(R.id.noDisturbCell)
	public void switchNoDisturbClick(View view) {
		if(groupInfo != null && noDisturbIcon.getVisibility() == View.VISIBLE) {
			// 设置通知状态
			getPhotoHelper().showMessageById(R.string.domain_operatting);
			// The value 1 becomes 0 and any other value becomes 1. The progress message shows
			// before the asynchronous call returns.
			groupInfo.setNoDisturb(groupInfo.getNoDisturb() == 1 ? 0 : 1, new NoDisturbToggleCallback(this));
		}
	}

	/**
	 * 退出群.
	 */
	@OnClick(R.id.logoutCell)
	public void switchLogoutClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.txt_ext_prompt);
		builder.setMessage(R.string.im_label_logout_group);

		builder.setNegativeButton(R.string.txt_alert_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
		builder.setPositiveButton(R.string.txt_ok, new QuitGroupClickListener(this));
		builder.show();
	}

}

/*
 * Receives the group-info answer when a group is opened, hides the progress indicator, and on
 * success builds the group bean and posts itself to the activity's handler. run then routes the
 * user: members, managers and owners go to the chat screen, and anyone else goes to the group
 * intro screen with the inviter taken from the optional message bean.
 */
package com.bellatro.client.android.jmessage.chat.session;

import android.content.Intent;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.bellatro.client.android.jmessage.chat.app.group.GroupIntroInfoActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * @description 打开IM组时，根据返回的群信息进入聊天界面或群介绍界面
 */
final class GroupOpenCallback extends DelegatingCallback {

	final AbstractBaseActivity activity;
	final long groupId;
	final ImMessageBean bean;
	/**
	 * Set only by a successful result; until then run does nothing.
	 */
	ImGroupBean groupBean = null;

	GroupOpenCallback(AbstractBaseActivity activity, long groupId, ImMessageBean bean) {
		this.activity = activity;
		this.groupId = groupId;
		this.bean = bean;
	}

	public void handleResult(ApiResult apiResult, RequestParams requestParams) {
		// 关闭加载进度
		activity.getPhotoHelper().dismissProgress();
		if (apiResult.isSuccess()) {
			groupBean = new ImGroupBean(apiResult.data);
			// Posting this object makes run execute through the activity's handler, so the
			// activity starts happen there rather than on the callback thread.
			activity.mHandler.post(this);
		} else {
			activity.getPhotoHelper().showApiError(apiResult, R.string.im_api_load_group_info_fail);
		}
	}

	@Override
	public void onError(Exception e) {
		activity.getPhotoHelper().handleException(e);
	}

	@Override
	public void onFinish(Object data, RequestParams requestParams) {
		handleResult((ApiResult) data, requestParams);
	}

	@Override
	public void run() {
		if (groupBean != null) {
			// Each role includes the one above it, since an owner is a manager and a manager is a
			// member, so the single isMember check decides the screen.
			boolean isOwner = groupBean.mRelationType == 3 || groupBean.isOwner(groupId);
			boolean isManager = isOwner || groupBean.isManager(groupId);
			boolean isMember = isManager || groupBean.isMember(groupId);
			// 根据权限，决定进入聊天界面、还是群介绍界面
			if (isMember) {
				Intent intent = new Intent(activity, MessageListActivity.class);
				intent.putExtra("extra_longGroupId", groupBean.mGroupId);
				intent.putExtra("extra_stringUName", groupBean.mGroupName);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, GroupIntroInfoActivity.class);
				intent.putExtra("extra_intGroupId", groupBean.mGroupId);
				intent.putExtra("extra_beanGroupInfo", groupBean);
				if (bean != null) {
					// An inviter with company C and name N is shown as C-N; with an empty company
					// only the name is shown.
					intent.putExtra("extra_StringInviteUserInfo",
							StringUtils.isEmpty(bean.mUserCompany) ? bean.mUserName : (bean.mUserCompany + "-" + bean.mUserName));
					intent.putExtra("extra_longInviteUserId", bean.mUid);
				}
				activity.startActivity(intent);
				// 清理徽章
				ImSessionHelper.clearUnreadCount(activity, 0L, groupBean.mGroupId);
			}
		}
	}
}

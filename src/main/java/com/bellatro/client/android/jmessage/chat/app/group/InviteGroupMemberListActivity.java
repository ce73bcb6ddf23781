/*
 * Lets the user pick contacts to invite into an IM group, or share a group invite link. onCreate
 * reads the group id from the intent and looks up the cached group. doLoad fetches the whole
 * contact list, fetches group info first if it was not cached, and disables rows for owners,
 * managers, members and users already invited. Tapping a row toggles its id in the inherited
 * selectedUserIds and updates the confirm button. Confirming sends one invite message per selected
 * id, records each id in selectedUserIds2 and closes the screen. Header buttons share a group QR
 * invite URL to the WEIXIN or QQ targets, or open InviteLocalContactsListActivity for the same
 * group.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zallario.R;
import com.zallario.adapter.bean.UserBean;
import com.zallario.app.contacts.AbstractContactListActivity;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.widget.PinyinSideBar;
import com.bellatro.client.android.widget.PinyinSideBar.OnTouchingLetterChangedListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.HashSet;

/**
 * 邀请群成员列表
 */
public class InviteGroupMemberListActivity extends AbstractContactListActivity {
	
	/**
	 * Read from the extra_longGroupId extra, and 0 when that extra is absent; it is passed on to
	 * the QR request and to the local contacts screen.
	 */
	public long groupId;
	/**
	 * Null until the group is found in TempImGroupStore; doLoad fetches it when it is missing and
	 * refreshes once it is found.
	 */
	ImGroupBean groupBean;
	/**
	 * Letter index whose top margin is set to the list header's height so that it starts below the
	 * header.
	 */
	@ViewInject(R.id.pinyinSideBar)
	PinyinSideBar sideBar;
	View headerView;
	/**
	 * Ids already sent an invite from this screen; doLoad and sendInvites disable their rows so
	 * they cannot be picked again. Unlike selectedUserIds, nothing here clears it.
	 */
	public final HashSet<Long> selectedUserIds2 = new HashSet<Long>();

	@Override
	protected int getContentLayoutId() {
		return R.layout.base_ui_list_activity;
	}

	@Override
	protected boolean hasFooter() {
		return false;
	}

	@Override
	public void doLoad(boolean reGet) {
		// The reload flag also sets chooseMode, and incrementPageIndex(showAll) below picks the
		// page for the same flag.
		final boolean showAll = reGet;
		chooseMode = showAll;
		onLoadStart(chooseMode);
		final DelegatingCallback<ApiResult> c = new DelegatingCallback<ApiResult>() {
			@Override
			public void onComplete() {
				super.onComplete();
				// Membership can't be checked without the group, so its info is fetched first, and
				// the list is refreshed only if the store then has the group.
				if (groupBean == null) {
					getUserService().loadGroupInfo(groupId, new DelegatingCallback<ApiResult>() {
						@Override
						public void onComplete() {
							groupBean = TempImGroupStore.getGroup(groupId);
							// Refreshed only when the group was found, so a failed fetch is not retried.
							if (groupBean != null) {
								refreshDelayed();
							}
						}
					});
				} else {
					// Posted through mHandler so that adapter rows and views are changed on the
					// main thread once the contacts have arrived.
					mHandler.post(new Runnable() {
						public void run() {
							// users already in the group or already invited cannot be chosen
							for (UserBean bean : adapter.getUsers()) {
								// Only rows of view type 0 are user rows; rows of any other type
								// are left unchanged.
								if (bean.mViewType == 0) {
									if (groupBean.isOwner(bean.userID)
											|| groupBean.isManager(bean.userID)
											|| groupBean.isMember(bean.userID)) {
										bean.mIsSelectedAtChooseMode = false;
										bean.mIsDisableAtChooseMode = true;
									}
									if (selectedUserIds2.contains(bean.userID)) {
										bean.mIsSelectedAtChooseMode = false;
										bean.mIsDisableAtChooseMode = true;
									}
								}
							}
							getListView().invalidateViews();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sideBar
									.getLayoutParams();
							// getHeight is 0 before the header is laid out, so the measured height
							// from onAdapterReady is used instead.
							layoutParams.topMargin = headerView.getHeight();
							if(headerView.getHeight() <= 0) {
								layoutParams.topMargin = headerView.getMeasuredHeight();
							}
							sideBar.setLayoutParams(layoutParams);
							getCommonHelper().rightGroup
									.setVisibility(adapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
							sideBar.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
						}
					});
				}
			}
		};
		c.setCallback(contactsLoadCallback);
		// Integer.MAX_VALUE as the page size asks for all contacts in one page, so the disable
		// pass sees every row.
		getUserService().getMyContacts(incrementPageIndex(showAll), Integer.MAX_VALUE, c);
	}

	@Override
	protected boolean isEmptyCheckEnabled() {
		return false;
	}

	@Override
	protected void onAdapterReady() {
		// The header is inflated and added only once, so a repeated adapter setup does not stack
		// header views.
		if(headerView == null){
			headerView = getLayoutInflater().inflate(R.layout.base_contact_list_footer, null, false);
			headerView.findViewById(R.id.wx).setOnClickListener(headerClickListener);
			headerView.findViewById(R.id.qq).setOnClickListener(headerClickListener);
			headerView.findViewById(R.id.contacts).setOnClickListener(headerClickListener);
			getListView().addHeaderView(headerView);
		}
		// measure(0, 0) passes UNSPECIFIED specs, which makes getMeasuredHeight usable before the
		// first layout.
		headerView.measure(0, 0);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sideBar
				.getLayoutParams();
		layoutParams.topMargin = headerView.getHeight();
		if(headerView.getHeight() <= 0) {
			layoutParams.topMargin = headerView.getMeasuredHeight();
		}
		sideBar.setLayoutParams(layoutParams);
	}

	@Override
	public Activity getActivity2() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, and groupBean may be null here; doLoad handles the null case.
		groupId = getIntent().getLongExtra("extra_longGroupId", 0);
		groupBean = TempImGroupStore.getGroup(groupId);
		getCommonHelper().showBackButton();
		getCommonHelper().titleText.setText(R.string.ui_group_chat_invite);
		getCommonHelper().showRightText(R.string.ap_sure, confirmClickListener);
		getCommonHelper().rightGroup.setVisibility(View.INVISIBLE);
		sideBar.setVisibility(View.GONE);
		// Rows show selection boxes from the start, while the inherited chooseMode is set later by
		// doLoad from its reload flag.
		adapter.chooseMode = true;
		getListView().setOnItemClickListener(itemClickListener3);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				getListView().setSelection(adapter.getLetterPosition(s));
			}
		});
	}

	final OnClickListener confirmClickListener = new OnClickListener() {
		@Override
        public void onClick(View view) {
			// With an empty selection a warning toast is shown instead of the confirm dialog.
			if (selectedUserIds.isEmpty()) {
				getPhotoHelper().showToast(R.string.im_invite_select_warn);
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(InviteGroupMemberListActivity.this);
				b.setMessage(R.string.ap_confirm_nothing);
				b.setNegativeButton(R.string.ap_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
				b.setPositiveButton(R.string.ap_truebtnstr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendInvites();
					}
				});
				b.show();
			}
		}
        
        void sendInvites() {
        	// Without the group bean there is no data for the invite payload, so nothing is sent.
        	if (groupBean == null || selectedUserIds.isEmpty()) {
    			return;
    		}
    		// The same payload goes to every invitee; if a put throws, the error is logged and the
    		// fields after it stay missing.
    		JSONObject groupInfo = new JSONObject();
    		try {
    			groupInfo.put("groupId", groupBean.mGroupId);
    			groupInfo.put("groupName", groupBean.mGroupName);
    			groupInfo.put("memberCount", groupBean.mMemberCount);
    			groupInfo.put("groupAvatar", groupBean.mAvatar);
    		} catch (Exception e) {
    			LogUtils.printStackTrace(e);
    		}
    		boolean invited = false;
    		for (long id : selectedUserIds) {
    			// Ids -1 and 0 are skipped, so a selection holding only those sends nothing and
    			// the screen stays open.
    			if (id == -1 || id == 0) {
    				continue ;
    			}
    			invited = true;
    			ImSessionHelper.sendInviteGroupMember(null, groupInfo, id, 0L);
    			selectedUserIds2.add(id);
    		}
    		selectedUserIds.clear();
    		if (invited) {
    			if (!selectedUserIds2.isEmpty()) {
    				for (UserBean bean : adapter.getUsers()) {
    					if (bean == null || bean.mViewType != 0) {
    						continue ;
    					}
    					if (selectedUserIds2.contains(bean.userID)) {
    						bean.mIsSelectedAtChooseMode = false;
    						bean.mIsDisableAtChooseMode = true;
    					}
    				}
    			}
    			getListView().invalidateViews();
    			getPhotoHelper().showToast(R.string.im_invitation_success);
    			int count = selectedUserIds.size();
    			if (count > 0) {
    				getCommonHelper().showRightText(getString(R.string.ap_sure) + "(" + count + ")", confirmClickListener);
    			} else {
    				getCommonHelper().showRightText(R.string.ap_sure, confirmClickListener);
    			}
    			// The screen closes only after at least one invite has been sent.
    			finish();
    		}
        }
	};
	
	private final AdapterView.OnItemClickListener itemClickListener3 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (adapter.chooseMode) {
				UserBean item = (UserBean) parent.getItemAtPosition(position);
				if (item != null && item.mViewType == 0) {
					// The current user cannot select their own row, and rows that are disabled
					// ignore taps.
					if (item.userID == getCurrentUser().userID) {
						return;
					}
					if (item.mIsDisableAtChooseMode) {
						return ;
					}
					
					// Example: a first tap adds the id and the button shows the sure label with
					// "(1)"; a second tap removes it and the plain label returns.
					item.mIsSelectedAtChooseMode = !item.mIsSelectedAtChooseMode;
					getListView().invalidateViews();
					if (item.mIsSelectedAtChooseMode) {
						selectedUserIds.add(item.userID);
					} else {
						selectedUserIds.remove(item.userID);
					}
					int count = selectedUserIds.size();
	    			if (count > 0) {
	    				getCommonHelper().showRightText(getString(R.string.ap_sure) + "(" + count + ")", confirmClickListener);
	    			} else {
	    				getCommonHelper().showRightText(R.string.ap_sure, confirmClickListener);
	    			}
				}
			}
		}
	};
	
	private final OnClickListener headerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wx:
				shareInvite(SHARE_MEDIA.WEIXIN);
				break ;
			case R.id.qq:
				shareInvite(SHARE_MEDIA.QQ);
				break ;
			case R.id.contacts:
				Intent intent = new Intent(InviteGroupMemberListActivity.this,
						InviteLocalContactsListActivity.class);
				intent.putExtra("extra_longGroupId", groupId);
				startActivity(intent);
				break ;
			}
		}
		
		void shareInvite(final SHARE_MEDIA media) {
			getPhotoHelper().showLoading();
			// The result arrives in onFinish. On success the trimmed "data" URL is stored, and
			// then this callback is posted as a Runnable, so run executes on the main thread even
			// when the request failed. Exceptions go to onError instead.
			getUserService().requestGroupQRCode(groupId, new DelegatingCallback() {
				String inviteUrl;
				
				public void onInviteUrlResult(ApiResult result, RequestParams params) {
					getPhotoHelper().dismissProgress();
					
					if (result.isSuccess()) {
						inviteUrl = JSONUtils.getString(result.rawJson, "data", "").trim();
					}
					
					mHandler.post(this);
				}
				
				@Override
				public void onError(Exception e) {
					getPhotoHelper().handleException(e);
				}
				
				@Override
				public void onFinish(Object rst, RequestParams params) {
					onInviteUrlResult((ApiResult) rst, params);
				}
				
				public void run() {
					// An empty or missing URL, including one from a failed request, shows a toast
					// and shares nothing.
					if (StringUtils.isEmpty(inviteUrl)) {
						getPhotoHelper().showToastMessage("无法获取邀请地址");
					} else {
						String shareTitle = getCurrentUser().name;
						long groupId = InviteGroupMemberListActivity.this.groupId;
						// The group is read again from the store at share time rather than from
						// groupBean, so a group that arrived through doLoad's later fetch is also
						// found.
						ImGroupBean bean = TempImGroupStore.getGroup(groupId);
						if (bean == null) {
							getPhotoHelper().showToastMessage("出现错误，无法获取群组信息");
						} else {
							String avatar = bean.mAvatar;
							String groupName = bean.mGroupName;
							int memberCount = bean.mMemberCount;
							// The invite URL is passed as the share description.
							String desc = inviteUrl;
							getPopupHelper().shareGroupInvite(shareTitle, groupId, avatar, groupName,
									memberCount, desc, media);
						}
					}
				}
			});
		}
	};
	
}

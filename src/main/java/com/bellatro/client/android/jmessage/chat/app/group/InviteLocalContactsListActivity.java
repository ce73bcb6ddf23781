/*
 * Lists address-book entries that have valid mobile numbers so that each can be sent a group
 * invite by number. doLoad queries the contacts provider on the user service's executor. It
 * normalizes the numbers, marks those already invited from this screen, and sorts and groups them
 * with ContactAdapter. It then posts the adapter update to the handler. A row's invite button
 * marks the row invited at once and asks the service to send the invite; a failed result clears
 * the mark so the row can be tapped again.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.View.OnClickListener;

import com.zallario.R;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.adapter.ContactAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.bean.LocalContactAdapterBean;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.ValidatorUtils;
import com.bellatro.client.android.widget.PinyinSideBar;
import com.bellatro.client.android.widget.PinyinSideBar.OnTouchingLetterChangedListener;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * 邀请通讯录里面的通信号码
 */
public class InviteLocalContactsListActivity extends AbstractListActivity {
	
	/**群组Id*/
	public long groupId;
	/**
	 * Set by doLoad and read later by updateTask to decide whether the adapter is cleared before
	 * the new beans are added.
	 */
	boolean showAll;
	ContactAdapter adapter9;
	@ViewInject(R.id.pinyinSideBar)
	private PinyinSideBar sideBar;
	/**已经邀请过的手机号码*/
	HashSet<String> invitedMobiles = new HashSet<String>();

	@Override
	protected boolean hasFooter() {
		return false;
	}

	@Override
	public void doLoad(boolean reload) {
		this.showAll = reload;
		onLoadStart(showAll);
		getUserService().execute(new Runnable() {
			// Shared between the background query and updateTask; updateTask empties it after
			// handing its beans to the adapter.
			final ArrayList<LocalContactAdapterBean> contacts = new ArrayList<LocalContactAdapterBean>();
			final Runnable updateTask = new Runnable() {
				public void run() {
					if (showAll) {
						adapter9.clearBeans();
					}
					adapter9.addBeans(contacts);
					adapter9.indexLetters();
					adapter9.notifyDataSetChanged();
					contacts.clear();
					onLoadComplete(showAll, true);
				}
			};
			
			@Override
			public void run() {
				// Cleared first in case an earlier load left entries behind.
				contacts.clear();
				
				// 得到ContentResolver对象
				ContentResolver cr = getContentResolver();
				// 取得电话本中开始一项的光标
				Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
						null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// 取得联系人ID
						int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
						// 取得联系人留名
						int nameFieldColumnIndex2 = cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
	
						String contactId = cursor.getString(nameFieldColumnIndex);
						String contactName = cursor.getString(nameFieldColumnIndex2);
						// Only contacts flagged as having a phone number get the second query for
						// their numbers.
						if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
							// 通过contact_id来取相关联系人的电话
							Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
									+ " = " + contactId, null, null);
							if (phones.moveToFirst()) {
								final int phoneNumberFieldColumnIndex = phones
										.getColumnIndex(Phone.NUMBER);
								do {
									// Strips a leading 086, +86, +086 or 86 prefix and every
									// space, so "+86 138 0000 0000" becomes "13800000000". A
									// contact with several valid numbers yields one bean per
									// number.
									String mobile = phones.getString(phoneNumberFieldColumnIndex)
											.replaceAll("^(086|\\+86|\\+086|86)| ", "").trim();
									if (!ValidatorUtils.isMobileNumber(mobile)) {
										continue ;
									}
									LocalContactAdapterBean bean = new LocalContactAdapterBean(
											contactName, mobile);
									// Marking from invitedMobiles keeps a reload from re-enabling
									// rows that were invited earlier in this screen.
									if (invitedMobiles.contains(mobile)) {
										bean.mIsInvited = true;
									}
									contacts.add(bean);
								} while (phones.moveToNext());
							}
	                        // 关闭资源
	                        if(phones != null && !phones.isClosed()){
	                            phones.close();
	                        }
						}
					}
					// 关闭资源
	                if(cursor != null && !cursor.isClosed()){
	                    cursor.close();
	                }
				}
				// Sorting runs here on the background thread, and the sorted result replaces the
				// list so updateTask only has to add it.
				Collection<? extends LocalContactAdapterBean> contacts2 = ContactAdapter.sortAndGroup(contacts);
				contacts.clear();
				contacts.addAll(contacts2);
				mHandler.post(updateTask);
			}
		});
	}
	
	@Override
	protected int getAnimationType() {
		return 2;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.im_contant_invite_list_activity);
		super.onCreate(savedInstanceState);
		// 0 when no group id extra was passed.
		groupId = getIntent().getLongExtra("extra_longGroupId", 0);
		getCommonHelper().titleText.setText(R.string.ap_contacts);
		getCommonHelper().showBackButton();
		getCommonHelper().rightGroup.setVisibility(View.INVISIBLE);
		adapter9 = new ContactAdapter(this, getListView());
		adapter9.inviteClickListener = inviteClickListener;
		setAdapter(adapter9);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				getListView().setSelection(adapter9.positionOf(s));
			}
		});
	}

	private final OnClickListener inviteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final LocalContactAdapterBean tag = (LocalContactAdapterBean) v.getTag(R.id.tag_data);
			// Rows already invited and views without a bean tag ignore taps, which also blocks a
			// second send while a request is pending.
			if (tag == null || tag.mIsInvited) {
				return ;
			}
			// The row is marked invited before the request so it updates at once; onInviteResult
			// undoes this on a failed result.
			tag.mIsInvited = true;
			
			getListView().invalidateViews();
			invitedMobiles.add(tag.mMobile);
			
			getUserService().sendInviteMessage(groupId, tag.mMobile, new DelegatingCallback() {
				public void onInviteResult(ApiResult result, RequestParams params) {
					if (!result.isSuccess()) {
						invitedMobiles.remove(tag.mMobile);
						tag.mIsInvited = false;
						// Posting this callback runs run() on the main thread to redraw the row as
						// not invited; a successful result needs no redraw.
						mHandler.post(this);
					}
				}
				
				@Override
				public void onError(Exception e) {
					getPhotoHelper().handleException(e);
				}
				
				@Override
				public void onFinish(Object rst, RequestParams params) {
					onInviteResult((ApiResult) rst, params);
				}
				
				@Override
				public void run() {
					getListView().invalidateViews();
				}
			});
		}
	};

}

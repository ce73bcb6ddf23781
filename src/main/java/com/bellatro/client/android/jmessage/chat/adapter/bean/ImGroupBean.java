/*
 * Holds one chat group's data, parsed from a JSON object, and builds a group icon from up to nine
 * member avatars. The constructors read plain fields, while isManager and isMember turn the stored
 * JSON id strings into sets on first use and keep them. createGroupIcon queues work on one shared
 * background thread. That work derives a cache path from getMemberAvatars, caches each avatar's
 * bytes, fills a layout picked by member count, draws it offscreen to a PNG, saves it and posts
 * GroupIconCreatedEvent with the group id. getGroupIconPath and the drawing both use the same
 * avatar list, so the saved file always matches the avatars it shows.
 */
package com.bellatro.client.android.jmessage.chat.adapter.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import cn.jpush.im.android.eventbus.EventBus;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.BitmapUtils;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;
import com.bellatro.client.android.jmessage.chat.event.GroupIconCreatedEvent;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.service.FileCacheService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImGroupBean extends AdapterBean {
	private static final long serialVersionUID = -3856683252803619788L;
	/**
	 * Shared by all instances, so icon builds run one at a time in the order they were queued. If
	 * a second request for the same group is queued, it sees the file the first one saved and
	 * returns without drawing.
	 */
	private static final Executor CREATE_GROUP_ICONS_EXECUTOR = Executors.newSingleThreadExecutor();
	/**
	 * Filled on the first isManager call and never rebuilt, so later changes to mManagerUids are
	 * not seen by isManager.
	 */
	private HashSet<Long> manageruids = null;
	/**
	 * Filled on the first isMember call and never rebuilt, so later changes to mMemberUids are not
	 * seen by isMember.
	 */
	private HashSet<Long> memberuids = null;
	
	/**视图类型*/
	public int mViewType;
	/**特殊标题-非集合*/
	public String mSpecialTitle;
	/**特殊颜色-非集合*/
	public int mSpecialColor;
	/**群组头像*/
	public String mAvatar;
	/**群组ID*/
	public long mGroupId;
	/**群主UID*/
	public long mOwnerUid;
	/**是否加入*/
	public boolean mIsJoined;
	/**群名称*/
	public String mGroupName;
	/**群详情*/
	public String mGroupDesc;
	/**群组成员总人数*/
	public int mMemberCount;
	/**关系类型*/
	public int mRelationType;
	/**管理者集合*/
	public String mManagerUids;
	/**成员UID集合*/
	public String mMemberUids;
	/**群组9宫格展示成员列表信息 UserInfo2[]*/
	public String mNineMembers;
	/**成员集合头像*/
	public String mMemberAvatars;
	
	
	public ImGroupBean() {
		
	}
	
	/**
	 * Used for special title rows: mViewType 1 tells them apart from group rows (0), and every
	 * group field keeps its default value.
	 */
	public ImGroupBean(String specialTitle, int specialColor) {
		mSpecialTitle = specialTitle;
		mSpecialColor = specialColor;
		mViewType = 1;
	}
	
	public ImGroupBean(JSONObject rootObject) {
		// Group fields come from the "groupInfo" object when it is present and not null; otherwise
		// they come from rootObject itself.
		JSONObject jsonObject = JSONUtils.isNotEmpty(rootObject) && !rootObject.isNull("groupInfo")
				? JSONUtils.getJSONObject(rootObject, "groupInfo", JSONUtils.EMPTY_JSONOBJECT):rootObject;
		
		// Missing strings fall back to "" and missing numbers to 0, so a group with no id ends up
		// with mGroupId 0. createGroupIcon skips such a group.
		mAvatar = JSONUtils.getString(jsonObject, "avatar", "").trim();
		mGroupId = JSONUtils.getLong(jsonObject, "groupId", 0l);
		mOwnerUid = JSONUtils.getLong(jsonObject, "ownerId", 0l);
		mGroupName = JSONUtils.getString(jsonObject, "groupName", "").trim();
		mGroupDesc = JSONUtils.getString(jsonObject, "groupDesc", "").trim();
		mMemberCount = JSONUtils.getInt(jsonObject, "memberCount", 0);
		mRelationType = JSONUtils.getInt(jsonObject, "relationType", 0);
		mManagerUids = JSONUtils.getString(jsonObject, "managerIds", "[]").trim();
		mMemberUids = JSONUtils.getString(jsonObject, "memberUids", "[]").trim();
		// nineMembers and memberAvatar are always read from rootObject, not from groupInfo, so
		// they must sit beside groupInfo when both are present.
		mNineMembers = JSONUtils.getString(rootObject, "nineMembers", "[]").trim();
		//从群详情提取所有成员的头像信息用于生成群组头像
		mMemberAvatars = JSONUtils.getString(rootObject, "memberAvatar", "[]").trim();
		//关系类型为3表示已加入
		mIsJoined = mRelationType == 3;
		mViewType = 0;
	}
	
	public ImGroupBean(JSONObject jsonObject, boolean isJoined) {
		// The isJoined argument overrides the flag derived from relationType. true also forces
		// mRelationType to 3, while false only clears mIsJoined and keeps the parsed relation
		// type.
		this(jsonObject);
		mIsJoined = isJoined;
		if (mIsJoined) { //如果是已加入,则关系类型为成员
			mRelationType = 3;
		}
	}
	
	public final ArrayList<UserInfo2> getNineMemberList() {
		// Parses mNineMembers again on every call and returns a new list each time.
		return ChatUserHelper.parseUserList(JSONUtils.newJSONArray(mNineMembers));
	}
	
	public String getGroupIconPath() {
		StringBuilder strBuilder = new StringBuilder();
		for (String icon : getMemberAvatars()) {
			strBuilder.append(icon).append(";");
		}
		// The file name is derived from the avatar list joined with ";". For example, ["a","b"]
		// gives "a;b;" before encoding. Any change in the avatars or their order gives a new path,
		// so an icon built for an older list is not reused.
		return "/group/avatars/" + FileCacheService.getInstance().encodeFileName(strBuilder.toString()) + ".png";
	}
	
	
	/**
	 * 通过群组成员的头像合成群组头像
	 * @param context
	 */
	public final void createGroupIcon(final Context context) {
		// Only groups with a real id (not 0 or -1) and no server avatar in mAvatar get an icon
		// built. Otherwise nothing is queued and no event is posted.
		if (mGroupId != 0 && mGroupId != -1l && !StringUtils.isNotEmpty(mAvatar)) { //判断群组头像是否存在
			CREATE_GROUP_ICONS_EXECUTOR.execute(new Runnable() {
				
				//-------------
				private void loadIcon(SimpleDraweeView imageView, String eUrl) {
					// Reads the cached file under eUrl, square-crops it, scales it to 500x500 and
					// rounds its corners with a 10dp radius, then shows the result in the slot.
					// Any exception or OutOfMemoryError is only logged, and the slot is left
					// without a bitmap.
					try {
						final float cornerRadius = DisplayUtil.dip2px(10.0f, context.getResources().getDisplayMetrics().density);
						
						Bitmap bitmap = BitmapUtils.getScaleScanCardPictureBitmap(FileCacheService.getInstance().getFile(eUrl).getPath());
						if (bitmap != null) {
							Bitmap managementBitmap = null;
							try {
								managementBitmap = BitmapUtils.squareCrop(bitmap);
							} catch (OutOfMemoryError oomError) {
								// If the crop runs out of memory, the bitmap is re-encoded at
								// quality 95, decoded again with the 500 by 500 target and cropped
								// once more. A second OutOfMemoryError falls through to the outer
								// catch.
								byte[] bitmapData = IOUtils.getBitmapData(bitmap, 95);
								bitmap.recycle();
								bitmap = IOUtils.decodeBitmap(bitmapData, 500, 500);
								managementBitmap = BitmapUtils.squareCrop(bitmap);
							}
							
							if (managementBitmap != null) {
								// Each intermediate bitmap is recycled only when the next step
								// returned a different instance. A helper can hand back its input,
								// and recycling that would break the next step.
								if (managementBitmap != bitmap) {
									bitmap.recycle();
								}
								
								// Every slot image is scaled to 500x500, whatever size the crop
								// produced.
								bitmap = Bitmap.createScaledBitmap(managementBitmap, 500, 500, true);
								if (bitmap != null) {
									if (bitmap != managementBitmap) {
										managementBitmap.recycle();
									}
									
									managementBitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, cornerRadius);
									if (managementBitmap != null) {
										if (managementBitmap != bitmap) {
											bitmap.recycle();
										}
										
										imageView.setImageBitmap(managementBitmap);
									}
								}
							}
						}
					} catch (Exception e) {
						LogUtils.printStackTrace(e);
					} catch (OutOfMemoryError oomError) {
						LogUtils.printStackTrace(oomError);
					}
				}

				@Override
				public void run() {
					//检测群组头像是否存在
					FileCacheService zbService = FileCacheService.getInstance();
					// If this cache file already exists and is not empty, the run ends at once and
					// no event is posted.
					String eUrl = getGroupIconPath();
					File groupiconFile = zbService.getFile(eUrl);
					if (!groupiconFile.exists() || groupiconFile.length() <= 0) {
						ArrayList<String> userAvatars = getMemberAvatars();
						// getMemberAvatars caps the list at nine, so memberCount is between 0 and
						// 9.
						int memberCount = userAvatars.size();
						LayoutInflater inflater = LayoutInflater.from(context);
						
						//-------------
						String avatar_0 = memberCount > 0 ? userAvatars.get(0) : "";
						String avatar_1 = memberCount > 1 ? userAvatars.get(1) : "";
						String avatar_2 = memberCount > 2 ? userAvatars.get(2) : "";
						String avatar_3 = memberCount > 3 ? userAvatars.get(3) : "";
						String avatar_4 = memberCount > 4 ? userAvatars.get(4) : "";
						String avatar_5 = memberCount > 5 ? userAvatars.get(5) : "";
						String avatar_6 = memberCount > 6 ? userAvatars.get(6) : "";
						String avatar_7 = memberCount > 7 ? userAvatars.get(7) : "";
						String avatar_8 = memberCount > 8 ? userAvatars.get(8) : "";
						// Reads as (count 1 and that avatar empty) or count 0; both end without
						// drawing or posting. With two or more members, empty entries are allowed:
						// their slots are made visible but not loaded.
						if (memberCount ==  1 && StringUtils.isEmpty(avatar_0) || memberCount == 0) {
							return;
						}
						
						// The layout is chosen by member count. For example, three avatars give
						// group_icon_3; nine, or in principle more, give group_icon_9.
						int resId = memberCount == 1 ? R.layout.group_icon_1 :
								memberCount == 2 ? R.layout.group_icon_2 :
								memberCount == 3 ? R.layout.group_icon_3 :
								memberCount == 4 ? R.layout.group_icon_4 :
								memberCount == 5 ? R.layout.group_icon_5 :
								memberCount == 6 ? R.layout.group_icon_6 :
								memberCount == 7 ? R.layout.group_icon_7 :
								memberCount == 8 ? R.layout.group_icon_8 : 
								memberCount == 9 ? R.layout.group_icon_9 : R.layout.group_icon_9;
						
						View view = inflater.inflate(resId, null, false);
						if (view != null) {
							// A layout with fewer slots may not contain every id, so each view
							// found here is checked for null before it is used.
							SimpleDraweeView animSimpleDraweeView_0 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_0);
							SimpleDraweeView animSimpleDraweeView_1 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_1);
							SimpleDraweeView animSimpleDraweeView_2 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_2);
							SimpleDraweeView animSimpleDraweeView_3 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_3);
							SimpleDraweeView animSimpleDraweeView_4 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_4);
							SimpleDraweeView animSimpleDraweeView_5 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_5);
							SimpleDraweeView animSimpleDraweeView_6 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_6);
							SimpleDraweeView animSimpleDraweeView_7 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_7);
							SimpleDraweeView animSimpleDraweeView_8 = (SimpleDraweeView) view.findViewById(R.id.sdv_user_avatar_8);
							
							//-------------
							String eAvatar_0 = "";
							String eAvatar_1 = "";
							String eAvatar_2 = "";
							String eAvatar_3 = "";
							String eAvatar_4 = "";
							String eAvatar_5 = "";
							String eAvatar_6 = "";
							String eAvatar_7 = "";
							String eAvatar_8 = "";
							// Each non-empty avatar is turned into a cache file name, and its
							// bytes are saved under that name only if the file is missing. This
							// has to happen before loadIcon, which reads the file by the same
							// name.
							if (StringUtils.isNotEmpty(avatar_0)) {
								eAvatar_0 = zbService.encodeFileName(avatar_0);
								if (!zbService.getFile(eAvatar_0).exists()) {
									zbService.saveFile(eAvatar_0, IOUtils.getByteArrayData(avatar_0));
								}
							}
							if (StringUtils.isNotEmpty(avatar_1)) {
								eAvatar_1 = zbService.encodeFileName(avatar_1);
								if (!zbService.getFile(eAvatar_1).exists()) {
									zbService.saveFile(eAvatar_1, IOUtils.getByteArrayData(avatar_1));
								}
							}
							if (StringUtils.isNotEmpty(avatar_2)) {
								eAvatar_2 = zbService.encodeFileName(avatar_2);
								if (!zbService.getFile(eAvatar_2).exists()) {
									zbService.saveFile(eAvatar_2, IOUtils.getByteArrayData(avatar_2));
								}
							}
							if (StringUtils.isNotEmpty(avatar_3)) {
								eAvatar_3 = zbService.encodeFileName(avatar_3);
								if (!zbService.getFile(eAvatar_3).exists()) {
									zbService.saveFile(eAvatar_3, IOUtils.getByteArrayData(avatar_3));
								}
							}
							if (StringUtils.isNotEmpty(avatar_4)) {
								eAvatar_4 = zbService.encodeFileName(avatar_4);
								if (!zbService.getFile(eAvatar_4).exists()) {
									zbService.saveFile(eAvatar_4, IOUtils.getByteArrayData(avatar_4));
								}
							}
							if (StringUtils.isNotEmpty(avatar_5)) {
								eAvatar_5 = zbService.encodeFileName(avatar_5);
								if (!zbService.getFile(eAvatar_5).exists()) {
									zbService.saveFile(eAvatar_5, IOUtils.getByteArrayData(avatar_5));
								}
							}
							if (StringUtils.isNotEmpty(avatar_6)) {
								eAvatar_6 = zbService.encodeFileName(avatar_6);
								if (!zbService.getFile(eAvatar_6).exists()) {
									zbService.saveFile(eAvatar_6, IOUtils.getByteArrayData(avatar_6));
								}
							}
							if (StringUtils.isNotEmpty(avatar_7)) {
								eAvatar_7 = zbService.encodeFileName(avatar_7);
								if (!zbService.getFile(eAvatar_7).exists()) {
									zbService.saveFile(eAvatar_7, IOUtils.getByteArrayData(avatar_7));
								}
							}
							if (StringUtils.isNotEmpty(avatar_8)) {
								eAvatar_8 = zbService.encodeFileName(avatar_8);
								if (!zbService.getFile(eAvatar_8).exists()) {
									zbService.saveFile(eAvatar_8, IOUtils.getByteArrayData(avatar_8));
								}
							}
							
							// A slot is filled only when both its cache name and its view exist,
							// so empty avatar strings never reach loadIcon.
							if (StringUtils.isNotEmpty(eAvatar_0) && animSimpleDraweeView_0 != null) {
								loadIcon(animSimpleDraweeView_0, eAvatar_0);
							}
							if (StringUtils.isNotEmpty(eAvatar_1) && animSimpleDraweeView_1 != null) {
								loadIcon(animSimpleDraweeView_1, eAvatar_1);
							}
							if (StringUtils.isNotEmpty(eAvatar_2) && animSimpleDraweeView_2 != null) {
								loadIcon(animSimpleDraweeView_2, eAvatar_2);
							}
							if (StringUtils.isNotEmpty(eAvatar_3) && animSimpleDraweeView_3 != null) {
								loadIcon(animSimpleDraweeView_3, eAvatar_3);
							}
							if (StringUtils.isNotEmpty(eAvatar_4) && animSimpleDraweeView_4 != null) {
								loadIcon(animSimpleDraweeView_4, eAvatar_4);
							}
							if (StringUtils.isNotEmpty(eAvatar_5) && animSimpleDraweeView_5 != null) {
								loadIcon(animSimpleDraweeView_5, eAvatar_5);
							}
							if (StringUtils.isNotEmpty(eAvatar_6) && animSimpleDraweeView_6 != null) {
								loadIcon(animSimpleDraweeView_6, eAvatar_6);
							}
							if (StringUtils.isNotEmpty(eAvatar_7) && animSimpleDraweeView_7 != null) {
								loadIcon(animSimpleDraweeView_7, eAvatar_7);
							}
							if (StringUtils.isNotEmpty(eAvatar_8) && animSimpleDraweeView_8 != null) {
								loadIcon(animSimpleDraweeView_8, eAvatar_8);
							}
							
							// Slot i is visible when i is less than memberCount. For example, with
							// three members slots 0 to 2 are visible and 3 to 8 are INVISIBLE,
							// which keeps their space in the layout.
							if (animSimpleDraweeView_0 != null) {
								animSimpleDraweeView_0.setVisibility(memberCount > 0 ? View.VISIBLE : View.INVISIBLE);
							}
							if (animSimpleDraweeView_1 != null) {
								animSimpleDraweeView_1.setVisibility(memberCount > 1 ? View.VISIBLE : View.INVISIBLE);
							}
							if (animSimpleDraweeView_2 != null) {
								animSimpleDraweeView_2.setVisibility(memberCount > 2 ? View.VISIBLE : View.INVISIBLE);
							}
							if (animSimpleDraweeView_3 != null) {
								animSimpleDraweeView_3.setVisibility(memberCount > 3 ? View.VISIBLE : View.INVISIBLE);
							}
							if (animSimpleDraweeView_4 != null) {
								animSimpleDraweeView_4.setVisibility(memberCount > 4 ? View.VISIBLE : View.INVISIBLE);
							}
							if (animSimpleDraweeView_5 != null) {
								animSimpleDraweeView_5.setVisibility(memberCount > 5 ? View.VISIBLE : View.INVISIBLE);
							}
							if (animSimpleDraweeView_6 != null) {
								animSimpleDraweeView_6.setVisibility(memberCount > 6 ? View.VISIBLE : View.INVISIBLE);
							}
							if (animSimpleDraweeView_7 != null) {
								animSimpleDraweeView_7.setVisibility(memberCount > 7 ? View.VISIBLE : View.INVISIBLE);
							}
							if (animSimpleDraweeView_8 != null) {
								animSimpleDraweeView_8.setVisibility(memberCount > 8 ? View.VISIBLE : View.INVISIBLE);
							}
							
							//离屏测量并布局后绘制成位图
							view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
							view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
							// If the laid-out width or height is not positive, the code falls back
							// to the measured size.
							int width = view.getWidth();
							int height = view.getHeight();
							if (width <= 0) {
								width = view.getMeasuredWidth();
							}
							if (height <= 0) {
								height = view.getMeasuredHeight();
							}
							// A view with no size produces no bitmap, no file and no event.
							if (width > 0 && height > 0) {
								Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
								Canvas canvas = new Canvas(bitmap);
								view.draw(canvas);
								canvas.save(Canvas.ALL_SAVE_FLAG);
								canvas.restore();
								
								ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
								// PNG is lossless, so the quality value of 100 has no effect on
								// the output.
								bitmap.compress(CompressFormat.PNG, 100, byteArrayOutputStream);
								try {
									byteArrayOutputStream.close();
								} catch (Exception e) {
									LogUtils.printStackTrace(e);
								}
								// The event is posted only after a non-empty PNG has been written,
								// so a listener can load the file at getGroupIconPath for
								// mGroupId.
								if (byteArrayOutputStream.size() > 0) {
									if (zbService.saveFile(eUrl, byteArrayOutputStream.toByteArray())) {
										EventBus.getDefault().post(new GroupIconCreatedEvent(mGroupId));
									}
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 判断用户是否是群组创建者
	 * @return true or false
	 */
	public final boolean isOwner(long bczUserId) {
		// mOwnerUid is 0 when the JSON had no ownerId, so isOwner(0) returns true for such a
		// group.
		return mOwnerUid == bczUserId;
	}
	
	/**
	 * 只取前9位成员头像生成群头像
	 */
	public final ArrayList<String> getMemberAvatars() {
		// Entries from memberAvatar are trimmed and kept in order, empty strings included, up to
		// nine. For example, an array of 12 yields its first 9.
		ArrayList<String> userAvatars = new ArrayList<String>();
		JSONArray memberAvatars = JSONUtils.newJSONArray(mMemberAvatars);
		if (JSONUtils.isNotEmpty(memberAvatars)) {
			for (int i = 0; i < memberAvatars.length(); i++) {
				userAvatars.add(memberAvatars.optString(i, "").trim());
				if (userAvatars.size() >= 9) {
					break;
				}
			}
		}
		
		//成员头像为空时,从九宫格成员信息读取前9位成员的头像
		if (userAvatars.isEmpty()) {
			// Used only when memberAvatar gave no entries at all. The avatar URLs from the
			// nine-member list are added as returned, without trimming, up to nine.
			ArrayList<UserInfo2> nineMembers = getNineMemberList();
			for (UserInfo2 member : nineMembers) {
				userAvatars.add(member.getAvatarUrl());
				if (userAvatars.size() >= 9) {
					break;
				}
			}
		}

		return userAvatars;
	}
	
	/**
	 * 判断用户是否是群组管理者
	 * @param uid
	 * @return true or false
	 */
	public final boolean isManager(long uid) {
		// Parsed lazily. optLong returns 0 for entries that are not numbers, and these are dropped
		// together with explicit 0 and -1, so isManager(0) and isManager(-1) are always false.
		if (manageruids == null) {
			manageruids = new HashSet<Long>();
			JSONArray memberarray = JSONUtils.newJSONArray(mManagerUids);
			if (JSONUtils.isNotEmpty(memberarray)) {
				for (int i = 0; i < memberarray.length(); i++) {
					long memberuid = memberarray.optLong(i, 0l);
					if (memberuid != 0 && memberuid != -1l) {
						manageruids.add(memberuid);
					}
				}
			}
		}
		return manageruids.contains(uid);
	}
	
	/**
	 * 判断用户是否是群组成员
	 * @param uid
	 * @return true or false
	 */
	public final boolean isMember(long uid) {
		// Built the same way as the manager set: invalid, 0 and -1 entries are dropped, so
		// isMember(0) and isMember(-1) are always false.
		if (memberuids == null) {
			memberuids = new HashSet<Long>();
			JSONArray memberarray = JSONUtils.newJSONArray(mMemberUids);
			if (JSONUtils.isNotEmpty(memberarray)) {
				for (int i = 0; i < memberarray.length(); i++) {
					long memberuid = memberarray.optLong(i, 0l);
					if (memberuid != 0 && memberuid != -1l) {
						memberuids.add(memberuid);
					}
				}
			}
		}
		return memberuids.contains(uid);
	}
	
	/**
	 * 从群列表构建群对象集合
	 * @param jsonArray
	 * @param isJoined
	 * @return
	 */
	public final static ArrayList<ImGroupBean> fromJsonArray(JSONArray jsonArray, boolean isJoined) {
		// jsonArray must not be null. Entries that are not JSON objects, or are empty objects, are
		// skipped, and every bean gets the same isJoined value.
		ArrayList<ImGroupBean> groupBeans = new ArrayList<ImGroupBean>();
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (JSONUtils.isNotEmpty(jsonObject)) {
				groupBeans.add(new ImGroupBean(jsonObject, isJoined));
			}
		}
		return groupBeans;
	}
	
	/**
	 * 从群列表构建群对象集合
	 * @param groupJsObject
	 * @param isJoined
	 * @return
	 */
	public final static ArrayList<ImGroupBean> fromJsonObject(JSONObject groupJsObject, boolean isJoined) {
		// The keys are ignored: each value that is a non-empty JSON object becomes one bean, in
		// the order names() returns them. An empty or missing groupJsObject gives an empty list.
		ArrayList<ImGroupBean> groupBeans = new ArrayList<ImGroupBean>();
		if (JSONUtils.isNotEmpty(groupJsObject)) {
			JSONArray groupGroupArray = groupJsObject.names();
			for (int i = 0, length = groupGroupArray.length(); i < length; i++) {
				JSONObject jsonObject = groupJsObject.optJSONObject(groupGroupArray.optString(i));
				if (JSONUtils.isNotEmpty(jsonObject)) {
					groupBeans.add(new ImGroupBean(jsonObject, isJoined));
				}
			}
		}
		return groupBeans;
	}
	
}

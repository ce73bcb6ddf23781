/*
 * Read-only view of a chat user's profile fields. ChatUserHelper returns it from cache lookups and
 * JSON parsing, with UserBean as the implementation it checks for.
 */
package com.bellatro.client.android.jmessage.chat.helper;

public interface UserInfo2 {
	public String getName();
	public String getAvatarUrl();
	public String getRemark();
	public long getUserId();
	public int getRelationType();
	public boolean isVerified();
	public String getMobile();
	public int getGender();
	public String getCompanyName();
	/** 昵称 */
	public String getNickName();
	/** 职位 */
	public String getJob();
	/** 认证状态 */
	public int getVAuth();
	/** 会员等级 */
	public int getMember();
}

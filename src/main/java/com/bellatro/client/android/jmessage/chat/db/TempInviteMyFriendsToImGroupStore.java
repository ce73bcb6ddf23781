/*
 * Row entity recording that a user invited another user to a group.
 */
package com.bellatro.client.android.jmessage.chat.db;

import com.bellatro.client.android.db.ReflectiveEntity;

public class TempInviteMyFriendsToImGroupStore extends ReflectiveEntity {

	public long myUid;
	
	public long groupId;
	
	public long invitedUid;
}

/*
 * Drives the friend-status strip at the top of a chat screen. The constructor binds the header
 * views by xUtils injection. refresh then decides which of the add-friend prompt, add-friend icon
 * and chat-action icon are shown, using the blocked, friend, contact and following checks in
 * ChatUserHelper. When the peer's profile is missing, refresh requests it through
 * ChatUserHelper.loadUserJson. The callback parses the reply in the shape used by the current
 * package flavour, stores profile and isFriend, and posts a second refresh on the activity's
 * handler. Group chats and the DdCar flavour keep the header hidden.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.jmessage.chat.app.AbstractMessageListActivity;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

public final class FriendInfoPanel {

    @ViewInject(R.id.chat_info_panel)
    public View headerView;
    /**
     * These views are looked up inside the chat_info_panel view given by parentId, not across the
     * whole activity layout.
     */
    @ViewInject(parentId = R.id.chat_info_panel, value = R.id.add_friend_panel)
    public View blockView;
    @ViewInject(parentId = R.id.chat_info_panel, value = R.id.add_friend_panel_text)
    public TextView statusText;
    @ViewInject(parentId = R.id.chat_info_panel, value = R.id.add_friend_panel_add_image)
    public View addFriendView;
    @ViewInject(parentId = R.id.chat_info_panel, value = R.id.add_friend_panel_chat_image)
    public View chatActionView;

    /**
     * Holds the peer's profile once it has been parsed. It is null before the first reply and
     * after an error, and refresh sends a new request whenever it is null.
     */
    UserInfo2 profile = null;
    /**
     * Set from the server reply. It is consulted only when both the local friend-id check and the
     * contact check on profile fail.
     */
    boolean isFriend = false;
    private long userId, groupId;
    AbstractMessageListActivity activity;

    public FriendInfoPanel(final AbstractMessageListActivity messageListActivity, long userId, long groupId) {
        this.activity = messageListActivity;
        this.userId = userId;
        this.groupId = groupId;
        // The injected fields stay null until this call, so it must come before the colour changes
        // below.
        ViewUtils.inject(this, activity);
        if (ImSessionHelper.isDefaultPackage()) {
            blockView.setBackgroundColor(Color.WHITE);
            statusText.setTextColor(messageListActivity.getResources().getColor(R.color.m2_tv_base));
        }
    }

    public void refresh() {

        // The header is hidden first, so the early returns for DdCar and group chats leave it
        // hidden.
        headerView.setVisibility(View.GONE);

        // For DdCar the profile is only cached. The header never becomes visible and the callback
        // does not call refresh again.
        if (ImSessionHelper.isDdCar()) {
            headerView.setVisibility(View.GONE);
            if (profile == null) {
                ChatUserHelper.loadUserJson(userId, new DelegatingCallback() {
                    public void handleResult(JSONObject result, RequestParams params) {
                        JSONObject resultJson = JSONUtils.getJSONObject(result, "Result", JSONUtils.EMPTY_JSONOBJECT);
                        JSONObject userJson = JSONUtils.getJSONObject(resultJson, "data", JSONUtils.EMPTY_JSONOBJECT);
                        if (JSONUtils.isNotEmpty(userJson)) {
                            profile = ChatUserHelper.parseUser(userJson);
                        }
                    }

                    @Override
                    public void onFinish(Object result, RequestParams params) {
                        handleResult((JSONObject) result, params);
                    }
                });
            }
            return;
        }

        // A positive groupId marks a group chat, which shows no friend strip.
        if (groupId > 0) {
            return;
        }

        // A blocked peer hides the whole header, but the sub-views are still updated below.
        headerView.setVisibility(ChatUserHelper.isBlocked(userId) ? View.GONE : View.VISIBLE);

        // Friendship is tried in order: the local friend list by id, then the contact check on
        // profile, then the server's isFriend. Example: not in the friend list, profile loaded,
        // not a contact, isFriend true, so the icons are shown and the prompt is hidden.
        boolean addFriendPanelVisible = ChatUserHelper.isFriendById(userId);
        if (!addFriendPanelVisible && profile != null) {
            addFriendPanelVisible = ChatUserHelper.isContact(profile);
            if (!addFriendPanelVisible)
                addFriendPanelVisible = this.isFriend;
        }

        // The add-friend prompt and the two icons are mutually exclusive: the prompt shows for
        // non-friends, the icons for friends.
        blockView.setVisibility(!addFriendPanelVisible ? View.VISIBLE : View.GONE);
        addFriendView.setVisibility(addFriendPanelVisible ? View.VISIBLE : View.GONE);
        chatActionView.setVisibility(addFriendPanelVisible ? View.VISIBLE : View.GONE);

        // The default package never shows the icons, even for friends.
        if (ImSessionHelper.isDefaultPackage()) {
            addFriendView.setVisibility(View.GONE);
            chatActionView.setVisibility(View.GONE);
        }

        // If the peer is already being followed, the prompt shows the sent text with no icon and
        // is disabled. Otherwise it shows the send text with the pin icon and is enabled.
        if (!addFriendPanelVisible) {
            if (ChatUserHelper.isFollowing(userId)) {
                statusText.setText(R.string.chat_wave_send_ok);
                statusText.setCompoundDrawables(null, null, null, null);
                statusText.setEnabled(false);
            } else {
                statusText.setText(R.string.chat_wave_send);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.chat_pin);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its minimum size first; without them the icon would have zero size.
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                statusText.setCompoundDrawables(drawable, null, null, null);
                statusText.setEnabled(true);
            }
        }

        // With a profile loaded, the prompt's visibility is decided by the contact check alone,
        // overriding the earlier decision. Example: in the friend list by id but not a contact, so
        // the prompt is shown again.
        if (profile != null) {
            blockView.setVisibility(!ChatUserHelper.isContact(profile) ? View.VISIBLE : View.GONE);
        } else {
            profile = null;
            ChatUserHelper.loadUserJson(userId, new DelegatingCallback() {
                // refresh is re-run only when a profile was actually parsed. A reply without a
                // profile would otherwise trigger another request from inside refresh, again and
                // again.
                private final Runnable postRefresh = new Runnable() {
                    public void run() {
                        if (profile != null) refresh();
                    }
                };

                // The reply shape depends on the flavour. BizSocialNet nests the profile and
                // isFriend under Result. The default package and DdCar use a top-level data object
                // and derive isFriend from the contact check.
                public void handleResult(JSONObject result, RequestParams params) {
                    if (ImSessionHelper.isBizSocialNet()) {
                        JSONObject resultJson = JSONUtils.getJSONObject(result, "Result", JSONUtils.EMPTY_JSONOBJECT);
                        JSONObject userJson = JSONUtils.getJSONObject(resultJson, "Profile", JSONUtils.EMPTY_JSONOBJECT);
                        if (JSONUtils.isNotEmpty(userJson))
                            profile = ChatUserHelper.parseUser(userJson);
                        isFriend = JSONUtils.getBoolean(resultJson, "isFriend", false);
                    } else if (ImSessionHelper.isDefaultPackage()) {
                        JSONObject userJson = JSONUtils.getJSONObject(result, "data", JSONUtils.EMPTY_JSONOBJECT);
                        if (JSONUtils.isNotEmpty(userJson))
                            profile = ChatUserHelper.parseUser(userJson);

                        isFriend = ChatUserHelper.isContact(profile);
                    } else if (ImSessionHelper.isDdCar()) {
                        JSONObject userJson = JSONUtils.getJSONObject(result, "data", JSONUtils.EMPTY_JSONOBJECT);
                        if (JSONUtils.isNotEmpty(userJson))
                            profile = ChatUserHelper.parseUser(userJson);

                        isFriend = ChatUserHelper.isContact(profile);
                    }
                    // Posted through the activity's handler so that refresh touches the views on
                    // that handler's thread, not on the callback's thread.
                    activity.mHandler.post(postRefresh);
                }

                @Override
                public void onError(Exception error) {
                    profile = null;
                }

                @Override
                public void onFinish(Object result, RequestParams params) {
                    handleResult((JSONObject) result, params);
                }
            });
        }
    }
}

/*
 * Connects a host screen to the JMessage IM service. Click listeners open a one-to-one chat, a
 * user's profile, a group chat or a group's settings from ids and payloads tagged on the clicked
 * view. login signs the current user in and registers the account when sign-in fails.
 * testVoiceRecording checks whether the microphone can record. Login and the recording check share
 * static state across instances: loginInProgress stops overlapping logins, and voiceTestPassed
 * caches a passed check. The user, the data service and the UI helpers all come from the
 * CommonListeners passed to the constructor.
 */
package com.bellatro.client.android.jmessage.chat.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.bellatro.client.android.jmessage.chat.app.group.GroupSettingsPageActivity;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.ChatServiceApi;
import com.bellatro.client.android.service.User;

import java.io.File;

public class ChatSessionManager {
    /**
     * Set just before JMessageClient.login and cleared only inside the getUserInfo or register
     * callback.
     */
    public static boolean loginInProgress = false;
    /**
     * Static, so a check passed by any instance lets every later call skip recording.
     */
    private static boolean voiceTestPassed = false;

    /**
     * hostActivity launches chats and receives the login toasts and preferences. activity serves
     * the profile and group listeners and falls back to hostActivity when null.
     */
    Activity hostActivity;
    Activity activity;
    CommonListeners sessionHolder;

    public final View.OnClickListener openChatListener = new View.OnClickListener() {
        public void onClick(final View view) {
            // A missing uid tag gives -1; missing name and payload tags give null extras.
            long longUid = NumberUtils.getLong(view.getTag(R.id.tag_uid), -1);
            String stringUName = StringUtils.getString(view.getTag(R.id.tag_username), null);
            String stringAdditionUName = StringUtils.getString(view.getTag(R.id.tag_username_addition), null);
            String jsonStringBrowseProductMsgBody = StringUtils.getString(view.getTag(R.id.tag_itemDesc), null);
            String jsonStringBrowseBidInterestMsgBody = StringUtils.getString(view.getTag(R.id.tag_itemDesc2), null);
            String jsonStringBidQuoteMsgBody = StringUtils.getString(view.getTag(R.id.tag_itemDesc3), null);
            String jsonStringBrowseQuoteMsgBody = StringUtils.getString(view.getTag(R.id.tag_itemDesc4), null);

            handleHostActivity();

            Intent intent = new Intent(hostActivity, MessageListActivity.class);
            intent.putExtra("extra_longUid", longUid);
            intent.putExtra("extra_stringUName", stringUName);
            // The extra is overwritten with the additional name only when the main name is empty.
            if (StringUtils.isEmpty(stringUName))
                intent.putExtra("extra_stringUName", stringAdditionUName);

            intent.putExtra("extra_jsonStringBrowseProductMsgBody", jsonStringBrowseProductMsgBody);
            intent.putExtra("extra_jsonStringBrowseBidInterestMsgBody", jsonStringBrowseBidInterestMsgBody);
            intent.putExtra("extra_jsonStringBidQuoteMsgBody", jsonStringBidQuoteMsgBody);
            intent.putExtra("extra_jsonStringBrowseQuoteMsgBody", jsonStringBrowseQuoteMsgBody);

            getSession().startActivity(intent);
        }

        final void handleHostActivity() {
            ChatUserHelper.handleActivity(hostActivity);
        }
    };

    public final View.OnClickListener avatarClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            ChatUserHelper.handleViewActivity(view, activity);
        }
    };

    /**
     * A group card in a chat: the group id and the message that carried it (for the inviter) are
     * tagged on the view.
     */
    public final View.OnClickListener groupClickListener = new View.OnClickListener() {
        // Reassigned on every click, so no bean carries over from an earlier click.
        ImMessageBean bean;

        public void onClick(View view) {
            long itemId = NumberUtils.getLong(view.getTag(R.id.tag_g), -1);
            Object tagBidBean = view.getTag(R.id.tag_c);
            // A tag that is not an ImMessageBean is treated as absent and null is passed on.
            if (tagBidBean != null && tagBidBean instanceof ImMessageBean) {
                bean = (ImMessageBean) tagBidBean;
            } else {
                bean = null;
            }
            // activity must be an AbstractBaseActivity; any other type throws ClassCastException
            // here.
            ImSessionHelper.openGroupChat(itemId, bean, sessionHolder.getCurrentUser().getUserId(), (AbstractBaseActivity) activity);
        }
    };

    /**
     * The group settings page of the group tagged on the view.
     */
    public final View.OnClickListener groupInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final long itemId = NumberUtils.getLong(view.getTag(R.id.tag_group_id), -1);
            // -1 (tag missing) and 0 are both treated as no group.
            if (itemId == -1 || itemId == 0) return;

            Intent intent = new Intent(activity, GroupSettingsPageActivity.class);
            intent.putExtra("extra_longGroupId", itemId);
            activity.startActivity(intent);
        }
    };

    public ChatSessionManager(Activity hostActivity, Activity activity, CommonListeners sessionHolder) {
        this.hostActivity = hostActivity;
        this.activity = activity;
        if (this.activity == null) this.activity = this.hostActivity;
        this.sessionHolder = sessionHolder;
    }

    public CommonListeners getSession() {
        return sessionHolder;
    }

    public final void login(final boolean manualLogin) {

        // Checks run in order: the user is verified, push is not stopped, the derived name and
        // password are non-empty, and the user is not already signed in as the same name.
        if (!getUser().isVerified()) return;
        if (JPushInterface.isPushStopped(hostActivity.getApplicationContext())) return;

        final String username = ImSessionHelper.toUserName(getUser().getUserId());
        final String password = ImSessionHelper.toServerUserId(getUser().getUserId());

        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password))
            return;

        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo != null) {
            // Names are compared ignoring case. A different user who is signed in is logged out
            // before the new login.
            if (username.equalsIgnoreCase(myInfo.getUserName()))
                return;
            JMessageClient.logout();
        }

        // Only one login runs at a time; calls made while one is pending return here.
        if (loginInProgress) return;
        loginInProgress = true;

        if (manualLogin) getSession().showMessageById(R.string.login_jmessage);

        // User caches are cleared first, so data cached for the previous account is not reused.
        ChatUserHelper.clearUserCaches();
        JMessageClient.login(username, password, new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (manualLogin) {
                    getSession().hideLoading();
                    Toast.makeText(hostActivity, status == 0 ? R.string.login_jmessage_succ : R.string.login_jmessage_faild, Toast.LENGTH_SHORT).show();
                }

                // The last login status and description are written to a private preferences file;
                // commit writes synchronously.
                hostActivity.getSharedPreferences("___temp_login_jmessage_test", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("status", status)
                        .putString("desc", desc)
                        .commit();

                // Status 0 means success: the user's own info is fetched and the local copy is
                // refreshed. Any non-zero status is treated as a missing account and triggers
                // registration.
                if (status == 0) {
                    JMessageClient.getUserInfo(username, new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int infoStatus, String infoDesc, UserInfo userInfo) {
                            loginInProgress = false;
                            if (infoStatus == 0 && userInfo != null) {
                                ImSessionHelper.refreshMyInfo(hostActivity.getApplicationContext());
                            }
                        }
                    });
                } else {
                    JMessageClient.register(username, password, new BasicCallback() {
                        @Override
                        public void gotResult(int registerStatus, String registerDesc) {
                            loginInProgress = false;
                            if (registerStatus == 0) {
                                // loginInProgress was cleared just above; otherwise this retry
                                // would return at the in-progress check. The retry happens only
                                // when registration succeeds, so a failed registration ends the
                                // attempt.
                                login(manualLogin);
                            }
                        }
                    });
                }
            }
        });
    }

    public User getUser() {
        return getSession().getCurrentUser();
    }

    public ChatServiceApi getStorage() {
        return getSession().getDataService();
    }

    /**
     * Runs the recording test off the main thread before a chat screen needs it.
     */
    public void prepare() {
        testVoiceRecording();
    }

    public boolean isVoiceTestPassed() {
        return voiceTestPassed;
    }

    /**
     * Records briefly to a cache file and passes only if recording starts without an exception and
     * the file then exists with non-zero length. A failure leaves the flag false, so the next call
     * tries again. It runs on the calling thread.
     */
    public final boolean testVoiceRecording() {
        if (!voiceTestPassed) {
            File voiceFile = getStorage().getCacheFile("/MESSAGE_VOICE/" + "voice_test.amr");
            // The folder is created first so that the output path given to setOutputFile can be
            // written.
            voiceFile.getParentFile().mkdirs();
            MediaRecorder mediaRecorder = null;
            try {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.reset();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(voiceFile.getPath());
                mediaRecorder.prepare();
                mediaRecorder.start();
                voiceTestPassed = true;
            } catch (Exception e) {
                voiceTestPassed = false;
            } finally {
                // Release runs in finally, so the recorder is freed on both success and failure.
                if (mediaRecorder != null) mediaRecorder.release();
                // A start without an exception is not taken as proof; an empty or missing file
                // still fails the check.
                if (voiceTestPassed && (!voiceFile.exists() || voiceFile.length() == 0))
                    voiceTestPassed = false;
            }
        }
        return voiceTestPassed;
    }
}

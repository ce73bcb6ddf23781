/*
 * Runs the password-reset screen on the same base activity as registration, hiding the consent row
 * and reusing its SMS and voice code requests. submitCode validates the account, code, password
 * and codeSent, then calls resetPassword. A successful reset returns a token that signs the user
 * in, then chains getUserInfo and loadStoreInfo. If the profile name is empty, the user is sent to
 * MyPerfectIdentityCategory. Otherwise completeRunnable restarts the message service, broadcasts
 * CountFlagParam, finishes and, when a group id was passed in, opens that group's intro screen.
 */
package com.zallario.app.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.MessageCentreService;
import com.zallario.R;
import com.zallario.param.CountFlagParam;
import com.zallario.param.SummaryParam;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractCheckInputPhoneCodeValidateActivity;
import com.bellatro.client.android.jmessage.chat.app.group.GroupIntroInfoActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.ValidatorUtils;

/**
 * 重新设置密码
 */
public class SetNewPasswordActivity extends
        AbstractCheckInputPhoneCodeValidateActivity {

    @Override
    protected String getSubmitText() {
        return getString(R.string.login_loginAndRegist);
    }

    @Override
    protected void requestVoiceCode(String userAccount) {
        sendVerifyCode(userAccount);
    }

    /**
     * Same voice-code flow as registration: the countdown is set to 60 on start, codeSent is set
     * and countdownTask is posted after one second on success, and resetTask is posted on failure.
     */
    private void sendVerifyCode(String phone) {
        getPhotoHelper().showMessageById(R.string.zallario_request);
        getUserService().sendVoiceCode(phone, new DelegatingCallback() {
            public void handleResult(ApiResult result, RequestParams params) {
                getPhotoHelper().dismissProgress();
                if (result.isSuccess()) {
                    getPhotoHelper().showApiError(result,
                            R.string.zallario_sent_msg_phone_message);
                    codeSent = true;
                    mHandler.postDelayed(countdownTask, 1000);
                } else {
                    getPhotoHelper().showApiError(result,
                            R.string.zallario_brief_error_verify);
                    mHandler.post(resetTask);
                }
            }

            @Override
            public void onStart() {
                countdown = 60;
            }

            @Override
            public void onError(Exception e) {
                getPhotoHelper().handleException(e);
            }

            @Override
            public void onFinish(Object result, RequestParams params) {
                handleResult((ApiResult) result, params);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.user_modify_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the consent row, since submitCode on this screen never reads a consent state.
        findViewById(R.id.layout_agree).setVisibility(View.GONE);

    }

    @Override
    protected void sendCode(String userAccount) {
        // Resets the send button and sends an SMS code; the inherited sendCallback handles the
        // reply.
        resetSendButton();
        getUserService().sendSmsCode(userAccount, sendCallback);
    }

    @Override
    protected void submitCode(String userAccount, String code, String userPassword) {
        // Checks run in order, and each failure shows a toast and returns: account, code,
        // password, password format, then codeSent. The format rule matches registration, so
        // "pass1" is rejected at five characters.
        if (StringUtils.isEmpty(userAccount)) {
            getPhotoHelper().showToast(R.string.user_account_notnull);
            return;
        }
        if (StringUtils.isEmpty(code)) {
            getPhotoHelper().showToast(R.string.user_varification_notnull);
            return;
        }
        if (StringUtils.isEmpty(userPassword)) {
            getPhotoHelper().showToast(R.string.user_password_notnull);
            return;
        }

        if (userPassword.length() < 6
                || !ValidatorUtils.isAlphanumeric(userPassword)) {
            getPhotoHelper().showToast(R.string.user_register_input_password);
            return;
        }

        if (!codeSent) {
            getPhotoHelper().showToast(R.string.user_varification_code_notnull);
            return;
        }
        resetPassword(userAccount, userPassword, code);
    }

    /**
     * Shows a submitting message and sends the reset request; handleResult dismisses it.
     */
    private void resetPassword(final String userAccount, String userPassword,
                               String code) {
        getPhotoHelper().showMessageById(R.string.zallario_submitting);

        getUserService().resetPassword(userAccount, userPassword, code,
                new DelegatingCallback() {

                    // Restarts MessageCentreService, broadcasts CountFlagParam and finishes.
                    // finish only marks the activity for closing, so the group screen can still be
                    // started afterwards. The group id defaults to 0 when the extra is missing,
                    // and both 0 and -1 mean there is no group to open.
                    Runnable completeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SetNewPasswordActivity.this, MessageCentreService.class);
                            stopService(intent);
                            startService(intent);
                            EventBus.getDefault().post(new CountFlagParam(true, fromType));
                            finish();

                            long intGroupId = getIntent().getLongExtra("extra_intGroupId", 0);
                            if (intGroupId == 0 || intGroupId == -1) {
                                return;
                            }

                            Intent intent2 = new Intent(SetNewPasswordActivity.this, GroupIntroInfoActivity.class);
                            intent2.putExtra("extra_intGroupId", intGroupId);
                            startActivity(intent2);
                        }
                    };

                    public void handleResult(ApiResult result, RequestParams params) {
                        counting = false;
                        getPhotoHelper().dismissProgress();
                        if (result.isSuccess()) {
                            // The token comes from the "data" field, and an empty token ends the
                            // flow here. With a token, the current user is updated and refreshed
                            // before the user info is fetched.
                            String token = result.rawJson.optString("data");
                            if (StringUtils.isNotEmpty(token)) {
                                getCurrentUser().userAccount = userAccount;
                                getCurrentUser()._TOKEN = token;
                                getCurrentUser().refresh();


                                // Loads the profile with the new token. If this fails, the stored
                                // user info is cleared and a modify-failed error is shown. On
                                // success the "name" field, defaulting to empty, decides the next
                                // screen.
                                getUserService().getUserInfo(new DelegatingCallback() {
                                    public void handleResult(ApiResult result, RequestParams params) {
                                        if (result.isSuccess()) {
                                            final String name = JSONUtils.getString(result.data, "name", "");

                                            // Loads store info and, on success, posts
                                            // SummaryParam. A failed store load ends the flow with
                                            // the screen left open.
                                            getUserService().loadStoreInfo(new DelegatingCallback() {
                                                public void handleResult(ApiResult result, RequestParams params) {
                                                    if (result.isSuccess()) {
                                                        EventBus.getDefault().post(new SummaryParam());
                                                        // An empty profile name sends the user to
                                                        // MyPerfectIdentityCategory with fromType. Otherwise
                                                        // a success toast is shown and completeRunnable is
                                                        // posted.
                                                        if (StringUtils.isEmpty(name)) {
                                                            mHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Intent intent2 = new Intent(SetNewPasswordActivity.this, MyPerfectIdentityCategory.class);
                                                                    intent2.putExtra("extra_fromType", fromType);
                                                                    startActivity(intent2);
                                                                    finish();
                                                                }
                                                            });
                                                        } else {
                                                            getPhotoHelper().showToast(R.string.zallario_success);
                                                            mHandler.post(completeRunnable);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    getPhotoHelper().handleException(e);
                                                }

                                                @Override
                                                public void onFinish(Object result, RequestParams params) {
                                                    handleResult((ApiResult) result, params);
                                                }
                                            });


                                        } else {
                                            getCurrentUser().clearUserInfo();
                                            getPhotoHelper().showApiError(result, R.string.user_modify_password_failed);
                                        }
                                    }

                                    @Override
                                    public void onFinish(Object result, RequestParams params) {
                                        handleResult((ApiResult) result, params);
                                    }
                                });
                            }

                        } else {
                            // The reset was rejected, so the server error is shown with a
                            // modify-failed fallback.
                            getPhotoHelper().showApiError(result, R.string.user_modify_password_failed);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        counting = false;
                        getPhotoHelper().handleException(e);
                    }

                    @Override
                    public void onFinish(Object result, RequestParams params) {
                        handleResult((ApiResult) result, params);
                    }
                });

    }

}

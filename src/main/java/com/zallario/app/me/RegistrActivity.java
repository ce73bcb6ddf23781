/*
 * Runs the registration screen on top of a base activity that collects a phone number, a
 * verification code and a password. It hides the base OK button and adds a consent toggle and an
 * underlined link to the agreement page. Codes are requested by SMS through sendCode or by voice
 * through requestVoiceCode, and a successful voice request sets codeSent and starts the inherited
 * countdown. submitCode checks consent, the password and codeSent, and uses the shared counting
 * flag to ignore repeat taps. If no device identity is cached it fetches one first, then calls
 * register2. On success register2 stores the returned token, restarts the message service and
 * moves on to MyPerfectIdentityCategory; an existing-account response offers the login screen
 * instead.
 */
package com.zallario.app.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.MessageCentreService;
import com.zallario.R;
import com.zallario.app.WebContentActivity;
import com.zallario.param.CountFlagParam;
import com.bellatro.android.util.BooleanUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractCheckInputPhoneCodeValidateActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.ValidatorUtils;

/**
 * 注册activity
 */
public class RegistrActivity extends AbstractCheckInputPhoneCodeValidateActivity {

    /**
     * Consent image whose KEY_TAG tag holds the consent state that submitCode reads. Both reads
     * default to true, so an unset tag counts as agreed.
     */
    ImageView agreeImage;

    /**
     * Each click flips the consent tag and swaps the icon. It also clears counting, the flag
     * submitCode uses to ignore repeat submissions.
     */
    private View.OnClickListener agreeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            counting = false;
            // Because the default is true, the first click on a fresh screen switches to disagree.
            if (BooleanUtils.getBoolean(agreeImage.getTag(R.id.KEY_TAG), true)) {
                agreeImage.setTag(R.id.KEY_TAG, false);
                agreeImage.setImageResource(R.drawable.icon_disagree);
            } else {
                agreeImage.setTag(R.id.KEY_TAG, true);
                agreeImage.setImageResource(R.drawable.icon_agree);
            }
        }
    };

    private View.OnClickListener licenseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the agreement page in WebContentActivity, passing the address and the page
            // title through the "extra_url" and "extra_labelTitle" extras.
            Intent intent = new Intent(getActivity2(), WebContentActivity.class);
            String url = "http://api.fabric-market.example/common/lience";
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_labelTitle", getString(R.string.zallario_register_protocol));
            startActivity(intent);
        }
    };

    @Override
    protected String getSubmitText() {
        return getString(R.string.login_loginAndRegist);
    }

    @Override
    protected void requestVoiceCode(String userAccount) {
        sendVerifyCode(userAccount);
    }

    /**
     * Requests a voice code for the given phone. The progress message shown here is dismissed in
     * handleResult.
     */
    private void sendVerifyCode(String phone) {
        getPhotoHelper().showMessageById(R.string.zallario_request);
        getUserService().sendVoiceCode(phone, new DelegatingCallback() {
            public void handleResult(ApiResult result, RequestParams params) {
                getPhotoHelper().dismissProgress();
                // Both branches show the server result through showApiError, each with its own
                // fallback string. Setting codeSent lets submitCode proceed, and countdownTask
                // first runs one second later; on failure resetTask restores the send controls.
                if (result.isSuccess()) {
                    getPhotoHelper().showApiError(result, R.string.zallario_sent_msg_phone_message);
                    codeSent = true;
                    mHandler.postDelayed(countdownTask, 1000);
                } else {
                    getPhotoHelper().showApiError(result, R.string.zallario_brief_error_verify);
                    mHandler.post(resetTask);
                }
            }

            @Override
            public void onStart() {
                // Sets the inherited countdown to 60 when the request starts, so the countdown
                // posted on success begins from that value.
                countdown = 60;
            }

            @Override
            public void onError(Exception e) {
                getPhotoHelper().handleException(e);
            }

            @Override
            public void onFinish(Object result, RequestParams params) {
                // Casts the raw result to ApiResult and routes it to handleResult; any other
                // result type would throw ClassCastException.
                handleResult((ApiResult) result, params);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.user_registration);
    }

    @Override
    protected void sendCode(String userAccount) {
        // Resets the send button before the SMS request; the reply is handled by the inherited
        // sendCallback.
        resetSendButton();
        getUserService().sendSmsCode(userAccount, sendCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.view);
        agreeImage = (ImageView) findViewById(R.id.image_agree);
        // Underlines the agreement text so it reads as a link, keeping anti-aliasing on.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        tv.setOnClickListener(licenseClickListener);
        // The whole layout_agree row toggles consent, not only the image.
        findViewById(R.id.layout_agree).setOnClickListener(agreeClickListener);

    }

    @Override
    protected void submitCode(final String userAccount, final String code,
                              final String userPassword) {
        // Checks run in order, and each failure shows a toast and returns: consent, a non-empty
        // password, then at least six alphanumeric characters. For example, "abc12" fails on
        // length, while "abc123" passes.
        if (!BooleanUtils.getBoolean(agreeImage.getTag(R.id.KEY_TAG), true)) {
            getPhotoHelper().showToast(R.string.zallario_please_make_agree_license);
            return;
        }
        if (StringUtils.isEmpty(userPassword)) {
            getPhotoHelper().showToast(R.string.user_password_notnull);
            return;
        }

        if (userPassword.length() < 6 || !ValidatorUtils.isAlphanumeric(userPassword)) {
            getPhotoHelper().showToast(R.string.user_register_input_password);
            return;
        }

        if (!codeSent) {
            getPhotoHelper().showToast(R.string.user_varification_code_notnull);
        } else {
            // counting blocks further submissions while one is in flight. It is cleared in the
            // identity callback's onComplete, in register2's handleResult and onError, and by the
            // consent toggle.
            if (!counting) {
                counting = true;
                getPhotoHelper().showLoading();
                // When no device identity is cached it is fetched first. register2 runs only if
                // that fetch succeeds and leaves a non-empty identity, whose id is sent as the
                // userId argument.
                if (getDeviceIdentity().isEmpty()) {
                    getDeviceIdentity().get(new DelegatingCallback() {
                        public void handleResult(ApiResult result, RequestParams params) {
                            // Dismisses the loading indicator before register2 shows its own
                            // submitting message.
                            getPhotoHelper().dismissProgress();
                            if (result.isSuccess()) {
                                if (!getDeviceIdentity().isEmpty()) {
                                    register2(userAccount, userPassword, code,
                                            getDeviceIdentity().id);
                                }
                            } else {
                                getPhotoHelper().showApiError(result, R.string.user_brief_error_register);
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            counting = false;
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
                    register2(userAccount, userPassword, code,
                            getDeviceIdentity().id);
                }

            }
        }

    }

    /**
     * Sends the registration with the device id as userId. counting is cleared in both
     * handleResult and onError, so a failed attempt can be retried.
     */
    final void register2(final String userAccount, final String userPassword,
                         final String code, long userId) {
        getPhotoHelper().showMessageById(R.string.zallario_submitting);
        getUserService().register(userAccount, userPassword, code, userId,
                new DelegatingCallback() {
                    public void handleResult(ApiResult result, RequestParams params) {
                        counting = false;
                        getPhotoHelper().dismissProgress();
                        if (result.isSuccess()) {
                            // The token is read from the "data" field. If it is empty, nothing
                            // further happens beyond dismissing progress.
                            String token = result.rawJson.optString("data");
                            if (StringUtils.isNotEmpty(token)) {
                                getCurrentUser().userAccount = userAccount;
                                getCurrentUser()._TOKEN = token;
                                getCurrentUser().refresh();
                                // The follow-up runs on mHandler. It restarts MessageCentreService
                                // with stopService then startService after the token is stored,
                                // broadcasts CountFlagParam with fromType, opens
                                // MyPerfectIdentityCategory with the same fromType and closes this
                                // screen.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(RegistrActivity.this, MessageCentreService.class);
                                        stopService(intent);
                                        startService(intent);
                                        EventBus.getDefault().post(new CountFlagParam(true, fromType));
                                        Intent intent2 = new Intent(RegistrActivity.this, MyPerfectIdentityCategory.class);
                                        intent2.putExtra("extra_fromType", fromType);
                                        startActivity(intent2);
                                        finish();
                                    }
                                });


                            }

                        } else if (result.code == 100014) {
                            // Response code 100014 is treated as an existing account and shown in
                            // a dialog that neither back nor outside taps dismiss. Login opens
                            // LoginActivity and finishes this screen, while Cancel uses the shared
                            // close listener.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity2());
                                    builder.setMessage(R.string.user_already_exist);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(R.string.login,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(RegistrActivity.this, LoginActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                    builder.setNegativeButton(R.string.cancel, CommonListeners.CLOSE_CLICK_LISTENER);
                                    builder.show().setCanceledOnTouchOutside(false);
                                }
                            });

                        } else {
                            // Any other failure shows the server error with a registration-failed
                            // fallback.
                            getPhotoHelper().showApiError(result, R.string.user_registration_failed);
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

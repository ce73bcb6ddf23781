/*
 * Signs a user in with a phone number and verification code, and binds the login to the wxId or
 * qqId passed in the intent. submitCode first makes sure a device identity exists, then
 * bindAccount logs in and, when the token is non-empty, chains the user info and store info
 * requests. A user with an empty name is sent to MyPerfectIdentityCategory; otherwise
 * finishLoginTask runs. The inherited counting flag blocks a second submit while a request is in
 * flight, and codeSent must be true before any submit goes through.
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
import com.zallario.voice.SubmitButtonEnabler;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractCheckInputPhoneCodeValidateActivity;
import com.bellatro.client.android.jmessage.chat.app.group.GroupIntroInfoActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * 手机号验证登录，并绑定微信或QQ账号
 */
public class OldLoginActivity extends AbstractCheckInputPhoneCodeValidateActivity {
    /*
     * 微信Id
     */
    private String wxId;

    /*
     * QQId
     */
    private String qqId;

    /**
     * Logs in with the phone, password and device identity id and passes both social ids; either
     * id may be null when its intent extra is absent. The progress shown here is dismissed when
     * the login response arrives.
     */
    private void bindAccount(final String phone, final String password, final long userId) {
        getPhotoHelper().showMessageById(R.string.login_logging_in);
        getUserService().loginAndBind(phone, password, userId, wxId, qqId, new DelegatingCallback() {

            // Posted through mHandler after store info loads, for a user whose name is not empty.
            private final Runnable finishLoginTask = new Runnable() {

                @Override
                public void run() {

                    Intent serviceIntent = new Intent(OldLoginActivity.this, MessageCentreService.class);

                    // The message centre service is stopped before it is started, so it goes
                    // through a new start after the login.
                    stopService(serviceIntent);
                    startService(serviceIntent);

                    //eventbus通知刷新
                    EventBus.getDefault().post(new CountFlagParam(true, fromType));

                    // 登录成功，关闭页面
                    finish();

                    // 带有群组id时打开群组介绍页
                    long intGroupid = getIntent().getLongExtra("extra_intGroupId", 0L);
                    // getLongExtra returns 0 when the extra is missing; both 0 and -1 skip opening
                    // the group intro.
                    if (intGroupid != 0 && intGroupid != -1) {
                        Intent groupInfoIntent = new Intent(OldLoginActivity.this, GroupIntroInfoActivity.class);
                        groupInfoIntent.putExtra("extra_intGroupId", intGroupid);
                        startActivity(groupInfoIntent);
                    }
                }
            };

            @Override
            public void onFinish(Object response, RequestParams params) {
                handleResult((ApiResult) response, params);
            }

            public void handleResult(final ApiResult result, RequestParams params) {
                // counting is cleared as soon as any login response arrives, which allows another
                // submit.
                counting = false;
                getPhotoHelper().dismissProgress();
                if (result.isSuccess()) {
                    String token = result.rawJson.optString("data");

                    // A successful response with an empty token ends the flow with only the
                    // progress dismissed.
                    if (StringUtils.isNotEmpty(token)) {
                        getCurrentUser().userAccount = phone;
                        getCurrentUser()._TOKEN = token;
                        // The account and token are saved before the user info request is made.
                        getCurrentUser().refresh();

                        getUserService().getUserInfo(new DelegatingCallback() {

                            @Override
                            public void onFinish(Object response, RequestParams params) {
                                handleResult((ApiResult) response, params);
                            }

                            public void handleResult(final ApiResult result, RequestParams params) {
                                if (result.isSuccess()) {
                                    final String name = JSONUtils.getString(result.data, "name", "");
                                    getUserService().loadStoreInfo(new DelegatingCallback() {

                                        @Override
                                        public void onFinish(Object response, RequestParams params) {
                                            handleResult((ApiResult) response, params);
                                        }

                                        public void handleResult(final ApiResult result, RequestParams params) {
                                            if (result.isSuccess()) {
                                                EventBus.getDefault().post(new SummaryParam());

                                                // With an empty name, the user goes to
                                                // MyPerfectIdentityCategory with the same fromType,
                                                // and this screen finishes without running
                                                // finishLoginTask.
                                                if (StringUtils.isEmpty(name)) {
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Intent intent = new Intent(OldLoginActivity.this,
                                                                    MyPerfectIdentityCategory.class);
                                                            intent.putExtra("extra_fromType", fromType);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    });
                                                } else {
                                                    getPhotoHelper().showToast(R.string.logged_in);
                                                    mHandler.post(finishLoginTask);
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            getPhotoHelper().handleException(e);
                                        }
                                    });

                                } else {
                                    // A failed user-info request calls clearUserInfo on the
                                    // current user right after the token was saved above.
                                    getCurrentUser().clearUserInfo();
                                    getPhotoHelper().showApiError(result, R.string.login_failed);
                                }
                            }
                        });
                    }
                } else {
                    getPhotoHelper().showApiError(result, R.string.login_failed);
                }
            }

            @Override
            public void onError(Exception e) {
                counting = false;
                getPhotoHelper().handleException(e);
            }
        });
    }

    /**
     * Requests a voice code. onStart resets countdown to 60. On success, codeSent is set and
     * countdownTask first runs one second later; a failure posts resetTask.
     */
    private void verifyPhone(String phone) {
        getPhotoHelper().showMessageById(R.string.please_waiting);
        getUserService().sendVoiceCode(phone, new DelegatingCallback() {

            @Override
            public void onFinish(Object response, RequestParams params) {
                handleResult((ApiResult) response, params);
            }

            public void handleResult(final ApiResult result, RequestParams params) {
                getPhotoHelper().dismissProgress();
                if (result.isSuccess()) {
                    // showApiError is used here to display the request's success message.
                    getPhotoHelper().showApiError(result, R.string.verify_sms_requested);
                    codeSent = true;
                    mHandler.postDelayed(countdownTask, 1000);
                } else {
                    getPhotoHelper().showApiError(result, R.string.login_please_re_fetch_password);
                    mHandler.post(resetTask);
                }
            }

            @Override
            public void onError(Exception e) {
                getPhotoHelper().handleException(e);
            }

            @Override
            public void onStart() {
                countdown = 60;
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.login_sign_in);
    }

    @Override
    protected void sendCode(String phone) {
        // The send button is reset before the SMS request, and the inherited sendCallback handles
        // the response.
        resetSendButton();

        getUserService().sendSmsCode(phone, sendCallback);
    }

    @Override
    protected void submitCode(final String phone, final String password, String code) {
        // Without a sent code the user only sees a warning, and taps made while counting is true
        // are ignored.
        if (!codeSent) {
            getPhotoHelper().showToast(R.string.message_please_send_sms_code);
        } else if (!counting) {
            counting = true;
            getPhotoHelper().showLoading();

            // When no device identity is cached, it is fetched first. bindAccount runs only if
            // that fetch succeeds and the identity is no longer empty afterwards.
            if (getDeviceIdentity().isEmpty()) {
                getDeviceIdentity().get(new DelegatingCallback() {

                    @Override
                    public void onFinish(Object response, RequestParams params) {
                        handleResult((ApiResult) response, params);
                    }

                    public void handleResult(final ApiResult result, RequestParams params) {
                        getPhotoHelper().dismissProgress();
                        if (result.isSuccess()) {
                            if (!getDeviceIdentity().isEmpty()) {
                                bindAccount(phone, password, getDeviceIdentity().id);
                            }
                        } else {
                            getPhotoHelper().showApiError(result, R.string.app_operate_failed);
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
                });
            } else {
                bindAccount(phone, password, getDeviceIdentity().id);
            }
        }
    }

    @Override
    protected String getSubmitText() {
        return getString(R.string.login_sign_in);
    }

    @Override
    protected void requestVoiceCode(String phone) {
        verifyPhone(phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either id may be null when its extra is missing; both are passed unchanged to
        // loginAndBind.
        wxId = getIntent().getStringExtra("extra_StringWxId");
        qqId = getIntent().getStringExtra("extra_StringQqId");
        // The forgotten-password entry, quick login and both social login entries are hidden on
        // this screen.
        findViewById(R.id.forgetTextView).setVisibility(View.GONE);
        findViewById(R.id.quickLoginLayout).setVisibility(View.GONE);

        findViewById(R.id.tv_weixin_login).setVisibility(View.GONE);
        findViewById(R.id.tv_qq_login).setVisibility(View.GONE);
        SubmitButtonEnabler.create(submitButton, this.phoneEdit, this.codeEdit);

    }

}

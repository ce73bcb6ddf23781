/*
 * Base screen for verifying a phone number with a code sent by SMS or voice. The requests
 * themselves are left to subclasses through sendCode, submitCode and requestVoiceCode. onCreate
 * binds the views and sends all three buttons through one click listener, which checks the phone
 * number before calling the matching abstract method. Subclasses pass sendCallback to their send
 * request. On success it starts countdownTask, which ticks once a second on mHandler and keeps
 * both send buttons disabled until the count runs out; on failure resetTask re-enables them.
 * Leaving by the back key or the title's back button posts CountFlagParam(false, fromType) on
 * EventBus and then finishes.
 */
package com.bellatro.client.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.param.CountFlagParam;
import com.zallario.voice.SubmitButtonEnabler;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.ValidatorUtils;

/**
 * Intent.getExtra("extra_fromType") 为传过来的来源类型
 *
 */
public abstract class AbstractCheckInputPhoneCodeValidateActivity extends AbstractBaseActivity {
    protected EditText phoneEdit;
    protected EditText codeEdit;
    protected EditText passwordEdit;
    protected Button sendButton, submitButton;
    protected TextView voiceButton;
    /**
     * Read from the extra_fromType intent extra in onCreate, with 0 when the extra is absent, and
     * passed in every CountFlagParam posted on exit.
     */
    public int fromType;

    /**
     * 重新发送短信验证码的剩余秒数
     */
    public int countdown = 60;

    public boolean counting = false;

    /**
     * Set true only when sendCallback gets a successful result and false when the result fails;
     * onError leaves it unchanged.
     */
    protected boolean codeSent = false;

    /**
     * 初始化页面标题
     *
     * @return
     */
    protected String getTitleText() {
        return getString(R.string.all_notif);
    }

    protected abstract void sendCode(String phonenumber);

    protected abstract void submitCode(String phonenumber, String code,String password);

    protected String getSubmitText() {
        return getString(R.string.all_notif);
    }

    /**
     * 请求获取语音验证码
     */
    protected abstract void requestVoiceCode(final String mobile);

    public final String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public final String getCode() {
        return codeEdit.getText().toString().trim();
    }

    public final String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    protected boolean shouldRemoveTopMargin() {
        return false;
    }

    /**
     * Unlike resetTask, this leaves the send button disabled and does not touch the voice button.
     */
    public void resetSendButton() {
        sendButton.setText(R.string.all_website);
        sendButton.setEnabled(false);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three fields are read and trimmed on every click, whichever button was pressed;
            // code and password go to submitCode without any check here.
            final String phone = getPhone();
            final String code = getCode();
            final String password = getPassword();
            int id = v.getId();
            // Sending an SMS code checks for an empty number first, so that case gets its own
            // message. Submit and voice requests run only the mobile-number check.
            if (id == R.id.btnSendCode) {
                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity2(), R.string.all_builder, Toast.LENGTH_SHORT).show();
                } else if (!ValidatorUtils.isMobileNumber(phone)) {
                    Toast.makeText(getActivity2(), R.string.all_bag, Toast.LENGTH_SHORT).show();
                } else {
                    sendCode(phone);
                }
            } else if (id == R.id.btn_submit) {
                if (!ValidatorUtils.isMobileNumber(phone)) {
                    Toast.makeText(getActivity2(), R.string.all_bag, Toast.LENGTH_SHORT).show();
                } else {
                    submitCode(phone, code,password);
                }
            } else if (id == R.id.tv_send_voice) {
                if (!ValidatorUtils.isMobileNumber(phone)) {
                    Toast.makeText(getActivity2(), R.string.all_bag, Toast.LENGTH_SHORT).show();
                } else {
                    requestVoiceCode(phone);
                }
            }
        }
    };

    private final View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // onKeyDown posts the same event, so both ways out report fromType with a false flag
            // before finishing.
            EventBus.getDefault().post(new CountFlagParam(false, fromType));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so any view lookup made during the base
        // class's onCreate finds this layout's views.
        super.setContentView(R.layout.activity_check_mobile_code);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromType = intent.getIntExtra("extra_fromType", 0);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        codeEdit = (EditText) findViewById(R.id.etCode);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        sendButton = (Button) findViewById(R.id.btnSendCode);
        submitButton = (Button) findViewById(R.id.btn_submit);
        voiceButton = (TextView) findViewById(R.id.tv_send_voice);

        getCommonHelper().titleText.setText(getTitleText());
        getCommonHelper().leftText.setText(R.string.all_determine);
        getCommonHelper().showLeftBack(finishListener);

        // 发送验证码
        sendButton.setOnClickListener(clickListener);

        submitButton.setText(getSubmitText());
        submitButton.setOnClickListener(clickListener);

        // 语音验证码
        voiceButton.setOnClickListener(clickListener);

        // 手机号、验证码、密码与提交按钮联动状态
        SubmitButtonEnabler.create(submitButton, phoneEdit, codeEdit, passwordEdit);

        // Subclasses that return true get the top layout's top margin set to zero; the cast
        // requires that view to sit in a LinearLayout.
        if (shouldRemoveTopMargin()) {
            View content = findViewById(R.id.layoutRegisterTop);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
            lp.topMargin = 0;
            content.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key press posts the exit event and finishes, yet the method returns false for
        // all keys, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new CountFlagParam(false, fromType));
            finish();
        }
        return false;
    }

    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the current count on both buttons and disables them. At 0 the same
            // run restores the idle texts, colour and enabled state. It reposts itself only while
            // the count is above 0 and then decrements. From 60 the labels show 60, 59 … 0 over 61
            // runs, the last about 61 seconds after the first post, and countdown ends at -1.
            sendButton.setText(getString(R.string.verification_code_resend) + " (" + countdown + ")");
            sendButton.setEnabled(false);
            voiceButton.setTextColor(getResources().getColor(R.color.color_ccc));
            voiceButton.setText(getString(R.string.to_acquire_voice_code) + "(" + countdown + ")");
            voiceButton.setEnabled(false);
            if (countdown <= 0) {
                sendButton.setText(R.string.verification_code_resend);
                sendButton.setEnabled(true);
                voiceButton.setTextColor(getResources().getColor(R.color.BtnPositive));
                voiceButton.setText(getString(R.string.to_acquire_voice_code));
                voiceButton.setEnabled(true);
            }
            if (countdown > 0) {
                mHandler.postDelayed(countdownTask, delayMillis);
            }
            countdown--;
        }
    };
    /**
     * Tick interval for countdownTask, and also the delay before its first run after a successful
     * send.
     */
    public final long delayMillis = 1000;

    public DelegatingCallback<ApiResult> sendCallback = new DelegatingCallback<ApiResult>() {
        @Override
        public void onStart() {
            // Reset when each request starts, so the countdown posted on success begins at 60.
            countdown = 60;
        }

        @Override
        public void onFinish(ApiResult result, RequestParams params) {
            handleResult(result, params);
        }

        public void handleResult(ApiResult result, RequestParams params) {
            // Success shows a toast and schedules the first countdown tick one delay later. The
            // countdown is never started on failure.
            if (result.isSuccess()) {
                codeSent = true;
                getPhotoHelper().showToast(R.string.verification_code_had_sent);
                mHandler.postDelayed(countdownTask, delayMillis);
            } else {
                codeSent = false;
                // Result code 100014 shows the API error with a fallback message. Any other
                // failure shows a dialog that cannot be cancelled; its negative button asks for a
                // voice code for whatever is in the phone field at that moment.
                if (result.code == 100014) {
                    getPhotoHelper().showApiError(result, R.string.verification_code_send_fail);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final AlertDialog.Builder b = new AlertDialog.Builder(getActivity2());
                            b.setMessage(getString(R.string.send_sms_code_fail_suggest));
                            b.setCancelable(false);
                            b.setPositiveButton(R.string.all_determine, CommonListeners.CLOSE_CLICK_LISTENER);
                            b.setNegativeButton(R.string.all_withdraw, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestVoiceCode(getPhone());
                                }
                            });
                            b.show();
                        }
                    });
                }
                // Both buttons are re-enabled after any failed result, so the user can retry at
                // once.
                mHandler.post(resetTask);
            }
        }

        @Override
        public void onError(Exception e) {
            // 验证码发送失败，弹出提示信息
            getPhotoHelper().handleException(e);
            //恢复重新发送验证码按钮的初始状态
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An exception restores only the send button; the voice button and codeSent
                    // keep their current state.
                    sendButton.setText(R.string.verification_code_resend);
                    sendButton.setEnabled(true);
                    getPhotoHelper().showToast(R.string.verification_code_send_fail);
                }
            });
        }
    };

    /**
     * Idle state of both buttons, the same state countdownTask reaches when the count hits 0.
     */
    public final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            sendButton.setText(R.string.verification_code_resend);
            sendButton.setEnabled(true);
            voiceButton.setTextColor(getResources().getColor(R.color.BtnPositive));
            voiceButton.setText(getString(R.string.to_acquire_voice_code));
            voiceButton.setEnabled(true);
        }
    };
}

/*
 * Provides an abstract phone-and-code screen: onCreate sets a fixed layout, finds the phone and
 * code inputs, the send and confirm buttons and a hint text, sets the title and confirm label from
 * overridable hooks, and sends all three clicks to one shared listener. Subclasses supply
 * sendCode, verifyCode and checkPhone. The countdown values and the task and runnables built with
 * this activity are public so those helper classes can reach them.
 */
package com.zallario;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.helper.InputBinder;
import com.bellatro.base.core.task.TaskCallback;

public abstract class AbstractCheckInputPhoneCodeValidateActivity extends AbstractBaseActivity {
    protected EditText  phoneInput, codeInput;
    protected Button    sendCodeButton, confirmButton;
    protected TextView  hintText;

    /** 设定初始的倒计时秒数 */
    public int          countdownSeconds = 60;

    /**
     * Implementation about onClickListener
     */
    private final View.OnClickListener clickListener = new PhoneCodeClickListener(this);

    /**
     * Sleep timer
     */
    public final long   intervalMillis   = 1000;
    public TaskCallback countdownTask    = new CountdownCallback(this);

    protected abstract void sendCode(final String number);

    protected abstract void verifyCode(final String number, final String code);

    protected abstract void checkPhone(final String number);

    @Override
    protected int getTransitionType() {
        return 3;
    }

    /**
     * Returns the trimmed text, so " 1380 " becomes "1380".
     */
    public final String getPhoneText() {
        return phoneInput.getText().toString().trim();
    }

    public final String getCodeText() {
        return codeInput.getText().toString().trim();
    }

    protected String getPhoneHint() {
        return getString(2131099678);
    }

    protected String getConfirmText() {
        return getString(2131099678);
    }

    protected boolean isTopMarginRemoved() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout is in place before base
        // setup runs.
        super.setContentView(2130903073);
        super.onCreate(savedInstanceState);

        phoneInput = (EditText) findViewById(R.id.registerPhoneEditText);
        codeInput = (EditText) findViewById(R.id.registerCodeEditText);
        sendCodeButton = (Button) findViewById(R.id.registerSendCodeButton);
        confirmButton = (Button) findViewById(R.id.registerButton);
        hintText = (TextView) findViewById(R.id.switchAccountText);

        getDialogHelper().titleText.setText(getPhoneHint());
        getDialogHelper().init();

        sendCodeButton.setOnClickListener(clickListener);
        confirmButton.setText(getConfirmText());
        confirmButton.setOnClickListener(clickListener);
        hintText.setOnClickListener(clickListener);
        // The confirm button is bound to both inputs through InputBinder.
        InputBinder.bind(confirmButton, phoneInput, codeInput);

        // The view with id layout must have LinearLayout params, or the cast fails.
        if (isTopMarginRemoved()) {
            View layout = findViewById(R.id.layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.topMargin = 0;
            layout.setLayoutParams(layoutParams);
        }

        getPhotoHelper();
    }

    /**
     * Shows the button's fixed text and disables it, so a code cannot be requested again while
     * disabled.
     */
    public void disableSendButton() {
        sendCodeButton.setText(2131099684);
        sendCodeButton.setEnabled(false);
    }

    public final Runnable resetRunnable = new ResetRunnable(this);

    public final Runnable countdownRunnable = new CountdownRunnable(this);

}

/*
 * Sets or changes the wallet payment password typed into a PasswordInputView, which calls
 * onPasswordEntered when an entry is complete. In set mode, a single entry is sent straight to the
 * service. In edit mode, the current password is first checked by a mode-0 PasswordCallback, whose
 * success posts hintResetTask to end that step. The new password is then typed twice, and if both
 * entries match and differ from the old one, it is sent through a mode-1 callback.
 */
package main.com.bellatro.order_lib.activity.mywallet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bellatro.client.android.R;
import com.bellatro.client.android.app.AbstractBaseActivity;

import main.com.bellatro.order_lib.view.PasswordInputListener;
import main.com.bellatro.order_lib.view.PasswordInputView;

/**
 * 钱包密码设置
 */
public class PasswordActivity extends AbstractBaseActivity implements PasswordInputListener {
    Context context;
    PasswordInputView passwordInput;
    TextView hintText;

    private boolean editMode;
    private String previousPassword;
    private String newPassword;

    /**
     * True until the current password is accepted; it is only consulted in edit mode.
     */
    boolean firstStep = true;

    Runnable hintResetTask = new Runnable() {
        @Override
        public void run() {
            firstStep = false;
            hintText.setText(R.string.enter_password_again);
        }
    };

    private void initViews() {
        if (editMode) {
            getCommonHelper().titleText.setText(R.string.modify_password);
        } else {
            getCommonHelper().titleText.setText(R.string.set_password);
        }
        getCommonHelper().showBackButton();
        passwordInput = (PasswordInputView) findViewById(R.id.password_input);
        passwordInput.setPasswordListener(this);
        hintText = (TextView) findViewById(R.id.hint_tv);
        if (editMode) {
            hintText.setText(R.string.enter_previous_password);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) passwordInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, 0);
            }
        }, 500);
    }

    @Override
    public void onPasswordEntered() {
        // 修改密码第一步 验证原密码
        if (editMode && firstStep) {
            // Kept so the next entry can be rejected if it repeats the current password.
            previousPassword = passwordInput.getText().toString();
            getPhotoHelper().showLoading();
            getUserService().readAction(passwordInput.getText().toString(), new PasswordCallback(this, 0));
        } else {
            // 第一步没有输入密码
            if (TextUtils.isEmpty(newPassword)) {
                if (!TextUtils.isEmpty(previousPassword) && previousPassword.equals(passwordInput.getText().toString())) {
                    hintText.setText(R.string.pwd_not_same);
                    passwordInput.setText("");
                } else {
                    if (editMode) {
                        newPassword = passwordInput.getText().toString();
                        passwordInput.setText("");
                        hintText.setText(R.string.enter_new_password);
                    } else {
                        getPhotoHelper().showLoading();
                        getUserService().closeAction(passwordInput.getText().toString(), new PasswordCallback(this, 1));
                    }
                }
            }
            // 第一步输入密码
            else {
                // Second typing: a mismatch sets newPassword back to empty, so the next entry is
                // treated as a fresh first typing.
                if (!newPassword.equals(passwordInput.getText().toString())) {
                    getPhotoHelper().showToast(R.string.enter_password_first);
                    newPassword = "";
                    passwordInput.setText("");
                    hintText.setText(R.string.enter_password_again);
                } else {
                    getPhotoHelper().showLoading();
                    getUserService().closeAction(passwordInput.getText().toString(), new PasswordCallback(this, 1));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_lib_activity_password);
        context = this;
        // Defaults to false, meaning a new password is being set, when the extra is absent.
        editMode = getIntent().getBooleanExtra("is_edit", false);
        initViews();
    }

}

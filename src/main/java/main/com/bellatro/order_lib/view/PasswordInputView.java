/*
 * An EditText for a six-digit pay password. init sets a numeric password input type and a length
 * cap, and a text watcher calls the listener each time the text reaches six characters.
 */
package main.com.bellatro.order_lib.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 位数字支付密码输入框：输满 6 位时通知 {@link PasswordInputListener}。
 */
public class PasswordInputView extends EditText {

    /** 支付密码位数 */
    private static final int PASSWORD_LENGTH = 6;

    private PasswordInputListener passwordListener;

    /**
     * Only the XML constructor exists, so the view is created by layout inflation.
     */
    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The cap rejects a seventh digit, so a length of 6 is the only full state.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires again after a digit is deleted and retyped, and also on setText with
                // six characters. With no listener set, nothing happens.
                if (s.length() == PASSWORD_LENGTH && passwordListener != null) {
                    passwordListener.onPasswordEntered();
                }
            }
        });
    }

    public void setPasswordListener(PasswordInputListener listener) {
        this.passwordListener = listener;
    }
}

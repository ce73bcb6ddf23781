/*
 * Callback for a pay password input that has reached six digits.
 */
package main.com.bellatro.order_lib.view;

/**
 * {@link PasswordInputView} 输满 6 位支付密码时回调。
 */
public interface PasswordInputListener {

    void onPasswordEntered();
}

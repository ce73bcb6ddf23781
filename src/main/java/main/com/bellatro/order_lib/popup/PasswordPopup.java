/*
 * Full-screen popup holding a PasswordInputView. When that view reports an entry through the
 * listener, the popup starts a cash export for the given order code and pay type. The context must
 * be an activity extending AbstractBaseActivity, because both showing and submitting cast it.
 * CashExportCallback reads the package-visible context and passwordInput fields to clear the
 * input, close the popup and finish the screen.
 */
package main.com.bellatro.order_lib.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.bellatro.client.android.app.AbstractBaseActivity;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.view.PasswordInputListener;
import main.com.bellatro.order_lib.view.PasswordInputView;

/**
 * 密码输入框弹窗
 */
public class PasswordPopup extends PopupWindow implements PasswordInputListener {

    PasswordInputView passwordInput;
    Context context;
    private String orderNo;
    private int payType;

    public PasswordPopup(Context context, String orderCode, int payType) {
        super(context);
        this.context = context;
        this.orderNo = orderCode;
        this.payType = payType;
        View contentView = View.inflate(context, R.layout.jt_password_popup, null);
        passwordInput = (PasswordInputView) contentView.findViewById(R.id.passwordInput);
        passwordInput.setPasswordListener(this);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The popup resizes when the keyboard opens, so the input stays in view.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(contentView);
    }

    public void showAtBottom() {
        super.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The keyboard request runs 500 ms after the popup is placed at the bottom of the
        // activity's decor view.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) passwordInput.getContext().getSystemService
                        (Context
                                .INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordInput, 0);
            }
        }, 500);
    }

    /**
     * Sends the order number, the pay type as a decimal string and the typed password. The
     * progress shown here is dismissed by CashExportCallback on success, failure or error.
     */
    @Override
    public void onPasswordEntered() {
        ((AbstractBaseActivity) context).getPhotoHelper().showLoading();
        ((AbstractBaseActivity) context).getUserService().exportCash(orderNo, payType + "", passwordInput.getText().toString(), new CashExportCallback(PasswordPopup.this));
    }
}

/*
 * Shows the signed-in user's account name and whether a password is stored, and lets the user set
 * or change that password in a dialog. Tapping the password row calls showPasswordDialog in set
 * mode or change mode. The dialog's confirm button checks the input and passes it to setPassword
 * or changePassword. Both call the user service and dismiss the dialog through mHandler when the
 * server reports success. After a successful change, a new dialog opens in set mode. The two mode
 * constants are instance fields that the listener, the dialog and its button handler compare by
 * value.
 */
package com.zallario.app.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.ValidatorUtils;

/**
 * 账户安全Activity
 */
public class AccountSafeActivity extends AbstractBaseActivity{


    /**显示对话框，更改密码*/
    public final int changeMode = 0;
    /**显示对话框，设置密码*/
    public final int setMode = 1;
    private TextView accountText;
    private TextView passwordStatusText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the title view from getCommonHelper is used
        // only after both calls, so keep this order when moving setup code.
        this.setContentView(R.layout.activity_account_info);
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.title_activity_account_safe);
        getCommonHelper().showBackButton();
        accountText = (TextView)this.findViewById(R.id.text_account);
        passwordStatusText  =(TextView)this.findViewById(R.id.text_password_status);
        this.findViewById(R.id.layout_password).setOnClickListener(clickListener);
        accountText.setText(this.getCurrentUser().userAccount);
        // The status label is chosen once, when the screen is created: an empty stored password
        // shows the "empty password" text and any other value shows the "has password" text.
        if(StringUtils.isEmpty(this.getCurrentUser().passWord)){
            this.passwordStatusText.setText(R.string.label_empty_password);
        }else{
            this.passwordStatusText.setText(R.string.label_has_password);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mode is decided from getCurrentUser().passWord at click time, not from the status
            // label: empty opens the set dialog, anything else opens the change dialog.
            if(StringUtils.isEmpty(getCurrentUser().passWord)){
                AccountSafeActivity.this.showPasswordDialog(AccountSafeActivity.this.setMode);
            }else{
                AccountSafeActivity.this.showPasswordDialog(AccountSafeActivity.this.changeMode);
            }
        }
    };

    /**
     * 显示设置密码,更改密码
     */
    final void showPasswordDialog(final int type){
        // Each call builds a new titleless Dialog and inflates a new dialog_password view. Nothing
        // is kept in fields, so every tap produces its own dialog and its own listeners.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_password, null);
        final EditText inputView = (EditText)view.findViewById(R.id.edit_password);
        final TextView titleText = (TextView)view.findViewById(R.id.text_title);
        final TextView noticeText = (TextView)view.findViewById(R.id.text_notice);

        // These params only attach the content at full width and wrapped height. The window's
        // final width is set after show() further down.
        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside the dialog don't close it, so it closes through the cancel button or after
        // a successful request.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // Set mode hides the notice text and change mode shows it. Any other type value leaves the
        // title and notice as the layout defines them.
        if(type == this.setMode){
            titleText.setText(R.string.title_set_password);
            noticeText.setVisibility(View.GONE);
        }else if(type == this.changeMode ){
            titleText.setText(R.string.title_change_password);
            noticeText.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = inputView.getText().toString();
                // Checks run in order: empty input first, then length under 6 or failing the
                // alphanumeric check. For example, "abc12" fails on length. On any failure only a
                // toast is shown and the dialog stays open for another try.
                if(StringUtils.isEmpty(password)){
                    getPhotoHelper().showToast(R.string.value_password_not_be_empty);
                }else if(password.length()<6||!ValidatorUtils.isAlphanumeric(password)){
                    getPhotoHelper().showToast(R.string.value_password_is_unawful);
                }else{
                    // Only input that passes both checks reaches here. The dialog is passed along
                    // so the request callback can dismiss it later.
                    if(type == AccountSafeActivity.this.changeMode){
                        changePassword(password,dialog);
                    }else if(type == AccountSafeActivity.this.setMode){
                        setPassword(password,dialog);
                    }
                }
            }
        });
        // The keyboard request is posted with a 250 ms delay so that it runs after dialog.show()
        // below has put the input field on screen.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView,0);
            }
        },250);

        dialog.addContentView(view,dialogParams);
        dialog.show();
        // After the dialog is shown, its window is resized to 80% of the display width and
        // centered with wrapped height. For example, a 1080 px wide display gives a 864 px wide
        // dialog.
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int)(display.getWidth() * 0.8);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 修改新密码
     */
    private void changePassword(String newPassword,final Dialog dialog){
        // A progress message appears before the request, and onResult dismisses it before it
        // checks the result.
        getPhotoHelper().showMessageById(R.string.loading_text);
        // onFinish casts the raw result to ApiResult and forwards it, so server responses are
        // handled in onResult.
        this.getUserService().changePassword(newPassword, new DelegatingCallback() {
            public void onResult(ApiResult data, RequestParams request) {
                getPhotoHelper().dismissProgress();
                if(data.isSuccess()){
                    getPhotoHelper().showApiError(data,R.string.value_password_change_sucess);
                    // Dismissing the dialog and opening the next one are posted through mHandler,
                    // so both run on the handler's thread and not inside the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showPasswordDialog(AccountSafeActivity.this.setMode);
                        }
                    });

                }else{
                    // On failure the dialog stays open. showApiError gets the failure message
                    // resource to go with the server result.
                    getPhotoHelper().showApiError(data,R.string.value_password_change_failure);
                }
            }
            @Override
            public void onError(Exception exception) {
                getPhotoHelper().handleException(exception);
            }
            @Override
            public void onFinish(Object result, RequestParams request) {
                onResult((ApiResult) result, request);
            }
        });
    }

    /**
     * 设置新密码
     */
    final void setPassword(String password,final Dialog dialog){
        // This follows the same request and progress pattern as changePassword. The only
        // difference is that success just dismisses the dialog and opens no new one.
        getPhotoHelper().showMessageById(R.string.loading_text);
        this.getUserService().setPassword(password,new DelegatingCallback() {
            public void onResult(ApiResult data, RequestParams request) {
                getPhotoHelper().dismissProgress();
                if(data.isSuccess()){
                    getPhotoHelper().showApiError(data,R.string.value_password_set_sucess);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }else{
                    getPhotoHelper().showApiError(data,R.string.value_password_set_failure);
                }
            }
            @Override
            public void onError(Exception exception) {
                getPhotoHelper().handleException(exception);
            }
            @Override
            public void onFinish(Object result, RequestParams request) {
                onResult((ApiResult) result, request);
            }
        });
    }
}

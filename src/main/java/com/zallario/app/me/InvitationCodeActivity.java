/*
 * Lets the current user submit an invitation code and then shows that code read-only. onCreate
 * wires the submit button. If the current user already has an appSalesCode, onCreate posts
 * showCodeRunnable at once. Otherwise onAdded trims the input and sends it through
 * submitInvitationCode. On success it stores the code on the current user and posts the same
 * runnable, which hides the entry controls and shows the code. The stored appSalesCode is the
 * shared state that decides which of the two modes the screen shows.
 */
package com.zallario.app.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 邀请码填写界面
 */
public class InvitationCodeActivity extends AbstractBaseActivity {
    @ViewInject(R.id.edittextCode) EditText codeInput;
    @ViewInject(R.id.buttonSubmit) Button submitButton;
    
    @ViewInject(R.id.textCode) TextView codeText;
    @ViewInject(R.id.textCodeLabel) TextView codeLabel;
    
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAdded();
        }
    };
    
    public void onAdded() {
        // Trimming means input made only of spaces counts as empty and is rejected below.
        final String code = codeInput.getText().toString().trim();
        
        if (StringUtils.isEmpty(code)) {
            getPhotoHelper().showToast(R.string.msg_invitationcode_input);
            return;
        }
        
        getPhotoHelper().showMessageById(R.string.lb_submiting_wait);
        
        // onFinish casts its result to ApiResult and passes it to handleResponse, which is the
        // only place here that dismisses the progress message shown above.
        getUserService().submitInvitationCode(code, new DelegatingCallback(){
            public void handleResponse(ApiResult result, RequestParams params) {
                getPhotoHelper().dismissProgress();
                if (result.isSuccess()) {
                    getPhotoHelper().showApiError(result, R.string.msg_invitationcode_as_succeeded);
                    
                    // The code is stored on the current user before the runnable is posted,
                    // because showCodeRunnable reads appSalesCode to fill codeText.
                    getCurrentUser().appSalesCode = code;
                    getCurrentUser().refresh();
                    
                    mHandler.post(showCodeRunnable);
                    
                } else {
                    getPhotoHelper().showApiError(result, R.string.msg_data_upload_fail);
                }
            }
            @Override
            public void onError(Exception e) {
                getPhotoHelper().handleException(e);
            }
            @Override
            public void onFinish(Object obj, RequestParams params) {
                handleResponse((ApiResult) obj, params);
            }
        });
    }
    
    /**
     * 显示控件
     */
    Runnable showCodeRunnable = new Runnable() {
        @Override
        public void run() {
            // Hiding the input and button removes any way to submit a second code from this
            // screen.
            codeInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            
            codeLabel.setVisibility(View.VISIBLE);
            codeText.setVisibility(View.VISIBLE);
            
            codeText.setText(getCurrentUser().appSalesCode);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        this.setContentView(R.layout.m_layout_activity_invitationcode);

        super.onCreate(savedInstanceState);
        
        getCommonHelper().titleText.setText(R.string.apl_invitationcode_label);
        getCommonHelper().showBackButton();
        
        submitButton.setOnClickListener(submitClickListener);
        
        // 已经有邀请码
        if (StringUtils.isNotEmpty(getCurrentUser().appSalesCode)) {
            mHandler.post(showCodeRunnable);
        }
        
    }
}

/*
 * Lets the user send written feedback. The views are injected with xUtils' @ViewInject, and the
 * submit button is bound with @OnClick. The handler trims the input, rejects empty text, shows
 * progress, and submits the text with the current user's id. On success the callback object, which
 * also provides run(), posts itself to mHandler, and run() sets RESULT_OK and closes the screen.
 */
package com.zallario.app.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;


public class FeedbackActivity extends AbstractBaseActivity {
    @ViewInject(R.id.editText_feedback)
    private EditText feedbackInput;   //反馈文本框
    @ViewInject(R.id.textView_appName)
    private TextView appNameText ;       //appName

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_feedback);
        // appNameText is used right after super.onCreate, so the injected fields must already be
        // filled by then.
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.activity_title_feed_back);   //修改标题
        getCommonHelper().showBackButton();
        // The label is a fixed app name followed by the version string resource.
        appNameText.setText("滴滴找布 "+getString(R.string.value_app_version_name));             //设置app名字和版本
    }

    /**
     * 提交
     */
    @OnClick(R.id.btn_setting_manager_ok)
    public void swtichSubmitClick(View view){
        // Trimming means input made only of whitespace counts as empty and is rejected with a
        // toast.
        String feedback = feedbackInput.getText().toString().trim();
        if(StringUtils.isEmpty(feedback)){
            getPhotoHelper().showToast(R.string.tost_feedback);
            return;
        }
        //提交信息
        getPhotoHelper().showMessageById(R.string.loading_text);
        // onFinish casts the result to ApiResult and forwards it to onResult, which first
        // dismisses the progress shown above.
        this.getUserService().submitFeedback(this.getCurrentUser().userID,feedback,new DelegatingCallback() {
            public void onResult(ApiResult data, RequestParams request) {
                getPhotoHelper().dismissProgress();
                if(data.isSuccess()){
                    getPhotoHelper().showApiError(data, R.string.tost_feedback_success);
                    // Posting the callback itself schedules its run() method below on mHandler's
                    // thread.
                    mHandler.post(this);
                }else{
                    getPhotoHelper().showApiError(data,R.string.tost_feedback_failure);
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
            //反馈意见提交成功之后，关闭当前界面
            @Override
            public void run(){
                setResult(RESULT_OK);
                FeedbackActivity.this.finish();
            }
        });
    }
}

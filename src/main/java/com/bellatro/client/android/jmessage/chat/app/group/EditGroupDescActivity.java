/*
 * Screen for editing a group's description, filled in from the cached group in TempImGroupStore.
 * On submit, the trimmed text is sent together with the group's current name. On success the
 * cached bean is updated and saved, and a posted step then broadcasts GroupDescEvent on the
 * EventBus and closes the screen. An empty description is refused with a toast, and nothing is
 * sent.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.event.GroupDescEvent;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @description 编辑群组简介页面
 */
public class EditGroupDescActivity extends AbstractBaseActivity {

    @ViewInject(R.id.descEdit)
    private EditText descEdit;

    /**
     * Cached group looked up by groupId. It is null when the store has no entry, and in that case
     * the screen closes.
     */
    ImGroupBean groupBean;

    long groupId;

    @Override
    protected int getAnimationType() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_edit_group_desc);
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is missing. A value of 0 or -1, or a missing cached group,
        // leads to finish() below.
        groupId = getIntent().getLongExtra("extra_longGroupId", 0);
        groupBean = TempImGroupStore.getGroup(groupId);

        descEdit.setHint("");
        if (groupBean != null) {
            // Fills in the current description and puts the cursor at its end. For example, a
            // 12-character text places the cursor at index 12.
            descEdit.setText(groupBean.mGroupDesc);
            // 设置光标位置
            descEdit.setSelection(groupBean.mGroupDesc.length());
        }
        getCommonHelper().titleText.setText(R.string.title_edti_group_desc);
        getCommonHelper().showBackButton();
        getCommonHelper().rightText.setVisibility(View.INVISIBLE);

        // Runs after the views are set up, so the rest of onCreate has already executed and
        // finish() only closes the screen.
        if ((groupId == 0) || (groupId == -1) || (groupBean == null)) {
            finish();
        }
    }

    @OnClick(R.id.swtichSubmitClick)
    public void swtichSubmitClick(View v) {

        final String text = descEdit.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace counts as empty.
        if (StringUtils.isEmpty(text)) {
            // 群简介不能为空
            getPhotoHelper().showToast(R.string.content_edit_group_desc_null);
        } else {
            // 正在提交
            getPhotoHelper().showMessageById(R.string.text_progress_submit_group);
            getUserService().updateGroupInfo(groupId, groupBean.mGroupName, text,
                    new DelegatingCallback<ApiResult>() {

                        @Override
                        public void onFinish(ApiResult response, RequestParams params) {
                            getPhotoHelper().dismissProgress();

                            if (response.isSuccess()) {
                                // The bean and the store change only after the server accepts the
                                // update, so a failed request leaves the cached description as it
                                // was.
                                groupBean.mGroupDesc = text;
                                TempImGroupStore.saveGroup(groupBean);
                                getPhotoHelper().showApiError(response, R.string.msg_update_group_desc_success);
                                // Posts run() through mHandler, so the event and finish() happen
                                // after this callback returns. On failure the screen stays open
                                // for another try.
                                mHandler.post(this);
                            } else {
                                getPhotoHelper().showApiError(response, R.string.msg_update_group_desc_fail);
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            getPhotoHelper().handleException(error);
                        }

                        @Override
                        public void run() {
                            EventBus.getDefault().post(new GroupDescEvent(groupId, text));
                            finish();
                        }
                    });
        }
    }

}

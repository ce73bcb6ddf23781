/*
 * Edits either the name or the description of a cached group. onCreate loads the group from
 * TempImGroupStore by the intent's id, fills both inputs and shows only the one chosen by the
 * edit-type extra. The right title-bar text calls swtichSubmitClick, which checks the trimmed
 * inputs and sends both fields to updateGroupInfo. On a successful result the callback updates and
 * saves the cached group, then posts itself to mHandler so that run() broadcasts a
 * GroupNameDescChangedEvent and closes the page.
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
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.event.GroupNameDescChangedEvent;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class EditGroupNameDescActivity extends AbstractBaseActivity {

    @ViewInject(R.id.input_name)
    private EditText nameInput;
    @ViewInject(R.id.input_desc)
    private EditText descInput;

    private ImGroupBean group;

    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The @ViewInject inputs are read right after super.onCreate, so the layout that holds
        // them is set first.
        setContentView(R.layout.jmessage_chat_edit_group_desc);
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which the check after the title setup treats as invalid, as it
        // does -1.
        groupId = getIntent().getLongExtra("extra_longGroupId", 0L);
        group = TempImGroupStore.getGroup(groupId);
        if (group != null) {
            nameInput.setText(group.mGroupName);
            descInput.setText(group.mGroupDesc);
            // Edit type 0x01 shows only the name input, with the cursor at the end of the text.
            // Any other value, including the missing-extra default 0x00, shows only the
            // description input.
            final int editType = getIntent().getIntExtra("extra_intEditTypeNameOr_Desc", 0x00);
            if (editType == 0x01) {
                nameInput.setVisibility(View.VISIBLE);
                descInput.setVisibility(View.GONE);
                nameInput.setSelection(group.mGroupName.length());
            } else {
                nameInput.setVisibility(View.GONE);
                descInput.setVisibility(View.VISIBLE);
                descInput.setSelection(group.mGroupDesc.length());
            }
        }
        // [设置导航栏
        getCommonHelper().titleText.setText(R.string.jmessage_chat_text_group_desc);
        getCommonHelper().showBackButton();
        getCommonHelper().rightText.setVisibility(View.VISIBLE);
        // 群ID无效或群不存在则关闭页面
        if (groupId == 0L || groupId == -1L || group == null) {
            finish();
        }
    }

    @Override
    protected int getAnimationType() {
        return 2;
    }

    @OnClick(R.id.action_right_text_view)
    public void swtichSubmitClick(View v) {
        final String name = nameInput.getText().toString().trim();
        final String desc = descInput.getText().toString().trim();
        // The name is required even in description mode, because both fields are always submitted;
        // there the name input still holds the cached name.
        if (StringUtils.isEmpty(name)) {
            getPhotoHelper().showToast(R.string.jmessage_chat_tips_group_name_can_not_be_empty);
            return;
        }
        // An empty description is rejected only when its input is visible. In name mode the cached
        // description is sent unchanged.
        if (descInput.getVisibility() == View.VISIBLE && StringUtils.isEmpty(desc)) {
            getPhotoHelper().showToast(R.string.jmessage_chat_tips_group_desc_can_not_be_empty);
            return;
        }
        getPhotoHelper().showMessageById(R.string.jmessage_chat_text_submiting);
        getUserService().updateGroupInfo(groupId, name, desc, new ResponseCallback() {

            public void onSuccess(ApiResult resultInfo, ApiService.RequestType requestType) {
                getPhotoHelper().dismissProgress();
                // The cached group is changed only after the server reports success, so a failed
                // submit leaves the store as it was.
                if (resultInfo.isSuccess()) {
                    group.mGroupName = name;
                    group.mGroupDesc = desc;

                    TempImGroupStore.saveGroup(group);
                    getPhotoHelper().showApiError(resultInfo, R.string.jmessage_chat_text_submit_success);

                    // The callback is also a Runnable; posting it runs run() through mHandler
                    // after the save and the toast.
                    mHandler.post(this);
                } else {
                    getPhotoHelper().showApiError(resultInfo, R.string.jmessage_chat_text_submit_fail);
                }
            }

            @Override
            public void onFinish(Object resultData, ApiService.RequestType requestType) {
                // The raw result is cast to ApiResult and handled exactly as onSuccess.
                onSuccess((ApiResult) resultData, requestType);
            }

            @Override
            public void onError(Exception e) {
                getPhotoHelper().handleException(e);
            }

            @Override
            public void run() {
                // The event carries the values just written into the group, so listeners see the
                // trimmed name and description.
                EventBus.getDefault().post(new GroupNameDescChangedEvent(groupId, group.mGroupName, group.mGroupDesc));
                finish();
            }
        });
    }
}

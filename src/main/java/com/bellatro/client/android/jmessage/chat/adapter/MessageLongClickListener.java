/*
 * Lets a group owner or manager remove a member from a long-pressed chat row. onLongClick reads
 * the row's ImMessageBean and compares the current user's rank with the sender's in the cached
 * group; if the checks pass, it shows a popup next to the row. The popup's delete button goes
 * through PopupDeleteClickListener to showDeleteDialog, whose confirm button runs
 * DeleteDialogClickListener. selectedMessage is the state these steps share, so it must still hold
 * the bean from the latest long press when the dialog is confirmed.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImMessageBean;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.qiniu.CommonListeners;

/**
 * @ClassName: MessageLongClickListener
 * @Description: 聊天消息列表长按监听器
 *
 */
class MessageLongClickListener implements View.OnLongClickListener {

    final ChatMessageAdapter adapter;
    ImMessageBean selectedMessage;

    PopupWindow popupWindow;

    MessageLongClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;

        this.popupWindow = null;
    }

    /**
     * Checks the cached group again before asking, and refuses with a toast when the sender owns
     * the group. The dialog title is the sender's display name.
     */
    final void showDeleteDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // 判断当前用户是否管理员，被操作用户是否群主
        ImGroupBean imGroupBean = TempImGroupStore.getGroup(adapter.groupId);
        // Without a cached group no check is made and the dialog opens.
        if (imGroupBean != null) {
            // 如果删除用户是该群的群主，则无权删除
            if (imGroupBean.isOwner(selectedMessage.mUid)) {
                adapter.getDataHelper().showToast(R.string.alert_alter_leader_owner);
                return;
            } else if (imGroupBean.isManager(adapter.getUser().getUserId()) &&
                    imGroupBean.isOwner(selectedMessage.mUid)) {
                // 当前用户是管理员并且操作用户是群主
                adapter.getDataHelper().showToast(R.string.alert_alter_manager_not_owner);
                return;
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.mContext);
        builder.setTitle(selectedMessage.mShowUserNameCompany);
        builder.setMessage(R.string.alert_message_delete2);
        builder.setNegativeButton(R.string.alert_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
        builder.setPositiveButton(R.string.alert_confirm, new DeleteDialogClickListener(this));
        builder.show();
    }

    /**
     * Returns true only when the popup is shown, so the list treats the press as consumed. Every
     * refused case returns false.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean res = false;
        // 获取消息对象
        selectedMessage = (ImMessageBean) v.getTag(R.id.tag_c);
        if (selectedMessage != null) {
            //如果是群聊,并且当前登录用户是群主或管理员
            if (adapter.isGroupChat && adapter.isGroupMember) {
                final ImGroupBean imGroupBean = TempImGroupStore.getGroup(adapter.groupId);
                // A group removed from the cache since construction also ends here.
                if (imGroupBean == null) return res;
                // 当前用户既不是群主也不是管理员，则无权删除
                if (!imGroupBean.isOwner(adapter.getUser().getUserId()) &&
                        !imGroupBean.isManager(adapter.getUser().getUserId())) {
                    return res;
                }
                // 判断当前用户是否管理员，被操作用户是否群主
                if (imGroupBean.isManager(adapter.getUser().getUserId()) &&
                        imGroupBean.isOwner(selectedMessage.mUid)) {
                    // For example, a manager long-pressing the owner's row stops here, while the
                    // same manager on an ordinary member's row passes all three checks.
                    return res;
                }
                // 当前用户是管理员并且被操作用户也是管理员，则无权删除
                if (imGroupBean.isManager(adapter.getUser().getUserId()) &&
                        imGroupBean.isManager(selectedMessage.mUid)) {
                    // A manager may not act on another manager either.
                    return res;
                }
                res = true;
                // The popup is built once and reused. Its delete button reads selectedMessage only
                // when tapped, so the reused popup always acts on the latest press.
                if (popupWindow == null) {
                    // 用于PopupWindow的View
                    final View contentView = adapter.mInflater.inflate(R.layout.layout_popup_copy_test, null);
                    // 创建PopupWindow对象
                    popupWindow = new PopupWindow(contentView, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.getContentView().findViewById(R.id.deleteMessageTv).setOnClickListener(new PopupDeleteClickListener(this));
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    // A non-null background together with outside touch lets a tap outside the
                    // popup close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
                // 设置好参数之后再show
                // 默认显示在点击View的下方
                popupWindow.showAsDropDown(v, v.getHeight() + 10, -v.getWidth());
            }
        }

        return res;
    }
    
}

/*
 * Lists the message-centre entries of sysCastType 7 as users and lets a click on a row's action
 * view send a relation update for that user. doLoad requests one page from the user service. On
 * success in chooseMode, the callback rebuilds the shared users list from the response, then posts
 * updateRunnable to mHandler, which pushes the list into the adapter and reports the load as
 * complete. The click path reads the UserBean from the view tag and calls updateRelation. On
 * success it stores relationType 2 on the bean and in the message-centre store, then refreshes.
 */
package com.zallario.app.contacts;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zallario.R;
import com.zallario.adapter.bean.MessageBean;
import com.zallario.adapter.bean.UserBean;
import com.zallario.entity.constant.MessageCenterConstant;
import com.zallario.param.FlagCountParam;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewContactListActivity extends AbstractContactListActivity {

    private OnClickListener actionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast assumes the clicked view's tag holds a UserBean; any other tag type throws
            // ClassCastException.
            UserBean userBean = (UserBean) v.getTag();
            addContact(userBean);
        }
    };

    /**
     * 接受好友请求
     */
    private void addContact(final UserBean newUserBean) {
        getPhotoHelper().showLoading();
        getUserService().updateRelation(newUserBean.userID, 1, new DelegatingCallback<ApiResult>() {

            @Override
            public void onFinish(ApiResult result, RequestParams params) {
                // The progress shown above is dismissed only here; the onError path goes to
                // handleException instead.
                getPhotoHelper().dismissProgress();

                if (result.isSuccess()) {
                    // update relationType
                    newUserBean.relationType = 2;
                    // Writes the new relation type into the message-centre store too, passing the
                    // bean's updateDT (copied from its message in doLoad), the user's id and the
                    // current user's id.
                    MessageCenterConstant.updateMessageCenterUserBean(newUserBean.updateDT, newUserBean.userID, getCurrentUser().userID, newUserBean.relationType, NewContactListActivity.this);
                    getPhotoHelper().showToast(R.string.msg_repeat_apply_already);
                    refreshDelayed();
                }
            }

            @Override
            public void onError(Exception e) {
                getPhotoHelper().handleException(e);
            }
        });
    }

    @Override
    public void doLoad(boolean chooseMode) {
        this.chooseMode = chooseMode;
        onLoadStart(this.chooseMode);

        // Filled by the callback and emptied by updateRunnable; the runnable is posted only at the
        // end of onFinish, so it always sees the finished fill.
        final ArrayList<UserBean> users = new ArrayList<UserBean>();
        final Runnable updateRunnable = new Runnable() {

            @Override
            public void run() {
                // In chooseMode the adapter is cleared so the rebuilt list replaces it; with
                // chooseMode false the callback adds nothing to users, so addBeans adds nothing.
                if (NewContactListActivity.this.chooseMode) {
                    adapter.clearBeans();
                }

                adapter.addBeans(users);
                adapter.notifyDataSetChanged();
                // isEmpty is read before the clear on the next line, so it reflects this load's
                // rows.
                onLoadComplete(NewContactListActivity.this.chooseMode, users.isEmpty());
                users.clear();

                if (NewContactListActivity.this.chooseMode) {
                    // The new-friend count is reset only after a chooseMode load has been shown,
                    // not after errors, which skip this runnable.
                    getMessageCentre().clearNewFriendCount();
                }
            }
        };

        DelegatingCallback<ApiResult> callback = new DelegatingCallback<ApiResult>() {

            @Override
            public void onFinish(ApiResult result, RequestParams params) {
                if (result.isSuccess()) {
                    // 重新获取下最新的消息
                    if (NewContactListActivity.this.chooseMode) {
                        // Drops anything left over before rebuilding from this response.
                        users.clear();

                        JSONArray jsonArray = MessageCenterConstant.getMessageCenterJSONArray(getCurrentUser().userID, NewContactListActivity.this, result.dataArray);
                        Log.i("WDK", "MessageCenter--" + jsonArray.toString());

                        ArrayList<MessageBean> beans = MessageBean.fromJSONArray(NewContactListActivity.this, jsonArray);
                        // 根据updateTime进行排序下
                        MessageBean.sortByUpdateDT(beans);
                        for (MessageBean bean : beans) {
                            // Only messages of sysCastType 7 become rows; each row's UserBean
                            // takes the message's updateDT and auditingResult, and addContact
                            // later passes that updateDT on.
                            if (bean.sysCastType == 7) {
                                bean.mUser.updateDT = bean.updateDT;
                                bean.mUser.auditingResult = bean.auditingResult;
                                users.add(bean.mUser);
                            }
                        }
                    }
                } else {
                    // A failed result still posts updateRunnable, so the load completes with the
                    // empty users list of this call.
                    getPhotoHelper().showApiError(result, R.string.default_error_msg);
                }

                mHandler.post(updateRunnable);
            }

            @Override
            public void onError(Exception e) {
                // updateRunnable is not posted here, so the adapter and new-friend count stay as
                // they were.
                onLoadError(e);
            }

        };
        getUserService().getMessageCenterList(incrementPageIndex(chooseMode), callback);
    }

    @Override
    public int getListType() {
        return 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.header_left).setVisibility(View.GONE);

        getCommonHelper().leftText.setVisibility(View.VISIBLE);
        getCommonHelper().titleText.setText(R.string.clear_all);
        getCommonHelper().showBackButton();

        // Routes row action clicks to addContact.
        adapter.onClickListener = actionClickListener;
    }

    /**
     * 异步获取并更新消息之后回调此处并调用刷新
     */
    public void onEventMainThread(FlagCountParam event) {
        if (event != null) {
            // Only an enabled event with count 2 triggers a reload; null or other events are
            // ignored.
            if (event.enabled && event.count == 2) {
                refreshDelayed();
            }
        }
    }
}

/*
 * Paged list of users applying to join a group, built on the contact-list base. Each load asks the
 * user service for one page and passes the results to the shared contactsLoadCallback.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.app.Activity;
import android.os.Bundle;

import com.zallario.R;
import com.zallario.app.contacts.AbstractContactListActivity;
import com.bellatro.client.android.service.DataCallback;

/**
 * @description 申请入群用户列表
 */
public class ApplyUserListActivity extends AbstractContactListActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_group_member;
    }

    @Override
    public void doLoad(boolean requestMore) {
        // requestMore is kept in chooseMode and decides both the load-start state and whether
        // incrementPageIndex moves on a page. Each page holds 20 users.
        this.chooseMode = requestMore;
        onLoadStart(this.chooseMode);

        getUserService().loadApplyUsers(incrementPageIndex(this.chooseMode), 20,
                contactsLoadCallback);
    }

    @Override
    public int getListType() {
        return 3;
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCommonHelper().showBackButton();
        getCommonHelper().titleText.setText(R.string.title_apply_user_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sets the service's apply-users callback to null as the screen is destroyed.
        getUserService().setApplyUsersCallback((DataCallback) null);
    }

}

/*
 * Base screen for contact lists: subclasses pick a list type and layout, and this class builds a
 * UserAdapter, feeds it results from contactsLoadCallback and opens UserDetailActivity when a row
 * is tapped. The callback collects parsed users in its own list, marks those already in
 * selectedUserIds when the adapter is in choose mode, then posts itself to mHandler, so the
 * adapter is updated on the handler's thread. The group invite and remove screens also get their
 * users regrouped by pinyin and a letter index built. When the activity is nested, getActivity2
 * returns the grandparent activity as the context.
 */
package com.zallario.app.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.adapter.UserAdapter;
import com.zallario.adapter.bean.UserBean;
import com.zallario.app.R;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.app.group.InviteGroupMemberListActivity;
import com.bellatro.client.android.jmessage.chat.app.group.RemoveGroupMemberListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractContactListActivity extends AbstractListActivity {
    public View emptyView2 = null;
    public boolean chooseMode;
    public UserAdapter adapter;

    public boolean showAll = true;

    /**
     * Ids of users already selected; checked only when a load succeeds in choose mode, to pre-mark
     * the matching rows.
     */
    public final ArrayList<Long> selectedUserIds = new ArrayList<Long>();
    public View selectedView;

    protected int getContentLayoutId() {
        return R.layout.activity_contactlist;
    }
    /**
     * Hook that runs after the adapter is built and before it is attached to the list, so
     * subclasses can configure it first.
     */
    protected void onAdapterReady() {
    };

    public int getListType() {
        return 0;
    }


    @Override
    public Activity getActivity2() {
        // With list type 2, or when not hosted in a parent, this screen is its own context;
        // otherwise the parent's parent is returned, which is null if the parent has no parent.
        if (getListType() == 2 || getParent() == null) {
            return this;
        }
        return getParent().getParent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(getContentLayoutId());
        super.onCreate(savedInstanceState);

        // When hosted inside a parent activity, the common helper's content group is hidden.
        if (getParent() != null) {
            getCommonHelper().contentGroup.setVisibility(View.GONE);
        }

        adapter = new UserAdapter(this, getListView(), getListType());
        adapter.onClickListener = getPhotoHelper().userClickListener;

        onAdapterReady();
        setAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
    }

    public final DelegatingCallback<ApiResult> contactsLoadCallback = new DelegatingCallback() {
        final ArrayList<UserBean> users = new ArrayList<UserBean>();

        public void onContactsLoaded(ApiResult result, RequestParams requestParams) {
            // A failed result adds nothing to users, which onStart already cleared, yet run is
            // still posted so the list and empty state get updated.
            if (result.isSuccess()) {
                users.clear();
                users.addAll(UserBean.parseList(result.dataArray));

                // Matching uses ArrayList.contains on boxed Long ids, so selection is compared by
                // value.
                if (adapter.chooseMode) {
                    for (UserBean user : users) {
                        if (selectedUserIds.contains(user.userID)) {
                            user.mIsSelectedAtChooseMode = true;
                        }
                    }
                }
            }

            mHandler.post(this);
        };

        @Override
        public void onError(Exception ex) {
            onLoadError(ex);
        }

        @Override
        public void onFinish(Object obj, RequestParams requestParams) {
            onContactsLoaded((ApiResult) obj, requestParams);
        }

        @Override
        public void onStart() {
            users.clear();
        }

        @Override
        public void run() {
            // Runs on mHandler after onContactsLoaded posts it; users is cleared at the end,
            // leaving it ready for the next load.
            if (chooseMode) {
                adapter.setupChooseMode();
            }

            if (getListType() == 0) {
                adapter.setIndexVisible(showAll);
            }

            if (AbstractContactListActivity.this instanceof RemoveGroupMemberListActivity //
                    || AbstractContactListActivity.this instanceof InviteGroupMemberListActivity) {
                // If grouping yields null or nothing, the ungrouped users are kept so the list is
                // not blanked.
                final Collection<UserBean> groups = UserAdapter.groupByPinyin(users);
                if (groups != null && (! groups.isEmpty())) {
                    users.clear();
                    users.addAll(groups);
                }
                adapter.setUsers(users);
                adapter.buildLetterIndex();
                adapter.notifyDataSetChanged();
            } else {
                adapter.setUsers(users);
                adapter.notifyDataSetChanged();
            }

            // onLoadComplete receives whether choose mode is on and whether the result was empty,
            // checked before the final clear.
            onLoadComplete(chooseMode, users.isEmpty());
            users.clear();
        }
    };

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only list type 0 logs the statistics event and remembers the tapped row view.
            if (getListType() == 0) {
                StatisticsUtils.onEvent(getActivity2(), "v1_CounterpartDetail", "v1_151203_同行_详情");
                selectedView = view;
            }

            final UserBean detailUser = (UserBean) parent.getItemAtPosition(position);
            // With list type 2, a relation type of 0 is changed to 1 on the row's bean itself
            // before it is passed on, so the detail screen sees 1.
            if (getListType() == 2 && //
                (detailUser.relationType == 0)) {
                detailUser.relationType = 1;
            }

            final Intent intent = new Intent(AbstractContactListActivity.this, UserDetailActivity.class);
            // The user goes into the extras both as its id and as the whole bean, so UserBean must
            // be Serializable or Parcelable for this putExtra call.
            intent.putExtra("extra_longUserId", detailUser.userID);
            intent.putExtra("extra_obj", detailUser);
            startActivity(intent);
        }
    };
}

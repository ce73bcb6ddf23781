/*
 * Shows a paged, pull-to-refresh list of groups whose kind comes from getGroupType(), which
 * subclasses override. doLoad picks the request, my groups for -2 and hot groups otherwise. Its
 * callback parses each response into beans and adds section headers once per refresh, using the
 * myCreateGroupShown and myGroupShown flags. The callback then posts itself to mHandler so that
 * run() moves the beans into the adapter and reports that the load is complete. Tapping a group
 * opens its chat if joined, otherwise its intro page, and EventBus events about a listed group
 * either reload the list or redraw its rows.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.event.GroupListRefreshEvent;
import com.bellatro.client.android.jmessage.chat.adapter.ImGroupAdapter;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.bellatro.client.android.jmessage.chat.event.GroupMembersChangedEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupNameChangedEvent;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.util.ThemeUtils;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 热门群组 - 各分组列表Activity
 */
public class HotGroupsList0Activity extends AbstractListActivity {

    private ImGroupAdapter adapter;
    /**
     * Set by each doLoad and read later in run(). A newer load overwrites it.
     */
    private boolean refreshing;
    /**
     * Keep a section header from repeating on later pages. Only a refresh clears them.
     */
    private boolean myCreateGroupShown = false;
    private boolean myGroupShown = false;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            ImGroupBean item = (ImGroupBean) parent.getItemAtPosition(pos);
            if (item != null) {
                if (item.mIsJoined) {
                    // 加入了则进入群消息页面
                    Intent intent = new Intent(HotGroupsList0Activity.this, MessageListActivity.class);
                    intent.putExtra("extra_longGroupId", item.mGroupId);
                    intent.putExtra("extra_stringGroupName", item.mGroupName);
                    startActivity(intent);
                } else {
                    // 没加入则进入群信息介绍页
                    Intent intent = new Intent(HotGroupsList0Activity.this, GroupIntroInfoActivity.class);
                    // The intro page receives the id under extra_intGroupId, while the chat page
                    // gets it under extra_longGroupId; both carry mGroupId.
                    intent.putExtra("extra_intGroupId", item.mGroupId);
                    intent.putExtra("extra_beanGroupInfo", item);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, because getListView() is used right after it.
        super.setContentView(R.layout.pull_to_refresh_listview);
        super.onCreate(savedInstanceState);
        adapter = new ImGroupAdapter(this, getListView());
        setAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
    }

    @Override
    public void doLoad(boolean refresh) {
        refreshing = refresh;
        onLoadStart(refreshing);
        // [reset
        if (refreshing) {
            myCreateGroupShown = false;
            myGroupShown = false;
        }
        ResponseCallback callback = new ResponseCallback() {
            // Each load has its own list, which onStart empties before the request fills it.
            final ArrayList<ImGroupBean> beans = new ArrayList<ImGroupBean>();

            @Override
            public void onStart() {
                beans.clear();
            }

            public void onSuccess(ApiResult resultInfo, ApiService.RequestType requestType) {
                if (resultInfo.isSuccess()) {
                    JSONArray myCreateGroupJsonArray = JSONUtils.getJSONArray(resultInfo.data, "myCreateGroup", null);
                    // For type -2 the rows are read from myGroupList, otherwise from rows.
                    // myCreateGroup is checked for every type.
                    JSONArray jsonArray = JSONUtils.getJSONArray(resultInfo.data, getGroupType() == -2 ? "myGroupList" : "rows", null);
                    // 主题色
                    int color = getResources().getColor(R.color.jmessage_chat_app_theme_color);
                    // The header rows take the orange theme color when that theme is active,
                    // otherwise the default theme color.
                    if (ThemeUtils.isOrangeTheme()) {
                        color = getResources().getColor(R.color.jmessage_chat_app_orange_theme_color);
                    }
                    if (JSONUtils.isNotEmpty(myCreateGroupJsonArray)) {
                        // Example: page 1 of a refresh adds the header and sets the flag, so page
                        // 2 appends only its groups under that same header.
                        if (!myCreateGroupShown) {
                            ImGroupBean itemBean = new ImGroupBean(getString(R.string.jmessage_chat_text_my_create_group_my_special_title), color);
                            beans.add(itemBean);
                            myCreateGroupShown = true;
                        }
                        beans.addAll(ImGroupBean.fromJsonArray(myCreateGroupJsonArray, true));
                    }
                    if (JSONUtils.isNotEmpty(jsonArray)) {
                        // Only type -2 gets a my-groups header. fromJsonArray receives true for
                        // created groups and for rows of type -2.
                        if (getGroupType() == -2 && !myGroupShown) {
                            ImGroupBean itemBean = new ImGroupBean(getString(R.string.jmessage_chat_text_hot_groups_my_special_title), color);
                            beans.add(itemBean);
                            myGroupShown = true;
                        }
                        beans.addAll(ImGroupBean.fromJsonArray(jsonArray, getGroupType() == -2));
                    }
                } else {
                    getPhotoHelper().showApiError(resultInfo, R.string.text_load_failure);
                }
                // Posted on failure as well, so run() still ends the loading state, with an empty
                // page.
                mHandler.post(this);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Each parsed bean builds its group icon when the request completes.
                for (ImGroupBean groupBean : beans) {
                    groupBean.createGroupIcon(getApplicationContext());
                }
            }

            @Override
            public void onFinish(Object resultData, ApiService.RequestType requestType) {
                onSuccess((ApiResult) resultData, requestType);
            }

            @Override
            public void onError(Exception e) {
                onLoadError(e);
            }

            @Override
            public void run() {
                // Only a refresh clears the adapter; later pages append to it.
                if (refreshing) {
                    adapter.clearBeans();
                }
                adapter.addBeans(beans);
                adapter.notifyDataSetChanged();
                // The second argument reports whether this page brought no items.
                onLoadComplete(refreshing, beans.isEmpty());
                if (refreshing) {
                    // After a refresh the unread count for this type is set to 0x00. A
                    // GroupListRefreshEvent is posted only when the returned value is above zero.
                    if (getMessageCentre().updateUnreadCount(getGroupType(), 0x00) > 0) {
                        EventBus.getDefault().post(new GroupListRefreshEvent());
                    }
                }
            }
        };
        if (getGroupType() == -2) {
            // Pages hold 20 items. incrementPageIndex receives the refresh flag to pick the page
            // index.
            getUserService().getMyGroupList(incrementPageIndex(refreshing), 20, callback);
        } else {
            getUserService().requestHotGroups(incrementPageIndex(refreshing), 20, getGroupType(), callback);
        }
    }

    /**
     * 获取类型，子类重写即可
     */
    public int getGroupType() {
        return 0;
    }

    public void onEventMainThread(GroupNameChangedEvent event) {
        if (event != null) {
            // Ids 0 and -1 are ignored. The search stops at the first listed group with a matching
            // id.
            if (event.groupId != 0L && event.groupId != -1L) {
                for (ImGroupBean chatObject : adapter.getBeans()) {
                    if (chatObject != null) {
                        if (chatObject.mGroupId == event.groupId) {
                            // A name change reloads the whole list from the first page.
                            refresh();
                            return;
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(GroupMembersChangedEvent event) {
        if (event != null) {
            if (event.groupId != 0L && event.groupId != -1L) {
                for (ImGroupBean chatObject : adapter.getBeans()) {
                    if (chatObject != null) {
                        if (chatObject.mGroupId == event.groupId) {
                            // A membership change only redraws the visible rows, without a reload.
                            getListView().invalidateViews();
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Activity getActivity2() {
        // Returns the activity that hosts this one, through getParent().
        return getParent();
    }

}

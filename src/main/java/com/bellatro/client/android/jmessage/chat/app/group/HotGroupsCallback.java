/*
 * Callback for one request of the hot-groups page. onStart empties the groups buffer. onFinish
 * hands the ApiResult to handleResponse, which builds a flat list of section header beans, each
 * followed by its group beans, for the hot and joined lists, then posts this object to the
 * activity's mHandler. run() feeds the buffer to listAdapter, reports the load to the activity
 * and, on a refresh, resets the hot-group unread count. onComplete also builds icons for every
 * bean in the buffer.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects the result of one hot-groups request; run() hands it to the adapter.
 */
class HotGroupsCallback extends DelegatingCallback {
    final HotGroupsListActivity owner;
    /**
     * Beans in display order, e.g. [hot header, hot groups…, joined header, joined groups…].
     */
    final ArrayList<ImGroupBean> groups = new ArrayList<>();

    HotGroupsCallback(HotGroupsListActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onStart() {
        // Cleared at the start of each request so the list begins empty.
        groups.clear();
    }

    /**
     * This method only fills groups. Adapter and view work is left to run(), which is posted to
     * the activity's handler.
     */
    public void handleResponse(ApiResult response, RequestParams params) {
        if(response.isSuccess()) {
            // Each list may arrive as an array or as an object, so both forms are parsed below. A
            // null default means a missing or differently typed key is simply skipped.
            JSONArray hotListsJSON = JSONUtils.getJSONArray(response.data, "recommendedList", null);
            JSONArray myListsJSON = JSONUtils.getJSONArray(response.data, "myGroupList", null);
            // 初始化热门群列表
            if(JSONUtils.isNotEmpty(hotListsJSON)) {
                // Each section starts with a header bean made from a title and colour. Hot groups
                // use red, or the default button colour in the default package.
                int color = owner.getResources().getColor(R.color.theme_color_red);
                if(ImSessionHelper.isDefaultPackage()) {
                    color = owner.getResources().getColor(R.color.theme_color_btn_default);
                }
                groups.add(new ImGroupBean(owner.getString(R.string.im_title_hot_group_list), color));
                groups.addAll(ImGroupBean.fromJsonArray(hotListsJSON, false));
            }
            // 初始化当前已加入的群列表
            if(JSONUtils.isNotEmpty(myListsJSON)) {
                // The joined section comes after the hot one and has a green header.
                groups.add(new ImGroupBean(owner.getString(R.string.im_title_joined_group_list), owner.getResources().getColor(R.color.theme_color_green)));
                groups.addAll(ImGroupBean.fromJsonArray(myListsJSON, true));
            }
            // 初始化热门群列表
            JSONObject hotListsJSON2 = JSONUtils.getJSONObject(response.data, "recommendedList", null);
            JSONObject myListsJSON2 = JSONUtils.getJSONObject(response.data, "myGroupList", null);
            if(JSONUtils.isNotEmpty(hotListsJSON2)) {
                int color = owner.getResources().getColor(R.color.theme_color_red);
                if(ImSessionHelper.isDefaultPackage()) {
                    color = owner.getResources().getColor(R.color.theme_color_btn_default);
                }
                groups.add(new ImGroupBean(owner.getString(R.string.im_title_hot_group_list), color));
                groups.addAll(ImGroupBean.fromJsonObject(hotListsJSON2, false));
            }
            // 初始化当前已加入的群列表
            if(JSONUtils.isNotEmpty(myListsJSON2)) {
                groups.add(new ImGroupBean(owner.getString(R.string.im_title_joined_group_list), owner.getResources().getColor(R.color.theme_color_green)));
                groups.addAll(ImGroupBean.fromJsonObject(myListsJSON2, true));
            }
        }

        // Posted even on failure. A failed refresh then clears the adapter and reports an empty
        // load.
        owner.mHandler.post(this);
    }

    @Override
    public void onComplete() {
        // Builds icons for every collected bean, including section headers, after the base
        // completion work.
        super.onComplete();
        for(ImGroupBean group : groups) {
            group.createGroupIcon(owner.getApplicationContext());
        }
    }


    @Override
    public void onError(Exception ex) {
        // Errors go to the activity's load-error handling. This path does not post run(), so the
        // adapter keeps its rows.
        owner.onLoadError(ex);
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        handleResponse((ApiResult) result, params);
    }

    @Override
    public void run() {
        // 添加数据
        if(owner.refreshing) {
            // A refresh replaces the items; a later page appends to them.
            owner.listAdapter.clearBeans();
        }
        // notifyDataSetChanged follows the bean changes so the ListView redraws with the new rows.
        owner.listAdapter.addBeans(groups);
        owner.listAdapter.notifyDataSetChanged();
        // onLoadComplete(与AbstractListActivity完全绑定)
        owner.onLoadComplete(owner.refreshing, groups.isEmpty());
        // 刷新聊天列表
        if(owner.refreshing) {
            // A refresh also resets the unread count to 0, and posts ChatRefreshEvent only if it
            // was positive. For example, 3 unread becomes 0 and the event is posted; 0 posts
            // nothing.
            int unreadCount = owner.getMessageCentre().getHotGroupUnreadCount();
            owner.getMessageCentre().setHotGroupUnreadCount(0);
            if(unreadCount > 0) {
                EventBus.getDefault().post(new ChatRefreshEvent());
            }
        }
    }
}

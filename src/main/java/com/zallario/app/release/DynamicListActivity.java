/*
 * Shows a paged list of dynamics for either the current user or another user, chosen by the
 * EXTRA_DYNAMIC_TYPE int extra. setupViews sets the title and buttons for that type and reads the
 * target user ID in the friend case. doLoad passes control to loadOwnDynamics or
 * loadFriendDynamics, and each requests 20 items per page. Each callback builds DynamicAdapterBean
 * items from dataArray in onFinish, then onComplete posts a runnable through mHandler that clears
 * the adapter on refresh, adds the items and reports completion. A ListUpdateEvent with refresh
 * set reloads the list.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.bean.DynamicAdapterBean;
import com.zallario.adapter.DynamicAdapter;
import com.zallario.event.ListUpdateEvent;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DynamicListActivity extends AbstractListActivity {
    /**
     * A type other than these two makes doLoad call onLoadStart and then send no request.
     */
    public static int TYPE_MINE = 1;
    public static int TYPE_FRIEND = 2;
    public static String EXTRA_DYNAMIC_TYPE = "extra_dynamic_type";
    public static String EXTRA_DYNAMIC_USER_ID = "extra_dynamic_userID";
    public static String EXTRA_DYNAMIC_RELATION_TYPE = "extra_dynamic_relationType";


    /**
     * Stays TYPE_MINE when the intent carries no type extra.
     */
    private int dynamicType = TYPE_MINE;
    private DynamicAdapter adapter;

    /**
     * Only set for the friend type; it stays 0 for the own list.
     */
    private long userId;
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base class sets itself up with this view
        // in place.
        super.setContentView(R.layout.dynamic);
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        dynamicType = getIntent().getIntExtra(EXTRA_DYNAMIC_TYPE, TYPE_MINE);

        if (dynamicType == TYPE_MINE) {

            getCommonHelper().titleText.setText(R.string.text_dynamic_mine);

            getCommonHelper().showBackButton();
            // Only the own list gets the right-hand button, which opens HairDynamicActivity.
            getCommonHelper().showRightText(R.string.text_purchase_bt_str_release, addClickListener);

        } else {
            getCommonHelper().titleText.setText(R.string.text_dynamic_friend);
            getCommonHelper().showBackButton();
        }

        adapter = new DynamicAdapter(DynamicListActivity.this, getListView());

        if (dynamicType != TYPE_MINE && dynamicType == TYPE_FRIEND) {
            // Falls back to 0 when the user ID extra is missing.
            userId = getIntent().getLongExtra(EXTRA_DYNAMIC_USER_ID, 0l);

        }

        setAdapter(adapter);

    }

    @Override
    public void doLoad(boolean isRefreshing) {
        // Stored in a field because the posted runnables read it later to decide whether to clear
        // the adapter.
        this.refreshing = isRefreshing;
        onLoadStart(refreshing);
        if (dynamicType == TYPE_MINE) {
            loadOwnDynamics();
        } else if (dynamicType == TYPE_FRIEND) {
            loadFriendDynamics();
        }
    }

    public View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(DynamicListActivity.this, HairDynamicActivity.class);
            startActivity(intent);
        }
    };


    private void loadOwnDynamics() {
        // Pages hold 20 items, and the page number comes from incrementPageIndex. No user ID is
        // passed for the own list.
        getUserService().getMyDynamics( incrementPageIndex(refreshing), 20, new ResponseCallback() {

            // Shared by onFinish, which fills it, and the runnable, which hands it to the adapter.
            final ArrayList<DynamicAdapterBean> items = new ArrayList<DynamicAdapterBean>();

            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (refreshing) {
                        adapter.clearBeans();
                    }

                    adapter.addBeans(items);
                    adapter.notifyDataSetChanged();
                    // An empty items list tells onLoadComplete that this page returned nothing.
                    onLoadComplete(refreshing, items.isEmpty());
                    
                    // Emptied once its beans have been handed to the adapter.
                    items.clear();
                }
            };

            @Override
            public void onFinish(Object result, ApiService.RequestType reqType) throws JSONException {

                ApiResult resp = (ApiResult) result;
                // Cleared before parsing, so a failed response leaves the list empty.
                items.clear();
                if (resp.isSuccess()) {
                    // 数据拉取成功

                    JSONArray dataArray = resp.dataArray;
                    if (JSONUtils.isNotEmpty(dataArray)) {
                        for (int idx = 0; idx < dataArray.length(); idx++) {
                            // Each entry in dataArray becomes a bean, with no check for empty
                            // objects.
                            items.add(new DynamicAdapterBean(dataArray.getJSONObject(idx)));

                        }
                    }

                } else {
                    // 数据拉取失败

                    getPhotoHelper().showApiError(resp, R.string.text_load_failure);
                }
            }

            @Override
            public void onError(Exception error) {
                onLoadError(error);

            }

            @Override
            public void onComplete() {
                // The adapter update and onLoadComplete happen only in this posted runnable.
                mHandler.post(updateRunnable);
            }
        });
    }

    private void loadFriendDynamics() {
        // Asks for the dynamics of the user ID read from the intent, 20 per page, using the same
        // paging as the own list.
        getUserService().getUserDynamics(userId, incrementPageIndex(refreshing), 20, new ResponseCallback() {

            final ArrayList<DynamicAdapterBean> items = new ArrayList<DynamicAdapterBean>();

            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (refreshing) {
                        adapter.clearBeans();
                    }

                    adapter.addBeans(items);
                    // Reports completion, with an empty page when no items were parsed.
                    onLoadComplete(refreshing, items.isEmpty());
                }
            };

            @Override
            public void onFinish(Object result, ApiService.RequestType reqType) throws JSONException {

                ApiResult resp = (ApiResult) result;

                if (resp.isSuccess()) {
                    // 数据拉取成功

                    JSONArray dataArray = resp.dataArray;
                    // An empty or missing dataArray adds nothing.
                    if (JSONUtils.isNotEmpty(dataArray)) {
                        for (int idx = 0; idx < dataArray.length(); idx++) {
                            items.add(new DynamicAdapterBean(dataArray.getJSONObject(idx)));

                        }
                    }

                } else {
                    // 数据拉取失败
                    getPhotoHelper().showApiError(resp, R.string.text_load_failure);
                }
            }

            @Override
            public void onError(Exception error) {
                onLoadError(error);

            }

            @Override
            public void onComplete() {
                // The adapter is only updated inside this posted runnable.
                mHandler.post(updateRunnable);
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int idx, long id) {

        }
    };

    public void onEventMainThread(ListUpdateEvent event) {
        // Only events with refresh set cause a reload.
        if (event != null && event.refresh == true)
            refresh();
    }
}

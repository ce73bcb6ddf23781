/*
 * Provides an abstract paged list screen: subclasses implement loadData and report back through
 * startLoading, onLoadSucceeded and onLoadFailed, while the loading flag keeps loadMore and
 * refresh from overlapping. nextPage advances pageIndex, and a failure rolls it back. onCreate
 * sets up the pull-to-refresh frame, or moves the list out of it when that feature is off, and
 * adds a "load more" footer. onResume loads automatically when the adapter is empty. View updates
 * are posted to the main handler through small runnable classes built with this activity.
 */
package com.zallario;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallario.adapter.AbstractBaseAdapter;
import com.zallario.widget.PtrListView;
import com.bellatro.android.http.NetworkException;
import com.bellatro.android.util.LogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public abstract class AbstractListActivity extends AbstractBaseActivity {
    ListAdapter listAdapter;
    PtrListView listView;
    View footerView, emptyView;
    int pageIndex;
    private boolean loading;
    boolean noMoreData, hasScrollListener;
    AbsListView.OnScrollListener scrollListener;
    private View.OnClickListener footerClickListener = new ListViewClickListener(this);

    protected PtrClassicFrameLayout refreshLayout;

    /**
     * A handler for delay load
     */
    public final void scheduleLoad() {
        // Starts a load 250 ms later on the main handler.
        handler.postDelayed(new DelayedLoadRunnable(this), 250);
    }

    /**
     * 请求下一页
     */
    public void loadMore() {
        // The flag is set before loadData, so a second trigger while a page is pending is ignored;
        // the subclass must end with onLoadSucceeded or onLoadFailed to clear it.
        if (!isLoading()) {
            loading = true;
            loadData(false);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 是否仍有下一页
     */
    public boolean hasMoreData() {
        return !noMoreData;
    }

    /**
     * 高速的获得当前的页码.
     * 
     * <b>Tips:</b> {@link #onLoadFailed(Exception)}中页码会被减少
     * 
     * @param reset 是否设置为0页
     * @return 返回的页码是大于0的，例如第1页、2页、、...
     */
    public int nextPage(final boolean reset) {
        // Example: with pageIndex 2, nextPage(false) returns 3 and nextPage(true) returns 1.
        if (reset) {
            pageIndex = 0;
        }
        return ++pageIndex;
    }

    public void setScrollListener(final AbsListView.OnScrollListener l) {
        scrollListener = l;
        hasScrollListener = l != null;
        // The internal listener is installed only for a non-null listener; passing null clears the
        // flag but leaves any installed listener in place.
        if (hasScrollListener) {
            listView.setOnScrollListener(internalScrollListener);
        }
    }

    public void setListAdapter(final ListAdapter la) {
        listAdapter = la;
        // The footer is added only once (footer count 0) and starts hidden; it is added before
        // setAdapter.
        if (shouldShowFooter() && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
        }
        listView.setAdapter(la);
    }

    /**
     * When failed to load next page
     * 
     * @param e throwed exception
     */
    public synchronized void onLoadFailed(final Exception e) {
        loading = false;
        // Rolling back the page makes the next nextPage retry the same number: if page 3 fails,
        // pageIndex drops to 2 and the next call returns 3 again.
        pageIndex--;
        handler.post(new LoadFailedRunnable(this));
        getPhotoHelper().dismissProgress();

        if (e instanceof NetworkException) {
            // The network-error view is posted only while on the first page (pageIndex at or below
            // 0) and with fewer than 3 errors.
            if (pageIndex <= 0 && errorCount < 3) {
                handler.post(new NetworkErrorRunnable(this));
            }
        }

        // At 3 or more errors the exception goes to the photo helper's handler; below that it is
        // only logged.
        if (errorCount >= 3) {
            getPhotoHelper().handleException(e);
        }
        else {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * When success to load next page
     */
    public synchronized void onLoadSucceeded(boolean hasData, boolean noMoreData) {
        loading = false;
        // Stored so that hasMoreData reports whether a further page exists.
        this.noMoreData = noMoreData;

        handler.post(new LoadSucceededRunnable(this, hasData));
    }

    /**
     * Loads a page of data
     * 
     * @param refresh whether to load from the first page again
     */
    public abstract void loadData(boolean refresh);

    /**
     * A notification only for child calling
     */
    public final synchronized void startLoading(boolean refresh) {
        // Sets the flag directly, without checking it, so a subclass that starts its own load
        // still blocks loadMore and refresh.
        loading = true;
        handler.post(new StartLoadingRunnable(this, refresh));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        listView = (PtrListView) findViewById(R.id.list_view);
        // The footer is inflated without a parent and is attached later by setListAdapter.
        footerView = getLayoutInflater().inflate(2130903097, null);
        footerView.setOnClickListener(new FooterClickListener(this));
        // With pull-to-refresh off, the list moves from the refresh frame into the frame's parent;
        // the refreshLayout field keeps the detached frame.
        if (!isPullToRefreshEnabled()) {
            ViewGroup parent = (ViewGroup) refreshLayout.getParent();
            if (parent != null) {
                parent.removeView(refreshLayout);
                refreshLayout.removeView(listView);
                parent.addView(listView);
            }
        }
        if (shouldShowFooter()) {
            listView.setOnScrollListener(internalScrollListener);
        }

        // Tunes the pull gesture and header timing; refresh fires on release rather than during
        // the pull.
        if (refreshLayout != null && isPullToRefreshEnabled()) {
            refreshLayout.setLastUpdateTimeRelateObject(this);
            refreshLayout.setPtrHandler(new ListPtrHandler(this));
            refreshLayout.setResistance(1.7f);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
            refreshLayout.setDurationToClose(100);
            refreshLayout.setDurationToCloseHeader(500);
            refreshLayout.setPullToRefresh(false);
            refreshLayout.setKeepHeaderWhenRefresh(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listAdapter != null && listAdapter instanceof AbstractBaseAdapter) {
            ((com.zallario.adapter.AbstractBaseAdapter) listAdapter).onDataReset();
        }
    }

    @Override
    protected void onResume() {
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }

        // An automatic load needs an adapter that is set and empty, no load in progress and
        // shouldAutoLoad true; it goes through the refresh frame after 100 ms, or through
        // scheduleLoad when pull-to-refresh is off.
        if (getListAdapter() != null && getListAdapter().isEmpty()
                && !loading && shouldAutoLoad()) {
            if (isPullToRefreshEnabled()) {
                refreshLayout.postDelayed(new AutoRefreshRunnable(this), 100);
            }
            else {
                scheduleLoad();
            }
        }
        super.onResume();
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Should show "Load more" footer view
     */
    protected boolean shouldShowFooter() {
        return true;
    }

    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    public void setInterceptView(View view) {
        listView.setInterceptView(view);
        refreshLayout.setInterceptView(view);
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    protected View createEmptyView() {
        View view = getLayoutInflater().inflate(2130903096, null);
        if (view instanceof TextView) {
            ((TextView) view).setText(getEmptyText());
        }
        return view;
    }

    protected String getEmptyText() {
        return getString(2131099704);
    }

    protected boolean isFooterVisible() {
        return true;
    }

    protected boolean shouldAutoLoad() {
        return true;
    }

    /**
     * Read by onLoadFailed against a threshold of 3; it is package-visible so the helper classes
     * can reach it.
     */
    int errorCount = 0;

    private final AbsListView.OnScrollListener internalScrollListener = new ListScrollListener(this);

    protected boolean isRefreshable() {
        return true;
    }

    public void refresh() {
        // Loads from the first page again, under the same guard as loadMore.
        if (!isLoading()) {
            loading = true;
            loadData(true);
        }
    }
}

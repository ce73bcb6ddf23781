/*
 * Drives paged loading for a pull-to-refresh list screen. refresh() and loadMore() set a loading
 * flag and hand off to the subclass's doLoad(clearExisting), which reports back through
 * onLoadStart, onLoadComplete or onLoadError. Those callbacks post UI work to mHandler: they
 * switch the footer between progress and label states, swap an empty view in and out of the
 * refresh layout, and chain extra loads when the first page is short. pageIndex moves forward
 * through incrementPageIndex and back on error, while loading and lastPage decide whether another
 * load may start. The boolean hooks let subclasses turn off the footer, pull-to-refresh, auto-load
 * and empty-view handling.
 */
package com.bellatro.client.android.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallario.widget.PtrListView;
import com.bellatro.android.exception.RetryableException;
import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 列表数据加载
 */
public abstract class AbstractListActivity extends AbstractBaseActivity {

    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    /**
     * Guards against overlapping loads. It is set before doLoad and again in onLoadStart, and
     * cleared in onLoadComplete and onLoadError; while it is true, refresh and loadMore do
     * nothing.
     */
    private boolean loading;

    /**
     * Counts from 1 once loading starts, because incrementPageIndex(true) resets to 0 and then
     * adds one. onLoadError steps it back, so a failed first page leaves it at 0.
     */
    int pageIndex;// 页索引

    /**
     * Set only by onLoadComplete. Once true, it stops scroll-triggered loadMore and causes the
     * footer to be removed.
     */
    boolean lastPage;// 是否为最后一页

    ListAdapter adapter;// ListView采用的适配器

    PtrListView listView;// ListView

    AbsListView.OnScrollListener scrollListener;// ListView的滚动监听器

    boolean hasScrollListener;// 是否有设置滚动监听器

    /**
     * Starts idle so that refreshDelayed can run before any scroll event has arrived.
     */
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;// 滚动监听器的状态

    protected PtrClassicFrameLayout refreshLayout;

    View footerView;

    View emptyView;

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * When false, the footer is never added, scroll-to-end and short-first-page loading stop, and
     * the footer label is left alone on completion or error.
     */
    protected boolean hasFooter() {
        return true;
    }

    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    public final int getScrollState() {
        return scrollState;
    }

    /**
     * Only onLoadStart consults this; onLoadComplete jumps to the top after every refresh
     * regardless.
     */
    protected boolean shouldScrollToTop() {
        return true;
    }

    protected boolean shouldAutoLoad() {
        return true;
    }

    /**
     * Used only when a refresh starts with pull-to-refresh turned off.
     */
    protected boolean shouldShowEndToast(){
        return true;
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        // The flag is set here, before doLoad, so a second call made during doLoad is ignored;
        // doLoad(true) means the existing rows are replaced.
        if (!isLoading()) {
            loading = true;
            doLoad(true);
        }
    }

    /**
     * 列表未滚动时延时刷新
     */
    public final void refreshDelayed() {
        // While the list is scrolling the request is dropped, not rescheduled; otherwise refresh
        // runs 250 ms later on mHandler, where the loading check is made again.
        if (getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refresh();
                }
            }, 250);
        }
    }

    /**
     * 向列表添加更多数据
     */
    public void loadMore() {
        // Same guard as refresh, but doLoad(false) appends to the rows already present.
        if (!isLoading()) {
            loading = true;
            doLoad(false);
        }
    }

    /**
     * 判断是否正在加载
     */
    public boolean isLoading() {
        return this.loading;
    }

    /**
     * 子类必须重载此方法实现真正的数据加载
     */
    public abstract void doLoad(boolean clearExisting);

    public boolean isLastPage() {
        return this.lastPage;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        // Passing null stops forwarding through hasScrollListener, while the internal listener
        // stays attached to the list.
        this.hasScrollListener = scrollListener != null;
        if (this.hasScrollListener) {
            listView.setOnScrollListener(internalScrollListener);
        }
    }

    /**
     * 设置数据加载完毕
     */
    public synchronized void onLoadComplete(final boolean clearExisting,
            final boolean lastPage) {
        // The flags change at once on the calling thread, so a new load may start before the
        // posted UI work below has run.
        this.loading = false;
        this.lastPage = lastPage;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getPhotoHelper().dismissProgress();
                if (clearExisting) {
                    // 数据成功加载
                    listView.setSelection(0); // 滚动到ListView的顶部
                    if (isPullToRefreshEnabled() && refreshLayout.c()) {
                        refreshLayout.d();
                    }
                    // After a refresh the footer is shown and re-added, because an earlier last
                    // page may have removed it.
                    if (hasFooter()) {
                        if (footerView.getVisibility() == View.GONE) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView, null, true);
                        }
                    }
                } else {
                    if (hasFooter()) {
                        footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        ((TextView) footerView.findViewById(R.id.label))
                                .setText(2131165550);
                    }
                }
                // Removing the footer also removes the tap-to-load-more target, since the footer's
                // click listener is what calls loadMore.
                if (AbstractListActivity.this.lastPage && hasFooter()) {
                    listView.removeFooterView(footerView);
                }
                // The empty view appears only when a refresh returns a final, empty page. With
                // pull-to-refresh it replaces the list as the refresh layout's content, so it can
                // still be pulled; otherwise it is added to the list's parent and registered
                // through setEmptyView.
                if (clearExisting && AbstractListActivity.this.lastPage
                        && getAdapter().isEmpty() && isEmptyCheckEnabled()) {
                    if (listView.getEmptyView() == null) {
                        if (emptyView == null) {
                            emptyView = createEmptyView();
                        }
                        if (isPullToRefreshEnabled())  {
                            refreshLayout.removeView(getListView());
                            // Removing emptyView before addView keeps addView from throwing when
                            // the view is still a child from an earlier empty result.
                            refreshLayout.removeView(emptyView);
                            refreshLayout.addView(emptyView);
                            refreshLayout.setContentView(emptyView);
                            emptyView.setVisibility(View.VISIBLE);
                            getListView().setEmptyView(null);
                        } else {
                            ((ViewGroup) getListView()
                                    .getParent()).addView(emptyView,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            getListView().setEmptyView(emptyView);
                        }
                    }
                } else {
                    // The reverse swap: once rows arrive after the empty view was shown, the list
                    // goes back as the refresh layout's content.
                    if (isPullToRefreshEnabled() && refreshLayout.getContentView() == emptyView
                            && !getAdapter().isEmpty()) {
                        refreshLayout.removeView(getListView());
                        refreshLayout.removeView(emptyView);
                        refreshLayout.addView(getListView());
                        refreshLayout.setContentView(getListView());
                    }
                }
                // A first page with fewer than 10 rows may not fill the screen, so no scroll event
                // would ever trigger loadMore; this chains one append. It runs once per refresh,
                // because the append path does not repeat the check, and retryCount == 0 keeps it
                // out of error retries.
                if (clearExisting && !AbstractListActivity.this.lastPage){
                    //判断是否自动加载
                    if (adapter != null && adapter.getCount() < 10 && shouldAutoLoad()
                            && hasFooter() && retryCount == 0) {
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * pageIndex is stepped back so that the next loadMore asks for the failed page again. Trace of
     * a first-page RetryableException: the first three failures find retryCount at 0, 1 and 2,
     * schedule a retry and only log the error. The fourth failure finds retryCount at 3, so no
     * retry is scheduled and the error goes to handleException.
     */
    public synchronized void onLoadError(final Exception error) {
        this.loading = false;
        this.pageIndex--;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 数据加载失败
                if (pageIndex > 0 && hasFooter()) {
                    if (hasFooter()) {
                        footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        ((TextView) footerView.findViewById(R.id.label))
                                .setText(2131165550);
                    }
                } else {
                    if (isPullToRefreshEnabled() && refreshLayout.c())  {
                        refreshLayout.d();
                    }
                }
            }
        });
        getPhotoHelper().dismissProgress();
        if (error instanceof RetryableException) {
            if (pageIndex <= 0 && retryCount < 3) {
                // 刷新出错时自动重试几次
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Stops the retry once the activity is closing.
                        if (!isFinishing()) {
                            retryCount++;
                            refresh();
                        }
                    }
                });
            }
        }
        if (retryCount >= 3) {
            // 多次自动重试仍出错后显示错误提示
            getPhotoHelper().handleException(error);
        } else {
            LogUtils.printStackTrace(error);
        }
    }

    /**
     * Counts automatic refresh retries after retryable first-page errors. While it is nonzero, the
     * short-page auto-load in onLoadComplete is skipped.
     */
    int retryCount = 0;

    /**
     * 读取下一页
     */
    public int incrementPageIndex(boolean clear) {
        // Subclasses call this from doLoad to get the page to fetch. With clear=true it returns 1;
        // otherwise it returns the previous index plus one, for example 2 after one page has
        // loaded.
        if (clear) {
            pageIndex = 0;
        }
        pageIndex++;
        return pageIndex;
    }

    /**
     * 数据开始加载提示
     */
    public final synchronized void onLoadStart(final boolean clearExisting) {
        this.loading = true;

        mHandler.post(new Runnable() {
            public void run() {
                if (clearExisting) {
                    if (shouldScrollToTop()) {
                        listView.setSelection(0);
                    }
                    // Without pull-to-refresh the empty view lives in the list's parent, so a
                    // refresh detaches it here; in pull mode it is swapped back in onLoadComplete
                    // instead.
                    if (emptyView != null && !isPullToRefreshEnabled()) {
                        ((ViewGroup) getListView().getParent()).removeView(emptyView);
                        getListView().setEmptyView(null);
                    }
                    if (isPullToRefreshEnabled()) {
                        if (!refreshLayout.c())  {
                            refreshLayout.e();
                        }
                    } else {
                        if(shouldShowEndToast()){
                            getPhotoHelper().showMessageById(2131165678);
                        }
                    }
                } else {
                    // On the append path the footer shows its progress bar and the loading label.
                    footerView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
                    ((TextView) footerView.findViewById(R.id.label))
                            .setText(2131165678);
                }
            }
        });
    }

    protected String getEmptyMessage() {
        return getString(2131165675);
    }

    protected View createEmptyView() {
        // onLoadComplete caches the result in emptyView, so this inflates at most once per
        // activity; the message is set only when the inflated root is a TextView.
        View v = getLayoutInflater().inflate(2130903245, null);
        if (v instanceof TextView) {
            ((TextView) v).setText(getEmptyMessage());
        }
        return v;
    }

    protected boolean isAutoLoadOnResume() {
        return true;
    }

    /**
     * 列表模式：3表示需要先登录或等待用户操作，此时不自动加载
     */
    protected int getListMode() {
        return 0;
    }

    /**
     * 页面标题，非空时显示在顶栏
     */
    protected String getPageTitle() {
        return null;
    }

    /**
     * 作为Tab页显示时调用：列表为空且没有在加载时刷新
     */
    public void onTabShown() {
        // A null adapter means setAdapter has not run yet, so nothing loads.
        if (getAdapter() != null && getAdapter().isEmpty() && !isLoading() && getListMode() != 3) {
            refresh();
        }
    }

    /**
     * 下拉刷新开始
     */
    public void onPullRefresh() {
        refresh();
    }

    /**
     * 浮动按钮(如发布按钮)随列表滚动方向显示或隐藏：向下滚动隐藏，向上滚动显示
     */
    public void setFloatingViewShown(boolean shown) {
    }

    protected boolean isEmptyCheckEnabled(){
        return true;
    }

    /**
     * 数据滚动监听器
     */
    private final AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {

        // One past the last visible position (first plus count); it is compared with the item
        // count to detect the end of the list.
        private int lastVisibleIndex;

        private int lastFirstVisibleItem;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
            // Compares the first visible row with the previous callback: moving forward hides the
            // floating view, moving back shows it, and an equal row changes nothing.
            if (firstVisibleItem > lastFirstVisibleItem) {
                setFloatingViewShown(false);
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                setFloatingViewShown(true);
            }
            lastFirstVisibleItem = firstVisibleItem;
            if (hasScrollListener) {
                scrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            AbstractListActivity.this.scrollState = scrollState;
            // Loads more when scrolling stops within 3 rows of the end; the count includes the
            // footer row. For example, 20 rows plus the footer give a count of 21; stopping with
            // positions 12 to 19 visible makes lastVisibleIndex 20, which is at least 18, so
            // loadMore runs.
            if (hasFooter() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && !isLastPage() && this.lastVisibleIndex >= view.getCount() - 3) {
                loadMore();
            }
            if (hasScrollListener) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        // 列表视图
        listView = (PtrListView) findViewById(R.id.list);
        listView.setOnScrollListener(internalScrollListener);
        // 列表视图的脚布局
        footerView = getLayoutInflater().inflate(2130903246, null);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        // With pull-to-refresh off, the list moves out of the refresh layout into that layout's
        // former parent. refreshLayout stays non-null, and later uses are guarded by
        // isPullToRefreshEnabled.
        if (!isPullToRefreshEnabled()){
            ViewGroup parent = (ViewGroup) refreshLayout.getParent();
            if (parent != null) {
                parent.removeView(refreshLayout);
                refreshLayout.removeView(listView);
                parent.addView(listView);
            }
        }

        listView.setOnScrollListener(internalScrollListener);

        if (refreshLayout != null && isPullToRefreshEnabled()) {
            refreshLayout.setLastUpdateTimeRelateObject(this);
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onPullRefresh();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                        View header) {
                    // The library's default check allows a pull only when the content cannot
                    // scroll further up.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
            // The pull needs 1.2 times the header height to count as a refresh. With
            // setPullToRefresh(false) the refresh fires on release rather than while still
            // pulling, and the header stays visible during the refresh.
            refreshLayout.setResistance(1.7f);
            refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
            refreshLayout.setDurationToClose(100);
            refreshLayout.setDurationToCloseHeader(500);
            refreshLayout.setPullToRefresh(false);
            refreshLayout.setKeepHeaderWhenRefresh(true);
        }

        if (getPageTitle() != null && getCommonHelper().titleText != null) {
            getCommonHelper().titleText.setText(getPageTitle());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies an AbstractBaseAdapter through onBeansChanged as the screen is destroyed; other
        // adapter types are left alone.
        if (this.adapter != null && this.adapter instanceof AbstractBaseAdapter) {
            ((AbstractBaseAdapter) this.adapter).onBeansChanged();
        }
    }

    @Override
    protected void onResume() {
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
        if (getAdapter() != null) {
            if (getAdapter().isEmpty()) {
                // Auto-loading on resume happens only for an empty list, so returning to a filled
                // list keeps its rows. With pull-to-refresh the layout's e() is posted after 100
                // ms; otherwise refreshDelayed is used.
                if (!loading && isAutoLoadOnResume() && getListMode() != 3) {
                    if (isPullToRefreshEnabled()) {
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.e();
                            }
                        }, 100);
                    } else {
                        refreshDelayed();
                    }
                }
            }
        }
        super.onResume();
    }

    public void setInterceptView(View interceptView) {
        listView.setInterceptView(interceptView);
        refreshLayout.setInterceptView(interceptView);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The footer is added before listView.setAdapter, so the list wraps the adapter to include
        // it. It starts GONE and becomes visible after the first successful refresh.
        if (hasFooter() && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return this.adapter;
    }

    public ListView getListView() {
        return this.listView;
    }

}

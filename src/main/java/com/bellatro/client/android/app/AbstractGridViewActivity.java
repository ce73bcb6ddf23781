/*
 * Base activity for a paged grid that refreshes from the top and loads more pages at the bottom.
 * The subclass's loadData does the fetching. refresh and loadMore set the loading flag and call
 * loadData. The subclass numbers pages with nextPage and may call showLoadingState, then reports
 * back through onLoadResult or onLoadError. Those callbacks update the flags at once and post the
 * UI changes to mHandler: footer progress, removing the footer when no data is left, switching
 * between the grid and an empty view, and retrying a failed first page. The scroll listener loads
 * more once an idle grid shows items near the end. The pull-to-refresh layout drives refreshes
 * unless usesPullToRefresh returns false, in which case onCreate removes that layout from the view
 * tree.
 */
package com.bellatro.client.android.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zallario.view.GridViewWithHeaderAndFooter;
import com.bellatro.android.exception.RetryableException;
import com.bellatro.android.util.LogUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 分页加载网格列表的基础页面
 * 
 * @see #nextPage(boolean)
 * 
 * @see #showLoadingState(boolean)
 * 
 * @see #onLoadResult(boolean, boolean)
 * 
 * @see #onLoadError(Exception)
 * 
 */
public abstract class AbstractGridViewActivity extends AbstractBaseActivity {
    ListAdapter adapter;
    GridViewWithHeaderAndFooter gridView;
    /** 是否正在加载数据中 */
    private boolean loading;
    /** 当前分页下标 */
    int pageIndex;
    /** 是否不再有更多了 */
    boolean noMoreData;
    /** 分页加载底部的“正在加载中”的布局 */
    protected View footerView;
    View emptyView;
    /**
     * Each scroll event goes to this listener after the class's own handling, but only while
     * hasExternalScrollListener is true.
     */
    AbsListView.OnScrollListener externalScrollListener;
    boolean hasExternalScrollListener;

    protected PtrClassicFrameLayout refreshLayout;

    protected String getEmptyText() {
        return getString(R.string.ptr_listview_no_data);
    }

    public final int getScrollState() {
        return this.scrollState;
    }

    protected boolean canAutoLoad() {
        return true;
    }

    protected boolean shouldShowEmptyToast() {
        return true;
    }

    /**
     * loading stays true from here until onLoadResult or onLoadError clears it, so a second
     * refresh or loadMore in between is ignored. Every loadData path must end in one of those
     * callbacks, or no further loads start.
     */
    public void refresh() {
        if (!isLoading()) {
            loading = true;
            loadData(true);
        }
    }

    /**
     * Does nothing unless the grid is idle. When idle, refresh runs 250 ms later and its loading
     * check still blocks overlap.
     */
    public final void refreshDelayed() {
        if (getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 250L);
        }
    }

    private View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    public void loadMore() {
        if (!isLoading()) {
            loading = true;
            loadData(false);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasNoMoreData() {
        return noMoreData;
    }

    /**
     * Written by scrollListener on each state change and read through getScrollState.
     */
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int visibleEnd;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Index one past the last visible item; for example, first 12 with 6 visible gives 18.
            visibleEnd = firstVisibleItem + visibleItemCount;
            if (hasExternalScrollListener) {
                externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            AbstractGridViewActivity.this.scrollState = scrollState;
            // More data is requested only when the grid comes to rest, a footer is used and more
            // data remains. The last visible position must also be within three of the count: with
            // a count of 21, a visibleEnd of 18 or more triggers loadMore.
            if (hasFooter() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !hasNoMoreData()) {
                if (visibleEnd >= view.getCount() - 3) {
                    loadMore();
                }
            }
            if (hasExternalScrollListener) {
                externalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    };

    protected boolean hasFooter() {
        return true;
    }

    /**
     * 设置适配器
     * 
     * @param adapter
     */
    public void setAdapter(final ListAdapter adapter) {
        this.adapter = adapter;
        // The footer is added once, guarded by the footer count, and stays hidden until a refresh
        // result makes it visible.
        if (hasFooter() && gridView.getFooterViewCount() == 0) {
            gridView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
        }
        gridView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public GridViewWithHeaderAndFooter getGridView() {
        return gridView;
    }

    /**
     * 加载数据失败，回调
     * 
     * @param e
     */
    public synchronized void onLoadError(Exception e) {
        loading = false;
        // Undoes the increment from nextPage, so the failed page is asked for again next time. If
        // page 3 fails, pageIndex drops to 2. If page 1 fails, it drops to 0, which counts as a
        // first-page failure below.
        pageIndex--;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // After a later page fails, the footer's progress view is hidden and its text
                // reset. A failed first page goes to the refresh layout instead.
                if (pageIndex > 0 && hasFooter()) {
                    if (hasFooter()) {
                        AbstractGridViewActivity.this.footerView.findViewById(R.id.layoutColleagueProgress)
                                .setVisibility(View.GONE);
                        ((TextView) AbstractGridViewActivity.this.footerView.findViewById(R.id.tvColleagueMore)).setText(R.string.ptr_more);
                    }
                } else if (usesPullToRefresh()) {
                    if (refreshLayout.c()) {
                        refreshLayout.d();
                    }
                }
            }
        });
        getPhotoHelper().dismissProgress();
        // 第一页时重试
        if (e instanceof RetryableException && pageIndex <= 0 && retryCount < 3) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        retryCount++;
                        refresh();
                    }
                }
            });
        }
        // Once three retries have been used, the error goes to handleException; before that it is
        // only logged. retryCount is not reset in this class.
        if (retryCount >= 3) {
            getPhotoHelper().handleException(e);
        } else {
            LogUtils.printStackTrace(e);
        }
    }

    public abstract void loadData(boolean refresh);

    protected View createEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.empty_view, null);
        if (view instanceof TextView) {
            ((TextView) view).setText(getEmptyText());
        }
        return view;
    }

    int retryCount = 0;

    /**
     * 加载数据结果回调
     * 
     * @param refresh
     * @param noMore
     */
    public synchronized void onLoadResult(final boolean refresh, final boolean noMore) {
        // The flags change at once under the activity's lock, while all view work is posted to
        // mHandler.
        loading = false;
        noMoreData = noMore;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getPhotoHelper().dismissProgress();
                // A refresh scrolls to the top, makes the footer visible and adds the footer back
                // if an earlier noMore result removed it while more data now remains.
                if (refresh) {
                    gridView.setSelection(0);
                    if (usesPullToRefresh()) {

                        if (refreshLayout.c()) {
                            refreshLayout.d();
                        }
                    }
                    if (hasFooter()) {
                        if (footerView.getVisibility() == View.GONE) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        if (gridView.getFooterViewCount() == 0 && !noMoreData) {
                            gridView.addFooterView(footerView, null, true);
                        }
                    }
                } else if (hasFooter()) {
                    AbstractGridViewActivity.this.footerView.findViewById(R.id.layoutColleagueProgress)
                            .setVisibility(View.GONE);
                    ((TextView) AbstractGridViewActivity.this.footerView.findViewById(R.id.tvColleagueMore)).setText(R.string.ptr_more);
                }
                // With no data left, the footer is removed, so the scroll listener's footer check
                // stays true but no footer click is possible.
                if (noMoreData) {
                    if (hasFooter() && gridView.getFooterViewCount() > 0) {
                        gridView.removeFooterView(footerView);
                    }
                }
                // The empty view is used only after a refresh that returned nothing and reported
                // no more data. It is built once and kept in emptyView. In pull mode it replaces
                // the grid as the refresh layout's content view. Otherwise it is added to the
                // grid's parent at -1, -1 (MATCH_PARENT for both) and registered as the grid's
                // empty view.
                if (refresh && noMoreData && getAdapter().isEmpty() && hasEmptyView()) {
                    if (gridView.getEmptyView() == null) {
                        if (emptyView == null) {
                            emptyView = createEmptyView();
                        }
                        if (usesPullToRefresh()) {
                            refreshLayout.removeView(getGridView());
                            refreshLayout.removeView(emptyView);
                            refreshLayout.addView(emptyView);
                            refreshLayout.setContentView(emptyView);
                            emptyView.setVisibility(View.VISIBLE);
                            getGridView().setEmptyView(null);
                        } else {
                            ((ViewGroup) getGridView().getParent()).addView(emptyView, -1, -1);
                            getGridView().setEmptyView(emptyView);
                        }
                    }
                } else {
                    // Any other result that leaves the adapter non-empty puts the grid back as
                    // content if the empty view was showing.
                    if (usesPullToRefresh()) {
                        // 有数据时把内容视图从空视图换回网格
                        final boolean needUpdateContentView = (refreshLayout.getContentView() == emptyView) && !getAdapter().isEmpty();
                        if (needUpdateContentView) {
                            refreshLayout.removeView(getGridView());
                            refreshLayout.removeView(emptyView);
                            refreshLayout.addView(getGridView());
                            refreshLayout.setContentView(getGridView());
                        }
                    }
                }
                // A refresh that fills fewer than 10 items loads the next page at once; for
                // example, 8 items with more data available starts page 2. The retryCount check
                // stops this after any retry has happened.
                if (refresh && !noMoreData && adapter != null
                        && adapter.getCount() < 10 && canAutoLoad()
                        && hasFooter() && retryCount == 0) {
                    loadMore();
                }
            }
        });
    }

    /**
     * 返回加载的分页下标
     * 
     * @param isRefresh
     * @return
     */
    public int nextPage(final boolean isRefresh) {
        // A refresh restarts numbering, so it returns 1; each later call returns one more (2, 3,
        // …), and onLoadError steps back one page.
        if (isRefresh) {
            pageIndex = 0;
        }
        return ++pageIndex;
    }

    protected boolean hasEmptyView() {
        return true;
    }

    /**
     * 显示加载中图标
     * 
     * @param refresh
     */
    public final synchronized void showLoadingState(final boolean refresh) {
        // Marks loading at once even if the caller did not come through refresh or loadMore; the
        // visual state is posted.
        loading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    gridView.setSelection(0);
                    // Without pull-to-refresh the empty view sits in the grid's parent, so it is
                    // taken out before a new refresh.
                    if (emptyView != null && !usesPullToRefresh()) {
                        ((ViewGroup) getGridView().getParent()).removeView(emptyView);
                        getGridView().setEmptyView(null);
                    }
                    if (usesPullToRefresh()) {
                        if (!refreshLayout.c()) {
                            refreshLayout.e();
                        }
                    } else {
                        if (shouldShowEmptyToast()) {
                            getPhotoHelper().showMessageById(R.string.all_notif);
                        }
                    }
                } else {
                    // During loadMore the footer shows its progress view, which onLoadResult or
                    // onLoadError hides again.
                    footerView.findViewById(R.id.layoutColleagueProgress)
                            .setVisibility(View.VISIBLE);
                    ((TextView) footerView.findViewById(R.id.tvColleagueMore)).setText(R.string.all_notif);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh_header_grid);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gvHeadGridView);
        gridView.setOnScrollListener(scrollListener);
        footerView = getLayoutInflater().inflate(R.layout.ptr_listview_footer, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Without pull-to-refresh, the refresh layout is taken out of the view tree and the grid
        // is moved into the refresh layout's former parent.
        if (!usesPullToRefresh()) {
            ViewGroup parent = (ViewGroup) refreshLayout.getParent();
            if (parent != null) {
                parent.removeView(refreshLayout);
                refreshLayout.removeView(gridView);
                parent.addView(gridView);
            }
        }
        if (refreshLayout != null && usesPullToRefresh()) {
            // 设置下拉刷新事件
            refreshLayout.setLastUpdateTimeRelateObject(this);
            refreshLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    refresh();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });

            // Pull behaviour for the refresh layout; onRefreshBegin goes through refresh, so the
            // loading guard also applies to pulls.
            refreshLayout.setResistance(1.7f);

            refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
            refreshLayout.setDurationToClose(100);
            refreshLayout.setDurationToCloseHeader(500);
            refreshLayout.setPullToRefresh(false);
            refreshLayout.setKeepHeaderWhenRefresh(true);
        }
    }

    /**
     * 是否使用下拉刷新组件
     * 
     * @return
     */
    protected boolean usesPullToRefresh() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An AbstractBaseAdapter gets onBeansChanged once the activity is destroyed.
        if (adapter != null && adapter instanceof AbstractBaseAdapter) {
            ((AbstractBaseAdapter) adapter).onBeansChanged();
        }
    }

    @Override
    protected void onResume() {
        if (gridView.getVisibility() != View.VISIBLE) {
            gridView.setVisibility(View.VISIBLE);
        }
        // An empty adapter that is not loading starts a new load: in pull mode through the refresh
        // layout after 100 ms, otherwise through refreshDelayed. When no adapter is set, nothing
        // happens.
        if (getAdapter() != null && getAdapter().isEmpty()
                && !loading) {
            if (usesPullToRefresh()) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.e();
                    }
                }, 100L);
            } else {
                refreshDelayed();
            }
        }
        super.onResume();
    }
}

/*
 * Base screen for a paged expandable list with pinned headers, pull-to-refresh, a tap-or-scroll
 * "load more" footer and an empty view. Subclasses implement loadData(refresh) and must call
 * onDataLoaded once each request finishes. The loading flag is set by refresh() and loadMore() and
 * is cleared only by onDataLoaded, so requests never overlap. The pull gesture, scrolling to idle
 * near the bottom, a footer tap and resuming on an empty list all enter through refresh() or
 * loadMore(). onDataLoaded records the new state at once, then updates the footer and swaps the
 * list and empty view on mHandler, and may chain a loadMore when a refresh returned few groups.
 */
package main.com.bellatro.client.android.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bellatro.client.android.app.AbstractBaseActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import main.com.bellatro.order_lib.view.PinnedHeaderExpandableListView;

/**
 * 抽象的 {@link android.widget.ExpandableListView} 页面
 *
 */
public abstract class AbstractHeaderExpandListActivity extends AbstractBaseActivity {
    /**
     * Pull-to-refresh container around the list; when pull-to-refresh is off, onCreate detaches it
     * from the layout and moves the list into its parent.
     */
    protected PtrClassicFrameLayout ptrFrameLayout;
    public PinnedHeaderExpandableListView listView;
    BaseExpandableListAdapter adapter;

    /**
     * True from refresh()/loadMore() until onDataLoaded; if a subclass never reports back, every
     * later refresh and load-more request is ignored.
     */
    private boolean loading;
    /**
     * Value from the last onDataLoaded; while true, scrolling no longer triggers load-more, and
     * the footer is removed.
     */
    boolean endReached;
    /**
     * Footer inflated in onCreate; tapping it calls loadMore, and onDataLoaded shows it, changes
     * it or removes it.
     */
    View footerView;
    /**
     * Created lazily by the first refresh that finds no data, then reused for later swaps.
     */
    View emptyView;

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            refresh();
        }
    };

    /**
     * Optional listener that receives forwarded scroll events; it must be non-null before
     * scrollListenerEnabled is set true.
     */
    AbsListView.OnScrollListener scrollListener;
    boolean scrollListenerEnabled;

    /**
     * Installed only when supportsLoadMore() is true; it drives automatic load-more and forwards
     * events to scrollListener.
     */
    private final AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {

        private int lastVisible;

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position just past the last visible item, e.g. first 10 with 8 visible gives 18.
            lastVisible = firstVisibleItem + visibleItemCount;
            if (scrollListenerEnabled) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (supportsLoadMore()) {
                    if (!isEndReached()) {
                        // Loads more once scrolling stops within 3 items of the end, e.g. a count
                        // of 21 gives a threshold of 18, so lastVisible 18 triggers it.
                        if (lastVisible >= view.getCount() - 3) {
                            loadMore();
                        }
                    }
                }
            }
            if (scrollListenerEnabled) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

    };

    /**
     * Only read in the code shown; an automatic load-more after a refresh runs only while it is 0.
     */
    int loadingCount = 0;

    public void refresh() {
        if (!isLoading()) {
            loading = true;
            loadData(true);
        }
    }

    /**
     * Runs refresh 250 ms later through mHandler, so refresh's loading guard is checked when it
     * runs, not when this is called.
     */
    public final void refreshDelayed() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                refresh();
            }
        }, 250);
    }

    public void loadMore() {
        if (!isLoading()) {
            loading = true;
            loadData(false);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isEndReached() {
        return endReached;
    }

    /**
     * Empty hook; onDestroy calls it only when an adapter has been set.
     */
    public void releaseAdapter() {
    }

    /**
     * Returns the current adapter; onDataLoaded and onResume use it to test whether the list is
     * empty.
     */
    public BaseExpandableListAdapter onAdded() {
        return adapter;
    }

    /**
     * The count check adds the footer only once; it starts hidden and becomes visible when the
     * first refresh completes.
     */
    public void setAdapter(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;
        if (supportsLoadMore()) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
                footerView.setVisibility(View.GONE);
            }
        }
        listView.setAdapter(adapter);
    }

    /**
     * Implementations must end with onDataLoaded(refresh, endReached), or loading stays true and
     * no more requests start.
     */
    public abstract void loadData(boolean refresh);

    /**
     * The flags change immediately on the calling thread, while all view changes are posted to
     * mHandler.
     */
    public synchronized void onDataLoaded(final boolean refresh, final boolean endReached) {
        loading = false;
        this.endReached = endReached;

        mHandler.post(new Runnable() {
            public void run() {
                getPhotoHelper().dismissProgress();

                // A refresh jumps back to the top and brings the footer back, because an earlier
                // end-of-data may have removed it.
                if (refresh) {
                    listView.setSelection(0);
                    if (supportsPullToRefresh()) {
                        if (ptrFrameLayout.c()) {
                            ptrFrameLayout.d();
                        }
                    }

                    if (AbstractHeaderExpandListActivity.this.supportsLoadMore()) {
                        if (footerView.getVisibility() == View.GONE) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView, null, true);
                        }
                    }
                } else {
                    // After a load-more, the footer's progress bar is hidden and its text is
                    // replaced with a string resource.
                    if (supportsLoadMore()) {
                        footerView.findViewById(R.id.bodyPB).setVisibility(View.GONE);
                        TextView bodyTV = (TextView) footerView.findViewById(R.id.bodyTV);
                        bodyTV.setText(2131165550);
                    }
                }

                // With no more data, the footer is removed so it cannot be tapped again.
                if (AbstractHeaderExpandListActivity.this.endReached) {
                    if (supportsLoadMore()) {
                        listView.removeFooterView(footerView);
                    }
                }
                // The empty view is shown only for a refresh that ended with no data. With
                // pull-to-refresh it becomes the container's content in place of the list, so the
                // user can still pull to retry.
                if (refresh && AbstractHeaderExpandListActivity.this.endReached && onAdded().isEmpty() && supportsEmptyView()) {
                    if (listView.getEmptyView() == null) {
                        if (emptyView == null) {
                            emptyView = createEmptyView();
                        }
                        if (supportsPullToRefresh()) {
                            ptrFrameLayout.removeView(getListView());
                            ptrFrameLayout.removeView(emptyView);

                            ptrFrameLayout.addView(emptyView);
                            ptrFrameLayout.setContentView(emptyView);
                            emptyView.setVisibility(View.VISIBLE);
                            getListView().setEmptyView(null);
                        } else {
                            ((ViewGroup) getListView().getParent()).addView(emptyView, -1, -1);
                            getListView().setEmptyView(emptyView);
                        }
                    }
                } else {
                    if (supportsPullToRefresh()) {
                        // If the empty view is currently showing and data has arrived, the list is
                        // put back as the pull container's content.
                        if (ptrFrameLayout.getContentView() == emptyView) {

                            if (!onAdded().isEmpty()) {
                                ptrFrameLayout.removeView(getListView());
                                ptrFrameLayout.removeView(emptyView);

                                ptrFrameLayout.addView(getListView());
                                ptrFrameLayout.setContentView(getListView());
                            }
                        }
                    }
                }
                // Chains a load-more when a refresh is not at the end but filled fewer than 10
                // groups, e.g. 6 groups leads to loadMore. loading was cleared above, so
                // loadMore's guard passes.
                if (refresh && !AbstractHeaderExpandListActivity.this.endReached && adapter != null && adapter.getGroupCount() < 10
                        && canAutoLoad() && supportsLoadMore() && loadingCount == 0) {
                    loadMore();
                }
            }
        });
    }

    public PinnedHeaderExpandableListView getListView() {
        return listView;
    }

    protected boolean supportsLoadMore() {
        return true;
    }

    protected boolean supportsPullToRefresh() {
        return true;
    }

    protected boolean supportsEmptyView() {
        return true;
    }

    /**
     * The empty text is applied only when the inflated root is itself a TextView.
     */
    protected View createEmptyView() {
        View emptyView = getLayoutInflater().inflate(2130903245, null);
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(getEmptyText());
        }
        return emptyView;
    }

    protected String getEmptyText() {
        return getString(2131165675);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups need the layout with these ids to be in place once super.onCreate returns.
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameLayout);
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.listView);
        footerView = getLayoutInflater().inflate(2130903246, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        // Must run before a subclass calls setAdapter, so the list is already in its final parent.
        if (!supportsPullToRefresh()) {
            /* 不支持下拉刷新时，把列表从下拉刷新容器中移出 */
            final ViewGroup group = (ViewGroup) ptrFrameLayout.getParent();
            if (group != null) {
                group.removeView(ptrFrameLayout);
                ptrFrameLayout.removeView(listView);
                group.addView(listView);
            }
        }

        if (supportsLoadMore()) {
            listView.setOnScrollListener(this.internalScrollListener);
        }
        if (ptrFrameLayout != null) {
            if (supportsPullToRefresh()) {
                // Tuning for the pull gesture: the header must be pulled to 1.2 times its height,
                // and the refresh starts on release rather than during the pull.
                ptrFrameLayout.setLastUpdateTimeRelateObject(this);
                ptrFrameLayout.setPtrHandler(new PtrHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        refresh();
                    }

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }
                });
                ptrFrameLayout.setResistance(1.7f);
                ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
                ptrFrameLayout.setDurationToClose(100);
                ptrFrameLayout.setDurationToCloseHeader(500);
                ptrFrameLayout.setPullToRefresh(false);
                ptrFrameLayout.setKeepHeaderWhenRefresh(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            releaseAdapter();
        }
    }

    @Override
    protected void onResume() {
        // Forces the list visible each time the screen resumes.
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
        // Auto-refresh on resume needs an adapter that is set and empty, and no request in flight.
        // With pull-to-refresh this is posted 100 ms later on the container; otherwise it goes
        // through refreshDelayed's 250 ms delay.
        if (onAdded() != null && onAdded().isEmpty() && !loading) {
            if (canAutoRefreshOnResume()) {
                if (supportsPullToRefresh()) {
                    ptrFrameLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrameLayout.e();
                        }
                    }, 100);
                } else {
                    refreshDelayed();
                }
            }
        }
        super.onResume();
    }

    /**
     * 是否自动加载更多资源
     *
     * @return true：刷新后分组数少于 10 时自动加载更多 false：否
     */
    protected boolean canAutoLoad() {
        return true;
    }

    /**
     * 重新打开本页面且列表为空时，是否自动刷新列表
     *
     * @return true：自动刷新 false：不自动刷新
     */
    protected boolean canAutoRefreshOnResume() {
        return true;
    }
}

/*
 * Wraps the caller's adapter in a RowsAdapter, which lays out header, item, filler and footer
 * cells along one flat list of positions made of whole rows of columns(). RowsAdapter reads the
 * grid's header views, footer rows and column count on every call, so each change to them is
 * followed by notifyDataSetChanged. performItemClick maps grid positions back to item positions,
 * and onMeasure notifies again when an auto-fit column count changes.
 */
package com.zallario.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A grid with full-width header rows above its items and full-width footer rows below them.
 * Each header or footer takes a whole row: its view sits in the row's first cell, stretched over
 * the grid's width, and the other cells of the row stay empty. Item clicks report the position in
 * the adapter given to setAdapter, so headers do not shift it; taps on header and footer rows are
 * not reported as item clicks.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Header views in the order added; RowsAdapter wraps each in a FullWidthCell only when it is
     * first shown.
     */
    private final ArrayList<View> headerViews = new ArrayList<View>();
    /**
     * Footer rows in the order added; unlike headers, their wrapper cells live on the row and
     * outlast a change of adapter.
     */
    private final ArrayList<FixedRow> footerRows = new ArrayList<FixedRow>();
    /**
     * Null until setAdapter receives a non-null adapter; until then clicks fall back to plain
     * GridView behaviour and refreshRows does nothing.
     */
    private RowsAdapter rowsAdapter;
    /**
     * The column count seen at the last measure; starting at -1 makes the first measure with an
     * adapter always notify.
     */
    private int lastColumns = -1;
    /** As asked through setNumColumns (GridView's constructor asks too, hence no initializer). */
    private int requestedColumns;

    /**
     * A footer row: the caller's view, the object getItem returns for it, whether its cell can be
     * enabled, and its wrapper cell, created on first display.
     */
    static final class FixedRow {
        View view;
        Object data;
        boolean selectable;
        FullWidthCell cell;
    }

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adding a header after setAdapter shifts every item down by one row of cells, for example by
     * 3 positions with 3 columns.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        refreshRows();
    }

    public void addFooterView(View view) {
        // Footers added this way return null from getItem and are enabled, but performItemClick
        // still reports no click for them.
        addFooterView(view, null, true);
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        FixedRow row = new FixedRow();
        row.view = view;
        row.data = data;
        row.selectable = isSelectable;
        footerRows.add(row);
        refreshRows();
    }

    /**
     * Matches by identity and detaches the view from its wrapper cell so it can be given to
     * another parent; returns false when the view is not a footer.
     */
    public boolean removeFooterView(View view) {
        for (int i = 0; i < footerRows.size(); i++) {
            FixedRow row = footerRows.get(i);
            if (row.view == view) {
                if (row.cell != null) {
                    row.cell.removeView(view);
                }
                footerRows.remove(i);
                refreshRows();
                return true;
            }
        }
        return false;
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    /**
     * Counts footer rows, not grid cells; each row takes columns() cells.
     */
    public int getFooterViewCount() {
        return footerRows.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops listening to its adapter, so a replaced adapter no longer triggers
        // updates here.
        if (rowsAdapter != null) {
            rowsAdapter.release();
        }
        // super receives the wrapper, so getAdapter returns the RowsAdapter, not the caller's
        // adapter; a new wrapper also starts with no cached header cells.
        rowsAdapter = adapter == null ? null : new RowsAdapter(adapter);
        super.setAdapter(rowsAdapter);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (rowsAdapter == null) {
            return super.performItemClick(view, position, id);
        }
        // Header cells come first among grid positions; for example, with 2 headers and 3 columns,
        // grid position 6 becomes item 0. Positions in headers, fillers or footers return false
        // without calling the listener.
        int itemPosition = position - rowsAdapter.headerCells();
        if (itemPosition >= 0 && itemPosition < rowsAdapter.items.getCount()) {
            return super.performItemClick(view, itemPosition, id);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto-fit columns the count is known only after measuring; the rows follow it.
        if (rowsAdapter != null && columns() != lastColumns) {
            lastColumns = columns();
            rowsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Stored before super.setNumColumns, so columns() already returns it when refreshRows
        // notifies.
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
        refreshRows();
    }

    /** Columns in use: as asked, or for auto-fit as the last layout found, at least one. */
    int columns() {
        // AUTO_FIT is negative, so it falls through to getNumColumns; the floor of 1 keeps every
        // division and modulo by columns() away from zero or a negative count.
        return requestedColumns > 0 ? requestedColumns : Math.max(1, getNumColumns());
    }

    /**
     * Every change to headers, footers or columns passes through here; without an adapter there
     * are no cells to recount.
     */
    private void refreshRows() {
        if (rowsAdapter != null) {
            rowsAdapter.notifyDataSetChanged();
        }
    }

    /** Holds a header or footer and takes the grid's whole inner width. */
    final class FullWidthCell extends FrameLayout {

        FullWidthCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width minus its horizontal padding, forced EXACTLY so the cell
            // spans every column; for example, 1080 with 16 padding on each side gives 1048. It is
            // clamped at 0 before the grid has a width, and the height spec passes through
            // unchanged.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the full-width cell of its row. */
    final class SpacerCell extends View {
        /**
         * The full-width cell of the same row, or null for filler cells, which then measure 0
         * high.
         */
        final View rowCell;

        SpacerCell(Context context, View rowCell) {
            super(context);
            this.rowCell = rowCell;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Copies the row cell's last measured height so the spacers match it, which relies on
            // the row's first cell having been measured already.
            int height = rowCell == null ? 0 : rowCell.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * The grid's cells: header rows, the items, empty cells that finish the items' last row when
     * footers follow, then footer rows.
     */
    final class RowsAdapter extends BaseAdapter {
        /**
         * The caller's adapter; item positions in it are grid positions minus headerCells().
         */
        final ListAdapter items;
        /**
         * Wrapper cells indexed by header row and filled lazily; a null entry means the row's cell
         * was not yet created.
         */
        final ArrayList<FullWidthCell> headerCells = new ArrayList<FullWidthCell>();

        /**
         * Forwards the wrapped adapter's changes, so fillers and footer positions are recounted
         * whenever the items change.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowsAdapter(ListAdapter items) {
            this.items = items;
            // Registers at once, which is why release must run before this wrapper is dropped, as
            // setAdapter does; otherwise the old wrapper keeps listening.
            items.registerDataSetObserver(observer);
        }

        void release() {
            items.unregisterDataSetObserver(observer);
        }

        /**
         * Each header fills a whole row, for example 2 headers × 3 columns = 6 cells.
         */
        int headerCells() {
            return headerViews.size() * columns();
        }

        /**
         * Fillers are added only before footers, so that each footer row starts at column 0; for
         * example, 7 items in 3 columns leave 7 % 3 = 1, which gives 2 fillers. Without footers
         * the last item row stays short.
         */
        int fillerCells() {
            if (footerRows.isEmpty()) {
                return 0;
            }
            int rest = items.getCount() % columns();
            return rest == 0 ? 0 : columns() - rest;
        }

        /** Index of the footer row that a cell belongs to, or -1. */
        int footerRow(int position) {
            // Footers start after headers, items and fillers; for example, 6 + 7 + 2 = 15, so
            // positions 15–17 are row 0 and 18–20 are row 1.
            int start = headerCells() + items.getCount() + fillerCells();
            return position < start ? -1 : (position - start) / columns();
        }

        boolean isItem(int position) {
            int p = position - headerCells();
            return p >= 0 && p < items.getCount();
        }

        @Override
        public int getCount() {
            // For 2 headers, 7 items and 1 footer in 3 columns this gives 6 + 7 + 2 + 3 = 18
            // cells.
            return headerCells() + items.getCount() + fillerCells() + footerRows.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            if (isItem(position)) {
                return items.getItem(position - headerCells());
            }
            int footer = footerRow(position);
            // Only a footer's first cell carries its data. position % columns() is 0 there because
            // headers, items and fillers together fill whole rows.
            if (footer >= 0 && position % columns() == 0) {
                return footerRows.get(footer).data;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every header, filler and footer cell gets id -1.
            return isItem(position) ? items.getItemId(position - headerCells()) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return items.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because spacers and fillers are never enabled, which makes the grid ask
            // isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (isItem(position)) {
                return items.isEnabled(position - headerCells());
            }
            int footer = footerRow(position);
            // Only a footer's first cell can be enabled, and only when its row was added as
            // selectable; header cells are never enabled.
            return footer >= 0 && position % columns() == 0 && footerRows.get(footer).selectable;
        }

        @Override
        public int getViewTypeCount() {
            // Only the wrapped adapter's types are counted, because every other cell returns
            // ITEM_VIEW_TYPE_IGNORE and so is never recycled.
            return items.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return isItem(position) ? items.getItemViewType(position - headerCells())
                    : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isItem(position)) {
                return items.getView(position - headerCells(), convertView, parent);
            }
            int column = position % columns();
            // In a header row, column 0 gets the row's cached cell and the other columns get a new
            // spacer matched to its height; for example, with 3 columns, position 4 is row 1,
            // column 1, which is a spacer.
            if (position < headerCells()) {
                FullWidthCell cell = headerCell(position / columns());
                return column == 0 ? cell : new SpacerCell(getContext(), cell);
            }
            int footer = footerRow(position);
            if (footer < 0) {
                // An empty cell finishing the items' last row.
                return new SpacerCell(getContext(), null);
            }
            // The wrapper is cached on its FixedRow, so the same cell is returned every time the
            // footer shows.
            FullWidthCell cell = footerCell(footerRows.get(footer));
            return column == 0 ? cell : new SpacerCell(getContext(), cell);
        }

        private FullWidthCell headerCell(int row) {
            // Pads the cache with nulls up to the requested row, so rows can be wrapped in any
            // order.
            while (headerCells.size() <= row) {
                headerCells.add(null);
            }
            FullWidthCell cell = headerCells.get(row);
            if (cell == null) {
                cell = wrap(headerViews.get(row));
                headerCells.set(row, cell);
            }
            return cell;
        }

        private FullWidthCell footerCell(FixedRow row) {
            if (row.cell == null) {
                row.cell = wrap(row.view);
            }
            return row.cell;
        }

        private FullWidthCell wrap(View view) {
            FullWidthCell cell = new FullWidthCell(getContext());
            // A view still inside an earlier parent is removed from it first, because addView
            // throws when the child already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            cell.addView(view);
            return cell;
        }
    }
}

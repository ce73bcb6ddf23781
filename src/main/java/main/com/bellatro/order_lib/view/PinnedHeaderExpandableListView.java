/*
 * A plain ExpandableListView subclass with no added behaviour; it offers only the constructor used
 * when inflating from XML.
 */
package main.com.bellatro.order_lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 购物车按商家分组的列表（{@code AbstractHeaderExpandListActivity} 的 R.id.listView）。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Static display helpers for the wallet and card screens. refreshListView sizes the list once from
 * the items present at the time of the call, so it belongs after the adapter's data is final.
 */
package main.com.bellatro.order_lib.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.DecimalFormat;

/**
 * 钱包与银行卡页面的显示辅助：金额、卡号，以及放在滚动页面里的列表高度。
 */
public final class BankCardViewHelper {

    /**
     * 金额保留两位小数，例如 1234.5 显示为 "1234.50"。
     */
    public static String formatAmount(double amount) {
        return new DecimalFormat("0.00").format(amount);
    }

    /**
     * 卡号每 4 位一组，以空格分开，例如 "6222020200112233445" 显示为 "6222 0202 0011 2233 445"。
     */
    public static String formatCardNo(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i++) {
            // A space goes before every fourth character after the first, so no trailing space
            // appears. Null or empty input gives an empty string.
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(cardNo.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 列表在滚动页面中不能自己滚动，因此把它的高度设为全部条目与分隔线之和。
     */
    public static void refreshListView(Context context, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Items are measured against the screen width, not against the list's own width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView builds a fresh view for every item.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: three 100 px items with 2 px dividers give 304. An
        // empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}

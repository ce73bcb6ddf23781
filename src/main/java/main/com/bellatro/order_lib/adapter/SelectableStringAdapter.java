/*
 * Single-choice list of strings: each row shows one string, with the checkbox checked only at
 * selectedPosition. setItems queues an append on the handler and then refreshes. getView reuses
 * row views through a StringItemHolder tag and calls bind, which also updates the selection on
 * tap.
 */
package main.com.bellatro.order_lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectableStringAdapter extends AbstractBaseAdapter {

    /**
     * getCount reads this list's size, and getItems returns this same list object.
     */
    List<String> items = new ArrayList<>();

    /**
     * Starts at 0, so the first row shows as checked before any tap.
     */
    public int selectedPosition;

    public List<String> getItems() {
        return items;
    }

    // Appends the given items on the UI thread
    public void setItems(final List<String> items) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Appends rather than replaces, so calling setItems twice with the same list shows
                // its strings twice. The change happens only when the posted Runnable runs, so
                // getItems called right after setItems may not contain them yet.
                SelectableStringAdapter.this.items.addAll(items);
                notifyDataSetChanged();
            }
        });
    }

    public SelectableStringAdapter(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringItemHolder holder;
        if (convertView == null) {
            holder = new StringItemHolder(this);
            convertView = mInflater.inflate(2130903146, parent, false);
            holder.rootLayout = (LinearLayout) convertView.findViewById(2131427811);
            holder.checkBox = (CheckBox) convertView.findViewById(2131427813);
            holder.textView = (TextView) convertView.findViewById(2131427812);
            convertView.setTag(holder);
        } else {
            holder = (StringItemHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

}

/*
 * Binds one string row. It sets the text, makes a tap on the row store this position as
 * selectedPosition and redraw the whole list, and checks the box only when the position matches,
 * so only one row is checked at a time.
 */
package main.com.bellatro.order_lib.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class StringItemHolder {

    final SelectableStringAdapter adapter;

    LinearLayout rootLayout;
    CheckBox checkBox;
    TextView textView;

    StringItemHolder(SelectableStringAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("SetTextI18n")
    void bind(final int position) {
        textView.setText(adapter.items.get(position));

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
        // Both branches set the state so a reused view does not keep the previous row's check.
        if (adapter.selectedPosition == position) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}

/*
 * Holds the one label TextView that CityNamesAdapter reuses for both city and header rows.
 */
package com.zallario.adapter;

import android.widget.TextView;

class LabelViewHolder {

    public TextView label;
    public LabelViewHolder() {
        super();
    }

}

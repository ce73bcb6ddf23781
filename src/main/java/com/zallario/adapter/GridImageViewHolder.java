/*
 * Caches the two widgets of one grid cell, so GridImageAdapter finds them only once for each view
 * it creates.
 */
package com.zallario.adapter;

import android.widget.ImageView;

import com.zallario.view.SquareImageView;

class GridImageViewHolder {
    final GridImageAdapter adapter;
    ImageView deleteView;
    SquareImageView imageView;

    GridImageViewHolder(GridImageAdapter adapter) {
        this.adapter = adapter;
    }
}

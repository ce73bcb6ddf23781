/*
 * Clickable text span drawn in a fixed link colour without an underline. A click opens a two-item
 * dialog whose selection is handled by CopyItemClickListener. That listener reads this span's text
 * and context fields, which is why context is package-visible.
 */
package com.bellatro.client.android.jmessage.chat.span;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallario.R;

public class CopyableTextSpan extends ClickableSpan {
    public int linkColor;
    public String text;
    Context context;

    public CopyableTextSpan(String text, Context context) {
        this.text = text;
        this.context = context;
        // The colour is resolved once at construction and stored in linkColor, which
        // updateDrawState applies on every draw.
        linkColor = context.getResources().getColor(R.color.trefoil_blue);
    }


    @Override
    public void onClick(View widget) {
        // copy or cancel
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The item array is passed to the listener as well as to the builder, because the listener
        // reads the selected label by index from this same array.
        final String[] items = new String[]{"复制", "取消"};
        builder.setItems(items, new CopyItemClickListener(this, items));
        builder.show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}

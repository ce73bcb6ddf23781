/*
 * Handles a choice in the copy dialog shown by CopyableTextSpan. The dialog's item labels are
 * passed in, and the chosen label is looked up by index.
 */
package com.bellatro.client.android.jmessage.chat.span;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.bellatro.android.util.StringUtils;

class CopyItemClickListener implements DialogInterface.OnClickListener {
    final CopyableTextSpan span;
    final String[] items;

    CopyItemClickListener(CopyableTextSpan span, String[] items) {
        this.span = span;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String copyString = items[which];
        // Matching is done on the label text, so this string must equal the one CopyableTextSpan
        // puts in the dialog items. The other item does nothing here.
        if ("复制".equals(copyString)) {
            // Empty or null span text skips the clipboard, but the dialog is still dismissed. Any
            // clipboard failure is printed and swallowed, so no toast appears.
            if (StringUtils.isNotEmpty(span.text)) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) span.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(span.text);
                    Toast.makeText(span.context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
        }
    }
}

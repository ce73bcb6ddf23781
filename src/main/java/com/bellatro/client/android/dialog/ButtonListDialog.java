/*
 * Shows a bottom-anchored, full-width dialog with one button per string passed to setItems, plus a
 * cancel button. A click reports either the item index or the cancel to the registered listener,
 * then dismisses the dialog.
 */
package com.bellatro.client.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.bellatro.client.android.R;

/**
 * 从底部弹出的按钮列表对话框
 */
public class ButtonListDialog extends Dialog implements View.OnClickListener {
    private ViewGroup buttonContainer;
    private Button cancelButton;
    private String[] items;
    private DialogInterface.OnClickListener itemListener;
    private DialogInterface.OnCancelListener cancelListener;

    public ButtonListDialog(Context context) {
        super(context, R.style.BottomUpDialog);

        setContentView(R.layout.button_list_dialog);

        LayoutParams lp = this.getWindow().getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;

        this.getWindow().setGravity(Gravity.BOTTOM);

        buttonContainer = (ViewGroup) findViewById(R.id.dialog_container);
        cancelButton = (Button) findViewById(R.id.dialog_cancel_btn);

        // Clears whatever the layout placed in the container, so only buttons added by setItems
        // appear.
        buttonContainer.removeAllViews();
        cancelButton.setOnClickListener(this);
    }

    /**
     * 设置项目
     *
     * @param items
     * @param listener
     */
    public final ButtonListDialog setItems(String[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        // Appends one button per item; calling setItems again adds to the existing buttons instead
        // of replacing them.
        for (int i = 0; i < items.length; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.common_textview, buttonContainer, false);
            Button button = (Button) itemView.findViewById(R.id.textview);
            button.setText(items[i]);
            // The index stored under R.id.tag_position is what onClick later passes to the item
            // listener as which.
            button.setTag(R.id.tag_position, i);
            button.setOnClickListener(this);
            buttonContainer.addView(itemView);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_cancel_btn) {
            if (cancelListener != null) {
                cancelListener.onCancel(this);
            }
        } else {
            if (v.getTag(R.id.tag_position) != null) {
                final int index = (Integer) v.getTag(R.id.tag_position);
                if (itemListener != null) {
                    itemListener.onClick(this, index);
                }
            }
        }
        // Dismisses after every click, including clicks on views without a position tag.
        dismiss();
    }

    /**
     * Doesn't call super, so this listener runs only from the cancel button in onClick. It is not
     * called when the dialog is cancelled by back press or an outside touch.
     */
    @Override
    public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }
}

/*
 * Shows a bottom-anchored, full-width dialog with three ScrollerNumberPicker columns and confirm
 * and cancel buttons. Each column stays hidden until its setter supplies data, a default position
 * and a ValueListener, and then makes it visible. Either button notifies its listener if one is
 * set, then dismisses. The confirm callback carries no picker value; each picker has its own
 * listener for that.
 */
package com.bellatro.client.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.bellatro.client.android.R;
import com.zallario.view.ScrollerNumberPicker;
import com.zallario.view.ValueListener;

import java.util.ArrayList;

/**
 * 从底部弹出的滚动选择对话框，最多三列
 */
public class NumberPickerDialog extends Dialog implements View.OnClickListener {
    ScrollerNumberPicker firstPicker;
    ScrollerNumberPicker secondPicker;
    ScrollerNumberPicker thirdPicker;
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnCancelListener cancelListener;

    public NumberPickerDialog(Context context) {
        super(context, R.style.BottomUpDialog);

        setContentView(R.layout.number_picker_dialog);

        LayoutParams lp = this.getWindow().getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;

        this.getWindow().setGravity(Gravity.BOTTOM);

        firstPicker = (ScrollerNumberPicker) findViewById(R.id.numberPicker1);
        secondPicker = (ScrollerNumberPicker) findViewById(R.id.numberPicker2);
        thirdPicker = (ScrollerNumberPicker) findViewById(R.id.numberPicker3);

        findViewById(R.id.dialog_confirm_btn).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);

        // Every column starts hidden, so a column whose setter is never called does not appear.
        firstPicker.setVisibility(View.GONE);
        secondPicker.setVisibility(View.GONE);
        thirdPicker.setVisibility(View.GONE);
    }

    /**
     * Returns this so the setters can be chained before show().
     */
    public NumberPickerDialog setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Calls super as well, so the same listener hears both the cancel button and system cancels
     * such as back press.
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        this.cancelListener = listener;
    }

    /**
     * Hands the list, default index and listener to the first picker, makes it visible, and
     * returns this for chaining.
     */
    public NumberPickerDialog setFirstPicker(ArrayList<String> data, int defaultPosition,
            ValueListener listener) {
        firstPicker.setData(data);
        firstPicker.setDefault(defaultPosition);
        firstPicker.setOnSelectListener(listener);
        firstPicker.setVisibility(View.VISIBLE);
        return this;
    }

    public NumberPickerDialog setSecondPicker(ArrayList<String> data, int defaultPosition,
            ValueListener listener) {
        secondPicker.setData(data);
        secondPicker.setDefault(defaultPosition);
        secondPicker.setOnSelectListener(listener);
        secondPicker.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_confirm_btn:
            if (confirmListener != null) {
                // which is always 0; it doesn't identify a picker or a selected value.
                confirmListener.onClick(NumberPickerDialog.this, 0);
            }
            break;
        case R.id.dialog_cancel_btn:
            if (cancelListener != null) {
                cancelListener.onCancel(NumberPickerDialog.this);
            }
            break;
        }
        // Runs after either button, so the dialog closes even when no listener is set.
        dismiss();
    }
}

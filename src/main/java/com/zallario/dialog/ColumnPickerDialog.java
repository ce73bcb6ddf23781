/*
 * Shows a full-width dialog at the bottom of the screen with up to three scroll pickers, all
 * hidden at first. Each setXxxColumn call gives one picker its list, starting position and
 * selection listener, then shows it and returns the dialog so calls can be chained. Pickers that
 * are never set stay GONE and take no space. Confirm calls the confirm listener with which 0,
 * cancel calls the cancel listener if one is present, and both then dismiss.
 */
package com.zallario.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zallario.R;
import com.zallario.view.ScrollerNumberPicker;
import com.zallario.view.ValueListener;

import java.util.ArrayList;

public class ColumnPickerDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnClickListener confirmListener;

    ScrollerNumberPicker firstPicker, secondPicker, thirdPicker;

    public ColumnPickerDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_column_picker);
        // Stretches the window to screen width; together with BOTTOM gravity this gives a bottom
        // sheet.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.BOTTOM);

        firstPicker = (ScrollerNumberPicker) findViewById(R.id.picker_first);
        secondPicker = (ScrollerNumberPicker) findViewById(R.id.picker_second);
        thirdPicker = (ScrollerNumberPicker) findViewById(R.id.picker_third);
        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        // Hidden until a setXxxColumn call fills and shows them, so unused columns leave no gap.
        firstPicker.setVisibility(View.GONE);
        secondPicker.setVisibility(View.GONE);
        thirdPicker.setVisibility(View.GONE);
    }

    public ColumnPickerDialog setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * The same steps as the other two column setters, but for the leftmost picker. Data goes in
     * before setDefault so the position is applied to the new list.
     */
    public ColumnPickerDialog setFirstColumn(ArrayList<String> data, int pos, ValueListener listener) {
        firstPicker.setData(data);
        firstPicker.setDefault(pos);
        firstPicker.setOnSelectListener(listener);
        firstPicker.setVisibility(View.VISIBLE);

        return this;
    }

    public ColumnPickerDialog setSecondColumn(ArrayList<String> data, int pos, ValueListener listener) {
        secondPicker.setData(data);
        secondPicker.setDefault(pos);
        secondPicker.setOnSelectListener(listener);
        secondPicker.setVisibility(View.VISIBLE);

        return this;
    }

    public ColumnPickerDialog setThirdColumn(ArrayList<String> data, int pos, ValueListener listener) {
        thirdPicker.setData(data);
        thirdPicker.setDefault(pos);
        thirdPicker.setOnSelectListener(listener);
        thirdPicker.setVisibility(View.VISIBLE);

        return this;
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if(id == R.id.confirm_button) {
            if(confirmListener != null) {
                // The which argument is always 0, since the chosen values arrive through each
                // column's ValueListener and not here.
                confirmListener.onClick(this, 0);
            }
        }
        else if(id == R.id.cancel_button) {
            if(cancelListener != null) {
                cancelListener.onCancel(this);
            }
        }

        // Reached for both buttons, so the dialog closes whether or not a listener is set.
        dismiss();
    }
}

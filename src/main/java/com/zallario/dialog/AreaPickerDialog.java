/*
 * Each setter forwards to the matching ColumnPickerDialog column setter and returns this. The area
 * data and the confirm listener can therefore be chained in one expression before the dialog is
 * shown.
 */
package com.zallario.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.zallario.view.ValueListener;

import java.util.ArrayList;

/**
 * Province, city and county wheels: the column picker with its three columns named by level.
 */
public class AreaPickerDialog extends ColumnPickerDialog {

    public AreaPickerDialog(Context context) {
        super(context);
    }

    public AreaPickerDialog setProvinceData(ArrayList<String> names, int position, ValueListener listener) {
        setFirstColumn(names, position, listener);
        return this;
    }

    /**
     * This is the same call as setSecondColumn, which ProvinceWheelListener uses directly to swap
     * in a province's cities.
     */
    public AreaPickerDialog setCityData(ArrayList<String> names, int position, ValueListener listener) {
        setSecondColumn(names, position, listener);
        return this;
    }

    public AreaPickerDialog setCountyData(ArrayList<String> names, int position, ValueListener listener) {
        setThirdColumn(names, position, listener);
        return this;
    }

    public AreaPickerDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        setConfirmListener(listener);
        return this;
    }
}

package com.zallario.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.zallario.view.ValueListener;

import java.util.ArrayList;

/**
 * Province, city and area wheels: the column picker with its three columns named by level. The
 * finish listener runs when the choice is confirmed.
 */
public class CityAreaPickerDialog extends ColumnPickerDialog {

    public CityAreaPickerDialog(Context context) {
        super(context);
    }

    public CityAreaPickerDialog setProvinceItems(ArrayList<String> names, int position, ValueListener listener) {
        setFirstColumn(names, position, listener);
        return this;
    }

    public CityAreaPickerDialog setCityItems(ArrayList<String> names, int position, ValueListener listener) {
        setSecondColumn(names, position, listener);
        return this;
    }

    public CityAreaPickerDialog setAreaItems(ArrayList<String> names, int position, ValueListener listener) {
        setThirdColumn(names, position, listener);
        return this;
    }

    public CityAreaPickerDialog setOnFinishListener(DialogInterface.OnClickListener listener) {
        setConfirmListener(listener);
        return this;
    }
}

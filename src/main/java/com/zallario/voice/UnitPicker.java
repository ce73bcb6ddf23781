/*
 * Lets the user pick a unit through a ColumnPickerDialog and mirrors the choice into one or two
 * TextViews. gramMode true selects countUnits (type 1, default 码), and false selects weightUnits
 * (type 0, default 米). Each mode keeps its last confirmed choice in countUnit or gramUnit. unit is
 * the shared working value: the dialog listener updates it while scrolling, and confirm stores and
 * displays it.
 */
package com.zallario.voice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zallario.dialog.ColumnPickerDialog;
import com.zallario.view.ValueListener;
import com.bellatro.android.util.StringUtils;

import java.util.ArrayList;

/**
 * 米，码选择框
 */
public class UnitPicker {

    /**
     * Current working unit; changed while scrolling a dialog, by setUnit and by setGramMode, and
     * shown by refreshUnitText.
     */
    String unit = "米";
    private Context context;
    private TextView unitView;

    private ColumnPickerDialog weightDialog;

    private ColumnPickerDialog countDialog;

    private boolean gramMode = false;

    private TextView secondaryView;

    /**
     * Units offered when gramMode is false, through the type 0 dialog.
     */
    final ArrayList<String> weightUnits = new ArrayList<String>();

    /**
     * Units offered when gramMode is true, through the type 1 dialog.
     */
    final ArrayList<String> countUnits = new ArrayList<String>();

    String gramUnit;

    String countUnit;

    public UnitPicker(Activity activity, TextView unitView, TextView secondaryView) {
        this.context = activity;
        this.unitView = unitView;
        if (secondaryView != null) {
            this.secondaryView = secondaryView;
        }
        weightUnits.add("米");
        weightUnits.add("码");
        weightUnits.add("张");
        weightUnits.add("千克");

        countUnits.add("码");
        countUnits.add("个");
        countUnits.add("条");
        countUnits.add("包");
        countUnits.add("套");
        countUnits.add("罗");
        countUnits.add("卷");
    }

    public ColumnPickerDialog createDialog(final int type) {
        ColumnPickerDialog dialog = new ColumnPickerDialog(context);
        // Type 1 uses countUnits and any other value uses weightUnits, but on confirm only type 0
        // saves to gramUnit.
        final ArrayList<String> units = type == 1 ? countUnits : weightUnits;
        ValueListener listener = new ValueListener() {

            @Override
            public void onValueSelected(int column, String value) {

            }

            @Override
            public void onValueChanged(int column, String value) {
                if (column == 0) {
                    unit = units.get(0);
                } else {
                    unit = units.get(column);
                }
            }
        };
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming with an empty unit falls back to the first entry of this dialog's
                // list.
                if (StringUtils.isEmpty(unit)) {
                    unit = units.get(0);
                }
                if (type == 1) {
                    countUnit = unit;
                } else if (type == 0) {
                    gramUnit = unit;
                }
                refreshUnitText();
            }
        };
        // The dialog opens on the current unit; a unit missing from this list, such as 张 when
        // opening countUnits, starts at index 0.
        int index = units.indexOf(unit);
        if (index == -1) {
            index = 0;
        }
        dialog.setSecondColumn(units, index, listener);
        dialog.setConfirmListener(confirmListener);
        return dialog;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setGramMode(boolean gramMode) {
        this.gramMode = gramMode;
        // Restores the last confirmed unit for the new mode, defaulting to 码 when true and 米 when
        // false, then redraws the views.
        if (this.gramMode) {
            unit = countUnit;
            if (StringUtils.isEmpty(unit)) {
                unit = "码";
            }
        } else {
            unit = gramUnit;
            if (StringUtils.isEmpty(unit)) {
                unit = "米";
            }
        }
        refreshUnitText();
    }

    public boolean isGramMode() {
        return gramMode;
    }

    public String getUnit() {
        return unit;
    }

    public void showDialog() {
        if (isGramMode()) {
            // Each dialog is created on its first show and cached, so its initial index comes only
            // from unit at that moment.
            if (countDialog == null) {
                countDialog = createDialog(1);
            }
            countDialog.show();
        } else {
            if (weightDialog == null) {
                weightDialog = createDialog(0);
            }
            weightDialog.show();
        }
    }

    public void refreshUnitText() {
        // secondaryView is optional and is skipped when null.
        unitView.setText(unit);
        if (secondaryView != null) {
            secondaryView.setText(unit);
        }
    }
}

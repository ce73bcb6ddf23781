/*
 * Enables a button only while every watched EditText holds non-blank text. The constructor
 * registers this object as a TextWatcher on each field and sets the initial state. Each
 * onTextChanged call then re-checks all fields.
 */
package com.zallario.voice;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.bellatro.android.util.StringUtils;

public class SubmitButtonEnabler implements TextWatcher {

    private Button button;

    private EditText[] inputs;

    public SubmitButtonEnabler(Button button, EditText... editTextViews) {
        this.button = button;
        this.inputs = editTextViews;
        for (EditText editText : editTextViews) {
            editText.addTextChangedListener(this);
        }
        updateButtonState();
    }

    public static final SubmitButtonEnabler create(Button button, EditText... editTextViews) {
        return new SubmitButtonEnabler(button, editTextViews);
    }

    public final void updateButtonState() {
        // Starts disabled, so with an empty inputs array the button stays off.
        button.setEnabled(false);
        if (button != null && inputs != null && inputs.length > 0) {
            boolean result = true;
            for (EditText editText : inputs) {
                // Text is trimmed, so whitespace-only input counts as empty; once any field fails,
                // result stays false for the rest of the loop.
                String text = editText.getText().toString().trim();
                result = result && StringUtils.isNotEmpty(text);
            }
            button.setEnabled(result);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

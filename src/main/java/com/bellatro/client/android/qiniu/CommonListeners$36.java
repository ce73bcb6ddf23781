/*
 * Text watcher that shapes a decimal amount field as the user types. It keeps at most two digits
 * after the point, turns a lone point into "0.", and stops a leading zero from being followed by
 * another digit. Each correction sets the field's text, which runs this watcher again on the new
 * text, and then moves the caret to a fixed spot.
 */
package com.bellatro.client.android.qiniu;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class CommonListeners$36 implements TextWatcher {
    final CommonListeners listeners;
    final EditText input;

    CommonListeners$36(final CommonListeners listeners, final EditText input) {
        this.listeners = listeners;
        this.input = input;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s,
                                  int start,
                                  int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count) {
        //截取，只保留小数点最后两位
        if (s.toString().contains(".")) {
            // This counts the characters after the point. For "12.345" the length is 6 and the
            // point is at index 2, so 3 digits follow, and the text is cut to "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                this.input.setText(s);
                this.input.setSelection(this.input.getText().length());
            }
        }
        //只输入小数点时，在前面补0
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            this.input.setText(s);
            this.input.setSelection(2);
        }

        //第一个字符为0且第二个字符不是小数点时，只保留0
        if (s.toString().startsWith("0") && s.toString()
                .trim().length() > 1) {
            // "05" is cut back to "0", while "0.5" is kept as it is.
            if (!s.toString().substring(1, 2).equals(".")) {
                this.input.setText(s.subSequence(0, 1));
                this.input.setSelection(1);
                return;
            }
        }
    }
}

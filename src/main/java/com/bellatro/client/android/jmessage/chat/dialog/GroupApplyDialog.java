/*
 * Shows the string im_error_code_applicationAlreadyInProgress in a plain alert with one OK button
 * that only closes it.
 */
package com.bellatro.client.android.jmessage.chat.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zallario.R;

/**
 * 入群申请已提交的提示框：申请等待群主审核
 */
public class GroupApplyDialog extends AlertDialog {

    /**
     * @param groupId the group applied to
     */
    public GroupApplyDialog(Context context, long groupId) {
        super(context);
        // The text comes from resources, so it follows the device language.
        setMessage(context.getString(R.string.im_error_code_applicationAlreadyInProgress));
        setButton(BUTTON_POSITIVE, context.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing is all the button does; nothing is reported back to the caller.
                dialog.dismiss();
            }
        });
    }
}

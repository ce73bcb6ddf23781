/*
 * Dialog button listener that cancels the clicked dialog rather than dismissing it, so the
 * dialog's cancel listener also runs.
 */
package com.bellatro.client.android.qiniu;

import android.content.DialogInterface;

final class CommonListeners$11 implements DialogInterface.OnClickListener {

  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}

/*
 * Click handler for a user view. A signed-out user is sent to the registration screen; a signed-in
 * user gets the relation dialog for the user stored in the view's tag.
 */
package com.bellatro.client.android.qiniu;

import android.content.Intent;
import android.view.View;

import com.zallario.adapter.bean.UserBean;
import com.zallario.app.me.RegistrActivity;

class CommonListeners$24 implements View.OnClickListener {

    final CommonListeners listeners;

    CommonListeners$24(CommonListeners this$0) {
        listeners = this$0;
    }

    public void onClick(View v) {
        if (!listeners.getAccountHelper().isLoggedIn()) {
            Intent intent = new Intent(listeners.activity, RegistrActivity.class);
            intent.putExtra("extra_fromType", 6);
            listeners.startActivityWithAnim(intent);
        } else {
            // The plain view tag must hold a UserBean. Its userID and the clicked view go to the
            // dialog builder, which is given no callback.
            UserBean user = ((UserBean) v.getTag());
            listeners.createRelationDialog(user.userID, v, null).show();
        }
    }
}

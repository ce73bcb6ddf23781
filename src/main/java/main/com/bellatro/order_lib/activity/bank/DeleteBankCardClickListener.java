/*
 * Handles the delete button on MyBankActivity's card rows: it remembers the row's card as
 * pendingCard and opens a one-item menu whose choice DeleteBankCardMenuListener handles.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.app.Activity;
import android.view.View;

import com.bellatro.client.android.dialog.ButtonListDialog;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bean.BankCardModel;

/**
 * 删除事件
 */
class DeleteBankCardClickListener implements View.OnClickListener {

    final MyBankActivity activity;

    DeleteBankCardClickListener(MyBankActivity mybankactivity) {
        this.activity = mybankactivity;
    }

    @Override
    public void onClick(View v) {
        // This is set before the menu opens because the menu listener reads the card from the
        // activity, not from the view.
        activity.pendingCard = (BankCardModel) v.getTag(R.id.tag_first);
        showDeleteDialog();
    }

    /**
     * Climbs at most two getParent levels so the dialog is shown with the outermost hosting
     * activity as its context, even when this screen is embedded.
     */
    void showDeleteDialog() {
        Activity parent = activity;
        if (activity.getParent() != null) {
            parent = activity.getParent();
        }
        if (parent.getParent() != null) {
            parent = parent.getParent();
        }
        // The menu has a single entry, so index 0 always means delete in
        // DeleteBankCardMenuListener.
        String[] menu = { activity.getString(R.string.delete) };
        new ButtonListDialog(parent).setItems(menu, new DeleteBankCardMenuListener(this)).show();
    }
}

/*
 * Handles the delete menu opened by DeleteBankCardClickListener: on its only item it shows the
 * loading state and asks the user service to delete the pending card.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.content.DialogInterface;

class DeleteBankCardMenuListener implements DialogInterface.OnClickListener {

    final DeleteBankCardClickListener listener;

    DeleteBankCardMenuListener(DeleteBankCardClickListener deleteListener) {
        this.listener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Index 0 is the only menu item, Delete.
            case 0: {
                // If no card is pending, no request is sent and no loading indicator is shown.
                if (this.listener.activity.pendingCard != null) {
                    this.listener.activity.getPhotoHelper().showLoading();
                    // The card ID is turned into a string by appending it to "". Request type 1
                    // makes MyBankCallback remove pendingCard when the server succeeds.
                    this.listener.activity.getUserService().deleteBankCard(this.listener.activity.pendingCard.getBankCardID() + "",
                            new MyBankCallback(this.listener.activity, 1));
                }
                break;
            }
            // Any other index sends nothing and leaves the card in place.
            default:
                break;
        }
    }
}

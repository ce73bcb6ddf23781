/*
 * Handles a tap on a message-centre row. It reads the MessageBean at that position from adapter6
 * and opens the screen its sysCastType calls for: user detail for 7, profile completion for 5,
 * purchase detail for 4 and product detail for 11. Types 6, 20 and 21 open nothing, and every
 * other type opens the demand detail.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.adapter.bean.MessageBean;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.contacts.UserDetailActivity;
import com.zallario.app.me.PerfectProfileActivity;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.bellatro.client.android.app.ProductDetailActivity;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageCenterActivity activity;

    MessageItemClickListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens a screen chosen by sysCastType; a null bean does nothing.
        MessageBean bean = activity.adapter6.getMessage(position);
        // The purchase is read up front, but only the final fallback branch uses it.
        PurchaseAdapterBean purchase = bean != null ? bean.mPurchase : null;
        if (bean != null) {
            if (bean.sysCastType == 7) {
                Intent intent = new Intent(activity, UserDetailActivity.class);
                // The message's update time is copied onto the user before it is passed. Request
                // code 236 makes this list refresh when the detail screen returns OK.
                bean.mUser.updateDT = bean.updateDT;
                intent.putExtra("extra_isFromNewFriend", true);
                intent.putExtra("extra_obj", bean.mUser);
                activity.startActivityForResult(intent, 236);
            } else if (bean.sysCastType == 6) {
                // nothing to open
            } else if (bean.sysCastType == 5) {
                Intent intent = new Intent(activity, PerfectProfileActivity.class);
                activity.startActivity(intent);
            } else if (bean.sysCastType == 4) {
                Intent intent = new Intent(activity, PurchaseDetailActivity.class);
                // Type 4 reads mBidProduct. The loader keeps a type-4 message only when
                // mBidProduct is set.
                intent.putExtra("extra_purchaseId", bean.mBidProduct.userPurchaseId);
                activity.startActivity(intent);
            } else if (bean.sysCastType == 11) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                // Type 11 opens the product using mProduct's id.
                intent.putExtra("extra_productId", bean.mProduct.productID);
                activity.startActivity(intent);
            } else if (bean.sysCastType == 20 || bean.sysCastType == 21) {
                // nothing to open
            } else {
                // Every type not matched above opens the demand detail using the message's
                // purchase id.
                Intent intent = new Intent(activity, DemandDetailActivity.class);
                // Types reaching this branch must carry mPurchase, since its userPurchaseId and
                // status are read with no null check.
                intent.putExtra("extra_longPurchaseId", purchase.userPurchaseId);
                // Example: a purchase with status -2 adds extra_is_expired as true; any other
                // status leaves the extra out.
                if (purchase.status == -2) {// 过期
                    intent.putExtra("extra_is_expired", true);
                }
                activity.startActivity(intent);
            }
        }
    }
}

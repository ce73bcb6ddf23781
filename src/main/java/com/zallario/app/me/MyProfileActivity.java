/*
 * Builds the signed-in user's profile screen, which runs inside a parent activity. onCreate binds
 * views and listeners, fills the header from the current user and starts the wallet-balance and
 * order-count requests. onResume refreshes the cart, message and order figures again. Network
 * callbacks hand their view updates to mHandler, and refreshTask is both run directly and posted
 * after user info reloads. Clicks go to one listener that dispatches by view id, and the five
 * share views share a second listener. A confirmed logout clears local session state and
 * relaunches the welcome screen in a new task.
 */
package com.zallario.app.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.WelcomeActivity;
import com.zallario.app.WebContentActivity;
import com.zallario.app.store.MyStallsActivity;
import com.zallario.app.store.MyStallsEditActivity;
import com.zallario.message.MessageManager;
import com.zallario.param.ItemParam;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import cn.jpush.im.android.api.JMessageClient;

import main.com.bellatro.order_lib.cart.ShoppingCartStore;
import main.com.bellatro.order_lib.activity.account.TabParentOrderList_Activity;
import main.com.bellatro.order_lib.activity.mywallet.MyWalletActivity;
import main.com.bellatro.order_lib.activity.mywallet.PasswordActivity;
import main.com.bellatro.order_lib.activity.shopping_cart.ShoppingCartListActivity;
import main.com.bellatro.order_lib.util.BankCardViewHelper;
import main.com.bellatro.order_lib.util.BankInfoStore;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

public class MyProfileActivity extends AbstractBaseActivity {
    private View profileView;
    private View aboutUsView;
    private View logoutView;
    private LinearLayout orderListLayout;
    private LinearLayout walletLayout;
    /**
     * Badge for the message centre's apply count; it is hidden when that count is zero.
     */
    private TextView pendingCountView;
    /**
     * Despite its name, this shows the total of the nine message lists summed in
     * refreshOrderCount, not an order count.
     */
    private TextView orderCountView;
    TextView nameView;
    TextView companyView;
    TextView passwordStatusView;
    TextView balanceView;
    /**
     * Shows the server's myOrderCount value, which loadOrderCount writes.
     */
    TextView myOrderCountView;
    SimpleDraweeView avatarView;
    private TextView cartCountView;
    /**
     * All five share views use this listener. Each click sets the same title, text, empty link and
     * launcher icon, so the clicked view only anchors the share menu and does not choose a share
     * target here.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getPopupHelper().setShareContent(0L, 2, "锦绣坊,快速免费", "一键发布采购需求,精准匹配店铺", "",
                    BitmapFactory.decodeResource(getResources(), R.drawable.dd_launcher));

            getPopupHelper().showShareMenu(v);
        }
    };

    /**
     * Copies the name, company, avatar and payment-password state from the cached current user
     * into the header. It reads only local state, so onCreate runs it directly and callbacks post
     * it through mHandler once the user has been reloaded.
     */
    final Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            refreshPendingCount();

            nameView.setText(getCurrentUser().name);
            companyView.setText(getCurrentUser().company);

            // Requests a 120 by 120 resized avatar image for the avatar view.
            ImageUrlUtil.setResizedImageUri(avatarView, getCurrentUser().avatar, 120, 120);

            // An empty passWord shows the not-set label, and any other value shows the modify
            // label.
            if (StringUtils.isEmpty(getCurrentUser().passWord)) {
                passwordStatusView.setText(R.string.set_not_set);
            } else {
                passwordStatusView.setText(R.string.pay_password_modify);
            }
        }
    };

    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        // Runs only from the confirm dialog's positive button. It clears the cached user, replaces
        // the message manager, closes the socket link, empties the stored bank info and logs out
        // of the chat client before leaving.
        void logout() {
            getCurrentUser().clearUserInfo();
            getCurrentUser().refresh();

            // 清空message
            getCurrentUser().mMessageCentre = new MessageManager();

            getMessageCentre().getSocketLink().close();

            // 清空本地的银行卡信息
            BankInfoStore.getInstance(MyProfileActivity.this).save("", "", "");
            getCurrentUser().mMessageCentre = new MessageManager();

            //jmessage退出登录
            JMessageClient.logout();

            getPhotoHelper().showToast(R.string.logout_succeed);

            // getActivity2 returns the parent, so this finishes the hosting activity and not only
            // this embedded screen.
            getActivity2().finish();

            // Relaunches WelcomeActivity as a launcher main entry. FLAG_ACTIVITY_NEW_TASK lets it
            // start even though the hosting activity has just been finished.
            Intent homeIntent = new Intent();
            homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            homeIntent.setAction(Intent.ACTION_MAIN);
            homeIntent.setComponent(new ComponentName(getPackageName(), WelcomeActivity.class.getName()));
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(homeIntent);
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; an id with no matching branch does nothing.
            int id = v.getId();
            if (id == R.id.profileView) {
                Intent myProfileIntent = new Intent(MyProfileActivity.this, PerfectProfileActivity.class);
                // Request code 226 is matched in onActivityResult, which reloads the header when
                // the profile editor returns RESULT_OK.
                startActivityForResult(myProfileIntent, 226);
            } else if (id == R.id.aboutUsView) {
                Intent aboutUsIntent = new Intent(MyProfileActivity.this, WebContentActivity.class);
                aboutUsIntent.putExtra("extra_labelTitle", getString(R.string.app_about_us));
                aboutUsIntent.putExtra("extra_url", "http://api.fabric-app.example/common/aboutus");
                startActivity(aboutUsIntent);
            } else if (id == R.id.logoutButton || id == R.id.logoutView) {
                AlertDialog.Builder iDialog = new AlertDialog.Builder(getActivity2());
                iDialog.setMessage(R.string.logout_confirm_message);
                iDialog.setNegativeButton(R.string.app_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
                iDialog.setPositiveButton(R.string.logout_confirm_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });

                iDialog.show();

            } else if (id == R.id.feedbackView) {
                Intent feedbackIntent = new Intent(MyProfileActivity.this, FeedbackActivity.class);
                startActivity(feedbackIntent);
            } else if (id == R.id.myStallsView) {
                // Users who already have a stall go to the edit screen; all others go to
                // MyStallsActivity.
                if (getStalls().hasStall()) {
                    Intent intent = new Intent(MyProfileActivity.this, MyStallsEditActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyProfileActivity.this, MyStallsActivity.class);
                    startActivity(intent);
                }

            } else if (id == R.id.waitEvaluatoinView) {
                Intent intent = new Intent(MyProfileActivity.this, WaitEvaluationListActivity.class);
                startActivity(intent);
            } else if (id == R.id.safeManageView) {
                Intent intent = new Intent(MyProfileActivity.this, AccountSafeActivity.class);
                startActivity(intent);
            } else if (id == R.id.inviteView) {
                Intent intent = new Intent(MyProfileActivity.this, InvitationCodeActivity.class);
                startActivity(intent);
            } else if (id == R.id.order_list_layout) {
                Intent intent = new Intent(MyProfileActivity.this, TabParentOrderList_Activity.class);

                startActivity(intent);
            } else if (id == R.id.wallet_layout) {
                Intent intent;

                // Without a payment password the wallet is not opened, and the user is sent to
                // PasswordActivity instead.
                if (getCurrentUser().getHasPaymentPWD()) {
                    intent = new Intent(MyProfileActivity.this, MyWalletActivity.class);
                } else {
                    intent = new Intent(MyProfileActivity.this, PasswordActivity.class);
                }

                startActivity(intent);
            }
        }
    };

    /**
     * Shows a loading indicator, asks the user service for the wallet balance and, on the handler,
     * writes the formatted "data" number into balanceView. The indicator is dismissed on error and
     * after every finished response. A failed result or a JSON error leaves the previous balance
     * text in place.
     */
    private void loadBalance() {
        getPhotoHelper().showLoading();
        getUserService().loadWalletBalance(new DelegatingCallback() {

            @Override
            public void onError(Exception e) {
                getPhotoHelper().dismissProgress();
            }

            @Override
            public void onFinish(Object response, RequestParams params)
                    throws UnsupportedEncodingException, JSONException {
                handleResult((ApiResult) response, params);
            }

            public void handleResult(final ApiResult result, RequestParams params)
                    throws UnsupportedEncodingException, JSONException {
                // Lets the base callback process the result before the view update is queued on
                // the handler.
                super.onFinish(result, params);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            try {
                                // The "data" field of rawJson is read as a double, for example
                                // 12.5 from {"data":12.5}, and BankCardViewHelper formats it for
                                // display.
                                balanceView.setText(BankCardViewHelper.formatAmount(result.rawJson.getDouble("data")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        getPhotoHelper().dismissProgress();
                    }
                });

            }
        });
    }

    /**
     * Fetches the order count and shows it on the handler. This branch does not check isSuccess,
     * so any response without myOrderCount shows 0 from the JSONUtils default.
     */
    private void loadOrderCount() {
        getPhotoHelper().showLoading();
        getUserService().loadMyOrderCount(new DelegatingCallback() {

            @Override
            public void onError(Exception e) {
                getPhotoHelper().dismissProgress();
            }

            @Override
            public void onFinish(Object response, RequestParams params)
                    throws UnsupportedEncodingException, JSONException {
                handleResult((ApiResult) response, params);
            }

            public void handleResult(final ApiResult result, RequestParams params)
                    throws UnsupportedEncodingException, JSONException {
                super.onFinish(result, params);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        int myOrderCount = JSONUtils.getInt(result.data, "myOrderCount", 0);
                        myOrderCountView.setText(String.valueOf(myOrderCount));
                        getPhotoHelper().dismissProgress();
                    }
                });

            }
        });
    }

    /**
     * Reloads user info from the server and, in onComplete, posts refreshTask so the header is
     * redrawn from the current user.
     */
    public final void onAdded() {
        getUserService().getUserInfo(new DelegatingCallback<ApiResult>() {

            @Override
            public void onComplete() {
                mHandler.post(refreshTask);
            }
        });
    }

    /**
     * Also runs at the start of refreshTask and on every ItemParam event.
     */
    public final void refreshPendingCount() {
        int count = getMessageCentre().getApplyCount();
        pendingCountView.setText(String.valueOf(count));
        pendingCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sums the sizes of the nine message lists. For example, 2 chat messages, 1 notice and 0
     * elsewhere gives 3 and a visible badge, while a total of 0 hides the badge. It then reloads
     * the wallet balance, so every onResume and every ChatRefreshEvent also sends a balance
     * request.
     */
    public final void refreshOrderCount() {
        int MeCount = getMessageCentre().getChatMessages().size() + getMessageCentre().getFriendMessages().size()
                + getMessageCentre().getGroupMessages().size() + getMessageCentre().getBidMessages().size()
                + getMessageCentre().getNoticeMessages().size() + getMessageCentre().getSystemMessages().size()
                + getMessageCentre().getApplyGroupMessages().size() + getMessageCentre().getFollowMessages().size()
                        + getMessageCentre().getRemindMessages().size();
        orderCountView.setText(String.valueOf(MeCount));
        orderCountView.setVisibility(MeCount > 0 ? View.VISIBLE : View.GONE);

        loadBalance();
    }

    @Override
    public Activity getActivity2() {
        return this.getParent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is first offered to the social-sharing SSO handler registered for its
        // request code, if one exists, so that its authorization flow completes before this
        // screen's own codes are checked.
        UMSsoHandler ssoHanlder = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHanlder != null) {
            ssoHanlder.authorizeCallBack(requestCode, resultCode, data);
        }

        if (requestCode == 227) {
            if (resultCode == RESULT_OK) {
                // The parent is cast to MainActivity and switched only while this activity is not
                // finishing.
                if (!isFinishing()) {
                    ((MainActivity) getActivity2()).switchTab(5, false);
                }
            }
        } else if (requestCode == 226) {
            if (resultCode == RESULT_OK) {
                // Redraws at once from the cached user, then onAdded fetches fresh user info and
                // redraws again.
                mHandler.post(refreshTask);
                onAdded();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs with
        // this content view in place.
        super.setContentView(R.layout.activity_me);
        super.onCreate(savedInstanceState);

        profileView = findViewById(R.id.profileView);
        aboutUsView = findViewById(R.id.aboutUsView);
        logoutView = findViewById(R.id.logoutView);
        orderListLayout = (LinearLayout) findViewById(R.id.order_list_layout);
        walletLayout = (LinearLayout) findViewById(R.id.wallet_layout);

        balanceView = (TextView) findViewById(R.id.balanceView);
        myOrderCountView = (TextView) findViewById(R.id.myOrderCountView);
        pendingCountView = (TextView) findViewById(R.id.pendingCountView);
        orderCountView = (TextView) findViewById(R.id.orderCountView);
        nameView = (TextView) findViewById(R.id.nameView);
        companyView = (TextView) findViewById(R.id.companyView);
        passwordStatusView = (TextView) findViewById(R.id.passwordStatusView);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatarView);

        this.profileView.setOnClickListener(mainClickListener);
        this.aboutUsView.setOnClickListener(mainClickListener);
        findViewById(R.id.feedbackView).setOnClickListener(mainClickListener);
        findViewById(R.id.myStallsView).setOnClickListener(mainClickListener);
        findViewById(R.id.waitEvaluatoinView).setOnClickListener(mainClickListener);
        findViewById(R.id.logoutButton).setOnClickListener(mainClickListener);
        findViewById(R.id.safeManageView).setOnClickListener(mainClickListener);
        findViewById(R.id.inviteView).setOnClickListener(mainClickListener);
        orderListLayout.setOnClickListener(mainClickListener);
        walletLayout.setOnClickListener(mainClickListener);

        findViewById(R.id.wechatCircleView).setOnClickListener(shareClickListener);
        findViewById(R.id.wechatView).setOnClickListener(shareClickListener);
        findViewById(R.id.qqZoneView).setOnClickListener(shareClickListener);
        findViewById(R.id.qqView).setOnClickListener(shareClickListener);
        findViewById(R.id.sinaWeiboView).setOnClickListener(shareClickListener);

        // logoutView, like logoutButton, opens the logout confirm dialog in mainClickListener
        // (the helpers have no generic confirm listener that reads the message tag).
        this.logoutView.setTag(R.id.tag_StringMessage, getString(R.string.logout_confirm));
        this.logoutView.setOnClickListener(mainClickListener);

        getCommonHelper().titleText.setText(R.string.profile_title);
        // The title bar's right icon opens the shopping cart list.
        getCommonHelper().showRightIcon(R.drawable.jt_shopping_cart, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfileActivity.this, ShoppingCartListActivity.class));
            }
        });

        cartCountView = (TextView) findViewById(R.id.cartCountView);

        // Fills the header synchronously from cached data before the network requests start.
        // Because onResume follows onCreate, the first appearance sends the balance and
        // order-count requests twice.
        refreshTask.run();
        loadBalance();
        loadOrderCount();

        onAdded();

        // The special login section of the layout is always hidden on this screen.
        findViewById(R.id.log_in_special_layout).setVisibility(View.GONE);
    }

    /**
     * Shows the local cart item count on the title-bar badge and hides the badge when the count is
     * zero.
     */
    public void refreshCartCount() {
        int count = ShoppingCartStore.count();
        cartCountView.setText(String.valueOf(count));
        cartCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        // Each return to the screen refreshes the cart badge, the message total (which also
        // reloads the balance) and the order count.
        super.onResume();
        refreshCartCount();
        refreshOrderCount();
        loadOrderCount();
    }

    /**
     * Event-bus subscriber named for main-thread delivery. An ItemParam event refreshes only the
     * apply-count badge.
     */
    public void onEventMainThread(ItemParam event) {
        if (event != null) {
            refreshPendingCount();
        }
    }

    /**
     * A ChatRefreshEvent recomputes the message total, which also reloads the balance.
     */
    public void onEventMainThread(ChatRefreshEvent event) {
        if (event != null) {
            refreshOrderCount();
        }
    }
}

/*
 * Shows the personal "more" page, whose cells are wired through @OnClick to open other screens,
 * share the app or log out. Each onResume requests fresh user info. When that request completes,
 * passwordHintUpdater is posted to mHandler to refresh the password-protection hint and the
 * wait-evaluation badge. A logout is confirmed in a ConfirmDialog and then clears the user, the
 * message centre, the stored order account, the JMessage session and AppCache. After that it
 * starts WelcomeActivity in a new task.
 */
package com.zallario.app.me;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.zallario.AppCache;
import com.zallario.R;
import com.zallario.WelcomeActivity;
import com.zallario.app.WebContentActivity;
import com.zallario.app.release.DynamicListActivity;
import com.zallario.app.store.MyStallsActivity;
import com.zallario.app.store.MyStallsEditActivity;
import com.zallario.message.MessageManager;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.app.OrderRecepientListActivity;
import com.bellatro.client.android.dialog.ConfirmDialog;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ResponseCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import main.com.bellatro.order_lib.account.OrderAccountStore;

/**
 * 我
 */
public class MoreActivity extends AbstractBaseActivity {

    @ViewInject(R.id.text_tabbar_number)
    private TextView waitEvalBadge;//评论数

    @ViewInject(R.id.cell_customer_tel)
    private View customerTelCell;

    @ViewInject(R.id.cell_logout_parent)
    private View logoutCell;

    @ViewInject(R.id.text_no_set_pwd)
    private TextView passwordHintView;//未设置密码

    /**
     * Runs once in onCreate and again after each user-info request. An empty passWord selects the
     * "no protection" text.
     */
    private final Runnable passwordHintUpdater = new Runnable() {
        @Override
        public void run() {
            passwordHintView.setText(StringUtils.isEmpty(getCurrentUser().passWord) ? R.string.text_no_protection : R.string.text_has_protection);
            updateWaitEvalBadge();
        }
    };

    /**
     * Attached as the second button listener of the logout ConfirmDialog; the dialog and button
     * index are not used.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        logout2();
    }

    private void logout2() {
        // 退出系统和应用
        getCurrentUser().clearUserInfo();
        getCurrentUser().refresh();
        getCurrentUser().mMessageCentre = new MessageManager();
        getMessageCentre().getMessagesByType().clear();
        // 清空订单库中保存的账户信息
        OrderAccountStore.getInstance(this).saveAccount("", "", "");
        getCurrentUser().mMessageCentre = new MessageManager();
        JMessageClient.logout();
        getPhotoHelper().showToast(R.string.tips_logout_successful);
        AppCache.clear();
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(getPackageName(), WelcomeActivity.class.getName()));
        // FLAG_ACTIVITY_NEW_TASK launches the welcome screen as a launcher-style entry; this
        // activity does not finish itself here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.cell_feedback_parent)
    public void feedback(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));

    }

    @OnClick(R.id.cell_about_us_parent)
    public void about(View view) {
        Intent intent = new Intent(this, WebContentActivity.class);
        intent.putExtra("extra_labelTitle", getString(R.string.text_about_us));
        intent.putExtra("extra_url", "http://api.textile-market.example/common/aboutus");
        startActivity(intent);

    }

    @OnClick(R.id.cell_account_safe_parent)
    public void accoutSafe(View view) {
        Intent intent = new Intent(this, AccountSafeActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.cell_invitation_parent)
    public void invitaion(View view) {
        startActivity(new Intent(this, InvitationCodeActivity.class));

    }

    @OnClick({R.id.cell_share, R.id.cell_share_parent, R.id.cell_share_1, R.id.cell_share_1_parent, R.id.cell_share_3})
    public void share(View view) {

        // Passes id 0L, type 2, a title, a description, an empty fourth text and the launcher icon
        // as the share content, then shows the share menu anchored at the tapped view.
        getPopupHelper().setShareContent(0L, 2,
                "\u597d\u9762\u6599,\u9762\u8f85\u6599\u79fb\u52a8\u4ea4\u6613\u5e73\u53f0 ",
                "\u4e00\u952e\u53d1\u5e03\u91c7\u8d2d\u9700\u6c42,\u7cbe\u51c6\u5339\u914d\u5e97\u94fa",
              "", BitmapFactory.decodeResource(getResources(), R.drawable.ic_zhaobu_launcher));
        getPopupHelper().showShareMenu(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more);
        super.onCreate(savedInstanceState);
        getCommonHelper().showBackButton();
        getCommonHelper().titleText.setText(R.string.more);
        getCommonHelper().leftText.setVisibility(View.INVISIBLE);

        // 设置各个条目的内容
        customerTelCell.setTag(R.id.tag_tel, getString(R.string.text_customer_tel_number));
        customerTelCell.setOnClickListener(getPhotoHelper().callClickListener);

        logoutCell.setVisibility(View.GONE);
        // Runs right away so the hint and badge show values before the user-info request returns.
        passwordHintUpdater.run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the Umeng SSO handler registered for this request
        // code, and results with no handler are ignored.
        final UMSsoHandler umSsoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (umSsoHandler != null) {
            umSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    /**
     * 加载用户信息,意味着每次进来都有请求
     */
    public final void loadUserInfo() {
        // Only onComplete is overridden; it posts passwordHintUpdater to mHandler so the views
        // refresh after the request.
        getUserService().getUserInfo(new ResponseCallback<ApiResult>() {
        @Override
        public void onComplete() {
            mHandler.post(passwordHintUpdater);
        }
    });
    }

    public void updateWaitEvalBadge() {
        int waitEvalCount = getMessageCentre().getWaitEvaluationCount();
        waitEvalBadge.setText(String.valueOf(waitEvalCount));
        // The badge is hidden when the count is 0 and shows the number otherwise.
        waitEvalBadge.setVisibility(waitEvalCount > 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.cell_more_mystore)
    public void myStore(View view) {
        // Opens the stall editor when the user already has a stall, and the stall screen
        // otherwise.
        boolean haveShop = getStalls().hasStall();
        startActivity(new Intent(this, haveShop ? MyStallsEditActivity.class : MyStallsActivity.class));
    }

    @OnClick(R.id.cell_more_my_dynamic)
    public void myDynamic(View view) {

        Intent intent = new Intent(this, DynamicListActivity.class);
        intent.putExtra(DynamicListActivity.EXTRA_DYNAMIC_TYPE, DynamicListActivity.TYPE_MINE);
        startActivity(intent);
    }

    @OnClick(R.id.cell_wait_evaluation)
    public void waitEvalu(View view) {

        Intent intent = new Intent(this, WaitEvaluationListActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.cell_more_my_address)
    public void myAddress(View view) {
        startActivity(new Intent(this, OrderRecepientListActivity.class));
    }

    @OnClick(R.id.cell_logout)
    public void logout(View view) {
        new ConfirmDialog(this)
                .setMessage(R.string.comfirm_logout)
                .setButtonListeners(null,
                        this::onLogoutConfirmed)
                .show();
    }

}

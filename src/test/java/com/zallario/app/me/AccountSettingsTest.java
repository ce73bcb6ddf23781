/*
 * Tests the me tab's settings screens, and each test signs up its own user. A password change
 * takes two dialogs: the first checks the old password with the server and closes only on success,
 * then a second dialog takes the new one. Each password test proves its result by signing in again
 * with the new password. Feedback, the invitation code and about-us are checked for empty-input
 * toasts, results and the page opened. meTab builds MainActivity on tab index 5; enter fills and
 * confirms either password dialog.
 */
package com.zallario.app.me;

import static com.zallario.app.me.Screens.next;
import static com.zallario.app.me.Screens.start;
import static com.zallario.app.me.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.app.WebContentActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28: the login password, feedback, the invitation code and about-us, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public Server server = new Server();

    @Test
    public void changeThePasswordAfterTheOldOne() {
        Accounts.signUp(server, "13800000041", "abc123");
        MyProfileActivity me = meTab();
        me.findViewById(R.id.safeManageView).performClick();
        AccountSafeActivity safe = (AccountSafeActivity) start(next());
        // The safe screen shows the phone just signed up, which confirms that signUp left this
        // user signed in.
        assertEquals("13800000041", ((TextView) safe.findViewById(R.id.text_account)).getText().toString());
        safe.findViewById(R.id.layout_password).performClick();
        Dialog change = ShadowDialog.getLatestDialog();

        // An empty entry is refused before any request, so the toast is checked at once, without
        // waiting.
        enter(change, "");
        assertEquals(safe.getString(R.string.value_password_not_be_empty), ShadowToast.getTextOfLatestToast());
        enter(change, "abc124");
        // A wrong old password shows the server's message and leaves the dialog open for another
        // try.
        Server.until(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isShowing());

        enter(change, "abc123");
        Server.until(() -> !change.isShowing());
        Dialog set = ShadowDialog.getLatestDialog();
        // The new password goes into a new dialog; the first one is not reused.
        assertNotSame(change, set);
        enter(set, "xyz789");
        Server.until(() -> !set.isShowing());

        Accounts.signOut();
        // Signing in with the new password is this test's check that the change was saved.
        Accounts.signIn("13800000041", "xyz789");
    }

    /** A user who signed in by WeChat and a phone has no password yet: the screen sets one at once. */
    @Test
    public void setAFirstPassword() {
        Screens.bindWeixin(server, "13800000045", "wx-open-id-45");
        // Built directly rather than through the me tab, for a user who has only WeChat and a
        // phone.
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals(safe.getString(R.string.label_empty_password),
                ((TextView) safe.findViewById(R.id.text_password_status)).getText().toString());
        safe.findViewById(R.id.layout_password).performClick();
        // Only one dialog appears here, because there is no old password to check.
        Dialog set = ShadowDialog.getLatestDialog();
        enter(set, "abc123");
        Server.until(() -> !set.isShowing());

        Accounts.signOut();
        Accounts.signIn("13800000045", "abc123");
    }

    @Test
    public void sendFeedback() {
        Accounts.signUp(server, "13800000042", "abc123");
        MyProfileActivity me = meTab();
        me.findViewById(R.id.feedbackView).performClick();
        FeedbackActivity feedback = (FeedbackActivity) start(next());
        feedback.findViewById(R.id.btn_setting_manager_ok).performClick();
        // An empty submission is refused with a toast, and the screen stays open.
        assertEquals(feedback.getString(R.string.tost_feedback), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.editText_feedback, "发布页面希望能选多个品类");
        feedback.findViewById(R.id.btn_setting_manager_ok).performClick();
        Server.until(feedback::isFinishing);
        // A successful submission finishes the screen with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(feedback).getResultCode());
    }

    @Test
    public void enterTheInvitationCodeOnce() {
        Accounts.signUp(server, "13800000043", "abc123");
        MyProfileActivity me = meTab();
        me.findViewById(R.id.inviteView).performClick();
        // The intent is kept so that the same screen can be started a second time below.
        Intent request = next();
        InvitationCodeActivity invite = (InvitationCodeActivity) start(request);
        invite.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(invite.getString(R.string.msg_invitationcode_input), ShadowToast.getTextOfLatestToast());
        type(invite, R.id.edittextCode, "A1B2C3");
        invite.findViewById(R.id.buttonSubmit).performClick();
        Server.until(() -> invite.findViewById(R.id.textCode).getVisibility() == View.VISIBLE);

        Accounts.signIn("13800000043", "abc123");
        // After a fresh sign-in the reopened screen hides the input and shows the saved code,
        // which is what limits a code to being entered once.
        InvitationCodeActivity again = (InvitationCodeActivity) start(request);
        // The pause lets the screen load the saved code before the views are read.
        Server.run(200);
        assertEquals(View.GONE, again.findViewById(R.id.edittextCode).getVisibility());
        assertEquals("A1B2C3", ((TextView) again.findViewById(R.id.textCode)).getText().toString());
    }

    @Test
    public void aboutUsOpensItsPage() {
        Accounts.signUp(server, "13800000044", "abc123");
        MyProfileActivity me = meTab();
        me.findViewById(R.id.aboutUsView).performClick();
        Intent about = next();
        // The page address comes to the web screen as the extra_url extra.
        assertEquals("http://api.fabric-app.example/common/aboutus", about.getStringExtra("extra_url"));
        WebContentActivity page = (WebContentActivity) start(about);
        assertEquals(me.getString(R.string.app_about_us), page.getCommonHelper().titleText.getText().toString());
    }

    /**
     * Both password dialogs use edit_password and button_sure, so this one helper fills either of
     * them.
     */
    private static void enter(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.edit_password)).setText(password);
        dialog.findViewById(R.id.button_sure).performClick();
    }

    private static MyProfileActivity meTab() {
        // extra_tabbarIndex 5 opens the me tab; its page is then looked up by class name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_tabbarIndex", 5)).setup().get();
        return (MyProfileActivity) main.getLocalActivityManager().getActivity(MyProfileActivity.class.getName());
    }
}

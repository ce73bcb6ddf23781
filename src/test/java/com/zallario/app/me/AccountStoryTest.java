/*
 * Runs the whole account journey from the launcher, building each screen from the intent the
 * previous one started. It covers registration, identity, login, a password change, a profile edit
 * and a WeChat sign-in bound to a phone. launch drains stale intents and then waits for the splash
 * to open the guide. logOut confirms the me tab's dialog, checks that the app returns to
 * WelcomeActivity and relaunches it. The WeChat uid is a system property, cleared after each test
 * so a later test is not signed in through it.
 */
package com.zallario.app.me;

import static com.zallario.app.me.Screens.next;
import static com.zallario.app.me.Screens.returnResult;
import static com.zallario.app.me.Screens.start;
import static com.zallario.app.me.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.WelcomeActivity;
import com.zallario.WelcomeGuideActivity;
import com.zallario.support.Server;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account story end to end, from the launcher: two users (the guide's register; WeChat sign-in bound to a phone),
 * identity, log out, log in with the password, change it and log in with the new one, edit the profile and see it
 * on the "me" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStoryTest {

    @Rule
    public Server server = new Server();

    @After
    public void signOutOfThePlatform() {
        // Undoes the property set before the WeChat sign-in.
        System.clearProperty("stub.oauth.uid");
    }

    @Test
    public void twoUsersFromTheLauncher() {
        WelcomeGuideActivity guide = launch();
        guide.findViewById(R.id.button_regist_register).performClick();
        RegistrActivity register = (RegistrActivity) start(next());
        Screens.sendCode(server, register, "13800000051", R.id.btnSendCode);
        // The verification code is read back from the stub server.
        type(register, R.id.etCode, server.stub.activeCode("13800000051"));
        type(register, R.id.etPassword, "abc123");
        register.findViewById(R.id.btn_submit).performClick();
        Server.until(register::isFinishing);
        // Registration starts the identity screen and then the main screen, and next consumes them
        // in that order.
        MyPerfectIdentityCategory identity = (MyPerfectIdentityCategory) start(next());
        // The main intent is taken now, before identity is completed, and built afterwards by
        // meTab.
        Intent mainIntent = next();
        Screens.completeIdentity(identity, "陈一");
        MyProfileActivity me = meTab(mainIntent);
        assertEquals("陈一", text(me, R.id.nameView));

        guide = logOut(me);
        logIn(guide, "13800000051", "abc123");
        me = meTab(next());
        me.findViewById(R.id.safeManageView).performClick();
        AccountSafeActivity safe = (AccountSafeActivity) start(next());
        safe.findViewById(R.id.layout_password).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        // The right old password closes the first dialog; the second dialog takes the new one.
        enter(change, "abc123");
        Server.until(() -> !change.isShowing());
        Dialog set = ShadowDialog.getLatestDialog();
        enter(set, "xyz789");
        Server.until(() -> !set.isShowing());

        guide = logOut(me);
        logIn(guide, "13800000051", "xyz789");
        me = meTab(next());
        me.findViewById(R.id.profileView).performClick();
        Intent edit = next();
        PerfectProfileActivity profile = (PerfectProfileActivity) start(edit);
        type(profile, R.id.company_edit, "一号布行");
        profile.getCommonHelper().rightText.performClick();
        Server.until(profile::isFinishing);
        // Hands the edit screen's result back to the me tab. The poll below then waits for the new
        // company to appear.
        returnResult(me, edit, profile);
        // me is reassigned during this test, so the lambda needs an effectively final copy.
        MyProfileActivity shown = me;
        Server.until(() -> "一号布行".equals(text(shown, R.id.companyView)));

        guide = logOut(me);
        // Sets the uid the stub OAuth uses for the WeChat button below.
        System.setProperty("stub.oauth.uid", "wx-open-id-52");
        guide.findViewById(R.id.button_register_weixin).performClick();
        // The WeChat sign-in starts the bind screen asynchronously, seen here through the
        // application's started activities.
        Server.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        OldLoginActivity bind = (OldLoginActivity) start(next());
        Screens.sendCode(server, bind, "13800000052", R.id.btnSendCode);
        type(bind, R.id.etCode, server.stub.activeCode("13800000052"));
        // Unlike registration, binding enters no password, only the phone and its code.
        bind.findViewById(R.id.btn_submit).performClick();
        Server.until(bind::isFinishing);
        identity = (MyPerfectIdentityCategory) start(next());
        Screens.completeIdentity(identity, "陈二");
        me = meTab(next());
        assertEquals("陈二", text(me, R.id.nameView));
    }

    /**
     * The launcher's splash, which opens the guide for a user who is not signed in. Screens started before are
     * dropped: finished guides that were never destroyed still hear the sign-in event and open MainActivity again.
     */
    private static WelcomeGuideActivity launch() {
        // Drains every started intent so that the splash's start is not mixed up with an earlier
        // one.
        while (next() != null) {
            // dropped
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash starts the guide only after its own work, hence the poll.
        Server.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (WelcomeGuideActivity) start(next());
    }

    /** The main screen the intent opens, on the "me" tab as its tab bar switches to it. */
    private static MyProfileActivity meTab(Intent mainIntent) {
        // Fails with a clear message if the intent is for some other screen.
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainActivity main = (MainActivity) start(mainIntent);
        main.findViewById(R.id.tab_five_layout).performClick();
        return (MyProfileActivity) main.getLocalActivityManager().getActivity(MyProfileActivity.class.getName());
    }

    /** The "me" tab's logout, which starts the app again at the launcher's splash. */
    private static WelcomeGuideActivity logOut(MyProfileActivity me) {
        me.findViewById(R.id.logoutView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The me page is nested in MainActivity, so the parent finishing marks the logout as done.
        Server.until(() -> me.getParent().isFinishing());
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());
        return launch();
    }

    private static void logIn(WelcomeGuideActivity guide, String phone, String password) {
        guide.findViewById(R.id.button_register_login).performClick();
        LoginActivity login = (LoginActivity) start(next());
        type(login, R.id.editTextAccountTel, phone);
        type(login, R.id.editTextPassword, password);
        login.findViewById(R.id.buttonLogin).performClick();
        // A successful login is marked by the guide finishing, not by the login screen.
        Server.until(guide::isFinishing);
    }

    private static void enter(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.edit_password)).setText(password);
        dialog.findViewById(R.id.button_sure).performClick();
    }

    private static String text(MyProfileActivity me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }
}

/*
 * Tests entering the app: WeChat sign-in that binds a phone, password login, the login checks and
 * password reset from the login screen. The WeChat id comes from a system property that the stub
 * sign-in uses and that is cleared after each test. Screens are taken in start order with next(),
 * and accounts are prepared with Accounts and Screens. Success is checked by the screen finishing,
 * by what it starts next and by the server's user record.
 */
package com.zallario.app.me;

import static com.zallario.app.me.Screens.next;
import static com.zallario.app.me.Screens.start;
import static com.zallario.app.me.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zallario.MainActivity;
import com.zallario.MessageCentreService;
import com.zallario.R;
import com.zallario.WelcomeGuideActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J3 third-party sign-in with phone binding, J4 password login, J6 reset password, and the login checks. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public Server server = new Server();

    @After
    public void signOutOfThePlatform() {
        // Clearing the property keeps the WeChat id from leaking into the next test.
        System.clearProperty("stub.oauth.uid");
    }

    @Test
    public void weixinSignInBindsAPhoneThenEnters() {
        // The id set here arrives at the bind screen as "extra_StringWxId", as the assertion below
        // checks.
        System.setProperty("stub.oauth.uid", "wx-open-id-1");
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        guide.findViewById(R.id.button_register_weixin).performClick();
        // The bind screen starts only after the sign-in answers, so the test peeks without taking
        // the intent, then takes it with next().
        Server.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bind = next();
        assertEquals("wx-open-id-1", bind.getStringExtra("extra_StringWxId"));
        OldLoginActivity login = (OldLoginActivity) start(bind);
        Screens.sendCode(server, login, "13800000021", R.id.btnSendCode);
        type(login, R.id.etCode, server.stub.activeCode("13800000021"));
        // Binding needs only the phone and its code; no password is typed.
        login.findViewById(R.id.btn_submit).performClick();
        Server.until(login::isFinishing);

        // A first WeChat user goes through the identity screen and then into MainActivity.
        MyPerfectIdentityCategory identity = (MyPerfectIdentityCategory) start(next());
        Screens.completeIdentity(identity, "李四");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        Accounts.signOut();
        // On the second WeChat sign-in the id is already bound, so the guide finishes straight
        // into MainActivity with the saved name.
        WelcomeGuideActivity again = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        again.findViewById(R.id.button_register_weixin).performClick();
        Server.until(again::isFinishing);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("李四", Accounts.service().getCurrentUser().name);
    }

    @Test
    public void passwordLoginEntersMain() {
        Accounts.signUp(server, "13800000022", "abc123");
        Screens.name("王五");
        Accounts.signOut();
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        guide.findViewById(R.id.button_register_login).performClick();
        LoginActivity login = (LoginActivity) start(next());
        type(login, R.id.editTextAccountTel, "13800000022");
        type(login, R.id.editTextPassword, "abc123");
        login.findViewById(R.id.buttonLogin).performClick();
        Server.until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Logging in also starts MessageCentreService, which is the next started service.
        assertEquals(MessageCentreService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("王五", Accounts.service().getCurrentUser().name);
    }

    @Test
    public void loginRefusesAnEmptyAndAWrongPassword() {
        Accounts.signUp(server, "13800000023", "abc123");
        Accounts.signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editTextAccountTel, "13800000023");
        // With no password typed, the login is refused locally with the password-required toast.
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals(login.getString(R.string.msg_usersession_password_required), ShadowToast.getTextOfLatestToast());

        type(login, R.id.editTextPassword, "abc124");
        login.findViewById(R.id.buttonLogin).performClick();
        // A wrong password reaches the server and is answered with the server's wrong-password
        // message; the screen stays open and no one is signed in.
        Server.until(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Accounts.service().getCurrentUser().isVerified());
    }

    @Test
    public void resetThePasswordFromLogin() {
        Accounts.signUp(server, "13800000024", "abc123");
        Screens.name("赵六");
        Accounts.signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Forgot opens the reset screen, which is started from its intent.
        login.findViewById(R.id.buttonForgot).performClick();
        SetNewPasswordActivity reset = (SetNewPasswordActivity) start(next());
        Screens.sendCode(server, reset, "13800000024", R.id.btnSendCode);
        type(reset, R.id.etPassword, "xyz789");
        // With the code sent but not typed, the reset is refused with the code-required toast.
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals(reset.getString(R.string.user_varification_notnull), ShadowToast.getTextOfLatestToast());

        type(reset, R.id.etCode, server.stub.activeCode("13800000024"));
        reset.findViewById(R.id.btn_submit).performClick();
        Server.until(reset::isFinishing);
        // A completed reset leaves the user signed in; signing out and in again with the new
        // password proves the change.
        assertTrue(Accounts.service().getCurrentUser().isVerified());
        Accounts.signOut();
        Accounts.signIn("13800000024", "xyz789");
    }
}

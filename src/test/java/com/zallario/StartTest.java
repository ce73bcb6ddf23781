/*
 * Drives the app from the manifest's launcher twice inside one test. followSplash builds
 * WelcomeActivity from the launch intent, waits until it has queued its next intent and finished,
 * and returns that intent. The first pass has no user: it leads to WelcomeGuideActivity, and the
 * test checks the start data, the device registration and both guide buttons. After
 * Accounts.signUp, the same path leads to MainActivity, and the chat user name derived from the
 * userID is checked.
 */
package com.zallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.support.FilterWords;
import com.zallario.app.me.LoginActivity;
import com.zallario.app.me.RegistrActivity;
import com.zallario.entity.DeviceId;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J1: the manifest's application and launcher start the app; the splash loads the start data from the server, then
 * opens the guide (with its register and login entries) for a new user and the main screen for a signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Server server = new Server();

    /** One JVM holds the app's singletons for the whole class, so both branches run in turn, as on one device. */
    @Test
    public void newUserGetsTheStartDataAndTheGuideThenSignedInTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton ZhaobuApp exposes must be the very object Robolectric created from the
        // manifest.
        assertSame(app, ZhaobuApp.getInstance());
        Intent next = followSplash(app);
        assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());

        Server.until(() -> CityAreaConstant.getCityArea(310101) != null
                && NewIndustryCategoryConstant.getIndustryCategoryForCategoryId("1") != null
                && FilterWords.containsFilterWord("可以刷单吗"));
        assertEquals("黄浦区", CityAreaConstant.getCityArea(310101).areaName);
        assertEquals("针织面料", NewIndustryCategoryConstant.getIndustryCategoryForCategoryId("1").categoryName);
        // The server recorded the device model under this id, and a new DeviceId built from the
        // app reads back the same id, so the id is stored.
        long deviceID = DeviceId.getInstance(app).id;
        assertEquals(Build.MODEL, server.stub.deviceModel(deviceID));
        assertEquals(deviceID, new DeviceId(app).id);

        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.button_regist_register).performClick();
        // Each click queues one intent and getNextStartedActivity removes it, so the next check
        // sees only the login click.
        assertEquals(RegistrActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        guide.findViewById(R.id.button_register_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        long userID = Accounts.signUp(server, "13900000101", "secret1");
        next = followSplash(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // For userID 7 the expected name is "300021": (100000 + 7) * 3 = 300021.
        assertEquals(String.valueOf((100000L + userID) * 3), ImSessionHelper.toUserName(userID));
    }

    /** Starts the manifest's launcher and returns the Intent its splash starts next. */
    private static Intent followSplash(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // WelcomeActivity is built directly, with the launch intent as its starting intent.
        final Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Server.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash must finish itself once it has started the next screen.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}

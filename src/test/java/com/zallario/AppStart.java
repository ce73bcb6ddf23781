/*
 * Runs the app once under Robolectric rather than as a test. It can first sign a user up through
 * Accounts while the Server rule is running, then starts the manifest's launcher and waits for the
 * intent it queues. It builds the activity that intent names and, when start.tab is set, clicks
 * one of MainActivity's five tab layouts. Each step waits on Server.until or Server.run so that
 * server answers arrive before anything is read. The printout and the PNG both come from the final
 * screen's decor view.
 */
package com.zallario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test; its name is outside surefire's test patterns):
 *
 *     mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.phone=... -Dstart.password=...] [-Dstart.tab=1..5]
 *
 * Robolectric creates the manifest's application (ZhaobuApp); the server stand-in runs and server.url points at it.
 * With start.phone and start.password a user is registered and signed in first, through the app's own service calls.
 * The manifest's launcher is started and followed to the screen it opens; with start.tab that screen's tab is clicked.
 * The screen's activity and texts are printed, and a picture of it is saved as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * JUnit applies a rule only to a public field, and this rule keeps the test server running for
     * all of start(), so the sign-up and every screen's requests reach it.
     */
    @Rule
    public Server server = new Server();

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            // When only start.phone is given, the password defaults to "123456". Sign-up runs
            // before any activity starts, so the splash already finds a signed-in user.
            Accounts.signUp(server, phone, System.getProperty("start.password", "123456"));
        }
        Application app = RuntimeEnvironment.getApplication();
        // This resolves the manifest's launcher activity; if the manifest declared none, the
        // intent would be null and start() would throw a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = start(launch);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher: " + splash.getClass().getName());
        // The splash starts its next screen asynchronously, so this loop waits until an intent is
        // queued. Peeking leaves the intent in place for getNextStartedActivity to take on the
        // next line.
        Server.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity screen = start(shadowOf(splash).getNextStartedActivity());
        // Gives the new screen's requests time to be answered before its views are read.
        Server.run(1500);

        String tab = System.getProperty("start.tab");
        // Only MainActivity has the tab layouts, so start.tab is ignored on any other screen.
        if (tab != null && screen instanceof MainActivity) {
            int[] tabs = { R.id.tab_one_layout, R.id.tab_two_layout, R.id.tab_three_layout, R.id.tab_four_layout,
                    R.id.tab_five_layout };
            // start.tab counts from 1: "3" picks tabs[2], tab_three_layout. A value outside 1..5
            // throws ArrayIndexOutOfBoundsException, and a non-number throws
            // NumberFormatException.
            screen.findViewById(tabs[Integer.parseInt(tab) - 1]).performClick();
            Server.run(1500);
        }

        View decor = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        if (screen instanceof MainActivity) {
            // The tab pages run as child activities of MainActivity's LocalActivityManager, so the
            // page on show is found there and not in the window.
            Activity page = ((MainActivity) screen).getLocalActivityManager().getCurrentActivity();
            System.out.println("tab page: " + page.getClass().getName());
        }
        System.out.println("texts:");
        printTexts(decor);
        File png = new File("target", "app-start.png");
        save(decor, png);
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Builds whatever activity class the intent names, so neither the launcher nor the screen
     * after it is fixed in this code. A class that is not an Activity makes asSubclass throw
     * ClassCastException. setup() takes the activity through create, start and resume and makes it
     * visible.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView text, indented by two
     * spaces. Buttons are TextViews, so their labels are printed too. A view that is not VISIBLE
     * cuts off its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * Draws the decor view at its laid-out size; the class's NATIVE graphics mode is what gives
     * real pixels. A width or height of 0 makes createBitmap throw IllegalArgumentException.
     * mkdirs creates target when it is missing, and PNG ignores the quality value.
     */
    private static void save(View decor, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

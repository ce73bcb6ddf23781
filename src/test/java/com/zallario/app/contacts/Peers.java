/*
 * Fixtures for the contacts tests. user creates an account through the app's own service calls,
 * gives it a profile and a stall, and leaves that account signed in, so whichever user is created
 * last is the active one. start runs the launcher, waits for it to start the main screen and
 * builds that screen. next builds the activity a screen started, after checking it is of the
 * expected class.
 */
package com.zallario.app.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zallario.MainActivity;
import com.zallario.WelcomeActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;

import org.robolectric.Robolectric;

/** Users with a profile and a stall, made through the app's own service calls; the start as signed in. */
public final class Peers {

    public static final int BUYER = 10;
    public static final int SELLER = 11;

    private Peers() {
    }

    /** Signs up a user who then names himself, his company and identity, and the district of his stall. */
    public static long user(Server server, String phone, String name, int identity, int areaID) {
        // The same password is used for the sign-in below, so changing one means changing the
        // other.
        long id = Accounts.signUp(server, phone, "secret1");
        // The company name is the given name plus 布行; ProfileTest checks the profile's company
        // field against exactly that.
        Accounts.call(c -> Accounts.service().updateProfile(name, "", identity, name + "布行", "", "", "", "", "", "", null, null, c));
        // The stall name is the given name plus 档口. areaID sets the stall's district, and that
        // district is what PeersTest's city filter narrows on.
        Accounts.call(c -> Accounts.service().updateProfile(name, new ArrayList<String>(), name + "档口", "1号", areaID, c));
        Accounts.signIn(phone, "secret1");
        return id;
    }

    /** The signed-in user's start: the launcher loads the start data and opens the main screen. */
    public static MainActivity start() {
        // The welcome screen starts the main screen only after its own loading, so the started
        // activity is polled for rather than read straight away.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Server.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike the peek above, so later calls to
        // next see only later starts.
        Intent main = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The activity that the screen last started, built and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the oldest started intent of from that has not yet been consumed. If from started
        // nothing, the overload below fails.
        return next(from, type, shadowOf(from).getNextStartedActivity());
    }

    /** The activity of an intent the screen started, built and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type, Intent intent) {
        // A null intent, or one for another class, fails with an AssertionError that names both,
        // rather than building the wrong screen.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

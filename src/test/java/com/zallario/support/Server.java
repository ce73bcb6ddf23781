/*
 * Gives each test its own stub server on a free port, publishes its address through the server.url
 * system property, and installs TabPages. After the test it clears the property and stops the
 * stub. run and until are the waits. Robolectric keeps the main looper paused, so posted work runs
 * only when the looper is idled, while real background requests need wall-clock time. Both loops
 * therefore alternate 100 ms looper steps with 10 ms sleeps.
 */
package com.zallario.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import stubs.server.StubServer;

/**
 * A test rule that runs the server stand-in for one test and points the app at it (server.url), and the waits
 * that the app's background requests need under Robolectric's paused main looper.
 */
public class Server extends ExternalResource {

    public StubServer stub;

    @Override
    protected void before() {
        // Port 0 lets the system choose a free port.
        stub = StubServer.start(0);
        System.setProperty("server.url", stub.url());
        // Registered again for every test, on that test's application.
        TabPages.install();
    }

    @Override
    protected void after() {
        System.clearProperty("server.url");
        stub.stop();
    }

    /** Runs the main looper, letting delayed posts and background requests finish, for about the given time. */
    public static void run(long millis) {
        // Bounded by wall-clock time, not looper time, so background threads get real time to
        // answer.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    /**
     * Runs the main looper until the condition holds, then runs what the app has already posted to it (an answer
     * handled off the main thread posts its toast before it marks itself done); fails after 20 s.
     */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 20 s");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                sleep(10);
            }
            // One last idle runs whatever was posted before the condition turned true.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            // Rethrown as it is so the timeout message is kept; any other exception from the
            // condition is wrapped.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Runs with a plain Application, so the app's own start code does not run, and checks that a
 * literal numeric id and the generated R constants resolve to the same entries, and that the
 * welcome layout inflates.
 */
package com.zallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's resources load from the aapt-built package, and numeric ids keep their values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void numericIdsResolveToTheirPinnedResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.error_system_camera_take_photo_no_saved), app.getString(2131165232));
        assertEquals("error_system_camera_take_photo_no_saved", app.getResources().getResourceEntryName(2131165232));
        assertEquals("welcome", app.getResources().getResourceEntryName(R.layout.welcome));
        // Pins the generated constant: if a rebuild renumbers the welcome layout, this assertion
        // fails.
        assertEquals(0x7f03012e, R.layout.welcome);
        assertNotNull(LayoutInflater.from(app).inflate(R.layout.welcome, null));
    }
}

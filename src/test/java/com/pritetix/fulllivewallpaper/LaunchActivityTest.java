/*
 * Creates LaunchActivity against stored settings, then inspects the next intent it started and
 * whether it finished itself. The second test also makes started activities resolve against the
 * manifest. The chooser intent then fails to start, which exercises the fallback.
 */
package com.pritetix.fulllivewallpaper;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher icon: MainActivity, or the live-wallpaper chooser when key_icon_setting is off.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void iconSettingOnOpensMainActivity() {
        Activity launch = Robolectric.setupActivity(LaunchActivity.class);

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded intent must carry FLAG_ACTIVITY_NEW_TASK, and the launcher activity must
        // finish after forwarding.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void iconSettingOffOpensChooserOrFallsBackToMainActivity() {
        app.getSharedPreferences("fullwallpaper", Context.MODE_PRIVATE).edit()
                .putBoolean("key_icon_setting", false).commit();

        Activity launch = Robolectric.setupActivity(LaunchActivity.class);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, next.getAction());
        // The toast names the entry the user should pick in the chooser.
        assertEquals("Select \"Full Live Wallpaper\"", ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());

        // From here on, starting an activity that nothing handles throws, and the chooser is such
        // an activity. LaunchActivity must then open MainActivity, start nothing else and still
        // finish.
        shadowOf(app).checkActivities(true);
        launch = Robolectric.setupActivity(LaunchActivity.class);
        next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertTrue(launch.isFinishing());
    }
}

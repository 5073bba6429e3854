/*
 * Tests for the settings screens of the full-size and the changing wallpaper, run under
 * Robolectric. start() takes the PreferenceFragment from android.R.id.content, and click() taps a
 * preference by key and returns the Intent that tap started, or null. The three mode flags in
 * "fullwallpaper" are checked together, because turning one mode on must turn the other two off.
 * Picker requests are read from the "bundle_picker" extras. Apply is checked against the
 * live-wallpaper change Intent, then against a chooser fallback with a toast, and finally against
 * a dialog when neither can be started.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.EditorActivity;
import com.pritetix.fulllivewallpaper.LiveWallpaperService;
import com.pritetix.fulllivewallpaper.picker.PickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-size and changing wallpaper settings: the "use" checkbox, the picker request, Apply
 * with the live-wallpaper picker and its fallbacks, and the Editor entry.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("fullwallpaper", Context.MODE_PRIVATE);
    private Activity activity;
    private PreferenceFragment fragment;

    private void start(Class<? extends Activity> screen) {
        activity = Robolectric.setupActivity(screen);
        ShadowLooper.idleMainLooper();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Intent click(String key) {
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each read defaults to the opposite of the expected value, so a missing key fails the check
     * instead of passing on its default.
     */
    private void assertFlags(boolean usefulls, boolean change, boolean normalfulls) {
        assertEquals(usefulls, prefs.getBoolean("usefulls", !usefulls));
        assertEquals(change, prefs.getBoolean("change", !change));
        assertEquals(normalfulls, prefs.getBoolean("normalfulls", !normalfulls));
    }

    /**
     * choose_type uses the same opposite default, so the picker must receive the flag explicitly.
     */
    private void assertPicker(Intent intent, boolean single, String key) {
        assertEquals(PickerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle_picker");
        assertEquals(single, bundle.getBoolean("choose_type", !single));
        assertEquals(key, bundle.getString("pictures_picker"));
    }

    private void assertLiveWallpaperPicker(Intent intent) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The change Intent must name this app's LiveWallpaperService as the wallpaper to
        // preselect.
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void fullSizeUseChooseApplyAndEditor() {
        // The other two modes are seeded on so that checking "usefulls" can be seen to switch them
        // off; the checkbox itself starts no activity.
        prefs.edit().putBoolean("change", true).putBoolean("normalfulls", true).commit();
        start(FullWallActivity.class);

        assertNull(click("usefulls"));
        assertFlags(true, false, false);
        assertPicker(click("key_image_single"), true, "pathsingle");
        assertEquals(EditorActivity.class.getName(), click("key_editor").getComponent().getClassName());

        // The flags are scrambled before Apply, which must write them back to full-size mode
        // before it opens the live-wallpaper picker.
        prefs.edit().putBoolean("usefulls", false).putBoolean("change", true).commit();
        assertLiveWallpaperPicker(click("key_apply"));
        assertFlags(true, false, false);
    }

    @Test
    public void applyFallsBackToChooserThenToDialog() {
        start(FullWallActivity.class);
        // With checkActivities on, ACTION_CHANGE_LIVE_WALLPAPER has no handler and fails to start.
        // Apply then falls back to the chooser registered here, whose filter needs
        // CATEGORY_DEFAULT to match an implicit start.
        shadowOf(app).checkActivities(true);
        ComponentName chooser = new ComponentName("test.launcher", "test.launcher.Chooser");
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);

        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click("key_apply").getAction());
        // The fallback also raises a toast naming the wallpaper the user should pick from the
        // chooser.
        assertEquals("Select \"Full Live Wallpaper\"", ShadowToast.getTextOfLatestToast());
        assertFlags(true, false, false);

        // With the chooser gone as well, nothing is started, and an alert dialog names the
        // wallpaper instead.
        shadowOf(app.getPackageManager()).removeActivity(chooser);
        assertNull(click("key_apply"));
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("\"Full Live Wallpaper\""));
    }

    @Test
    public void changingUseChooseAndApply() {
        // Mirrors the full-size test for changing mode; its picker asks for several pictures under
        // "pathlist".
        prefs.edit().putBoolean("usefulls", true).putBoolean("normalfulls", true).commit();
        start(ChangeWallrActivity.class);

        assertNull(click("change"));
        assertFlags(false, true, false);
        assertPicker(click("key_change_image"), false, "pathlist");

        prefs.edit().putBoolean("usefulls", true).putBoolean("change", false).commit();
        assertLiveWallpaperPicker(click("key_apply"));
        assertFlags(false, true, false);
    }
}

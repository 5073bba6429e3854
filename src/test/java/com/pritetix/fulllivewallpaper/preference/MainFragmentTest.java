/*
 * Tests for MainActivity's preference menu, run under Robolectric. start() finds the MainFragment
 * placed in android.R.id.content, and clicks are performed on preferences looked up by key. After
 * each click the next started Intent is inspected. The fragment's mInterstitialAd shows which
 * entries go through the ad: its loadAd only marks it loaded when the main looper next runs, and
 * show() clears that flag and calls onAdClosed. Summaries and reset work on the shared
 * "fullwallpaper" preferences, and denied permissions are simulated by feeding a result into
 * Dexter's DexterActivity.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.Preference;

import com.karumi.dexter.DexterActivity;
import com.pritetix.fulllivewallpaper.EditorActivity;
import com.pritetix.fulllivewallpaper.MainActivity;
import com.pritetix.fulllivewallpaper.collage.CollageActivity;
import com.pritetix.fulllivewallpaper.normal.NormalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu: its entries open their screens behind the storage permissions and the
 * interstitial ad, the mode summaries, reset and the store / policy links.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the menu reads for its summaries and clears on reset.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("fullwallpaper", Context.MODE_PRIVATE);
    private MainActivity activity;
    private MainFragment fragment;

    private void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Idling lets the interstitial load posted during creation complete, so the ad is already
        // loaded when a test begins.
        ShadowLooper.idleMainLooper();
        fragment = (MainFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(String key) {
        Preference preference = fragment.findPreference(key);
        // Passing the preference screen runs the preference's normal click handling, as a user tap
        // would.
        preference.performClick(fragment.getPreferenceScreen());
    }

    private String openedBy(String key) {
        click(key);
        // getNextStartedActivity removes the Intent it returns, so each call reports only what the
        // latest click started, or null when the click started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreensDirectlyOrThroughTheAd() {
        // With both storage permissions already granted, clicks open screens directly instead of
        // starting the permission request seen in deniedPermissionsOpenNothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        start();

        assertTrue(fragment.mInterstitialAd.isLoaded());
        // The first entry goes through the loaded ad: show() clears the loaded flag and calls
        // onAdClosed, and FullWallActivity is started after that.
        assertEquals(FullWallActivity.class.getName(), openedBy("key_start_full_wall"));
        assertFalse(fragment.mInterstitialAd.isLoaded());
        // With the ad not yet loaded again, these entries still open their screens.
        assertEquals(NormalActivity.class.getName(), openedBy("key_start_normal_wall"));
        assertEquals(ChangeWallrActivity.class.getName(), openedBy("key_start_change_wall"));
        assertEquals(CollageActivity.class.getName(), openedBy("key_start_custom_wall"));

        // The ad loaded again after the close only becomes available once the posted load runs on
        // the looper; after that the editor entry shows the ad again.
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.mInterstitialAd.isLoaded());
        assertEquals(EditorActivity.class.getName(), openedBy("key_start_editor_wall"));
        assertFalse(fragment.mInterstitialAd.isLoaded());
    }

    @Test
    public void deniedPermissionsOpenNothing() {
        start();
        // With no permissions granted, the click starts DexterActivity rather than the screen.
        click("key_start_full_wall");
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());

        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Every requested permission is answered as denied, in the order requested.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();

        assertTrue(ask.isFinishing());
        // The only start recorded on the application is the permission request itself; the
        // following null shows that no screen opens after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void summariesFollowTheFlagsAndResetClearsThem() {
        // usefulls and change set to true must show "Using", and normalfulls set to false must
        // show "Not use".
        prefs.edit().putBoolean("usefulls", true).putBoolean("normalfulls", false)
                .putBoolean("change", true).putString("pathsingle", "/a.jpg").commit();
        start();
        assertEquals("Using", fragment.findPreference("key_start_full_wall").getSummary());
        assertEquals("Not use", fragment.findPreference("key_start_normal_wall").getSummary());
        assertEquals("Using", fragment.findPreference("key_start_change_wall").getSummary());

        click("key_reset");
        // The negative button leaves every preference as it was.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("change", false));

        click("key_reset");
        // The positive button clears every key in the file, after which all summaries read "Not
        // use".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getAll().isEmpty());
        assertEquals("Not use", fragment.findPreference("key_start_full_wall").getSummary());
        assertEquals("Not use", fragment.findPreference("key_start_change_wall").getSummary());
    }

    @Test
    public void linksOpenStorePagesAndPolicy() {
        start();
        // Each entry fires ACTION_VIEW with its own link.
        String[][] links = {
                {"key_vote_cmt", "market://details?id=com.pritetix.fulllivewallpaper"},
                {"key_cam_invisile", "market://details?id=com.example.caminvisible"},
                {"key_grd_wallpaper", "market://details?id=com.example.grdwallpaper"},
                {"key_privacy_policy", "https://policy.example/privacy"}};
        for (String[] link : links) {
            click(link[0]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(link[1], next.getDataString());
        }

        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, starting an Intent that no activity resolves fails, and only an
        // http handler is registered here. The vote entry's market: link therefore has nothing to
        // handle it and must be started as the http store page instead.
        shadowOf(app).checkActivities(true);
        click("key_vote_cmt");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.pritetix.fulllivewallpaper"),
                next.getData());
    }
}

/*
 * Robolectric tests of NormalActivity. A picture path is handed back through the "normal_path"
 * preference, and the tests then set it as the home or lock wallpaper, save it, and drag or refit
 * the preview. WallpaperManager.setBitmap is replaced by a shadow that keeps a copy, so the home
 * wallpaper's pixels can be checked directly. Loading, setting and saving are awaited with
 * Tasks.await.
 */
package com.pritetix.fulllivewallpaper.normal;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.pritetix.fulllivewallpaper.Pictures;
import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.Tasks;
import com.pritetix.fulllivewallpaper.utils.BorderParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Normal wallpaper: pick a picture, set it on the home or lock screen, save it, drag the preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NormalActivityTest.Wallpapers.class)
public class NormalActivityTest {

    /**
     * Colour expected around the picture, wherever it does not cover the wallpaper.
     */
    private static final int BACKGROUND = 0xFF303030;

    /** Robolectric's own shadow fails to load on SDK 35; this one keeps a copy of the bitmap. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        static Bitmap home;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            // A copy is kept so that later changes to the passed bitmap cannot alter what the
            // tests read.
            home = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            return 1;
        }
    }

    private NormalActivity activity;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        BorderParams.resetBorderParams();
        activity = Robolectric.setupActivity(NormalActivity.class);
        sp = activity.getSharedPreferences("fullwallpaper", Activity.MODE_PRIVATE);
    }

    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
        }
    }

    private Intent pick(String path) throws InterruptedException {
        activity.findViewById(R.id.addPic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        sp.edit().putStringSet("normal_path", Collections.singleton(path)).commit();
        // The path is written to the preference before the OK result arrives, because the activity
        // reads it from there; the result itself carries no data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        Tasks.await();
        return picker;
    }

    private void setWall(int button) throws InterruptedException {
        activity.findViewById(R.id.setWall).performClick();
        // Taps the home or lock button in the dialog that setWall opens.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Tasks.await();
    }

    @Test
    public void setsThePickedPictureAsHomeScreenWallpaper() throws Exception {
        Intent picker = pick(Pictures.write("DCIM/red.jpg", 100, 50, Color.RED).getPath());
        assertTrue(picker.getBundleExtra("bundle_picker").getBoolean("choose_type"));
        assertEquals("normal_path", picker.getBundleExtra("bundle_picker").getString("pictures_picker"));
        assertFalse(sp.contains("normal_path"));

        setWall(R.id.homeScreen);
        // Setting the home screen marks normalfulls and clears usefulls and change.
        assertTrue(sp.getBoolean("normalfulls", false));
        assertFalse(sp.getBoolean("usefulls", true) || sp.getBoolean("change", true));
        Bitmap wall = Wallpapers.home;
        // With the default fitBest mode the wallpaper comes out 640 wide, with red at the centre
        // but background at y 10, so the picture does not reach the top.
        assertEquals(640, wall.getWidth());
        assertNear(Color.RED, wall.getPixel(320, 240));
        assertEquals(BACKGROUND, wall.getPixel(320, 10));
    }

    @Test
    public void lockScreenTakesOnlyStretchOrFitAndSaveWritesThePictureOnTheBackground() throws Exception {
        pick(Pictures.write("DCIM/red.jpg", 100, 50, Color.RED).getPath());
        setWall(R.id.lockScreen);
        // fitBest is refused for the lock screen with a toast, and nothing is started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't use \"fitBest\""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((Spinner) activity.findViewById(R.id.filting)).setSelection(1);
        // With spinner entry 1, the lock screen goes through a chooser that wraps ATTACH_DATA on a
        // file written to disk.
        setWall(R.id.lockScreen);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(new File(attach.getData().getPath()).isFile());

        activity.findViewById(R.id.save).performClick();
        Tasks.await();
        String saved = ShadowToast.getTextOfLatestToast().substring("Saved at: ".length());
        assertTrue(saved.matches(".*/Full LW/wallpaper_\\d+\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved);
        // The saved JPEG shows the picture as a band across the middle, with background above and
        // below it.
        assertNear(Color.RED, jpeg.getPixel(160, 250));
        assertNear(BACKGROUND, jpeg.getPixel(160, 100));
        assertNear(BACKGROUND, jpeg.getPixel(160, 400));
    }

    @Test
    public void dragIsClampedToWideContentAndATapTogglesTheBars() throws Exception {
        pick(Pictures.write("DCIM/red.jpg", 100, 50, Color.RED).getPath());
        WallpaperView view = activity.findViewById(R.id.wallpaperView);
        // In the default mode the horizontal translation stops at -320 when dragging left and at 0
        // when dragging right.
        assertEquals(-320f, drag(view, -1000), 0.5f);
        assertEquals(0f, drag(view, 1000), 0.5f);
        ((Spinner) activity.findViewById(R.id.filting)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // In spinner mode 1 the picture does not move sideways.
        assertEquals(0f, drag(view, -100), 0.5f);

        // A 2 pixel move counts as a tap and hides both bars.
        drag(view, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.headerLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.controlLayout).getVisibility());
    }

    @Test
    public void fitHeightCentresThePreviewBetweenTheTopAndNavigationMargins() throws Exception {
        pick(Pictures.write("DCIM/red.jpg", 100, 50, Color.RED).getPath());
        ((Spinner) activity.findViewById(R.id.filting)).setSelection(2);
        activity.findViewById(R.id.marginNav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperView view = activity.findViewById(R.id.wallpaperView);
        int margin = view.getMarginTop(), navigation = view.getNavigation();
        assertTrue(navigation > 0);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // The picture's top (top padding plus vertical translation) must sit halfway in the space
        // between the top margin and the navigation height. For example, height 800, margin 40,
        // navigation 60 and scale 4 (200 tall) give 40 + (800 - 40 - 60 - 200) / 2 = 290.
        assertEquals(margin + (view.getHeight() - margin - navigation - values[4] * 50) / 2,
                view.getPaddingTop() + values[5], 1f);
    }

    /**
     * Sends down at x 150, then move and up at 150 + dx, all at y 200, and returns the matrix x
     * translation (index 2; scale y is index 4 and translation y is index 5).
     */
    private static float drag(WallpaperView view, float dx) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 150 + (i > 0 ? dx : 0), 200, 0));
        }
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[2];
    }
}

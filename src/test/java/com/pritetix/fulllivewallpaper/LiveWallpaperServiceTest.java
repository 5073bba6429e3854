/*
 * Creates the service, builds engines through onCreateEngine for a given surface size, and reads
 * the engine's private fields by reflection. These fields give the chosen paths, the decoded
 * bitmap, the placement matrix, the index and the loaded settings. Pictures are written with
 * Pictures.write, and settings go into the "fullwallpaper" preferences before an engine is made.
 * Every test calls show before reading the loaded bitmap. Timed changes are driven by advancing
 * the main looper's clock.
 */
package com.pritetix.fulllivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live wallpaper engine: which picture it decodes from the "fullwallpaper" settings, the
 * matrix that places it, and when it moves to the next picture.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    private LiveWallpaperService service;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // setupService runs onCreate; each test gets a fresh service and reads its preferences
        // through it.
        service = Robolectric.setupService(LiveWallpaperService.class);
        prefs = service.getSharedPreferences("fullwallpaper", Context.MODE_PRIVATE);
    }

    @Test
    public void drawsStoredPicturePlacedByEachFitTypeWithMargins() throws Exception {
        File file = Pictures.write("Pictures/wide.png", 200, 100, 0xFF3366CC);
        prefs.edit().putStringSet("pathsingle", Collections.singleton(file.getPath()))
                .putBoolean("navigation_margin", true).commit();
        int top = systemDimen("status_bar_height");
        int bottom = systemDimen("navigation_bar_height");
        // The surface height includes both bar heights, so with navigation_margin on, the area
        // between the bars is exactly 400x400.
        LiveWallpaperService.LiveWallpaperEngine engine = engine(400, 400 + top + bottom);
        show(engine);
        // The expected translations below are taken at this middle horizontal offset.
        engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);

        Bitmap bitmap = (Bitmap) field(engine, "currentBitmap");
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertEquals(0xFF3366CC, bitmap.getPixel(10, 10));
        String[] fitTypes = {"center", "stretch", "fit", "fitY", "fitBest"};
        // Each row is scaleX, scaleY, translateX, translateY for the 200x100 picture in the
        // 400x400 area below the status bar. center keeps its size and centres it at
        // (400-200)/2=100 and (400-100)/2=150. stretch scales by 2 and 4 to fill the area. fit
        // uses the smaller factor, 2, and centres the 400x200 result at (400-200)/2=100. fitY and
        // fitBest scale by 4 to fill the height, so the 800-wide result centres at
        // (400-800)/2=-200.
        float[][] expected = {
                {1, 1, 100, top + 150},
                {2, 4, 0, top},
                {2, 2, 0, top + 100},
                {4, 4, -200, top},
                {4, 4, -200, top},
        };
        for (int i = 0; i < fitTypes.length; i++) {
            prefs.edit().putString("image_filting", fitTypes[i]).commit();
            engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 400, 400 + top + bottom);
            float[] values = new float[9];
            ((Matrix) field(engine, "matrix")).getValues(values);
            assertArrayEquals(fitTypes[i], expected[i], new float[]{values[Matrix.MSCALE_X],
                    values[Matrix.MSCALE_Y], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]}, 0.01f);
        }
    }

    @Test
    public void readsPathsStoredInLegacyStringForm() throws Exception {
        // In the legacy form each path sits in double quotes followed by "; ", the last one
        // included.
        assertEquals(Arrays.asList("/a/1.jpg", "/b/2.png"),
                LiveWallpaperService.getDirsFromString("\"/a/1.jpg\"; \"/b/2.png\"; "));
        // A plain string stored under pathsingle, instead of a string set, is still read through
        // the legacy parser. Results are compared as sets because only membership is checked here.
        prefs.edit().putString("pathsingle", "\"/a/1.jpg\"; \"/b/2.png\"; ").commit();
        assertEquals(new HashSet<>(Arrays.asList("/a/1.jpg", "/b/2.png")),
                new HashSet<>(paths(engine(400, 800))));
        // With change on, the engine reads pathlist instead of pathsingle.
        prefs.edit().putBoolean("change", true).putString("pathlist", "\"/c/3.jpg\"; \"/d/4.png\"; ").commit();
        assertEquals(new HashSet<>(Arrays.asList("/c/3.jpg", "/d/4.png")),
                new HashSet<>(paths(engine(400, 800))));
    }

    @Test
    public void changingModeStepsInOrderThenAtRandomWhenDurationPasses() throws Exception {
        // duration is stored as a string of milliseconds, so each 5-second advance below is
        // exactly one period.
        prefs.edit().putBoolean("change", true).putString("duration", "5000")
                .putStringSet("pathlist", new HashSet<>(Arrays.asList(
                        Pictures.write("Pictures/1.png", 8, 8, 0xFFFF0000).getPath(),
                        Pictures.write("Pictures/2.png", 8, 8, 0xFF00FF00).getPath(),
                        Pictures.write("Pictures/3.png", 8, 8, 0xFF0000FF).getPath())))
                .commit();
        LiveWallpaperService.LiveWallpaperEngine engine = engine(400, 800);
        show(engine);
        // The starting index is not fixed, so each step is checked relative to it.
        int first = (Integer) field(engine, "index");
        for (int step = 1; step <= 3; step++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            int index = (Integer) field(engine, "index");
            // Each period moves one step and wraps around; from index 2 the next is (2+1)%3 = 0.
            // currentPath must be the arrayOfPath entry at the new index.
            assertEquals((first + step) % 3, index);
            assertEquals(paths(engine).get(index), field(engine, "currentPath"));
        }

        // The running engine picks up the random setting without a new engine being created.
        // Twenty periods in a row never keep the same index, so a random pick never repeats the
        // picture shown.
        prefs.edit().putBoolean("random", true).commit();
        for (int step = 0; step < 20; step++) {
            int before = (Integer) field(engine, "index");
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertNotEquals(before, field(engine, "index"));
        }
    }

    @Test
    public void unreadablePicturesAndMissingPathsShowTheirImages() throws Exception {
        // The file has a picture's name but text content, so decoding it fails.
        File notPicture = new File(Environment.getExternalStorageDirectory(), "text.png");
        try (FileWriter writer = new FileWriter(notPicture)) {
            writer.write("not a picture");
        }
        prefs.edit().putString("image_filting", "stretch").commit();
        // Each case is a stored path, the drawable shown in its place, and the fit type then used.
        // A missing file shows image_not_found with the stored stretch, and an undecodable file
        // shows storage_icon. An empty set shows image_not_found with fit, even though stretch is
        // stored.
        Object[][] cases = {
                {"/sdcard/none/missing.png", R.drawable.image_not_found, "stretch"},
                {notPicture.getPath(), R.drawable.storage_icon, "stretch"},
                {null, R.drawable.image_not_found, "fit"},
        };
        for (Object[] c : cases) {
            prefs.edit().putStringSet("pathsingle",
                    c[0] == null ? Collections.<String>emptySet() : Collections.singleton((String) c[0])).commit();
            LiveWallpaperService.LiveWallpaperEngine engine = engine(400, 800);
            show(engine);
            Bitmap expected = BitmapFactory.decodeResource(service.getResources(), (Integer) c[1]);
            // sameAs compares size and pixels, not identity.
            assertTrue(String.valueOf(c[0]), expected.sameAs((Bitmap) field(engine, "currentBitmap")));
            assertEquals(c[2], field(engine, "fitType"));
        }
    }

    @Test
    public void doubleTapAdvancesOnlyInChangingModeWithDoubleTapOn() throws Exception {
        String one = Pictures.write("Pictures/1.png", 8, 8, 0xFFFF0000).getPath();
        String two = Pictures.write("Pictures/2.png", 8, 8, 0xFF00FF00).getPath();
        prefs.edit().putStringSet("pathlist", new HashSet<>(Arrays.asList(one, two)))
                .putStringSet("pathsingle", Collections.singleton(one)).commit();
        // Each case is change, double_tap, and whether the index should move; only both on
        // advances the picture.
        boolean[][] cases = {{true, true, true}, {true, false, false}, {false, true, false}};
        for (boolean[] c : cases) {
            prefs.edit().putBoolean("change", c[0]).putBoolean("double_tap", c[1]).commit();
            LiveWallpaperService.LiveWallpaperEngine engine = engine(400, 800);
            show(engine);
            Object before = field(engine, "index");
            doubleTap(engine);
            assertEquals(Arrays.toString(c), c[2], !before.equals(field(engine, "index")));
        }
    }

    @Test
    public void settingChangeReloadsColourFitTypeAndPicture() throws Exception {
        File red = Pictures.write("Pictures/red.png", 8, 8, 0xFFFF0000);
        File blue = Pictures.write("Pictures/blue.png", 8, 8, 0xFF0000FF);
        prefs.edit().putStringSet("pathsingle", Collections.singleton(red.getPath())).commit();
        LiveWallpaperService.LiveWallpaperEngine engine = engine(400, 800);
        show(engine);
        assertEquals(0xFFFF0000, ((Bitmap) field(engine, "currentBitmap")).getPixel(0, 0));

        prefs.edit().putInt("color", 0xFF123456).putString("image_filting", "center")
                .putStringSet("pathsingle", Collections.singleton(blue.getPath())).commit();
        assertEquals(0xFF123456, field(engine, "colorBG"));
        assertEquals("center", field(engine, "fitType"));
        // The new colour and fit type apply at once through the settings change. The new picture
        // is checked only after the engine is shown again.
        show(engine);
        assertEquals(0xFF0000FF, ((Bitmap) field(engine, "currentBitmap")).getPixel(0, 0));
    }

    private LiveWallpaperService.LiveWallpaperEngine engine(int width, int height) {
        LiveWallpaperService.LiveWallpaperEngine engine =
                (LiveWallpaperService.LiveWallpaperEngine) service.onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, width, height);
        return engine;
    }

    /** Shows the wallpaper as the system does: marks it visible, then reports the change. */
    private static void show(WallpaperService.Engine engine) throws Exception {
        // Engine.isVisible() returns this private framework field, and onVisibilityChanged alone
        // does not set it. It is set directly so that the engine sees itself as visible.
        Field visible = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
        visible.setAccessible(true);
        visible.setBoolean(engine, true);
        engine.onVisibilityChanged(true);
    }

    private static void doubleTap(WallpaperService.Engine engine) {
        long t = SystemClock.uptimeMillis();
        // Two 50 ms taps at the same point, with the second press 150 ms after the first.
        int[][] events = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP},
                {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
        for (int[] e : events) {
            // Events of the second tap carry the second press time as their down time, as real
            // events do.
            long down = e[0] < 150 ? t : t + 150;
            engine.onTouchEvent(MotionEvent.obtain(down, t + e[0], e[1], 100, 100, 0));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> paths(Object engine) throws Exception {
        return (List<String>) field(engine, "arrayOfPath");
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, so every name read must be a
        // field declared in the engine class itself, not inherited.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static int systemDimen(String name) {
        // Reads the same platform dimensions from the system resources, so the expected margins
        // follow whatever the test configuration defines.
        Resources resources = Resources.getSystem();
        return resources.getDimensionPixelSize(resources.getIdentifier(name, "dimen", "android"));
    }
}

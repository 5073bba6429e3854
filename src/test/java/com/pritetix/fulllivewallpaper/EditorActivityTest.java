/*
 * Each test writes settings into the "fullwallpaper" preferences and then creates EditorActivity.
 * It checks the picture shown and what applying does: which picker opens, which path set is saved
 * and which mode flags are written. Tasks.await is called after creation and after applying,
 * before any result is read.
 */
package com.pritetix.fulllivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.pritetix.fulllivewallpaper.utils.BorderParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editor: shows the selected picture and applies it as the live or the changing wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private SharedPreferences sp;

    @Before
    public void setUp() {
        // Reset first, so state left in BorderParams by an earlier test cannot affect the
        // assertSame below.
        BorderParams.resetBorderParams();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("fullwallpaper", Activity.MODE_PRIVATE);
    }

    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    /** Applies through the editor_select dialog; returns the saved file, the one path under key. */
    private String apply(Activity activity, int button, String key, boolean single) throws Exception {
        activity.findViewById(R.id.apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Tasks.await();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Bundle extras = picker.getBundleExtra("bundle_picker");
        assertEquals(single, extras.getBoolean("choose_type"));
        assertEquals(key, extras.getString("pictures_picker"));
        Set<String> paths = sp.getStringSet(key, null);
        // Applying replaces the stored set with exactly the one saved file, whatever the set held
        // before.
        assertEquals(1, paths.size());
        String saved = paths.iterator().next();
        // The flags are read with defaults opposite to the expected values, so a missing key
        // fails. A single picture must set usefulls true and change false, the changing wallpaper
        // the reverse, and normalfulls must be false in both.
        assertEquals(single, sp.getBoolean("usefulls", !single));
        assertEquals(!single, sp.getBoolean("change", single));
        assertFalse(sp.getBoolean("normalfulls", true));
        return saved;
    }

    @Test
    public void appliesTheSelectedPictureAsLiveWallpaper() throws Exception {
        String green = Pictures.write("DCIM/green.png", 60, 40, Color.GREEN).getPath();
        sp.edit().putStringSet("pathsingle", Collections.singleton(green)).commit();
        Activity activity = Robolectric.setupActivity(EditorActivity.class);
        Tasks.await();
        assertEquals(Color.GREEN, shown(activity).getPixel(30, 20));
        // The editor's bitmap is the very object BorderParams holds, not a copy.
        assertSame(shown(activity), BorderParams.newInstance().getBitmap());

        Bitmap jpeg = BitmapFactory.decodeFile(apply(activity, R.id.live_wall, "pathsingle", true));
        assertEquals(60, jpeg.getWidth());
        int pixel = jpeg.getPixel(30, 20);
        // The saved copy is checked with a tolerance rather than exact equality, so a lossy saved
        // format still passes. A width of 60 shows it kept the source size.
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void withoutSelectionShowsThePlaceholderAndAppliesItAsChangingWallpaper() throws Exception {
        sp.edit().putStringSet("pathlist", Collections.singleton("/old.jpg")).commit();
        Activity activity = Robolectric.setupActivity(EditorActivity.class);
        // With no pathsingle stored, the editor shows the pic_ic drawable. Applying saves that
        // picture as a real file, which replaces the old /old.jpg entry.
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_ic).sameAs(shown(activity)));
        assertTrue(new File(apply(activity, R.id.change_wall, "pathlist", false)).isFile());
    }
}

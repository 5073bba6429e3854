/*
 * Robolectric tests of OverlayActivity against the shared BorderParams, which is reset with an 80
 * by 40 base bitmap before each test. An overlay picture reaches the activity through the
 * "over_path" preference plus an OK result. Saving writes the picture and its alpha into
 * BorderParams and finishes with RESULT_OK.
 */
package com.pritetix.fulllivewallpaper.over;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.pritetix.fulllivewallpaper.Pictures;
import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.Tasks;
import com.pritetix.fulllivewallpaper.utils.BorderParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Overlay: picking the overlay picture, its alpha, reset and save into BorderParams.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayActivityTest {

    private BorderParams params;

    @Before
    public void setUp() {
        params = BorderParams.resetBorderParams();
        params.setBitmap(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
    }

    private static OverlayActivity pickOverlay() throws Exception {
        OverlayActivity activity = Robolectric.setupActivity(OverlayActivity.class);
        activity.findViewById(R.id.addBitmap).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("over_path", picker.getBundleExtra("bundle_picker").getString("pictures_picker"));
        SharedPreferences sp = activity.getSharedPreferences("fullwallpaper", Activity.MODE_PRIVATE);
        // A 30 by 20 blue picture; its centre pixel (15, 10) is checked after saving.
        String path = Pictures.write("DCIM/blue.png", 30, 20, Color.BLUE).getPath();
        sp.edit().putStringSet("over_path", Collections.singleton(path)).commit();
        // The path is put under the key before the result is delivered, since the activity reads
        // it from there and then removes it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        Tasks.await();
        assertFalse(sp.contains("over_path"));
        return activity;
    }

    @Test
    public void savesThePickedOverlayWithItsAlpha() throws Exception {
        OverlayActivity activity = pickOverlay();
        SeekBar alpha = activity.findViewById(R.id.alphavl);
        assertEquals(45, alpha.getProgress());
        activity.findViewById(R.id.adjustIncrease).performClick();
        // The bar starts at 45; one step up makes the view's alpha value 101.
        assertEquals(101, activity.<OverlayView>findViewById(R.id.overlayView).getAlphaValue());
        alpha.setProgress(0);
        activity.findViewById(R.id.adjustDecrease).performClick();
        // A step down at 0 stays at 0.
        assertEquals(0, alpha.getProgress());
        alpha.setProgress(145);
        activity.findViewById(R.id.adjustIncrease).performClick();
        activity.findViewById(R.id.adjustDecrease).performClick();
        // Saving after 145, one step up and one step down stores alpha 199.
        activity.findViewById(R.id.save).performClick();

        assertEquals(Color.BLUE, params.getBitmapOver().getPixel(15, 10));
        assertEquals(199, params.getAlphaOver());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetOfASavedOverlayRemovesItFromBorderParams() throws Exception {
        pickOverlay().findViewById(R.id.save).performClick();
        Bitmap saved = params.getBitmapOver();
        OverlayActivity again = Robolectric.setupActivity(OverlayActivity.class);
        ((SeekBar) again.findViewById(R.id.alphavl)).setProgress(120);
        // Reset in a fresh activity returns the bar to 45. Saving then removes the overlay from
        // BorderParams and stores 101 again, while the bitmap saved earlier is left unrecycled.
        again.findViewById(R.id.reset).performClick();
        assertEquals(45, ((SeekBar) again.findViewById(R.id.alphavl)).getProgress());
        again.findViewById(R.id.adjustIncrease).performClick();
        again.findViewById(R.id.save).performClick();
        assertNull(params.getBitmapOver());
        assertEquals(101, params.getAlphaOver());
        assertFalse(saved.isRecycled());
    }
}

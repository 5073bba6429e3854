/*
 * Tests for ImageProgressing, built on a Robolectric activity and fed through a freshly reset
 * BorderParams; the results are read back pixel by pixel. createBitmapWithText applies flip,
 * filter, overlay and text to the stored picture. createBitmap lays that result onto a canvas
 * sized from the screen and the launcher count, using a fit style, two margins and a background
 * colour.
 */
package com.pritetix.fulllivewallpaper.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * Composition of the edited picture: filter, flip, overlay and text, then its placement on a
 * screen-sized canvas (320x470 here).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageProgressingTest {

    private ImageProgressing progressing;
    private BorderParams params;

    @Before
    public void setUp() {
        params = BorderParams.resetBorderParams();
        progressing = new ImageProgressing(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void carriesFlipFilterOverlayAndText() {
        // Quarters are red top-left, blue top-right, green bottom-left and white bottom-right, so
        // the pixel at (5,5) shows which flip was applied.
        Bitmap quarters = solid(40, 20, Color.WHITE);
        Canvas canvas = new Canvas(quarters);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 20, 10, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(20, 0, 40, 10, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 10, 20, 20, paint);
        params.setBitmap(quarters);
        assertEquals(Color.RED, progressing.createBitmapWithText().getPixel(5, 5));
        // A fifth filter value of 2 mirrors the picture left to right (blue reaches (5,5)), and a
        // value of 1 mirrors it top to bottom (green).
        params.setFiltervalue(0, 0, 0, 0, 2);
        assertEquals(Color.BLUE, progressing.createBitmapWithText().getPixel(5, 5));
        params.setFiltervalue(0, 0, 0, 0, 1);
        assertEquals(Color.GREEN, progressing.createBitmapWithText().getPixel(5, 5));

        // The filter values apply only while useFilter is on; it is turned off again so later
        // checks see plain colours.
        params.setUseFilter(true);
        params.setFiltervalue(0, 0, -100, 0, 0);
        assertEquals(Color.rgb(54, 54, 54), progressing.createBitmapWithText().getPixel(5, 5));
        params.setUseFilter(false);

        // A 4x4 black overlay at alpha 128 is stretched over the whole picture, about halving red
        // to 127 at opposite corners.
        params.setOverLayValue(solid(4, 4, Color.BLACK), 128);
        Bitmap covered = progressing.createBitmapWithText();
        assertEquals(127, Color.red(covered.getPixel(5, 5)), 2);
        assertEquals(127, Color.red(covered.getPixel(35, 15)), 2);
        params.setOverLayValue(null, 100);

        params.setBitmap(solid(100, 50, Color.BLACK));
        // Every bright pixel of the white "Hi" must lie at x >= 4 and y <= 40. At least 100 lit
        // pixels are required, so the text cannot pass by drawing nothing.
        params.setRatioText(2, 2, 0, 0);
        params.setAddText("Hi", 15, Color.WHITE, 2, 20, "DejaVuSans.ttf", 0);
        Bitmap text = progressing.createBitmapWithText();
        int lit = 0;
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 100; x++) {
                if (Color.red(text.getPixel(x, y)) > 200) {
                    assertTrue(x >= 4 && y <= 40);
                    lit++;
                }
            }
        }
        assertTrue(lit > 100);
    }

    @Test
    public void placesThePictureByFitStyleMarginsAndLauncherCount() {
        params.setBitmap(solid(100, 50, Color.RED));
        int back = Color.BLUE;

        // stretch keeps the full 320 width with arguments 10 and 20. The pixels show background at
        // y=18, red from y=22 and background again at y=462.
        Bitmap stretch = progressing.createBitmap("stretch", 10, 20, back);
        assertEquals(320, stretch.getWidth());
        assertEquals(470, stretch.getHeight());
        assertEquals(back, stretch.getPixel(160, 18));
        assertEquals(Color.RED, stretch.getPixel(2, 22));
        assertEquals(back, stretch.getPixel(160, 462));

        // fit scales the 2:1 picture to 320x160 and centres it below a 40-row top margin. The
        // centre is (40 + 470) / 2 = 255, so red spans about 175 to 335.
        Bitmap fit = progressing.createBitmap("fit", 0, 40, back);
        assertEquals(back, fit.getPixel(160, 173));
        assertEquals(Color.RED, fit.getPixel(2, 177));
        assertEquals(Color.RED, fit.getPixel(160, 333));
        assertEquals(back, fit.getPixel(160, 337));

        params.setLauncher(0);
        // With launcher 0 the canvas is 560 wide, and the 2:1 picture becomes 560x280, centred at
        // (470 - 280) / 2 = 95. So red runs from 95 to about 375.
        Bitmap fitY = progressing.createBitmap("fitY", 0, 0, back);
        assertEquals(560, fitY.getWidth());
        assertEquals(back, fitY.getPixel(280, 93));
        assertEquals(Color.RED, fitY.getPixel(2, 97));
        assertEquals(back, fitY.getPixel(280, 377));

        params.setLauncher(3);
        // With launcher 3 the canvas is 800 wide, and fitBest fills it from the top down to 440,
        // leaving the last 30 rows as background.
        Bitmap fitBest = progressing.createBitmap("fitBest", 30, 0, back);
        assertEquals(800, fitBest.getWidth());
        assertEquals(Color.RED, fitBest.getPixel(797, 2));
        assertEquals(Color.RED, fitBest.getPixel(2, 438));
        assertEquals(back, fitBest.getPixel(400, 442));
    }
}

/*
 * Robolectric tests that drive CollageActivity by clicks and seek bars, then check its views, the
 * "fullwallpaper" preferences, the frame list fragment and pixels of the saved JPEG. Saving runs
 * as an AsyncTask, so the test waits with Tasks.await before it reads the file path from the
 * toast.
 */
package com.pritetix.fulllivewallpaper.collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collage screen: frames, a picture per cell, border and corner sliders, hidden bars and saving.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

    /**
     * Colour expected wherever a cell has no picture in the saved image.
     */
    private static final int CELL = 0xFFB0BEC5;

    private CollageActivity activity;

    @Before
    public void setUp() {
        // BorderParams is shared state that the activity reads and writes, so it is reset before
        // each activity is created; otherwise values would carry over between tests.
        BorderParams.resetBorderParams();
        activity = Robolectric.setupActivity(CollageActivity.class);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Drains the main looper so that work posted by the click has run before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SeekBar bar(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void tappedCellGetsThePictureAndSaveWritesCellsBorderAndCorners() throws Exception {
        click(R.id.childView5);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("childView", picker.getBundleExtra("bundle_picker").getString("pictures_picker"));
        SharedPreferences sp = activity.getSharedPreferences("fullwallpaper", Activity.MODE_PRIVATE);
        String red = Pictures.write("DCIM/red.png", 100, 50, Color.RED).getPath();
        sp.edit().putStringSet("childView", Collections.singleton(red)).commit();
        // No result is delivered here: once the looper idles, the activity has loaded the path
        // from that key into childView5 and deleted the key. (50, 25) is the centre of the 100 by
        // 50 picture.
        shadowOf(Looper.getMainLooper()).idle();
        ChildView cell = activity.findViewById(R.id.childView5);
        assertEquals(Color.RED, ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(50, 25));
        assertFalse(sp.contains("childView"));

        click(R.id.background);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.border);
        bar(R.id.borderValue).setProgress(9);
        activity.increaseClick(null);
        click(R.id.corner);
        bar(R.id.cornerValue).setProgress(31);
        activity.decreaseClick(null);
        click(R.id.save);
        Tasks.await();

        String saved = ShadowToast.getTextOfLatestToast().substring("Saved at: ".length());
        Bitmap jpeg = BitmapFactory.decodeFile(saved);
        // The top cell stays empty and the bottom cell is red, with white at y 235 between them. x
        // 5 is white border, and (12, 12) and (12, 257) near the cells' corners are white, while
        // (30, 30) and (30, 275) further in show the cells.
        assertClose(CELL, jpeg.getPixel(160, 120));
        assertClose(Color.RED, jpeg.getPixel(160, 350));
        assertClose(Color.WHITE, jpeg.getPixel(160, 235));
        assertClose(Color.WHITE, jpeg.getPixel(5, 120));
        assertClose(Color.WHITE, jpeg.getPixel(12, 12));
        assertClose(CELL, jpeg.getPixel(30, 30));
        assertClose(Color.WHITE, jpeg.getPixel(12, 257));
        assertClose(Color.RED, jpeg.getPixel(30, 275));
    }

    @Test
    public void everyFrameRebuildsTheCellsWithItsCountAndWeights() {
        String[] expected = {
                "V 1 1", "V 1 2", "V 2 1", "H 1 1", "H 1 2", "H 2 1",
                "V 1 [H 1 1]1", "V 2 [H 1 1]1", "V 1 [H 1 1]2",
                "V [H 1 1]1 1", "V [H 1 1]2 1", "V [H 1 1]1 2",
                "H 1 [V 1 1]1", "H 2 [V 1 1]1", "H 1 [V 1 1]2",
                "H [V 1 1]1 1", "H [V 1 1]2 1", "H [V 1 1]1 2",
                "V 1 1 1", "H 1 1 1"};
        CollageView collage = activity.findViewById(R.id.collageView);
        assertEquals("V 1 1", layout(collage));
        click(R.id.frame);
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("frame_list").getView();
        assertEquals(20, list.getAdapter().getItemCount());
        // Walking back from the last frame makes every click change the layout. The first entry
        // checked differs from the starting "V 1 1", which frame 1 matches, and each entry differs
        // from the one checked before it, so a click that did nothing fails.
        for (int i = expected.length - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            // Lets the list lay out after scrolling so that a view holder exists for position i;
            // otherwise findViewHolderForAdapterPosition can return null.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals("frame " + (i + 1), expected[i], layout(collage));
        }
    }

    /**
     * Writes V or H, then for each child a space, a bracketed encoding when the child is itself a
     * CollageView, and its weight as an int. For example, "V 1 [H 1 1]2" is a vertical layout
     * holding a weight 1 cell and a nested horizontal pair of weight 2.
     */
    private static String layout(LinearLayout view) {
        StringBuilder s = new StringBuilder(view.getOrientation() == LinearLayout.VERTICAL ? "V" : "H");
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            s.append(' ');
            if (child instanceof CollageView) {
                s.append('[').append(layout((CollageView) child)).append(']');
            }
            s.append((int) ((LinearLayout.LayoutParams) child.getLayoutParams()).weight);
        }
        return s.toString();
    }

    @Test
    public void backRestoresHiddenBarsThenClosesTheFrameListThenLeaves() {
        click(R.id.hide);
        assertEquals(View.GONE, activity.findViewById(R.id.header_control).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_control).getVisibility());
        assertFalse(activity.isFinishing());

        click(R.id.frame);
        activity.onBackPressed();
        // The fragment is hidden through the fragment manager on the main looper, so the looper is
        // drained first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frame_list").isHidden());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Compares blue, green and red (shifts 0, 8 and 16) within 12 each and skips alpha, which
     * absorbs JPEG loss: an expected 200 passes for any value from 188 to 212.
     */
    private static void assertClose(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
        }
    }
}

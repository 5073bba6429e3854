/*
 * Robolectric test that places a red picture in the shared BorderParams and drives FilterActivity
 * through its list, bars and buttons. On save it checks the values written back into that same
 * BorderParams instance and the OK result.
 */
package com.pritetix.fulllivewallpaper.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.BorderParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Filter: hue list, adjustment bars, grayscale, flip, reset and save into BorderParams.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    private FilterActivity activity;
    private BorderParams params;

    @Before
    public void setUp() {
        Bitmap red = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        params = BorderParams.resetBorderParams();
        // The picture must be in BorderParams before setupActivity creates the activity. The hue
        // 120 thumbnail is checked below for more green than red, which is what rotating red by
        // 120 degrees gives.
        params.setBitmap(red);
        activity = Robolectric.setupActivity(FilterActivity.class);
    }

    private boolean listShown() {
        return !activity.getSupportFragmentManager().findFragmentByTag("filter_list").isHidden();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SeekBar bar(int id) {
        return activity.findViewById(id);
    }

    /** The item at position once its thumbnail, rendered on a worker thread, is shown. */
    private static View item(RecyclerView list, int position) throws InterruptedException {
        // Each of up to 400 rounds sleeps so background rendering can progress, then idles the
        // main looper so posted results reach the view; about two seconds of sleeping pass before
        // the assertion error.
        for (int i = 0; i < 400; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && ((ImageView) holder.itemView.findViewById(R.id.filter_thumbnail)).getDrawable() != null) {
                return holder.itemView;
            }
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("no thumbnail at " + position);
    }

    private static int thumbnailPixel(View item) {
        ImageView icon = item.findViewById(R.id.filter_thumbnail);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(10, 10);
    }

    @Test
    public void savesHueBarsGrayscaleAndFlipIntoBorderParams() throws Exception {
        bar(R.id.satValue).setProgress(10);
        bar(R.id.flipValue).setProgress(1);
        // Reset must bring saturation back to 100 and flip back to None after both were moved.
        click(R.id.reset);
        assertEquals(100, bar(R.id.satValue).getProgress());
        assertEquals("None", ((TextView) activity.findViewById(R.id.flipLabel)).getText());

        assertFalse(listShown());
        click(R.id.filter);
        assertTrue(listShown());
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("filter_list").getView();
        assertEquals(12, list.getAdapter().getItemCount());
        View hue120 = item(list, 4);
        assertEquals("Hue 120", ((TextView) hue120.findViewById(R.id.filter_name)).getText());
        int rotated = thumbnailPixel(hue120);
        assertTrue(Color.green(rotated) > Color.red(rotated));
        list.getAdapter().notifyDataSetChanged();
        hue120.performClick();
        hue120 = item(list, 4);
        hue120.performClick();
        // Gives the click's posted work time to run before the test checks which thumbnail is
        // selected.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.filter_thumbnail).isSelected());
        // Back with the list shown only hides the list; the activity keeps running.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listShown());
        assertFalse(activity.isFinishing());

        click(R.id.brightness);
        bar(R.id.brigValue).setProgress(150);
        // Each bar is stored as progress minus 100: brightness 150 plus one step saves 51,
        // contrast 80 minus one step saves -21, and grayscale saves saturation as -100.
        activity.increaseClick(null);
        click(R.id.contrast);
        bar(R.id.conValue).setProgress(80);
        activity.decreaseClick(null);
        click(R.id.grayscale);
        // Flip progress 2 shows "Ver" and is saved as state 2, and the hue 120 choice is saved as
        // filter value 120.
        bar(R.id.flipValue).setProgress(2);
        assertEquals("Ver", ((TextView) activity.findViewById(R.id.flipLabel)).getText());
        click(R.id.save);

        assertTrue(params.isUseFilter());
        assertEquals(51f, params.getBrightness(), 0f);
        assertEquals(-21, params.getContrastt());
        assertEquals(-100f, params.getSaturation(), 0f);
        assertEquals(120f, params.getFilterValue(), 0f);
        assertEquals(2, params.getStateFlip());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

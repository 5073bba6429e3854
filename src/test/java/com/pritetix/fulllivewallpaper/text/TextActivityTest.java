/*
 * Tests for TextActivity, run under Robolectric. A freshly reset BorderParams holding an 80x40
 * bitmap is set up, and the activity reads and writes that same instance. Text is entered through
 * textBox with an editor action. Controls are tapped with the main looper idled after each tap,
 * and seek bars are moved after tapping the control that shows them. After Save the test checks
 * the values stored in BorderParams, an OK result and that the activity is finishing.
 */
package com.pritetix.fulllivewallpaper.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.BorderParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text: typed text, size, colour, font, style and position saved into BorderParams.
 */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    private TextActivity activity;
    private BorderParams params;

    @Before
    public void setUp() {
        params = BorderParams.resetBorderParams();
        params.setBitmap(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
        activity = Robolectric.setupActivity(TextActivity.class);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs work the tap posted, such as showing a dialog or changing which controls are
        // visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String text, int action) {
        EditText box = activity.findViewById(R.id.textBox);
        box.setText(text);
        // The text only reaches the view when the editor action commits it: NEXT leaves the view
        // empty, while DONE applies the text.
        box.onEditorAction(action);
    }

    private void slide(int control, int bar, int progress) {
        // The control is tapped first so that its seek bar is the one showing before its progress
        // is set.
        click(control);
        ((SeekBar) activity.findViewById(bar)).setProgress(progress);
    }

    @Test
    public void savesTextSizeColourFontStyleAndPosition() {
        AddTextView view = activity.findViewById(R.id.addTextView);
        type("Draft", EditorInfo.IME_ACTION_NEXT);
        assertEquals("", view.getText());
        type("Draft", EditorInfo.IME_ACTION_DONE);
        slide(R.id.textSize, R.id.sizeValue, 40);
        // Reset must clear the committed text and put the size back to 20 with the size bar at 0.
        click(R.id.reset);
        assertEquals("", view.getText());
        assertEquals(20, view.getSize());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.sizeValue)).getProgress());

        click(R.id.addText);
        type("Hello", EditorInfo.IME_ACTION_DONE);
        // Committing with DONE hides the input box.
        assertEquals(View.GONE, activity.findViewById(R.id.textBox).getVisibility());
        // The picture is centred vertically in the view, so imageTop is where its top edge sits. A
        // drag to imageTop + 30 must store a top position of 30, measured from the picture.
        int imageTop = (view.getHeight() - view.getDrawableHeight()) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, imageTop + 30, 0));
        assertEquals(30, view.getTopPosition());
        click(R.id.topPosition);
        assertEquals(30, view.getTopPosition());
        slide(R.id.textSize, R.id.sizeValue, 20);
        activity.increaseClick(null);
        click(R.id.textColor);
        AlertDialog colour = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View square = colour.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // A touch at the top-right corner of the saturation/brightness square, confirmed with OK,
        // is expected to save Color.RED.
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        colour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) activity.findViewById(R.id.fontSelect)).setSelection(1);
        click(R.id.bold);
        slide(R.id.topPosition, R.id.topValue, 50);
        slide(R.id.leftPosition, R.id.leftValue, 100);
        activity.increaseClick(null);
        click(R.id.save);

        assertEquals("Hello", params.getText());
        assertEquals(62, params.getTextSize());
        assertEquals(Color.RED, params.getTextColor());
        assertEquals("DejaVuSans.ttf", params.getFontStyle());
        assertEquals(Typeface.BOLD, params.getTextStyle());
        assertEquals(0.25f, params.getRatioWidth(), 0.001f);
        Paint paint = new Paint();
        paint.setTextSize(62);
        // The expected position is rebuilt with a Paint using the saved size, font and style, so
        // the check follows the real glyph bounds within half a pixel.
        paint.setTypeface(Typeface.create(Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSans.ttf"), Typeface.BOLD));
        Rect bounds = new Rect();
        paint.getTextBounds("Hello", 0, 5, bounds);
        assertEquals(110 - bounds.width() / 2f, params.getTextLeft(), 0.5f);
        assertEquals(50 + bounds.height(), params.getTextTop(), 0.5f);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}

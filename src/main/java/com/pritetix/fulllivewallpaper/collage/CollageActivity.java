/*
 * Runs a collage editor whose CollageView holds ChildView cells laid out by CreateItem for the
 * frame chosen in FrameFragment, with two seek bars driving the border width and corner radius.
 * Tapping a cell remembers it and opens a picker keyed "childView". The chosen path comes back as
 * a shared-preference change, is decoded and set into the remembered cell. Save and apply first
 * copy the collage's drawing cache into borderParams and then run BitmapLiveWriter. The header and
 * footer can be hidden, the frame list toggled and the orientation flipped, and the portrait flag
 * survives recreation through the saved-state bundle.
 */
package com.pritetix.fulllivewallpaper.collage;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.normal.ProgressWall;
import com.pritetix.fulllivewallpaper.utils.BitmapDecodeUtil;
import com.pritetix.fulllivewallpaper.utils.BitmapLiveWriter;
import com.pritetix.fulllivewallpaper.utils.BorderParams;
import com.pritetix.fulllivewallpaper.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import yuku.ambilwarna.AmbilWarnaDialog;

public class CollageActivity extends FragmentActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, FrameFragment.FrameChange {
    private CollageView viewContainer;
    /**
     * The cell last tapped in onClick, which gets the next picked image; it stays null until a
     * cell is tapped.
     */
    private ChildView childView;
    private CreateItem createItem;
    private BorderParams borderParams;
    private SharedPreferences sp;
    private LinearLayout footerControl;
    private RelativeLayout headerCotrol;
    /**
     * Whichever of borderValue or cornerValue was last chosen in adjustStyle, stepped by
     * increaseClick and decreaseClick.
     */
    private SeekBar seekBar;
    private LinearLayout adjustControl;
    private SeekBar borderValue;
    private SeekBar cornerValue;

    /**
     * Every progress change goes straight to the collage, including changes made through
     * setProgress by the step buttons.
     */
    SeekBar.OnSeekBarChangeListener borderListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            viewContainer.setBorder(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    SeekBar.OnSeekBarChangeListener cornerListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            viewContainer.setCorner(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Holds the last result of adjustFilterList: true after it hid the frame list, false after it
     * showed it.
     */
    private boolean showFrame = true;

    /**
     * The requested orientation, saved under "rotation" and read back in onCreate.
     */
    private boolean portrait = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        borderParams = BorderParams.newInstance();
        setContentView(R.layout.collage_main);
        // Restores the orientation flag after the activity is recreated; it defaults to portrait.
        if (savedInstanceState != null)
            portrait = savedInstanceState.getBoolean("rotation", true);

        sp = getSharedPreferences(getString(R.string.shared_name), Context.MODE_PRIVATE);
        // Picker results are delivered as preference changes, so this must be registered before a
        // cell is tapped; onDestroy unregisters it.
        sp.registerOnSharedPreferenceChangeListener(this);
        init();
    }

    public void init() {
        // Needs the fragment tagged "frame_list" to exist already, which the layout set above must
        // provide; the toggle result is not kept here.
        adjustFilterList();
        viewContainer = (CollageView) findViewById(R.id.collageView);
        createItem = new CreateItem(this, viewContainer, this);
        // Starts with a two-cell layout, vertical flag true, weights 1 to 1.
        createItem.withTwo(true, 1, 1);

        headerCotrol = (RelativeLayout) findViewById(R.id.header_control);
        footerControl = (LinearLayout) findViewById(R.id.footer_control);
        adjustControl = (LinearLayout) findViewById(R.id.adjustControl);
        borderValue = (SeekBar) findViewById(R.id.borderValue);
        borderValue.setMax((int) getResources().getDimension(R.dimen.border));
        // The default is set before the listener is attached, so it does not call setBorder;
        // CollageView reads the same default dimension itself.
        borderValue.setProgress((int) getResources().getDimension(R.dimen.border_default));
        borderValue.setOnSeekBarChangeListener(borderListener);

        cornerValue = (SeekBar) findViewById(R.id.cornerValue);
        cornerValue.setMax((int) getResources().getDimension(R.dimen.corner));
        // Corner progress stays at 0, which matches CollageView's starting corner radius of 0.
        cornerValue.setOnSeekBarChangeListener(cornerListener);
    }


    @Override
    public void onClick(View view) {
        // Any view id not listed below, including the first cell, falls back to childView1.
        int id = R.id.childView1;
        switch (view.getId()) {
            case R.id.childView2:
                id = R.id.childView2;
                break;
            case R.id.childView3:
                id = R.id.childView3;
                break;
            case R.id.childView5:
                id = R.id.childView5;
                break;
            case R.id.childView6:
                id = R.id.childView6;
                break;
        }
        childView = (ChildView) findViewById(id);
        // The "childView" key passed here is the key onSharedPreferenceChanged waits for.
        startActivity(Utils.openPickerActivity(this, true, "childView"));
    }

    /**
     * Flips the frame list's visibility in one committed transaction and returns false when it
     * showed the list and true when it hid it.
     */
    public boolean adjustFilterList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FrameFragment frameFragment = (FrameFragment) getSupportFragmentManager().findFragmentByTag("frame_list");
        if (frameFragment.isHidden()) {
            transaction.show(frameFragment);
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            transaction.commit();
            return false;
        } else {
            transaction.hide(frameFragment);
            transaction.setCustomAnimations(android.R.animator.fade_out, android.R.animator.fade_in);
            transaction.commit();
            return true;
        }
    }

    public void increaseClick(View view) {
        // Keeps the value within 0..max; the setProgress call fires the matching listener, so the
        // collage updates too.
        if (seekBar.getProgress() == seekBar.getMax()) return;
        seekBar.setProgress(seekBar.getProgress() + 1);
    }

    public void decreaseClick(View view) {
        if (seekBar.getProgress() == 0) return;
        seekBar.setProgress(seekBar.getProgress() - 1);
    }

    public void adjustStyle(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.save:
                // The cache copy is made as an immutable ARGB_8888 bitmap, so it stays valid after
                // destroyDrawingCache frees the cache.
                viewContainer.setDrawingCacheEnabled(true);
                viewContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                borderParams.setBitmap(viewContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false));
                viewContainer.destroyDrawingCache();
                // Save passes false for both flags; the apply dialog passes true with either true
                // or false.
                new BitmapLiveWriter(this, sp, false, false).execute();
                break;
            case R.id.apply:
                viewContainer.setDrawingCacheEnabled(true);
                viewContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                borderParams.setBitmap(viewContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false));
                viewContainer.destroyDrawingCache();
                showApplySelect();
                break;
            case R.id.border:
                seekBar = borderValue;
                showAdjust(View.VISIBLE, View.GONE);
                break;
            case R.id.corner:
                seekBar = cornerValue;
                showAdjust(View.GONE, View.VISIBLE);
                break;
            case R.id.background:
                // The picker starts at white; OK sets the container background, which shows in the
                // border strips around each clipped cell.
                AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, Color.WHITE, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        viewContainer.setBackgroundColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                ambilWarnaDialog.show();
                break;

            case R.id.hide:
                // Back brings these controls back, see onBackPressed.
                headerCotrol.setVisibility(View.GONE);
                footerControl.setVisibility(View.GONE);
                break;
            case R.id.frame:
                showFrame = adjustFilterList();
                break;
            case R.id.rotation:
                // The flag flips before the orientation request, so the saved state and the menu
                // title follow the new orientation.
                if (portrait) {
                    portrait = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);/*转为横屏*/
                } else {
                    portrait = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);/*转为竖屏*/
                }
                break;


        }
    }

    /**
     * Offers two apply modes and cancel; every button dismisses the dialog, and the two apply
     * buttons first start a BitmapLiveWriter with different last flags.
     */
    private void showApplySelect() {
        final Dialog dialog = new Dialog(this, R.style.select_wall);
        dialog.setContentView(R.layout.editor_select);
        Button liveWall = (Button) dialog.findViewById(R.id.live_wall);
        liveWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BitmapLiveWriter(CollageActivity.this, sp, true, true).execute();
                dialog.dismiss();
            }
        });
        Button changeWall = (Button) dialog.findViewById(R.id.change_wall);
        changeWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BitmapLiveWriter(CollageActivity.this, sp, true, false).execute();
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the adjust panel and shows just the seek bar that seekBar now points to.
     */
    private void showAdjust(int borderVisibility, int cornerVisibility) {
        adjustControl.setVisibility(View.VISIBLE);
        borderValue.setVisibility(borderVisibility);
        cornerValue.setVisibility(cornerVisibility);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("childView")) {
            final Set<String> stringSet = sharedPreferences.getStringSet("childView", new HashSet<String>());
            // Only the first path in the set's iteration order is used below.
            final ArrayList<String> arr = new ArrayList<String>(stringSet);
            Utils.removeSharedPreference(sp, "childView");

            // Decoding and setImageBitmap run on the UI thread, with the progress dialog shown
            // before and dismissed after.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    ProgressWall wall = new ProgressWall(CollageActivity.this);
                    wall.show();
                    try {
                        bitmap = BitmapDecodeUtil.bitmapFromUri(CollageActivity.this.getApplicationContext(), Uri.parse("file://" + arr.get(0)), 3);
                        childView.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        Toast toast = Toast.makeText(CollageActivity.this, "Image not found!", Toast.LENGTH_LONG);
                        toast.show();
                    } catch (IOException e) {
                        Toast toast = Toast.makeText(CollageActivity.this, "Image not found!", Toast.LENGTH_LONG);
                        toast.show();
                    } catch (OutOfMemoryError e) {
                        Toast toast = Toast.makeText(CollageActivity.this, "Not enough memory. Select other pictures!", Toast.LENGTH_LONG);
                        toast.show();
                    } catch (IndexOutOfBoundsException e) {
                        Log.d("App", "run: " + e.getMessage());
                    }
                    wall.dismiss();
                }
            });
        }
    }

    @Override
    public void onFrameChange(FrameThumbInfo info) {
        // Type 2 uses both weights, type 3 also uses the before flag, and every other type goes to
        // withThreeDual with the first weight only.
        if (info.getType() == 2)
            createItem.withTwo(info.isVertical(), info.getWeightOne(), info.getWeightTwo());
        else if (info.getType() == 3)
            createItem.withThree(info.isVertical(), info.isBefore(), info.getWeightOne(), info.getWeightTwo());
        else
            createItem.withThreeDual(info.isVertical(), info.getWeightOne());
    }


    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Written under the same key onCreate reads, so a recreated activity keeps the requested
        // orientation.
        state.putBoolean("rotation", portrait);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The rotation item's title and icon show the current orientation each time the menu is
        // prepared.
        MenuItem item = menu.findItem(R.id.rotation);
        item.setTitle(portrait ? "Portrait" : "Landscape");
        item.setIcon(portrait ? R.drawable.potrait_ic : R.drawable.landscape);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Closes only when the frame list is hidden and the controls are visible; the checks below
        // still run afterwards. If the controls are hidden, back shows them again; otherwise, if
        // the frame list is showing, it hides it and showFrame becomes true.
        if (showFrame && headerCotrol.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
        if (headerCotrol.getVisibility() == View.GONE) {
            headerCotrol.setVisibility(View.VISIBLE);
            footerControl.setVisibility(View.VISIBLE);
        } else if (!showFrame) {
            showFrame = adjustFilterList();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the shared border bitmap state and stops listening for picker results.
        borderParams.recycleBorderParams();
        sp.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}

/*
 * Drives the plain wallpaper editor screen. onCreate decodes a default picture, hands it to
 * BorderParams, shows it in WallpaperView and wires the controls to onClick. The filter, text and
 * overlay editors are launched with request code 1, and on success the preview is rebuilt with
 * ImageProgressing. The picture picker uses code 0; its path is read back from shared preferences
 * and decoded by DecodeBitmap. Set-wallpaper and save pass the view's current style, navigation
 * margin, top margin and backColor to BitmapApply or BitmapWriter.
 */
package com.pritetix.fulllivewallpaper.normal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.filter.FilterActivity;
import com.pritetix.fulllivewallpaper.over.OverlayActivity;
import com.pritetix.fulllivewallpaper.text.TextActivity;
import com.pritetix.fulllivewallpaper.utils.BitmapApply;
import com.pritetix.fulllivewallpaper.utils.BitmapDecodeUtil;
import com.pritetix.fulllivewallpaper.utils.BitmapWriter;
import com.pritetix.fulllivewallpaper.utils.BorderParams;
import com.pritetix.fulllivewallpaper.utils.ImageProgressing;
import com.pritetix.fulllivewallpaper.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import yuku.ambilwarna.AmbilWarnaDialog;

public class NormalActivity extends Activity implements View.OnClickListener {
    /**
     * Current source picture; replaced after each successful pick.
     */
    private Bitmap orignalBmp;
    /**
     * Code given to the filter, text and overlay editors; onActivityResult's parameter of the same
     * name hides it, so there it is compared with the literal 1.
     */
    private final static int requestCode = 1;
    private WallpaperView wallpaperView;
    /**
     * Background color behind the picture, starting from normal_color and changed by the color
     * picker; every export receives it.
     */
    private int backColor;
    private BorderParams borderParams;
    private SharedPreferences sp;
    private LinearLayout controlLayout, headerLayout;
    /**
     * Track whether the top and navigation margins are applied; isMarginTop starts true because
     * onCreate applies the status bar height.
     */
    private boolean isMarginTop = true, isMarginNav = false;
    private Button marginNav, marginTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_activity);
        borderParams = BorderParams.newInstance();
        sp = getSharedPreferences(getString(R.string.shared_name), MODE_PRIVATE);
        backColor = getResources().getColor(R.color.normal_color);
        WindowManager wm = getWindowManager();
        // Requests three times the width and the full height that BorderParams reports for this
        // window.
        orignalBmp = BitmapDecodeUtil.decodeScaledBitmapFromRes(getApplicationContext(),
                R.drawable.pic_ic,
                borderParams.getWidth(wm) * 3, borderParams.getHeight(wm));
        borderParams.setBitmap(orignalBmp);
        controlLayout = findViewById(R.id.controlLayout);
        headerLayout = findViewById(R.id.headerLayout);
        wallpaperView = findViewById(R.id.wallpaperView);
        wallpaperView.setImageBitmap(orignalBmp);
        wallpaperView.setBackgroundColor(backColor);
        wallpaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two layouts always switch together, so the header's visibility decides for
                // both.
                if (headerLayout.getVisibility() == View.GONE) {
                    headerLayout.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                }
            }
        });
        final Spinner spinner = findViewById(R.id.filting);
        final FiltingAdapter adapter = new FiltingAdapter(getApplicationContext());
        spinner.setAdapter(adapter);
        // Starts on the fourth entry of filting_values.
        spinner.setSelection(3);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Passes the item's value string, not its title, as the style.
                wallpaperView.setWallStyle(adapter.getItem(i).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        findViewById(R.id.setWall).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.addPic).setOnClickListener(this);
        findViewById(R.id.addBackground).setOnClickListener(this);
        marginNav = findViewById(R.id.marginNav);
        marginNav.setOnClickListener(this);
        marginTop = findViewById(R.id.marginTop);
        marginTop.setOnClickListener(this);
        findViewById(R.id.addText).setOnClickListener(this);
        findViewById(R.id.addFilter).setOnClickListener(this);
        findViewById(R.id.addOver).setOnClickListener(this);
        findViewById(R.id.addLauncher).setOnClickListener(this);
        // Applies the status bar margin at start, matching isMarginTop and the blue highlight on
        // its button.
        wallpaperView.setMarginTop(BitmapDecodeUtil.getStatusBarHeight(getApplicationContext()));
        marginTop.setBackgroundColor(Color.BLUE);
    }

    /**
     * Has the public View-argument signature that a layout's android:onClick attribute needs.
     */
    public void finishActivity(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the picker result; its result code isn't checked. The chosen paths are read
        // from preferences under normal_path, nothing happens when the set is empty, and only the
        // first path in the set's iteration order is decoded.
        if (requestCode == 0) {
            Set<String> defSet = new HashSet<>();
            Set<String> selectedFiles = sp.getStringSet(getString(R.string.normal_path), defSet);
            ArrayList<String> list = new ArrayList<>(selectedFiles);
            if (list.size() == 0)
                return;
            try {
                new DecodeBitmap(sp, wallpaperView).execute(list.get(0));
            } catch (Exception e) {
                Log.d("App", "onActivityResult: " + e.getMessage());
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Rebuilds the preview from ImageProgressing after an editor returns RESULT_OK; any
            // other result for code 1 changes nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressWall pw = new ProgressWall(NormalActivity.this);
                    pw.show();
                    ImageProgressing imageProgressing = new ImageProgressing(NormalActivity.this);
                    Bitmap bitmap = imageProgressing.createBitmapWithText();
                    wallpaperView.setImageBitmap(bitmap);
                    pw.dismiss();
                }
            });
        }
    }

    /**
     * Lets the user apply the current design to the home or lock screen, or cancel; each choice
     * closes the dialog.
     */
    private void showWallpaperSelect() {
        final Dialog dialog = new Dialog(this, R.style.select_wall);
        dialog.setContentView(R.layout.wallpaper_select);
        Button homeScreen = dialog.findViewById(R.id.homeScreen);
        Button lockScreen = dialog.findViewById(R.id.lockScreen);
        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        homeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home screen path accepts every style.
                BitmapApply bitmapApply = new BitmapApply(NormalActivity.this, wallpaperView.getWallStyle(),
                        wallpaperView.getNavigation(), wallpaperView.getMarginTop(), backColor);
                bitmapApply.execute();
                dialog.dismiss();
            }
        });
        lockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lock screen path accepts only the stretch and fit styles and otherwise shows
                // a toast. It uses BitmapWriter with its last argument true, where the save button
                // passes false.
                if (wallpaperView.getWallStyle().equals("stretch") || wallpaperView.getWallStyle().equals("fit")) {
                    BitmapWriter bitmapWriter = new BitmapWriter(NormalActivity.this,
                            wallpaperView.getWallStyle(), wallpaperView.getNavigation(),
                            wallpaperView.getMarginTop(), backColor, true);
                    bitmapWriter.execute();
                } else
                    Toast.makeText(NormalActivity.this, "Can't use \"" + wallpaperView.getWallStyle() + "\"! Select \"Strect\" or \"Fit\".",
                            Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows LauncherAdapter's four names; a click stores the row index 0 to 3 in borderParams, so
     * picking "6 Launcher" stores 2.
     */
    private void showLauncherSelect() {
        final Dialog dialog = new Dialog(this, R.style.select_wall);
        dialog.setContentView(R.layout.launcher_select);
        final ListView launcherList = dialog.findViewById(R.id.launcherList);
        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        launcherList.setAdapter(new LauncherAdapter(this));
        // Moves the list to its second name when the dialog opens.
        launcherList.setSelection(1);
        launcherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                borderParams.setLauncher(i);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Routes every button registered in onCreate; ids not listed do nothing.
        switch (view.getId()) {
            case R.id.addFilter:
                Intent filterIntent = new Intent(this, FilterActivity.class);
                startActivityForResult(filterIntent, requestCode);
                break;
            case R.id.addText:
                Intent textIntent = new Intent(this, TextActivity.class);
                startActivityForResult(textIntent, requestCode);
                break;
            case R.id.addPic:
                // Picker results come back with code 0, and onActivityResult then reads the chosen
                // paths from normal_path.
                Intent pickerIntent = Utils.openPickerActivity(this, true, getString(R.string.normal_path));
                startActivityForResult(pickerIntent, 0);
                break;
            case R.id.addBackground:
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, backColor, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        wallpaperView.setBackgroundColor(color);
                        // Kept in backColor so later exports use the chosen color; cancel keeps
                        // the old one.
                        backColor = color;
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                dialog.show();
                break;
            case R.id.setWall:
                // Preferences are updated before the dialog opens, so this happens even if the
                // user then cancels.
                Utils.updatePreference(sp, false, false, true);
                showWallpaperSelect();
                break;
            case R.id.save:
                BitmapWriter bitmapWriter = new BitmapWriter(this, wallpaperView.getWallStyle(),
                        wallpaperView.getNavigation(), wallpaperView.getMarginTop(), backColor, false);
                bitmapWriter.execute();
                break;
            case R.id.addOver:
                Intent overlayIntent = new Intent(this, OverlayActivity.class);
                startActivityForResult(overlayIntent, requestCode);
                break;
            case R.id.addLauncher:
                showLauncherSelect();
                break;
            case R.id.marginNav:
                // Each press toggles between zero and the navigation bar height, with a blue
                // background marking the on state; marginTop below works the same way with the
                // status bar height.
                if (isMarginNav) {
                    wallpaperView.setNavigation(0);
                    isMarginNav = false;
                    marginNav.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    wallpaperView.setNavigation(BitmapDecodeUtil.getNavigationBarHeight(getApplicationContext()));
                    isMarginNav = true;
                    marginNav.setBackgroundColor(Color.BLUE);
                }
                break;
            case R.id.marginTop:
                if (isMarginTop) {
                    wallpaperView.setMarginTop(0);
                    isMarginTop = false;
                    marginTop.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    wallpaperView.setMarginTop(BitmapDecodeUtil.getStatusBarHeight(getApplicationContext()));
                    isMarginTop = true;
                    marginTop.setBackgroundColor(Color.BLUE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass teardown.
        borderParams.recycleBorderParams();
        super.onDestroy();
    }

    /**
     * Decodes a picked file off the UI thread behind a progress dialog and, on success, swaps it
     * in as the new source picture. The view is held weakly, so the task does not keep it
     * reachable.
     */
    private class DecodeBitmap extends AsyncTask<String, Void, Bitmap> {
        private ProgressDialog dialog;
        private SharedPreferences sp;
        private WeakReference<WallpaperView> weakReference;

        DecodeBitmap(SharedPreferences sp, WallpaperView view) {
            this.sp = sp;
            this.weakReference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(NormalActivity.this);
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            WindowManager wm = getWindowManager();
            // Requests three times the reported width and 1.5 times the height; if BorderParams
            // reports 1080 by 1920, the request is 3240 by 2880.
            return BitmapDecodeUtil.decodeScaledBitmapFromSdCard(strings[0], borderParams.getWidth(wm) * 3,
                    (int) (borderParams.getHeight(wm) * 1.5f));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (weakReference.get() != null && bitmap != null) {
                // Replaces borderParams with the instance resetBorderParams returns, then stores
                // the new bitmap in it.
                borderParams = BorderParams.resetBorderParams();
                orignalBmp = bitmap;
                borderParams.setBitmap(orignalBmp);
                weakReference.get().setImageBitmap(orignalBmp);
            } else
                Toast.makeText(getApplicationContext(), "Error! Can not decode bitmap!", Toast.LENGTH_SHORT).show();
            // The stored path is cleared on success and failure alike, so the next pick starts
            // from an empty set.
            sp.edit().remove(getString(R.string.normal_path)).apply();
            dialog.dismiss();
        }
    }
}

/*
 * Builds a wallpaper bitmap off the main thread and installs it as the system wallpaper through
 * WallpaperManager. onPreExecute shows a ProgressWall dialog, doInBackground passes the four
 * stored settings to ImageProgressing.createBitmap, and onPostExecute closes the dialog, applies
 * the result and reports by toast. The activity is held only weakly, so each phase fetches it
 * again through weakActivity.get().
 */
package com.pritetix.fulllivewallpaper.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pritetix.fulllivewallpaper.normal.ProgressWall;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class BitmapApply extends AsyncTask<Void, Void, Bitmap> {

    private WeakReference<Activity> weakActivity;
    private String wallStyle;
    private int navigation, marginTop, color;
    private ProgressDialog dialog;

    public BitmapApply(Activity activity, String wallStyle, int navigation, int marginTop, int color) {
        this.weakActivity = new WeakReference<Activity>(activity);
        this.wallStyle = wallStyle;
        this.navigation = navigation;
        this.marginTop = marginTop;
        this.color = color;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created here on the UI thread and closed only in onPostExecute, so each
        // instance is executed once, as AsyncTask requires.
        dialog = new ProgressWall(weakActivity.get());
        dialog.setMessage("Processing. Please wait...");
        dialog.show();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        ImageProgressing imageProgressing = new ImageProgressing(weakActivity.get());
        return imageProgressing.createBitmap(wallStyle, navigation, marginTop, color);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        WallpaperManager wm = WallpaperManager.getInstance(weakActivity.get().getApplicationContext());
        dialog.dismiss();
        // A null bitmap from createBitmap ends the task silently once the dialog is closed, with
        // no toast.
        if (bitmap == null)
            return;
        try {
            wm.setBitmap(bitmap);
            Toast.makeText(weakActivity.get(), "Wallpaper has been set.", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(weakActivity.get(), "Error! Try again.", Toast.LENGTH_LONG).show();
        }
        // Recycled on both the success path and the IOException path, so this bitmap must not be
        // used after the task ends.
        bitmap.recycle();
    }
}

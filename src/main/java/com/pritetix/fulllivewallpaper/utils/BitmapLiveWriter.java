/*
 * Renders a bitmap with text and saves it as a JPEG in the "Full LW" folder of external storage.
 * When asked, it also records the saved path in SharedPreferences and opens PickerActivity.
 * doInBackground builds the bitmap through ImageProgressing.createBitmapWithText and writes it
 * with saveBitmap. saveBitmap also stores the absolute file path in the path field, which
 * onPostExecute shows and saves. useSp turns on preference writing, and singleChooser then chooses
 * between the single-path key and the path-list key.
 */
package com.pritetix.fulllivewallpaper.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.normal.ProgressWall;
import com.pritetix.fulllivewallpaper.picker.PickerActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class BitmapLiveWriter extends AsyncTask<Void, Void, Boolean> {

    private WeakReference<Activity> weakActivity;
    private ProgressDialog dialog;
    private SharedPreferences sp;
    /**
     * With useSp false the file is only saved and a toast shows its path, and singleChooser has no
     * effect.
     */
    private boolean useSp, singleChooser;
    private String path;
    private Bitmap bitmap;

    public BitmapLiveWriter(Activity activity, SharedPreferences sp, boolean useSp, boolean singleChooser) {
        this.weakActivity = new WeakReference<Activity>(activity);
        this.sp = sp;
        this.useSp = useSp;
        this.singleChooser = singleChooser;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressWall(weakActivity.get());
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ImageProgressing imageProgressing = new ImageProgressing(weakActivity.get());
        // The bitmap is kept in a field rather than a local, so onPostExecute can recycle it on
        // the UI thread after the save.
        bitmap = imageProgressing.createBitmapWithText();
        return saveBitmap(bitmap);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        super.onPostExecute(saved);

        Activity activity = weakActivity.get();
        // Recycled before the result is checked, so it is released on both the success path and
        // the failure path.
        bitmap.recycle();
        bitmap = null;

        dialog.dismiss();
        if (saved) {

            // Both branches store a one-element set holding the new path, which replaces any
            // earlier set under that key rather than adding to it. Both also clear use_normal.
            // They differ only in "usefulls", key_change_wall and which key receives the set.
            if (singleChooser && useSp) {
                Set<String> mSet = new HashSet<String>();
                mSet.add(path);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("usefulls", true);
                editor.putBoolean(activity.getString(R.string.use_normal), false);
                editor.putBoolean(activity.getString(R.string.key_change_wall), false);
                // commit() writes synchronously, so the values are stored before
                // startPickerActivity runs.
                editor.putStringSet(activity.getString(R.string.pathsingle_key), mSet).commit();
                startPickerActivity(activity, singleChooser, activity.getString(R.string.pathsingle_key));

            } else if (!singleChooser && useSp) {
                Set<String> mSet = new HashSet<String>();
                mSet.add(path);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("usefulls", false);
                editor.putBoolean(activity.getString(R.string.use_normal), false);
                editor.putBoolean(activity.getString(R.string.key_change_wall), true);
                editor.putStringSet(activity.getString(R.string.pathlist_key), mSet).commit();
                startPickerActivity(activity, singleChooser, activity.getString(R.string.pathlist_key));
            }
            Toast.makeText(weakActivity.get(), "Saved at: " + path, Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(weakActivity.get(), "Error! Try again.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Puts the chooser mode and the preference key that holds the paths into one Bundle, stored
     * under the bundle_picker extra.
     */
    private void startPickerActivity(Activity activity, boolean singleChooser, String pathKey) {
        Intent intent = new Intent(activity, PickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.choose_type), singleChooser);
        bundle.putString(activity.getString(R.string.pictures_picker), pathKey);
        intent.putExtra(activity.getString(R.string.bundle_picker), bundle);
        activity.startActivity(intent);
    }

    public boolean saveBitmap(Bitmap bitmap) {

        File path = new File(Environment.getExternalStorageDirectory() + "/Full LW");
        if (!path.exists()) {
            path.mkdir();
        }

        // The name carries the current time in milliseconds, for example
        // wallpaper_1234567890.jpeg, so saves made at different milliseconds go to different
        // files.
        File file = new File(path, "wallpaper_" + String.valueOf(System.currentTimeMillis()) + ".jpeg");
        // Set before writing, so path names the intended file even when the write then fails.
        this.path = file.getAbsolutePath();
        try {
            path.createNewFile();

            // The streams close on every path, a failed write included.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                 BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream, 10 * 1024)) { // 10Kb
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                bos.flush();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

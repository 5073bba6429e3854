/*
 * Builds a wallpaper bitmap from the style, navigation, top margin and color. It saves the bitmap
 * as a JPEG in the "Full LW" folder of external storage and asks the media scanner to index the
 * file. onPostExecute then either offers the file through an ACTION_ATTACH_DATA chooser for
 * lock-screen use or shows where it was saved. saveBitmap fills the path field that onPostExecute
 * reads, and AsyncTask runs doInBackground before onPostExecute.
 */
package com.pritetix.fulllivewallpaper.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.pritetix.fulllivewallpaper.normal.ProgressWall;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class BitmapWriter extends AsyncTask<Void, Void, Boolean> {

    private WeakReference<Activity> weakActivity;
    private String wallStyle, path;
    private int navigation, marginTop, color;
    /**
     * When true, a successful save opens the attach-data chooser instead of the saved-at toast.
     */
    private boolean setLockScreen;
    private ProgressDialog dialog;

    public BitmapWriter(Activity activity, String wallStyle, int navigation, int marginTop, int color, boolean setLockScreen) {
        this.weakActivity = new WeakReference<Activity>(activity);
        this.wallStyle = wallStyle;
        this.navigation = navigation;
        this.marginTop = marginTop;
        this.color = color;
        this.setLockScreen = setLockScreen;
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
        Bitmap bitmap = imageProgressing.createBitmap(wallStyle, navigation, marginTop, color);

        return saveBitmap(bitmap);
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        super.onPostExecute(saved);
        dialog.dismiss();
        if (saved) {
            if (setLockScreen) {
                Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                // These extras and the toast are the only steer toward the lock screen. The user
                // still picks the target app and its option in the chooser.
                wallpaper.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
                wallpaper.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                // Grants the receiving app read access to the file Uri.
                wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                wallpaper.putExtra("mimeType", "image/*");
                weakActivity.get().startActivity(Intent.createChooser(wallpaper, "Chooser"));
                Toast.makeText(weakActivity.get(), "Select \"Lock screen wallpaper\"", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(weakActivity.get(), "Saved at: " + path, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(weakActivity.get(), "Error! Try again.", Toast.LENGTH_LONG).show();
        }
    }

    private boolean saveBitmap(Bitmap bitmap) {
        // A null bitmap from createBitmap gives a false result and the error toast, with no folder
        // or file touched.
        if (bitmap == null)
            return false;

        File pathSave = new File(Environment.getExternalStorageDirectory() + "/Full LW");
        if (!pathSave.exists()) {
            pathSave.mkdir();
        }

        File file = new File(pathSave, "wallpaper_" + String.valueOf(System.currentTimeMillis()) + ".jpeg");
        this.path = file.getAbsolutePath();
        try {
            pathSave.createNewFile();
            // The streams close on every path, a failed write included.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file, true);
                 BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream, 10 * 1024)) { // 10Kb
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                bos.flush();
            }
        } catch (Exception e) {
            return false;
        }
        // Recycle bitmap
        bitmap.recycle();
        // Reached only when the write finished without an exception, so the scan broadcast is sent
        // only for files that were written.
        sendBroadcast(file.getAbsolutePath());
        return true;
    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with the file Uri so the media scanner can index the
     * saved image.
     */
    private void sendBroadcast(String filePath) {
        Uri fileUri = Uri.fromFile(new File(filePath));
        Intent intentFileScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
        weakActivity.get().sendBroadcast(intentFileScan);
    }

}

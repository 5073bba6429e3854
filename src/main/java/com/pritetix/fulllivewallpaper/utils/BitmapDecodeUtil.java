/*
 * Static helpers with no shared state. The three decoders share one two-pass pattern: a
 * bounds-only decode reads the picture's size, sampleSize picks a power-of-two reduction against a
 * requested size, and a second decode loads the reduced pixels. The other helpers read an asset as
 * text, look up the system bar heights, convert dp to pixels and show an instruction dialog.
 */
package com.pritetix.fulllivewallpaper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.pritetix.fulllivewallpaper.LiveWallpaperService;
import com.pritetix.fulllivewallpaper.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decoding, sizing and text helpers shared by the screens and the wallpaper service.
 */
public class BitmapDecodeUtil {

    /**
     * Reads the whole asset in 4 KB chunks and decodes the bytes as UTF-8. Any IOException, such
     * as a missing asset, returns an empty string instead of throwing.
     */
    public static String loadAssetTextAsString(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Reads a path set stored in the legacy "\"path\"; \"path\"; " form.
     */
    public static ArrayList<String> getDirsFromString(String paths) {
        // Delegates to the wallpaper service, so the screens and the service parse stored paths
        // the same way.
        return LiveWallpaperService.getDirsFromString(paths);
    }

    /**
     * Decodes the picture at a file:// Uri. Each quality level asks for half the screen in each
     * direction, so level 2 keeps about one screen of pixels and 4, the wallpaper's default, two;
     * the picture is halved while it stays at least that large.
     */
    public static Bitmap bitmapFromUri(Context context, Uri uri, int quality) throws FileNotFoundException, IOException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight. It consumes the stream, so the Uri is
        // reopened below for the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Example: on a 1080x1920 screen at quality 2 the target is 1080x1920. A 6000x8000 photo
        // halves to 3000x4000 and then to 1500x2000, but 750 < 1080 stops the loop, so the sample
        // is 4 and the result is 1500x2000.
        options.inSampleSize = sampleSize(options, metrics.widthPixels * quality / 2, metrics.heightPixels * quality / 2);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null rather than throwing when the data is not an image. Raising an
        // IOException here lets callers handle that case together with read failures.
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        return bitmap;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /**
     * getIdentifier returns 0 when the platform defines no dimension by that name, and that case
     * yields a height of 0.
     */
    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static Bitmap decodeScaledBitmapFromRes(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Uses the same two-pass decode as bitmapFromUri, reading the resource twice.
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static Bitmap decodeScaledBitmapFromSdCard(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // decodeFile returns null if the file is missing or is not an image, and that null is
        // passed on to the caller.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // Example: a 4000x3000 picture with a 1000x1000 request. The loop tests 2000x1500, which
        // fits, so sample becomes 2. It then tests 1000x750, and 750 < 1000 ends the loop, so 2 is
        // returned. A picture smaller than the request keeps 1.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static int dpToPx(Context context, int dp) {
        // Multiplies by the display density and rounds to the nearest pixel. For example, 8 dp at
        // density 2.75 gives 22 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The last resort when the device opens neither live-wallpaper screen.
     */
    public static void showDiaglog(Activity activity) {
        // The dialog only informs the user; OK simply dismisses it.
        new AlertDialog.Builder(activity)
                .setMessage("Open the live wallpaper list of your launcher and select \""
                        + activity.getString(R.string.app_name) + "\".")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

/*
 * Static helpers shared by activities: loading an image into an ImageView through Picasso, chosen
 * by the path's prefix; building the Intent that opens PickerActivity; writing, removing or
 * clearing SharedPreferences entries with apply; and asking for both storage permissions through
 * Dexter.
 */
package com.pritetix.fulllivewallpaper.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.picker.PickerActivity;

import java.io.File;

public class Utils{
    private static final String DRAWABLE_PREFIX = "drawable://";
    private static final String ASSET_PREFIX = "assets://";

    /**
     * load image using Picasso for web, drawable, asset and file paths
     *
     * @param context   : context
     * @param imageView : ImageView object
     * @param imgPath   : image path
     */
    public static void loadImageWithPicasso(final Context context,
                                          final ImageView imageView, final String imgPath, int requestWidth, int requestHeight) {

        // Null or single-character paths load nothing, and the ImageView keeps its current
        // content. Any path without a known prefix is treated as a file path.
        if (imgPath != null && imgPath.length() > 1) {
            if(imgPath.startsWith("http://") || imgPath.startsWith("https://")){
                // Web images load at full size, with no resize, placeholder or error image.
                Picasso.with(context).load(imgPath).into(imageView);
            }else if (imgPath.startsWith(DRAWABLE_PREFIX)) {
                try {
                    // The text after the prefix must be a numeric resource id; a parse failure is
                    // printed and nothing is loaded.
                    int id = Integer.parseInt(imgPath.substring(DRAWABLE_PREFIX
                            .length()));
                    Picasso.with(context).load(id).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (imgPath.startsWith(ASSET_PREFIX)) {
                // Maps the asset path onto the android_asset file URL and resizes it to the
                // requested size.
                String filePath = imgPath.substring(ASSET_PREFIX.length());
                String url = "file:///android_asset/" +filePath;
                Picasso.with(context).load(Uri.parse(url)).resize(requestWidth, requestHeight)
                        .into(imageView);


            } else {
                File f = new File(imgPath);
                // Local files are center-cropped to the requested size, and image_icon is shown
                // both while loading and on failure.
                Picasso.with(context).load(f).centerCrop().placeholder(R.drawable.image_icon).error(R.drawable.image_icon)
                        .resize(requestWidth, requestHeight).into(imageView);

            }
        }
    }

    /**
     * Only builds the Intent; the caller starts it. The picker has to read the type and path from
     * the nested bundle, stored under the bundle_picker extra with keys taken from string
     * resources.
     */
    public static Intent openPickerActivity(Activity activity, boolean type, String picturesPath) {
        Intent intent = new Intent(activity, PickerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.choose_type), type);
        bundle.putString(activity.getString(R.string.pictures_picker), picturesPath);
        intent.putExtra(activity.getString(R.string.bundle_picker), bundle);
        return intent;
    }

    public static void updatePreference(SharedPreferences mPrefs, boolean change, boolean usefull, boolean normalfull)
    {
        // All three booleans go in one editor, so they are applied together; apply writes to disk
        // asynchronously. The stored key names differ from the parameter names.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("usefulls", usefull);
        editor.putBoolean("change", change);
        editor.putBoolean("normalfulls", normalfull);
        editor.apply();
    }

    public static void removeSharedPreference(SharedPreferences mPrefs, String key){
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void clearSharedPreference(SharedPreferences mPrefs){
        SharedPreferences.Editor editor = mPrefs.edit();
        // Removes every key in this preferences file, not only the ones this class writes.
        editor.clear();
        editor.apply();
    }

    public static void requestPermission(Activity activity, MultiplePermissionsListener listener){
        // Requests both storage permissions at once, and the outcome is delivered to the given
        // listener.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(listener).check();
    }
}

/*
 * Fills a bitmap with one colour and writes it under the external storage root, creating parent
 * folders. The file is PNG when the path ends in .png and JPEG otherwise, at quality 100. Returns
 * the file so tests can store its path.
 */
package com.pritetix.fulllivewallpaper;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test input: solid-colour picture files written to external storage.
 */
public final class Pictures {

    private Pictures() {
    }

    public static File write(String relativePath, int width, int height, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(relativePath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}

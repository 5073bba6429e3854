package com.pritetix.fulllivewallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.normal.ProgressWall;
import com.pritetix.fulllivewallpaper.over.OverlayView;

import java.lang.ref.WeakReference;

public class BitmapDecode extends AsyncTask<String, Void, Bitmap> {

    private WeakReference<ImageView> reference;
    private Context context;
    private int quality;
    private ProgressWall progressWall;
    private BorderParams borderParams;

    public BitmapDecode(Context context, ImageView imageView, int quality, BorderParams borderParams) {
        this.context = context;
        this.reference = new WeakReference<ImageView>(imageView);
        this.quality = quality;
        this.borderParams = borderParams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressWall = new ProgressWall(context);
        progressWall.show();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmapReturn;
        Uri uri = Uri.parse("file://" + strings[0]);
        try {
            bitmapReturn = BitmapDecodeUtil.bitmapFromUri(context, uri, quality);
        } catch (Exception e) {
            // Any exception lands here, not only an IOException, so a missing or unreadable file
            // yields the pic_ic placeholder instead of an error.
            bitmapReturn = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_ic);
        }
        return bitmapReturn;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // The progress dialog is closed in both branches, so it also goes away when the view was
        // collected or no bitmap came back.
        if (result != null && reference.get() != null) {

            if (borderParams == null) {
                // The cast throws ClassCastException if a plain ImageView was passed with a null
                // BorderParams.
                OverlayView overlayView = (OverlayView) reference.get();
                overlayView.setBitmapOver(result);
            } else {
                ImageView imageView = reference.get();
                imageView.setImageBitmap(result);
                borderParams.setBitmap(result);
            }

            progressWall.dismiss();
        } else {
            progressWall.dismiss();
        }

    }
}

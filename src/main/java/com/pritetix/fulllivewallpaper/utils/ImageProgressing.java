/*
 * Builds an edited wallpaper bitmap from the values held by BorderParams, then places it on a
 * larger canvas for the wallpaper. createBitmapWithText draws the source bitmap through an
 * optional color matrix and flip, lays a stretched second bitmap over it with alpha, and then
 * draws text. It also stores the source size in bmpWidth and bmpHeight, which stretch, fit, fitY
 * and fitBest all divide by, so createBitmap calls it before choosing a layout matrix.
 * createBitmap picks the matrix by style name, draws onto a background color, and recycles the
 * intermediate bitmap.
 */
package com.pritetix.fulllivewallpaper.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ImageProgressing {
    /**
     * Source of every drawing input: base and overlay bitmaps, filter values, flip state, text,
     * font and placement ratios.
     */
    private BorderParams borderParams;

    private Activity context;

    /**
     * Set only by createBitmapWithText, so the layout matrix methods give meaningful scales only
     * after it has run.
     */
    private int bmpWidth;
    private int bmpHeight;

    public ImageProgressing(Activity activity){
        this.context = activity;
        borderParams = BorderParams.newInstance();

    }

    /**
     * Returns a new bitmap with the same size and config as the source; the source bitmap itself
     * is never drawn into.
     */
    public Bitmap createBitmapWithText() {
        bmpWidth = borderParams.getBitmap().getWidth();
        bmpHeight = borderParams.getBitmap().getHeight();
        Bitmap result = Bitmap.createBitmap(bmpWidth, bmpHeight, borderParams.getBitmap().getConfig());
        Canvas canvas = new Canvas(result);
        canvas.save();

        Matrix matrix = new Matrix();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        // adjustBrightness uses set, which replaces the matrix, and the other three postConcat
        // onto it, so brightness has to stay first or it would wipe the earlier steps.
        if (borderParams.isUseFilter()) {
            ColorMatrix cm = new ColorMatrix();
            adjustBrightness(cm, borderParams.getBrightness());
            adjustContrast(cm, borderParams.getContrastt());
            adjustSaturation(cm, borderParams.getSaturation());
            adjustfilter(cm, borderParams.getFilterValue());
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
        }

        // State 1 flips vertically and 2 horizontally; any other value draws unflipped. The
        // negative scale maps y=0 to 0 and y=bmpHeight to -bmpHeight, so translating by bmpHeight
        // brings the image back into 0..bmpHeight.
        if (borderParams.getStateFlip() != 0) {
            if (borderParams.getStateFlip() == 1) {
                matrix.postScale(1, -1);
                matrix.postTranslate(0, bmpHeight);
            }
            else if (borderParams.getStateFlip() == 2) {
                matrix.postScale(-1, 1);
                matrix.postTranslate(bmpWidth, 0);
            }
        }

        canvas.drawBitmap(borderParams.getBitmap(), matrix, paint);

        // The overlay is scaled to exactly the source size whatever its own size. The same paint
        // is reused, so the color filter also applies to the overlay and to the text.
        if (borderParams.getBitmapOver() != null) {
            paint.setAlpha(borderParams.getAlphaOver());
            matrix.reset();
            matrix.setScale((float) bmpWidth / borderParams.getBitmapOver().getWidth(),
                    (float) bmpHeight / borderParams.getBitmapOver().getHeight());
            canvas.drawBitmap(borderParams.getBitmapOver(), matrix, paint);
        }
        String s = borderParams.getText();
        // getText must not return null; empty text skips the whole text step.
        if (!s.equals("")) {
            Rect bounds = new Rect();

            canvas.restore();
            paint.setAlpha(255);

            // Size uses the larger of the two ratios, while the position below scales each axis by
            // its own ratio.
            paint.setTextSize(borderParams.getTextSize() * Math.max(borderParams.getRatioWidth(), borderParams.getRatioHeight()));

            String fontPath = borderParams.getFontStyle();
            int fontStyle = borderParams.getTextStyle();
            // A non-empty font name is loaded from the fonts folder in the assets; an empty one
            // uses the default face with the chosen style.
            if (!fontPath.equals("")) {
                paint.setTypeface(Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath), fontStyle));
            } else {
                Typeface typeFaceOld = Typeface.create(Typeface.DEFAULT, fontStyle);
                // For italic and bold italic, skew and fake bold are also set on the default face.
                if (fontStyle == Typeface.ITALIC)
                    paint.setTextSkewX(-0.25f);
                else if (fontStyle == Typeface.BOLD_ITALIC) {
                    paint.setTextSkewX(-0.25f);
                    paint.setFakeBoldText(true);
                }
                paint.setTypeface(typeFaceOld);
            }
            paint.setColor(borderParams.getTextColor());
            paint.getTextBounds(s, 0, s.length(), bounds);
            // The y value is the text baseline, so text at top 0 would sit above the bitmap.
            canvas.drawText(s, borderParams.getTextLeft() * borderParams.getRatioWidth(), borderParams.getTextTop() * borderParams.getRatioHeight(), paint);
        }
        return result;
    }

    /**
     * Multiplies by densityDpi/160 and rounds; for example, 10 dp at 480 dpi gives 30 px.
     */
    public float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Rotates hue around the luminance axis: the value is in degrees, clamped to -180..180 and
     * turned into radians, so 90 becomes pi/2. Zero leaves cm unchanged.
     */
    public void adjustfilter(ColorMatrix cm, float value) {
        value = cleanValue(value, 180f) / 180f * (float) Math.PI;
        if (value == 0) {
            return;
        }
        float cosVal = (float) Math.cos(value);
        float sinVal = (float) Math.sin(value);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        float[] mat = new float[]{
                lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };

        cm.postConcat(new ColorMatrix(mat));
    }

    /**
     * Adds value to each of R, G and B in 0..255 channel units. Unlike the other adjusters, it
     * replaces whatever cm held.
     */
    public void adjustBrightness(ColorMatrix cm, float value) {
        float[] mat = new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };
        cm.set(new ColorMatrix(mat));
    }

    public void adjustContrast(ColorMatrix cm, float value) {
        // Value is a percentage: 0 gives scale 1 and translate 0, which changes nothing, while 100
        // gives scale 2 and translate -128, so 128 maps to 2*128-128=128.
        float scale = value / 100 + 1;
        // keep mid-grey (128) fixed while scaling
        float translate = (1 - scale) * 128;
        float[] mat = new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };
        cm.postConcat(new ColorMatrix(mat));
    }

    public void adjustSaturation(ColorMatrix cm, float value) {
        // Value is a percentage: 0 gives x=1, which changes nothing, and -100 gives x=0, where
        // every channel becomes the same luminance sum, so the image turns grey.
        float x = value / 100 + 1;
        float lumR = 0.212671f;
        float lumG = 0.71516f;
        float lumB = 0.072169f;
        float[] mat = new float[]{
                (1 - x) * lumR + x, lumG * (1 - x), lumB * (1 - x), 0, 0,
                lumR * (1 - x), (1 - x) * lumG + x, lumB * (1 - x), 0, 0,
                lumR * (1 - x), lumG * (1 - x), lumB * (1 - x) + x, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };
        cm.postConcat(new ColorMatrix(mat));
    }

    /**
     * Clamps to -p_limit..p_limit; for example, 200 with limit 180 gives 180.
     */
    public float cleanValue(float p_val, float p_limit) {
        return Math.min(p_limit, Math.max(-p_limit, p_val));
    }

    /**
     * Returns null only when createBitmapWithText does. The intermediate bitmap is recycled here,
     * so only the returned bitmap stays usable.
     */
    public Bitmap createBitmap(String wallStyle, int navigation, int marginTop, int backgroundColor) {
        Bitmap bmp = createBitmapWithText();

        if (bmp == null) {
            return null;
        }

        WindowManager windowManager = context.getWindowManager();
        int width = borderParams.getWidth(windowManager), height = borderParams.getHeight(windowManager);

        Bitmap result;
        Matrix matrix;

        // Unknown styles fall through to fitBest with ARGB_8888. fitY and that default widen
        // the canvas via caculateLauncher.
        if (wallStyle.equals("stretch")) {
            result = Bitmap.createBitmap(width, height, bmp.getConfig());
            matrix = stretch(navigation, marginTop, width, height);

        } else if (wallStyle.equals("fit")) {
            result = Bitmap.createBitmap(width, height, bmp.getConfig());
            matrix = fit(navigation, marginTop, width, height);
        } else if (wallStyle.equals("fitY")) {
            width = caculateLauncher(width, height);
            result = Bitmap.createBitmap(width, height, bmp.getConfig());
            matrix = fitY(navigation, marginTop, width, height);
        } else {
            width = caculateLauncher(width, height);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            matrix = fitBest(navigation, marginTop, width, height);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // Background is drawn first, so areas the matrix leaves uncovered, such as the margins or
        // fit borders, show this color.
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(bmp, matrix, paint);
        bmp.recycle();
        return result;
    }

    public Matrix stretch(int navigation, int marginTop, int width, int height) {
        // Each axis scales on its own; for example, height 1000, navigation 100 and marginTop 50
        // fill rows 50..900.
        float scaleX = (float) width / bmpWidth;
        float scaleY = (float) (height - (navigation + marginTop)) / bmpHeight;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        // Since scaleX*bmpWidth equals width, the horizontal offset is 0. The vertical term also
        // cancels, leaving just marginTop.
        matrix.postTranslate((width - scaleX * bmpWidth) / 2, (height - (navigation + marginTop) - scaleY * bmpHeight) / 2 + marginTop);
        return matrix;
    }

    public Matrix fit(int navigation, int marginTop, int width, int height) {
        float scaleX = (float) width / bmpWidth;
        float scaleY = (float) (height - (navigation + marginTop)) / bmpHeight;
        // The uniform min scale keeps the aspect ratio. For example, a 1000x500 bitmap into 1080
        // by 1800 gives scale 1.08, 540 high, top at 630+marginTop.
        float scale = Math.min(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bmpWidth * scale) / 2, (height - (navigation + marginTop) - scale * bmpHeight) / 2
                + marginTop);

        return matrix;
    }

    /**
     * Same math as fit; the difference comes from the caller passing a width already widened by
     * caculateLauncher, so the min here favors the height scale.
     */
    public Matrix fitY(int navigation, int marginTop, int width, int height) {
        float scaleX = (float) width / bmpWidth;
        float scaleY = (float) (height - (navigation + marginTop)) / bmpHeight;
        float scale = Math.min(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bmpWidth * scale) / 2, (height - (navigation + marginTop) - scale * bmpHeight) / 2
                + marginTop);
        return matrix;
    }

    /**
     * Scales each axis on its own, like stretch, but createBitmap gives it the widened width and
     * an ARGB_8888 canvas.
     */
    public Matrix fitBest(int navigation, int marginTop, int width, int height) {
        float scaleX = (float) width / bmpWidth;
        float scaleY = (float) (height - (navigation + marginTop)) / bmpHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate((width - scaleX * bmpWidth) / 2, (height - (navigation + marginTop) - scaleY * bmpHeight) / 2
                + marginTop);
        return matrix;
    }

    /**
     * Compares against a 640x480 base; for example, a 1280x720 bitmap gives min(2, 1.5) = 1.5.
     */
    public float getTextScale() {
        return Math.min(borderParams.getBitmap().getWidth() / 640f, borderParams.getBitmap().getHeight() / 480f);
    }

    /**
     * Widens by a quarter of the width for each step of launcher+3, using integer division. For
     * example, width 1080 with launcher 0 gives 1080+270*3=1890, and with launcher 1 gives 2160.
     */
    public int caculateLauncher(int width, int height) {
        return width + width / 4 * (borderParams.getLauncher() + 4 - 1);
    }
}

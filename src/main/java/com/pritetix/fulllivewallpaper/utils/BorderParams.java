/*
 * Holds the editor's shared settings for one wallpaper: the base and overlay bitmaps, overlay
 * alpha, text content, font, color and placement, ratios and positions, and filter values. One
 * instance is shared through the static borderParams field. newInstance creates it lazily,
 * resetBorderParams replaces it with defaults, and recycleBorderParams frees both bitmaps and
 * clears the field, so the next newInstance starts fresh. It also reads the display size from a
 * WindowManager.
 */
package com.pritetix.fulllivewallpaper.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

public class BorderParams {

    /**
     * Static holder behind newInstance. The public constructor can still build separate, unshared
     * instances.
     */
    private static BorderParams borderParams;
    /**
     * bitmap is the image BitmapDecode stores alongside its ImageView. bitmapOver is the overlay,
     * set on its own or together with its alpha through setOverLayValue.
     */
    private Bitmap bitmap, bitmapOver;
    private int launcher, alphaOver, textSize, textColor, contrastt, textStyle;
    private String text, fontStyle;
    private float posTop, posLeft, ratioWidth, ratioHeight, textTop, textLeft,
            brightness, saturation, heightRatio, filterValue;
    private boolean useFilter;
    private int stateFlip;

    /**
     * Defaults leave the filter off, with brightness, saturation and contrast at 1. Text is empty,
     * size 20 and black, all ratios are 1, and overlay alpha is 100. textLeft starts at 1 while
     * the other positions start at 0.
     */
    public BorderParams() {

        launcher = 1;

        text = "";
        textSize = 20;
        textColor = Color.BLACK;
        posTop = 0;
        posLeft = 0;
        textTop = 0;
        textLeft = 1;
        ratioWidth = 1;
        ratioHeight = 1;
        fontStyle = "";
        heightRatio = 1;
        textStyle = 0;
        alphaOver = 100;

        useFilter = false;
        filterValue = 0;
        saturation = 1;
        brightness = 1;
        contrastt = 1;

        stateFlip = 0;
    }

    /**
     * synchronized so that two threads calling at once cannot each build an instance.
     * resetBorderParams is not synchronized and replaces whatever this returned.
     */
    public static synchronized BorderParams newInstance() {
        if (borderParams == null) {
            borderParams = new BorderParams();
        }
        return borderParams;
    }

    /**
     * Earlier callers keep the old object, so changes made through the new instance do not reach
     * them.
     */
    public static BorderParams resetBorderParams() {
        borderParams = new BorderParams();
        return borderParams;
    }

    // Launcher
    public int getLauncher() {
        return launcher;
    }

    public void setLauncher(int launcher) {
        this.launcher = launcher;
    }

    // Filter
    public boolean isUseFilter() {
        return useFilter;
    }

    public void setUseFilter(boolean useFilter) {
        this.useFilter = useFilter;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getFilterValue() {
        return filterValue;
    }

    public float getBrightness() {
        return brightness;
    }

    public int getContrastt() {
        return contrastt;
    }

    public int getStateFlip() {
        return stateFlip;
    }

    /**
     * All five filter values change together in one call; none of them has a setter of its own.
     */
    public void setFiltervalue(float brightness, int contrastt, float saturation, float filterValue, int stateFlip) {
        this.brightness = brightness;
        this.contrastt = contrastt;
        this.saturation = saturation;
        this.filterValue = filterValue;
        this.stateFlip = stateFlip;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public float getTextLeft() {
        return textLeft;
    }

    /**
     * textTop changes only here; apart from this it keeps its constructor default.
     */
    public void setAddText(String text, int textSize, int textColor, float textLeft, float textTop,
                           String fontStyle, int textStyle) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textLeft = textLeft;
        this.textTop = textTop;
        this.fontStyle = fontStyle;
        this.textStyle = textStyle;
    }

    public float getRatioWidth() {
        return ratioWidth;
    }

    /**
     * Sets both ratios and both positions at once; each has only a getter of its own.
     */
    public void setRatioText(float ratioWidth, float ratioHeight, float posLeft, float posTop) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.posLeft = posLeft;
        this.posTop = posTop;
    }

    public float getPosTop() {
        return posTop;
    }

    public float getPosLeft() {
        return posLeft;
    }

    public float getRatioHeight() {
        return ratioHeight;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public float getTextTop() {
        return textTop;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The field is nulled after recycle, so a second call does nothing. System.gc() only asks the
     * runtime to collect.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }

    public Bitmap getBitmapOver() {
        return bitmapOver;
    }

    public void setBitmapOver(Bitmap bitmapOver) {
        this.bitmapOver = bitmapOver;
    }

    public void recycleBitmapOver() {
        if (bitmapOver != null) {
            bitmapOver.recycle();
            bitmapOver = null;
            System.gc();
        }
    }

    public int getAlphaOver() {
        return alphaOver;
    }

    public void setAlphaOver(int alphaOver) {
        this.alphaOver = alphaOver;
    }

    /**
     * Unlike recycleBitmapOver, this replaces bitmapOver without recycling the previous bitmap,
     * which stays with the caller.
     */
    public void setOverLayValue(Bitmap bitmapOver, int alphaOver) {
        this.bitmapOver = bitmapOver;
        this.alphaOver = alphaOver;
    }

    /**
     * Clears only the static reference. Any holder of this object can still use it, now with both
     * bitmaps null.
     */
    public void recycleBorderParams() {
        recycleBitmap();
        recycleBitmapOver();
        borderParams = null;
    }

    /**
     * Returns the display height in pixels. It uses Display.getSize on API 13 and above and the
     * older Display.getHeight below that.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public int getHeight(WindowManager manager) {
        int displayHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            manager.getDefaultDisplay().getSize(point);
            displayHeight = point.y;
        } else {
            displayHeight = manager.getDefaultDisplay().getHeight();
        }
        return displayHeight;
    }

    /**
     * Same version split as getHeight, returning the x size.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public int getWidth(WindowManager manager) {
        int displayWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            manager.getDefaultDisplay().getSize(point);
            displayWidth = point.x;
        } else {
            displayWidth = manager.getDefaultDisplay().getWidth();
        }
        return displayWidth;
    }
}

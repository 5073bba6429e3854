/*
 * ImageView that draws one bitmap scaled to fit and centred, optionally mirrored, through a color
 * matrix rebuilt on each draw from brightness, contrast, saturation and a hue angle. Setters store
 * a value and invalidate, and onDraw then builds the geometry matrix and the color matrix from
 * those values. Starting values come from BorderParams, and the getters let FilterActivity save
 * the current ones back.
 */
package com.pritetix.fulllivewallpaper.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pritetix.fulllivewallpaper.utils.BorderParams;

public class FilterView extends ImageView {
    private Bitmap bitmap;
    private ColorMatrix colorMatrix;
    private Paint paint;
    private float bmpWidth;
    private float bmpHeight;
    private BorderParams borderParams;
    private float viewWidth;
    private float viewHeight;
    private float brightnessValue;
    private int contrastValue;
    private float saturationValue;
    /**
     * Hue rotation in degrees; adjustfilter clamps it to -180..180.
     */
    private float filterValue;
    private int flipValue;
    private Matrix matrix;

    public FilterView(Context context) {
        super(context);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clamps p_value into [-p_limit, p_limit]; cleanValue(250, 180) is 180.
     */
    protected static float cleanValue(float p_value, float p_limit) {
        return Math.min(p_limit, Math.max(-p_limit, p_value));
    }

    private void init(Context context) {
        borderParams = BorderParams.newInstance();
        brightnessValue = borderParams.getBrightness();
        contrastValue = borderParams.getContrastt();
        saturationValue = borderParams.getSaturation();
        filterValue = borderParams.getFilterValue();
        flipValue = borderParams.getStateFlip();

        matrix = new Matrix();
        colorMatrix = new ColorMatrix();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (bitmap != null) {
            matrix.reset();
            viewWidth = getWidth();
            viewHeight = getHeight();
            float scale;
            // The fit scale keeps the whole bitmap visible: a 1000x500 bitmap in a 500x500 view
            // gives 0.5, so it is drawn at 500x250 and shifted 125 down by the centring below.
            scale = Math.min(viewWidth / bmpWidth, viewHeight / bmpHeight);
            // Mirroring happens in bitmap space before scaling: state 1 flips y and shifts by
            // bmpHeight, state 2 flips x and shifts by bmpWidth, so the image stays inside
            // 0..size.
            if (flipValue == 1) {
                matrix.postScale(1, -1);
                matrix.postTranslate(0, bmpHeight);
            } else if (flipValue == 2) {
                matrix.postScale(-1, 1);
                matrix.postTranslate(bmpWidth, 0);
            }

            matrix.postScale(scale, scale);

            float h = (viewHeight - bmpHeight * scale);
            float w = viewWidth - scale * bmpWidth;
            matrix.postTranslate(w / 2, h / 2);

            // adjustBrightness uses set and replaces the matrix, so it must run first; the others
            // postConcat onto it, which also keeps filters from piling up across draws.
            adjustBrightness(brightnessValue);
            adjustContrast(contrastValue);
            adjustSaturation(saturationValue);
            adjustfilter(filterValue);
            paint.setColorFilter(null);

            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            canvas.drawBitmap(bitmap, matrix, paint);
        }
        canvas.restore();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Needs a non-null bitmap, since its size is read here for the fit scale.
        bmpWidth = bitmap.getWidth();
        bmpHeight = bitmap.getHeight();
        invalidate();
    }

    public void setBrightness(float value) {
        brightnessValue = value;
        colorMatrix.reset();
        invalidate();
    }

    public void setContrast(int value) {
        contrastValue = value;
        colorMatrix.reset();
        invalidate();
    }

    public void setSaturation(float value) {
        saturationValue = value;
        colorMatrix.reset();
        invalidate();
    }

    public void setFilter(float filterValue) {
        this.filterValue = filterValue;
        colorMatrix.reset();
        invalidate();
    }

    /**
     * Flip changes only the geometry matrix built in onDraw, so the color matrix is left alone.
     */
    public void setFlip(int flipValue) {
        this.flipValue = flipValue;
        invalidate();
    }

    public float getBrightnessValue() {
        return brightnessValue;
    }
    public int getContrastValue() {
        return contrastValue;
    }

    public float getSaturationValue() {
        return saturationValue;
    }

    public float getFilterValue() {
        return filterValue;
    }

    public int getFlipValue() {
        return flipValue;
    }

    /**
     * Zero is the neutral value for every adjustment: no offset, a gain of 1 for contrast and
     * saturation, and the hue step is skipped.
     */
    public void resetFilterValue() {
        this.brightnessValue = 0;
        this.contrastValue = 0;
        this.saturationValue = 0;
        this.filterValue = 0;
        this.flipValue = 0;
        invalidate();
    }

    public void adjustfilter(float p_value) {

        // Degrees to radians: 90 becomes pi/2, giving cos 0 and sin 1; an angle of 0 adds no
        // matrix.
        p_value = cleanValue(p_value, 180f) / 180f * (float) Math.PI;

        if (p_value != 0) {
            float cosVal = (float) Math.cos(p_value);
            float sinVal = (float) Math.sin(p_value);
            // Luminance weights around which the hue is rotated.
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;

            float[] mat = new float[] {
                    lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                    lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f };
            colorMatrix.postConcat(new ColorMatrix(mat));
        }

    }

    public void adjustBrightness(float p_value) {
        // Adds p_value to each of R, G and B on the 0..255 scale; brightness 20 adds 20.
        float mat[] = new float[] {
                1, 0, 0, 0, p_value,
                0, 1, 0, 0, p_value,
                0, 0, 1, 0, p_value,
                0, 0, 0, 1, 0
        };
        colorMatrix.set(new ColorMatrix(mat));
    }

    public void adjustContrast(float p_value) {
        // Maps -100..100 to a gain of 0..2, and the offset keeps mid-grey 128 fixed: value 50
        // gives gain 1.5 and offset -64, and 128*1.5-64 = 128.
        p_value = p_value / 100 + 1;

        float o = (1 - p_value) * 128;
        float mat[] = new float[] {
                p_value, 0, 0, 0, o,
                0, p_value, 0, 0, o,
                0, 0, p_value, 0, o,
                0, 0, 0, 1, 0
        };


        colorMatrix.postConcat(new ColorMatrix(mat));
    }

    public void adjustSaturation(float p_value) {
        // Maps -100..100 to 0..2; 0 is the identity, and -100 gives invSat 1, so every row becomes
        // the same luminance sum and the image turns grey.
        p_value = p_value / 100 + 1;
        float invSat = 1 - p_value;

        float R = 0.212671f * invSat;
        float G = 0.71516f * invSat;
        float B = 0.072169f * invSat;

        float mat[] = new float[] {
                R + p_value, G, B, 0, 0,
                R, G + p_value, B, 0, 0,
                R, G, B + p_value, 0, 0,
                0, 0, 0, 1f, 0,
                0, 0, 0, 0, 1f };

        colorMatrix.postConcat(new ColorMatrix(mat));
    }

}

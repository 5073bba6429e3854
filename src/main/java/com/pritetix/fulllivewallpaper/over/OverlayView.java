/*
 * Draws a base bitmap from BorderParams scaled to fit and centred, then the optional overlay
 * bitmap stretched over that same rectangle at a chosen alpha. The starting overlay and alpha are
 * read from BorderParams when the view is built, and saveToBorfer writes them back. setTranslator
 * must run before setTranslatorOverLay, because it sets the drawn size and offsets the overlay
 * reuses; onDraw keeps that order. One matrix and one paint serve both draws.
 */
package com.pritetix.fulllivewallpaper.over;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pritetix.fulllivewallpaper.utils.BorderParams;

public class OverlayView extends ImageView {

	private Matrix matrix;
	private Bitmap bitmapOver;
	private Paint paint;
	private BorderParams borderParams;
	/**
	 * Paint alpha from 0 to 255; the 100 here is replaced by the BorderParams value during
	 * construction.
	 */
	private int alphaOver = 100;
	private int viewWidth, viewHeight;
	private int bmoWidth, bmoHeight;
	float redundantXSpace, redundantYSpace;

	public OverlayView(Context context) {
		super(context);
		sharedConstructing(context);
	}

	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructing(context);
	}

	public OverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sharedConstructing(context);
	}

	private void sharedConstructing(Context context) {
		borderParams = BorderParams.newInstance();
		bitmapOver = borderParams.getBitmapOver();
		alphaOver = borderParams.getAlphaOver();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		matrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderParams.getBitmap() == null)
			return;
		canvas.save();

		setTranslator(borderParams.getBitmap());
		// The paint is shared, so its alpha is set back to full for the base after the overlay
		// alpha from the last frame.
		paint.setAlpha(255);
		canvas.drawBitmap(borderParams.getBitmap(), matrix, paint);
		if (bitmapOver != null) {
			setTranslatorOverLay(bitmapOver);
			paint.setAlpha(alphaOver);
			canvas.drawBitmap(bitmapOver, matrix, paint);
		}

		canvas.restore();
	}

	public int getAlphaValue() {
		return alphaOver;
	}
	
	public void setBitmapOver(Bitmap bitmap) {
		bitmapOver = bitmap;
		invalidate();
	}

	public void resetOverlay() {
		// The alpha returns to 100 even without an overlay. The bitmap is only dropped, not
		// recycled: BorderParams may still hold it from an earlier save.
		alphaOver = 100;
		bitmapOver = null;
		invalidate();
	}

	/**
	 * Also stores a removed overlay (null), so a reset followed by save clears it.
	 */
	public void saveToBorfer() {
		borderParams.setOverLayValue(bitmapOver, alphaOver);
	}

	public void setAdjustAlpha(int alpha) {
		alphaOver = alpha;
		invalidate();
	}
	
	public void setTranslator(Bitmap bitmap) {
		matrix.reset();
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		// Example: view 1080x1920 and bitmap 2000x1000 give scale 0.54, a drawn size of 1080x540
		// and a vertical offset of 690.
		float scaleX =  Math.min((float)viewWidth / bmWidth, (float)viewHeight /bmHeight );
		float scaleY = scaleX;
		matrix.setScale(scaleX, scaleY);
		// The drawn size is truncated to int and becomes the target size for the overlay.
		bmoWidth = (int) (bmWidth * scaleX);
		bmoHeight = (int) (bmHeight * scaleY);
		
		redundantXSpace = viewWidth - (scaleX * bmWidth);
		redundantYSpace = viewHeight - (scaleY * bmHeight);
		redundantXSpace /= 2;
		redundantYSpace /= 2;
		matrix.postTranslate(redundantXSpace, redundantYSpace);
	}
	public void setTranslatorOverLay(Bitmap bitmap) {
		matrix.reset();
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		// Each axis is scaled separately, so the overlay's aspect ratio is dropped: a 1000x1000
		// overlay on 1080x540 gets scales 1.08 and 0.54.
		float scaleX = bmoWidth /(float) bmWidth;
		float scaleY = bmoHeight /(float) bmHeight;
		matrix.setScale(scaleX, scaleY);
		matrix.postTranslate(redundantXSpace, redundantYSpace);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Raw spec sizes are used as given, with no padding subtracted.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

}

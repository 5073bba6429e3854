/*
 * Shows a drawable through an image matrix that is sized to the view in one of four layouts picked
 * by a style string, and lets the user drag it sideways. onMeasure stores the view size minus the
 * top margin and navigation height, reads the drawable's intrinsic size, then calls stretch, fit,
 * fitY or fitBest. Each of these resets the matrix, scales and shifts it, records the scaled
 * content size in origWidth and origHeight, and clamps with fixTrans. The touch listener moves the
 * matrix horizontally only in DRAG mode, and only when the content is wider than the view. The
 * style, margin and navigation setters each request layout so onMeasure runs again.
 */
package com.pritetix.fulllivewallpaper.normal;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class WallpaperView extends ImageView{
	
	Matrix matrix;
	
	// Touch tracking state
	PointF last = new PointF();
	/**
	 * last holds the previous move position, used for per-event deltas; start keeps the
	 * ACTION_DOWN point, used for click detection.
	 */
	PointF start = new PointF();
	float[] matrixValues ;
	float minScale = 1f;
	float maxScale = 3f;
	int viewWidth, viewHeight;
	/**
	 * Scaled content size set by the layout methods and used as the content size when clamping
	 * drags.
	 */
	protected float origWidth, origHeight;
	static final int NONE = 0;
	static final int DRAG = 1;
	/**
	 * CLICK is a pixel threshold compared with the total movement on ACTION_UP, not a value for
	 * mode.
	 */
	static final int CLICK = 3;
	int mode = NONE;
	private int bmWidth;
	private int bmHeight;
	/**
	 * margin shifts the image down and, with navigation, is subtracted from the usable height in
	 * onMeasure.
	 */
	private int margin=0;
	private int navigation=0;
	public WallpaperView(Context context) {
		super(context);
		sharedConstructing(context);
	}

	public WallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructing(context);
	}

	public WallpaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sharedConstructing(context);
	}

	private void sharedConstructing(Context context) {
		super.setClickable(true);
		matrix = new Matrix();
		matrixValues = new float[9];
		setImageMatrix(matrix);
		// MATRIX scale type is what makes setImageMatrix control where the drawable is drawn.
		super.setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PointF curr = new PointF(event.getX(), event.getY());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					last.set(curr);
					start.set(last);
					mode = DRAG;
					break;

				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						float deltaX = curr.x - last.x;
						// Example: viewWidth 1080 and origWidth 2160 let a 30 px move through,
						// then fixTrans pulls the translation back into [-1080, 0].
						float fixTransX = getFixDragTrans(deltaX, viewWidth, origWidth);
						matrix.postTranslate(fixTransX, 0);
						fixTrans();
						// last is updated only after the move is applied, so each delta covers
						// just one event.
						last.set(curr.x, curr.y);
					}
					break;

				case MotionEvent.ACTION_UP:
					mode = NONE;
					// The cast truncates, so a 2.9 px move counts as 2 and still registers as a
					// click.
					int xDiff = (int) Math.abs(curr.x - start.x);
					int yDiff = (int) Math.abs(curr.y - start.y);
					if (xDiff < CLICK && yDiff < CLICK)
						performClick();
					break;

				// A second finger lifting ends the drag, and later moves are ignored until the
				// next ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}
				setImageMatrix(matrix);
				invalidate();
				// Returning true consumes ACTION_DOWN, which is what keeps MOVE and UP coming to
				// this listener.
				return true; 
			}

		});

	}

	void fixTrans() {
		matrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float fixTransX = getFixTrans(transX, viewWidth, origWidth);
		if (fixTransX != 0)
			matrix.postTranslate(fixTransX, 0);
	}

	float getFixDragTrans(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	// Returns the offset that brings the translation back into the allowed range
	float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans, maxTrans;
		
		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}

		if (trans < minTrans)
			return -trans + minTrans;
		if (trans > maxTrans)
			return -trans + maxTrans;
		return 0;
	}
	int oldMeasuredWidth,oldMeasuredHeight;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		viewHeight=viewHeight-(margin+navigation);
		if(oldMeasuredHeight != viewWidth || oldMeasuredHeight != viewHeight){
			// A zero size is skipped so the scale divisions below never run against an unmeasured
			// view.
			if(viewWidth != 0 && viewHeight != 0){
			oldMeasuredHeight = viewHeight;
			oldMeasuredWidth = viewWidth;
			Drawable d = getDrawable();
			if(d!=null && d.getIntrinsicWidth() != 0 && d.getIntrinsicHeight() != 0){
				bmWidth = d.getIntrinsicWidth();
				bmHeight = d.getIntrinsicHeight();
					// Any style other than the three names, including the default, uses fitBest.
					if(wallStyle.equals("stretch"))
						stretch();
					else if(wallStyle.equals("fit"))
						fit();
					else if(wallStyle.equals("fitY"))
						fitY();
					else  fitBest();
				}
			}
		}
	}
	private String wallStyle="fitBest";

	public String getWallStyle() {
		return wallStyle;
	}

	public void setWallStyle(String wallStyle) {
		this.wallStyle = wallStyle;
		// fitY and fitBest set padding, so it is cleared here and the old style's padding does not
		// carry over.
		setPadding(0, 0, 0, 0);
		requestLayout();
	}
	
	/**
	 * Scales each axis on its own to fill the view, then shifts down by margin; the X leftover is
	 * zero, so origWidth equals viewWidth and origHeight becomes viewHeight minus twice the
	 * margin.
	 */
	public void stretch(){
		float scaleX = (float) viewWidth / bmWidth;
		float scaleY = (float) viewHeight / bmHeight;
		matrix.reset();
		matrix.setScale(scaleX, scaleY);
		
		float redundantXSpace = viewWidth-(scaleX * bmWidth);
		float redundantYSpace = (viewHeight -(scaleY * bmHeight))/2;
		redundantYSpace+=margin;
		matrix.postTranslate(0, margin);
		
		origWidth = viewWidth - 2 * (redundantXSpace / 2);
		origHeight = viewHeight - 2 * redundantYSpace;
		setImageMatrix(matrix);
		fixTrans();
	}
	
	/**
	 * Example: view 1080x1800 and bitmap 2000x1000 give scale min(0.54, 1.8) = 0.54, so the image
	 * is 1080x540 and is placed 630 + margin from the top.
	 */
	public void fit(){
		float scaleX = Math.min((float) viewWidth / bmWidth,
				(float) viewHeight / bmHeight);
		float scaleY = scaleX;
		matrix.reset();
		matrix.setScale(scaleX, scaleY);
		
		float redundantXSpace = viewWidth - (scaleX * bmWidth);
		float redundantYSpace = viewHeight -(scaleY * bmHeight);
		redundantXSpace /= 2;
		redundantYSpace /= 2;
		redundantYSpace+=margin;
		matrix.postTranslate(redundantXSpace, redundantYSpace);
		origWidth = viewWidth - 2 * redundantXSpace;
		origHeight = viewHeight - 2 * redundantYSpace;
		setImageMatrix(matrix);
		fixTrans();
	}
	
	/**
	 * Uniform scale limited by twice the view width or the full height. The viewWidth and
	 * viewHeight fields are shrunk by twice the leftover and stay shrunk for fixTrans and later
	 * drags until the next measure. origWidth ends equal to the scaled width, and origHeight ends
	 * as the scaled height minus twice the margin.
	 */
	public void fitY(){
		float scaleX = Math.min((float) viewWidth *2 / bmWidth,
				(float) viewHeight / bmHeight);
		float scaleY = scaleX;
		matrix.reset();
		matrix.setScale(scaleX, scaleY);
		
		float redundantXSpace = viewWidth*2 - (scaleX * bmWidth);
		int paddingX = (int) redundantXSpace;
		viewWidth = viewWidth -(int)(2*redundantXSpace);
		float redundantYSpace = viewHeight -(scaleY * bmHeight);
		int paddingY = (int) redundantYSpace;
		viewHeight = viewHeight -(int)(2*redundantYSpace);
		redundantXSpace = viewWidth - (scaleX * bmWidth);
		redundantYSpace = viewHeight -(scaleY * bmHeight);
		redundantXSpace /= 2;
		redundantYSpace /= 2;
		redundantYSpace+=margin;
		matrix.postTranslate(redundantXSpace, redundantYSpace);
		origWidth = viewWidth - 2 * redundantXSpace;
		origHeight = viewHeight - 2 * redundantYSpace;
		setImageMatrix(matrix);
		fixTrans();
		setPadding(paddingX, paddingY, paddingX, paddingY);
	}
	/**
	 * Non-uniform scale: the image is exactly twice the view width and fills the height. Example:
	 * viewWidth 1080 gives a 2160 wide image shifted left by 540 and origWidth 2160, so a drag can
	 * move it through [-1080, 0].
	 */
	public void fitBest(){
		float scaleX = viewWidth*2 / (float)bmWidth;
		float scaleY = viewHeight / (float)bmHeight;
		
		matrix.reset();
		matrix.setScale(scaleX, scaleY);
		float redundantYSpace = viewHeight -(scaleY * bmHeight);
		float redundantXSpace = viewWidth*2 - (scaleX*bmWidth);
		int paddingX = (int) redundantXSpace;
		viewWidth -= (int)(2*redundantXSpace);
		redundantXSpace = viewWidth - (scaleX * bmWidth);
		redundantXSpace /= 2;
		redundantYSpace /= 2;
		redundantYSpace+=margin;
		matrix.postTranslate(redundantXSpace, redundantYSpace);
		origWidth = viewWidth - 2 * redundantXSpace;
		origHeight = viewHeight - 2 * redundantYSpace;
		setImageMatrix(matrix);
		fixTrans();
		setPadding(paddingX, 0, paddingX, 0);
		
	}
	public int getMarginTop() {
		return margin;
	}

	public void setMarginTop(int margin) {
		this.margin = margin;
		// requestLayout leads to onMeasure, where the new margin changes the usable height and the
		// image offset.
		requestLayout();
	}
	public int getNavigation() {
		return navigation;
	}

	public void setNavigation(int navigation) {
		this.navigation = navigation;
		requestLayout();
	}
	
	
}

/*
 * An ImageView that fits and centres a bitmap inside the view and draws one line of styled text
 * over it, which the user can drag with a finger or move through setters. The initial text, size,
 * colour, style, font and position come from BorderParams.newInstance(), and saveToBorder writes
 * them back with the position made relative to the image's top-left corner. onMeasure builds the
 * fit-and-centre matrix and then calls getDrawablePosition, which sets the on-screen image size
 * and its offsets posLeft/posTop. Touch clamping and the position getters depend on those values.
 * Every setter except resetTextViewValue re-runs setTextForView, so paint and bounds match the
 * fields before the redraw.
 */
package com.pritetix.fulllivewallpaper.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pritetix.fulllivewallpaper.utils.BorderParams;

public class AddTextView extends ImageView {
	
	/**
	 * A touch that moves less than 3 pixels on both axes between down and up counts as a click.
	 */
	private static final int CLICK = 3;
	private Paint paint;
	private Paint paintRect;
	private RectF rect;
	private Rect bounds;
	private Context context;
	/**
	 * Offset between view-local and raw screen coordinates, captured at ACTION_DOWN so that raw
	 * positions during a move can be turned back into view coordinates.
	 */
	private float dX, dY;
	
	PointF last = new PointF();
	PointF start = new PointF();
	
	private float x1, y1;
	/**
	 * x is the horizontal centre of the text and y is the top of its box; the baseline is drawn at
	 * y + bounds.height().
	 */
	private float x = 10, y = 10;
	/**
	 * Offset of the displayed image inside the view, set by getDrawablePosition.
	 */
	private float posTop = 0, posLeft = 0;
	private boolean drawRect = false;
	/**
	 * These hold the intrinsic bitmap size at first; getDrawablePosition replaces it with the
	 * displayed, scaled size.
	 */
	private int bmpWidth, bmpHeight;
	private int viewWidth, viewHeight;

	private Matrix matrix;
	
	private String text;
	private int textSize, textColor, textStyle;
	private String fontStyle;
	private BorderParams borderParams;
	public AddTextView(Context context) {
		super(context);
		init(context);
	}

	public AddTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		borderParams = BorderParams.newInstance();
		matrix = new Matrix();
		bounds = new Rect();
		rect = new RectF();
		paint = new Paint();
		
		text = borderParams.getText();
		textSize = borderParams.getTextSize();
		textColor = borderParams.getTextColor();
		textStyle = borderParams.getTextStyle();
		fontStyle = borderParams.getFontStyle();
		
		paintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintRect.setStyle(Paint.Style.STROKE);
		paintRect.setStrokeWidth(0.5f);
		setTextForView();
		
		// Inverse of what saveToBorder stores: the stored left edge plus posLeft plus half the
		// width gives the centre. For example, left 100, posLeft 20 and width 60 give x = 150. The
		// stored baseline plus posTop minus the height gives the top.
		x = borderParams.getTextLeft() + borderParams.getPosLeft() + bounds.width()/2.0f;
		y = borderParams.getTextTop() + borderParams.getPosTop() - bounds.height();
		
		
		setWillNotDraw(false);
		// The MATRIX scale type is needed for the matrix set in onMeasure to take effect.
		setScaleType(ImageView.ScaleType.MATRIX);
		setImageBitmap(borderParams.getBitmap());
		
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				PointF current = new PointF(event.getX(), event.getY());
				int distanceX, distanceY;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					last.set(current);
					start.set(last);
					dX = event.getX() - event.getRawX();
					dY = event.getY() - event.getRawY();
					drawRect = true;
					// The hit box is centred on x and reaches one text height above and below y;
					// only a hit triggers an immediate redraw, but drawRect is set either way.
					if(event.getX() > (x - bounds.width()/2.0f) && event.getX() < (x + bounds.width()/2.0f) 
							&& event.getY() > (y - bounds.height()) && event.getY() < (y + bounds.height())) {
						invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
					drawRect = false;
					distanceX = (int) Math.abs(current.x - start.x);
					distanceY = (int) Math.abs(current.y - start.y);
					if(distanceX < AddTextView.CLICK && distanceY < AddTextView.CLICK) {
						performClick();
					}

					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					x1 = event.getRawX() + dX;
					y1 = event.getRawY() + dY;
					// Only vertical movement is clamped, keeping the text box within the image
					// height. A rejected y also discards the new x.
					if(y1 >= posTop && y1 <= posTop + bmpHeight - bounds.height()) {
						x = Math.round(x1);
						y = Math.round(y1);
						invalidate();
					}
					last.set(current.x, current.y);
					break;
				case MotionEvent.ACTION_CANCEL:
					drawRect = false;
					invalidate();
					break;
				default:
					// Other actions are left unhandled.
					return false;
				}
				return true;
			}
		});

	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public void saveToBorder() {
		RectF mappedBounds = new RectF(bounds);
		matrix.mapRect(mappedBounds);
		// mapRect applies the image scale to the bounds, so each ratio is 1/scale. A scale of 0.5
		// gives 2. The translation does not change the widths.
		float ratioW = bounds.width()/mappedBounds.width();
		float ratioH = bounds.height()/mappedBounds.height();
		borderParams.setRatioText(ratioW, ratioH, posLeft, posTop);
		// The stored left edge and baseline are relative to the image, not the view.
		borderParams.setAddText(text, textSize, textColor, x - bounds.width()/2.0f - posLeft, y + bounds.height() - posTop, fontStyle, textStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(text.equals("")) return;
		// drawText takes the baseline, so the text's left edge is x - w/2 and its bottom is y + h.
		canvas.drawText(text, x - bounds.width()/2.0f, y + bounds.height(), paint);
		if(drawRect) {
			rect.setEmpty();
			rect.set(x - bounds.width()/2.0f - 10, y - 10, x + bounds.width()/2.0f + 10, y + bounds.height() + 10);
			canvas.drawRect(rect, paintRect);
		}
	}

	/**
	 * With empty text this returns early, so the paint and bounds keep the values from the
	 * previous text. The bounds are measured last so they reflect the new size and typeface.
	 */
	public void setTextForView() {
		if(text.equals(""))
			return;
		paint.reset();
		paint.setTextSize(textSize);
		if(fontStyle.equals("")) {
			Typeface defaultFont = Typeface.create(Typeface.DEFAULT, textStyle);
			// Skew and fake bold are added so the default typeface shows italic and bold italic.
			if(textStyle == Typeface.ITALIC) {
				paint.setTextSkewX(-0.25f);
			} else if(textStyle == Typeface.BOLD_ITALIC) {
				paint.setTextSkewX(-0.25f);
				paint.setFakeBoldText(true);
			}
			paint.setTypeface(defaultFont);
		} else {
			// A non-empty fontStyle is a file name under assets/fonts.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontStyle);
			Typeface customFont = Typeface.create(font, textStyle);
			paint.setTypeface(customFont);
		}
		paint.setColor(textColor);
		paint.getTextBounds(text, 0, text.length(), bounds);
	}

	public void setTextForView(String s) {
		text = s;
		setTextForView();
		// x is the text's centre, so viewWidth 1080 gives x = 540.
		x = viewWidth/2;
		y = viewHeight/2;
		invalidate();
	}

	public void setSizeForView(int size) {
		// The activity passes progress + 10, so progress 0 gives size 20; the activity inverts
		// this with size/2 - 10.
		textSize = size*2;
		setTextForView();
		invalidate();
	}

	public void setColorForView(int color) {
		textColor = color;
		setTextForView();
		invalidate();
	}

	public void setFontSyle(String font) {
		fontStyle = font;
		setTextForView();
		invalidate();
	}

	public void setTextSyle(int style) {
		textStyle = style;
		setTextForView();
		invalidate();
	}

	public int getTextStyle() {
		return textStyle;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	/**
	 * This does not call setTextForView, and it leaves textStyle and the position unchanged. The
	 * empty text makes onDraw draw nothing.
	 */
	public void resetTextViewValue() {
		fontStyle = "";
		text = "";
		textSize = 20;
		textColor = Color.BLACK;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
			return; // Don't have dimensions
		}
		bmpWidth = drawable.getIntrinsicWidth();
		bmpHeight = drawable.getIntrinsicHeight();

		// Example: a 1080x1920 view with a 540x540 bitmap gives scale min(2, 3.56) = 2. The image
		// becomes 1080x1080 with redundantYSpace (1920-1080)/2 = 420 and redundantXSpace 0.
		float scaleX = (float) viewWidth / bmpWidth;
		float scaleY = (float) viewHeight / bmpHeight;
		float scale = Math.min(scaleX, scaleY);
		matrix.setScale(scale, scale);
		// Center the image
		float redundantYSpace = viewHeight - (scale * bmpHeight);
		float redundantXSpace = viewWidth - (scale * bmpWidth);
		redundantYSpace /= 2;
		redundantXSpace /= 2;

		matrix.postTranslate(redundantXSpace, redundantYSpace);
		setImageMatrix(matrix);
		getDrawablePosition();
	}

	public int getDrawableHeight() {
		return bmpHeight;
	}

	public int getDrawableWidth() {
		return bmpWidth;
	}

	public String getText() {
		return text;
	}
	
	public int getTopPosition() {
		// Pixels from the top of the displayed image, which is the range the top seek bar uses.
		return Math.round(y - posTop);
	}
	
	public int getLeftPosition() {
		return Math.round(x - posLeft);
	}

	public int getSize() {
		return textSize;
	}
	
	/**
	 * This relies on onMeasure having just reset bmpWidth/bmpHeight to the intrinsic size, since
	 * it multiplies them by the matrix scale. In the example above, bmpHeight becomes 1080 and
	 * posTop 420.
	 */
	public void getDrawablePosition() {
		if(getDrawable() == null) return;
		float[] values = new float[9];
		matrix.getValues(values);
		float scaleX = values[Matrix.MSCALE_X];
		float scaleY = values[Matrix.MSCALE_Y];
		bmpWidth = Math.round(scaleX * bmpWidth);
		bmpHeight = Math.round(scaleY * bmpHeight);
	    posTop = (viewHeight - bmpHeight)/2.0f;
		posLeft = (viewWidth - bmpWidth)/2.0f;
	}
	
	public void adjustTextTop(float value) {
		// The value is relative to the image top. It uses the same range check as dragging, and an
		// out-of-range value is ignored.
		y1 = value + posTop;
		if(y1 >= posTop && y1 <= posTop + bmpHeight - bounds.height()) {
			y = Math.round(y1);
			invalidate();
		}
	}
	
	public void adjustTextLeft(float value) {
		// Horizontal moves are not clamped.
		x = value + posLeft;
		invalidate();
	}
}

/*
 * Lays out collage cells and draws each child clipped to a rounded rectangle inset by the border
 * on every side, over the background_child color, so the container's own background shows as gaps.
 * A child that is itself a CollageView gets the same border and corner and clips its own children.
 * Each setter redraws by calling invalidate. Below API 18 a software layer is used, since
 * hardware-accelerated canvases there do not support clipPath.
 */
package com.pritetix.fulllivewallpaper.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pritetix.fulllivewallpaper.R;

public class CollageView extends LinearLayout {
    /**
     * Inset in pixels applied to each side of every cell; two neighbours together leave a gap of
     * twice this value.
     */
    private int border;
    /**
     * Radius for both axes of the clip rectangle's corners; 0 gives square corners.
     */
    private int corner = 0;
    public CollageView(Context context) {
        super(context);
        init();
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        border = (int) getResources().getDimension(R.dimen.border_default);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Sets both values at once with a single redraw; drawChild uses it to pass the style down to
     * nested containers.
     */
    public void setCollStyle(int border, int corner) {
        this.border = border;
        this.corner = corner;
        invalidate();
    }

    public void setBorder(int border) {
        this.border = border;
        invalidate();
    }

    public void setCorner(int corner) {
        this.corner = corner;
        invalidate();
    }

    /**
     * Saves the canvas, clips to the inset rounded rectangle, fills it and draws the child, then
     * restores, so one child's clip never affects the next.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Nested collage containers take over this style and clip their own children
        if(CollageView.class.isInstance(child)){
            ((CollageView)child).setCollStyle(border,corner);
            return super.drawChild(canvas, child, drawingTime);
        }

        int layerSave = canvas.save();

        Path path = new Path();
        // For a child at (0,0) sized 200x100 with border 10, the clip is (10,10) to (190,90).
        path.addRoundRect(new RectF(child.getX() + border, child.getY() + border,
                        child.getX() + child.getWidth() - border, child.getY() + child.getHeight() - border),
                corner, corner, Path.Direction.CCW);
        canvas.clipPath(path);
        // The fill is clipped too, so it appears only behind the inset cell area.
        canvas.drawColor(getResources().getColor(R.color.background_child));
        boolean drawChild = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(layerSave);
        return drawChild;
    }
}

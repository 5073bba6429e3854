package com.pritetix.fulllivewallpaper.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One cell of a collage: its picture fills the cell, cropped to the cell's shape.
 */
public class ChildView extends ImageView {

    public ChildView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}

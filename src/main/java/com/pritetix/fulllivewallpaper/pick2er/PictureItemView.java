/*
 * Frame layout that shows one Picture as a thumbnail and mirrors the picture's selected flag in
 * the view's selected state. updateView stores the picture and then either refreshes only the
 * selection or also reloads the image. Attaching to a window repeats a full update for the stored
 * picture.
 */
package com.pritetix.fulllivewallpaper.pick2er;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.Utils;

public class PictureItemView extends FrameLayout {

    private ImageView mIcon;
    private Picture mPicture;
    private Context mContext;

    public PictureItemView(Context context) {
        super(context);
        init(context);
    }

    public PictureItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before any picture is set, mPicture is null, so this call only looks up the thumbnail
        // view.
        updateView(mPicture, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        mContext = context;
    }

    public Picture getPicture() {
        return mPicture;
    }

    public void setPicture(Picture mPicture) {
        this.mPicture = mPicture;
    }

    public void updateView(Picture pic, boolean fullUpdate) {
        // Looked up on first use because the child is not yet inflated when the constructors run.
        if (mIcon == null) {
            mIcon = findViewById(R.id.picture_thumbnail);
        }

        if (pic != null) {
            setPicture(pic);
            setSelected(pic.isSelected());
            if (fullUpdate) {
                // Clearing first keeps the previous image from showing while the new one loads.
                mIcon.setImageDrawable(null);
                Utils.loadImageWithPicasso(mContext, mIcon, pic.getPath(), 160, 160);
            }
        }
    }
}

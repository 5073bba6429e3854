package com.pritetix.fulllivewallpaper.pick2er;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.Utils;

/**
 * One album row: the first picture as thumbnail, the album's name, its picture count and how many
 * of its pictures are selected. The children come from the inflated layout.
 */
public class AlbumInfoView extends LinearLayout {

    private ImageView mThumbnail;
    private TextView mName;
    private TextView mCount;

    public AlbumInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateView(Album album) {
        if (mThumbnail == null) {
            mThumbnail = findViewById(R.id.album_thumbnail);
            mName = findViewById(R.id.album_name);
            mCount = findViewById(R.id.album_count);
        }
        mName.setText(album.getName());
        mCount.setText(album.getItems().size() + " pictures, " + album.getSelectedItems().size() + " selected");
        Utils.loadImageWithPicasso(getContext(), mThumbnail, album.getItems().get(0).getPath(), 160, 160);
    }
}

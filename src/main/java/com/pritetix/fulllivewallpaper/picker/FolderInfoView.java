/*
 * Row view for one picker entry, bound to a FileItemInfo. Folders show a folder or up-folder icon
 * and hide the size. Picture files show a 160 by 160 thumbnail on a card background, their size
 * and a selected state. Data may be stored before attachment, because onAttachedToWindow rebinds
 * whatever setFileItemData kept. updateView also stores the item it binds, so getFileItemData
 * returns the last bound entry.
 */
package com.pritetix.fulllivewallpaper.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.Utils;

public class FolderInfoView extends LinearLayout {
    /**
     * Kept for the image-loading calls in updateView.
     */
    private Context context;
    private FileItemInfo mFileItemData;
    private ImageView mIconFile;
    private TextView mNameFile;
    private TextView mSizeFile;


    public FolderInfoView(Context context) {
        super(context);
        this.context = context;
    }

    public FolderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public FolderInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateView(mFileItemData);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public FileItemInfo getFileItemData() {
        return mFileItemData;
    }

    public void setFileItemData(FileItemInfo data) {
        mFileItemData = data;
    }

    /**
     * Child views are looked up on the first call and cached, so the layout must contain
     * icon_file, name_file and size_file. A null item leaves the row unchanged.
     */
    public void updateView(FileItemInfo infoData) {
        if (mIconFile == null) {
            mIconFile = (ImageView) findViewById(R.id.icon_file);
            mNameFile = (TextView) findViewById(R.id.name_file);
            mSizeFile = (TextView) findViewById(R.id.size_file);
        }
        if (infoData != null) {
            // Background and selected state are reset first because rows are reused. Without the
            // reset, a folder row would keep a previous picture's card and highlight.
            mIconFile.setBackgroundResource(R.drawable.trans);
            mIconFile.setSelected(false);
            setFileItemData(infoData);
            if (infoData.isFolder()) {
                mSizeFile.setVisibility(View.GONE);
                if (infoData.isUp()) {
                    Utils.loadImageWithPicasso(context, mIconFile, "drawable://" + R.drawable.folder_up, 57, 52);
                } else {
                    Utils.loadImageWithPicasso(context, mIconFile, "drawable://" + R.drawable.folder, 57, 52);
                }
            } else {
                mSizeFile.setVisibility(View.VISIBLE);
                mIconFile.setBackgroundResource(R.drawable.card);
                Utils.loadImageWithPicasso(context, mIconFile, infoData.getThumbnailFilePath(), 160, 160);
                mIconFile.setSelected(infoData.isSelected());
            }

            mNameFile.setText(infoData.getFileName());
            mSizeFile.setText(infoData.getFileSize());
        }
    }
}

/*
 * Holds one image file's path and whether it is selected; pictures sort by plain string comparison
 * of their paths.
 */
package com.pritetix.fulllivewallpaper.pick2er;

import java.io.File;

public class Picture implements Comparable<Picture>, Cloneable {

    private String mPath;
    private boolean mSelected;

    public Picture(String path, boolean isSelected) {
        this.mPath = path;
        this.mSelected = isSelected;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    /**
     * Last path segment, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg".
     */
    public String getName() {
        File file = new File(mPath);
        return file.getName();
    }

    @Override
    public int compareTo(Picture o) {
        return mPath.compareTo(o.mPath);
    }

    /**
     * Builds a new Picture from the two fields instead of calling super.clone, so no
     * CloneNotSupportedException can arise.
     */
    @Override
    public Object clone() {
        return new Picture(mPath, mSelected);
    }
}

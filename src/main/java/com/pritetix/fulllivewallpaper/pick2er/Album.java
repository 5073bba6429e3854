/*
 * Holds one album's data in plain fields that the code building it sets: its folder path, name and
 * date, its pictures and the paths selected in it. Nothing is validated. The lists are stored and
 * returned as given, so every holder shares them and sees the others' changes.
 */
package com.pritetix.fulllivewallpaper.pick2er;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of pictures found by the MediaStore scan, with the paths chosen in it.
 */
public class Album {

    private String mPath;
    private String mName;
    private String mDate;
    private ArrayList<Picture> mItems;
    /**
     * Selected items are kept as path strings rather than Picture objects. AlbumInfoView shows the
     * size of this list as the selected count.
     */
    private List<String> mSelectedItems;
    private boolean mSelected;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public ArrayList<Picture> getItems() {
        return mItems;
    }

    public void setItems(ArrayList<Picture> items) {
        this.mItems = items;
    }

    public List<String> getSelectedItems() {
        return mSelectedItems;
    }

    public void setSelectedItems(List<String> selectedItems) {
        this.mSelectedItems = selectedItems;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }
}

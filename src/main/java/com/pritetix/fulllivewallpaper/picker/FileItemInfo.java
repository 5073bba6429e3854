/*
 * A value object filled once through its constructor. Only the selected flag can change
 * afterwards, through setSelected.
 */
package com.pritetix.fulllivewallpaper.picker;

/**
 * One row of the folder view: the "..." entry, a folder or a picture. Rows sort with "..." first,
 * then folders, then pictures, each by name.
 */
public class FileItemInfo implements Comparable<FileItemInfo> {
    private String fileName;
    private String fileSize;
    private String path;
    private boolean folder;
    private boolean up;
    private boolean selected;

    public FileItemInfo(String fileName, String fileSize, String path, boolean isFolder, boolean isUp, boolean isSelected) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.path = path;
        this.folder = isFolder;
        this.up = isUp;
        this.selected = isSelected;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    /**
     * Returns the same path that was given to the constructor; no separate thumbnail file is
     * involved.
     */
    public String getThumbnailFilePath() {
        return path;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isUp() {
        return up;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Compares the up flag first, then the folder flag, then the names ignoring case. For example,
     * with folder "b" against picture "A", the folder flags differ, so the folder sorts first
     * despite its later name. Two rows with equal flags and names differing only in case compare
     * as 0. A null name throws NullPointerException.
     */
    @Override
    public int compareTo(FileItemInfo other) {
        if (up != other.up) {
            return up ? -1 : 1;
        }
        if (folder != other.folder) {
            return folder ? -1 : 1;
        }
        return fileName.compareToIgnoreCase(other.fileName);
    }
}

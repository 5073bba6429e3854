/*
 * File-system picker for pictures that browses folders starting at /storage. Listings run in an
 * AsyncTask that refills mFileItemDatas, the list the adapter shows. loadComplete blocks
 * navigation while a listing runs. Folder taps and the Back key move basePath down or up. A
 * picture tap either saves at once in single mode or toggles the picture in mSelectedItems in
 * multi mode. With a saved selection, the first screen lists those pictures instead of a folder.
 */
package com.pritetix.fulllivewallpaper.picker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetix.fulllivewallpaper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

public class PickerFragment extends BasePickerFragment implements OnItemClickListener {
    /**
     * Folder currently listed, with no trailing slash. /storage is the top: it gets no up entry,
     * and Back is not consumed there.
     */
    private String basePath = "/storage";
    /**
     * False while a listing task runs. Taps and Back are ignored then, so basePath cannot change
     * under it.
     */
    private boolean loadComplete = true;
    private AsynFileList mAsynFileList;
    private PickerAdapter mListPickerAdapter;
    /**
     * Same list object the adapter holds, so changes here show after a notify.
     */
    private ArrayList<FileItemInfo> mFileItemDatas;

    @Override
    public void onResume() {
        // The root view takes focus on every resume so that its key listener receives Back.
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is handled. Away from /storage it lists the parent and
                // consumes the event; otherwise it returns false and Back behaves as usual.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!basePath.equals("/storage")) {
                            if (loadComplete) {
                                if (basePath.length() > 0) {
                                    // Cutting at the last slash gives the parent, for example
                                    // /storage/emulated/0 becomes /storage/emulated.
                                    basePath = basePath.substring(0, basePath.lastIndexOf("/"));
                                    mAsynFileList = new AsynFileList();
                                    mAsynFileList.execute(basePath);
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView inflates it. isFolder true makes the switch button ask
        // PickerActivity for Picker2Fragment.
        layoutId = R.layout.picker_fragment;
        isFolder = true;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (!singleChooser) {
            // mControlFooter exists only in multi mode, so it is shown only then.
            mControlFooter.setVisibility(View.VISIBLE);
        }

        mFileItemDatas = new ArrayList<>();
        mListPickerAdapter = new PickerAdapter(mFileItemDatas);
        mListPickerAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mListPickerAdapter);
        swFragBtn.setText("Album");

        // A saved selection is shown first, as an up entry followed by one row per saved path,
        // each marked selected. With no saved selection, /storage is listed in the background.
        if (mSelectedItems.size() > 0) {
            FileItemInfo fileItemInfo = new FileItemInfo("...", "", null, true, true, false);
            mFileItemDatas.add(fileItemInfo);
            for (String selectedItem : mSelectedItems) {
                File f = new File(selectedItem);
                FileItemInfo item = new FileItemInfo(f.getName(), f.getParent(), selectedItem, false, false, true);
                mFileItemDatas.add(item);
            }
            mListPickerAdapter.notifyDataSetChanged();
            // Index 1 is the first picture because index 0 is the up entry, and HashSet order
            // decides which picture that is. From /storage/emulated/0/DCIM/a.jpg, basePath becomes
            // /storage/emulated/0/DCIM, so the up entry then lists /storage/emulated/0.
            String path = mFileItemDatas.get(1).getThumbnailFilePath();
            basePath = new File(path).getParent();
            mDirection.setText(getString(R.string.all_selected));
        } else {
            mAsynFileList = new AsynFileList();
            mAsynFileList.execute(basePath);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // A listing still loading is dropped together with the views it would fill.
        if (mAsynFileList != null)
            mAsynFileList.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // Ignored while a listing loads or when the list is empty.
        if (loadComplete && mFileItemDatas.size() > 0)
            if (basePath.length() > 0) {
                FileItemInfo itemInfo = mFileItemDatas.get(position);
                if (itemInfo.isFolder()) {
                    // An up entry cuts basePath at its last slash, so /storage/emulated/0/DCIM
                    // becomes /storage/emulated/0. Any other folder row replaces basePath with its
                    // own full path.
                    basePath = itemInfo.isUp() ? basePath.substring(0, basePath.lastIndexOf("/")) : itemInfo.getThumbnailFilePath();
                    mAsynFileList = new AsynFileList();
                    mAsynFileList.execute(basePath);
                } else {
                    if (singleChooser) {
                        // Single mode keeps only this picture. Saving also finishes the activity.
                        mSelectedItems.clear();
                        mSelectedItems.add(itemInfo.getThumbnailFilePath());
                        saveSelectedMedia(pathKey, mSelectedItems);
                    } else {
                        onPickerPress(v);
                    }
                }
            }
    }

    @Override
    protected void updatePicturesSelection(boolean selectedAll) {
        super.updatePicturesSelection(selectedAll);
        for (FileItemInfo item : mFileItemDatas) {
            if (!item.isFolder()) {
                item.setSelected(selectedAll);
                if (selectedAll) {
                    mSelectedItems.add(item.getThumbnailFilePath());
                } else {
                    mSelectedItems.remove(item.getThumbnailFilePath());
                }
                mListPickerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The item is read from the tapped row's FolderInfoView rather than by position. Its flag is
     * set to match set membership, and the row is redrawn in place instead of through the adapter.
     */
    private void onPickerPress(View v) {
        FolderInfoView folderInfoView = (FolderInfoView) v.findViewById(R.id.folder_view);
        if (folderInfoView != null) {
            FileItemInfo data = folderInfoView.getFileItemData();
            if (mSelectedItems.contains(data.getThumbnailFilePath())) {
                mSelectedItems.remove(data.getThumbnailFilePath());
                data.setSelected(false);
            } else {
                mSelectedItems.add(data.getThumbnailFilePath());
                data.setSelected(true);
            }
            folderInfoView.updateView(data);
        }
    }

    /**
     * Lists one folder off the main thread, then swaps the result into the adapter's list on the
     * main thread.
     */
    private class AsynFileList extends AsyncTask<String, Void, ArrayList<FileItemInfo>> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts, which is what blocks taps
            // and Back.
            loadComplete = false;
        }

        @Override
        protected ArrayList<FileItemInfo> doInBackground(String... params) {
            return parseFile(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<FileItemInfo> result) {
            super.onPostExecute(result);
            mDirection.setText(basePath);
            mFileItemDatas.clear();
            mFileItemDatas.addAll(result);
            mListPickerAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            loadComplete = true;
        }

        /**
         * Builds rows for readable, non-hidden entries: every subfolder, plus files with a picture
         * extension. Each picture is marked selected if its path is in mSelectedItems. A missing
         * or unlistable folder yields only the up entry, or nothing at /storage. The sort uses
         * FileItemInfo's natural ordering, and the up entry is sorted along with the rest.
         */
        private ArrayList<FileItemInfo> parseFile(String path) {
            ArrayList<FileItemInfo> list = new ArrayList<>();
            String picturesPath;

            if (!path.equals("/storage")) {
                list.add(new FileItemInfo("...", "", null, true, true, false));
            }

            File file = new File(path);
            File[] files = file.listFiles();
            // listFiles returns null for a path that is not a listable directory, and the loop is
            // skipped then.
            if (file.exists() && files != null) {
                for (File f : files) {
                    if (f.canRead() && !f.isHidden()) {
                        // Paths are joined with a plain slash, so path must not end in one.
                        picturesPath = (path + "/" + f.getName());
                        if (f.isDirectory()) {
                            list.add(new FileItemInfo(f.getName(), "", path + "/" + f.getName(), true, false, false));
                        } else {
                            if (isPictureFile(f)) {
                                list.add(new FileItemInfo(f.getName(), getFileSize(f.length()), picturesPath, false, false, isSelectedFile(mSelectedItems, picturesPath)));
                            }
                        }
                    }
                }
                Collections.sort(list);
                return list;
            } else {
                return list;
            }
        }

        private boolean isSelectedFile(Set<String> selected, String item) {
            // True only when the set exists and contains the path.
            return !(selected == null || !selected.contains(item));
        }

        private boolean isPictureFile(File file) {
            String n = file.getName();
            // Extensions are compared case-insensitively, lowercased in the root locale so that
            // an upper-case I stays i in every device language.
            Locale lc = Locale.ROOT;
            return file.isFile() && (n.toLowerCase(lc).endsWith(".gif")
                    || n.toLowerCase(lc).endsWith(".jpeg")
                    || n.toLowerCase(lc).endsWith(".png")
                    || n.toLowerCase(lc).endsWith(".jpg")
                    || n.toLowerCase(lc).endsWith(".bmp"));
        }
    }

    /**
     * Picks the largest unit the size strictly exceeds, at 1024 per step, formats two decimals in
     * the device locale and trims zeros. For example, 1536 gives 1.50, then 1.5 kB; 2048 gives
     * 2.00, 2.0, then 2 kB. Exactly 1024 stays 1024 B.
     */
    public String getFileSize(long bytes) {
        int unit;
        float attachSize;

        if ((float) bytes > (1024 * 1024 * 1024)) {
            unit = 1;
            attachSize = (float) bytes / (1024 * 1024 * 1024); //GB
        } else if ((float) bytes > (1024 * 1024)) {
            unit = 2;
            attachSize = (float) bytes / (1024 * 1024); //MB
        } else if ((float) bytes > 1024) {
            unit = 3;
            attachSize = (float) bytes / 1024;  //kB
        } else {
            unit = 4;
            attachSize = (float) bytes;
        }

        String file_size = String.format(Locale.getDefault(), "%.2f", attachSize);
        // Drops one trailing zero. The next check then removes a remaining .0, or ,0 in locales
        // that use a decimal comma.
        if (file_size.endsWith("0")) {
            file_size = file_size.substring(0, file_size.length() - 1);
        }
        if (file_size.endsWith(".0") || file_size.endsWith(",0")) {
            file_size = file_size.substring(0, file_size.length() - 2);

        }
        switch (unit) {
            case 1:
                file_size += " GB";
                break;
            case 2:
                file_size += " MB";
                break;
            case 3:
                file_size += " kB";
                break;
            default:
                file_size += " B";
                break;
        }
        return file_size;
    }
}

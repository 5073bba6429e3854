package com.pritetix.fulllivewallpaper.pick2er;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.normal.ProgressWall;
import com.pritetix.fulllivewallpaper.picker.BasePickerFragment;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Picker that shows image albums, one per parent directory, and the pictures of the opened album
 * in a ViewSwitcher. mSelectedItems holds the selected paths across all albums.
 */
public class Picker2Fragment extends BasePickerFragment {

    // variables
    private ViewSwitcher mViewSwitcher;
    /**
     * True while the album list is shown. It must change together with each showNext/showPrevious,
     * or back handling and clicks go to the wrong view.
     */
    private boolean mShowingAlbums;
    private AlbumCardUiAdapter mAlbumAdapter;
    private AlbumPictureAdapter mPictureAdapter;
    private ArrayList<Album> mAlbums;
    private ArrayList<Picture> mPictures;
    /**
     * Set by showPicturesAlbum and used by picture presses and select-all.
     */
    private Album mAlbum; // current album

    /**
     * This mthod override the backPress event to closing album picture and showing the album list
     *
     */
    @Override
    public void onResume() {
        super.onResume();
        // The root view only gets key events while it is focusable and focused.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press acts once. Back is consumed only
                // while pictures are shown; otherwise it passes on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!mShowingAlbums) {
                            mShowingAlbums = true;
                            mViewSwitcher.showPrevious();
                            showControlFooter(false);
                            return true;
                        }
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matches the switcher's first child, the album list.
        mShowingAlbums = true;
        layoutId = R.layout.picker2_fragment;
        isFolder = false;
    }
    /**
     * load albums in the device into view
     *
     * @param inflater like standard
     * @param container like standard
     *
     * @return view
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mAlbums = new ArrayList<>();
        mViewSwitcher = view.findViewById(R.id.view_switcher);
        mAlbumAdapter = new AlbumCardUiAdapter(mAlbums);
        mAlbumAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAlbumAdapter); // load album in album layout

        swFragBtn.setText("Folder");

        //Picture Adapter
        RecyclerView gridView = view.findViewById(R.id.grid_view);
        if (!gridView.isHardwareAccelerated()) {
            gridView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mPictures = new ArrayList<>();
        mPictureAdapter = new AlbumPictureAdapter(mPictures);
        mPictureAdapter.setOnItemClickListener(this);
        // Both adapters start on empty lists. The task below fills mAlbums on the UI thread.
        gridView.setAdapter(mPictureAdapter);
        // background thread
        new LoadAlbumsTask().execute();
        return view;
    }

    /**
     * open the clicked album, or toggle the clicked picture when an album is shown
     *
     * @param v view item
     * @param position item position
     */
    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // The flag flips before the switch, so the next click on this adapter path goes to
        // onPicturePress.
        if (mShowingAlbums) {
            mShowingAlbums = false;
            showPicturesAlbum(position);
            showControlFooter(true);
        } else {
            onPicturePress(v);
        }
    }

    /**
     * show/hide controller
     *
     * @param show bool if true show else hidden
     */
    private void showControlFooter(boolean show) {
        // In single-choice mode the footer is never changed.
        if (!singleChooser) {
            if (show) {
                mControlFooter.setVisibility(View.VISIBLE);
            } else {
                mControlFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * load the album item into album view
     *
     * @param position alb item position
     */
    public void showPicturesAlbum(int position) {
        mAlbum = mAlbums.get(position);
        // The same list instance is refilled because the picture adapter holds a reference to it.
        mPictures.clear();
        mPictures.addAll(mAlbum.getItems());
        mDirection.setText(mAlbum.getName());
        mViewSwitcher.showNext();
        mPictureAdapter.notifyDataSetChanged();
    }

    /**
     * update the selection with the pressed picture; in single choice mode save it and close the activity
     *
     * @param view picture item
     */
    public void onPicturePress(View view) {
        PictureItemView itemLayout = view.findViewById(R.id.picture);
        if (itemLayout != null) {
            Picture pic = itemLayout.getPicture();
            List<String> selectedItems = mAlbum.getSelectedItems();
            // This album's paths are removed from mSelectedItems, then the album's current
            // selection is added back below. For example, global {A/1, B/2} with A/3 pressed
            // becomes {B/2, A/1, A/3}.
            removeAlbumItems(mAlbum);
            if (!singleChooser && selectedItems.contains(pic.getPath())) {
                selectedItems.remove(pic.getPath());
                pic.setSelected(false);
            } else if (!singleChooser) {
                selectedItems.add(pic.getPath());
                pic.setSelected(true);
            } else {
                selectedItems.clear();
                selectedItems.add(pic.getPath());
                pic.setSelected(true);
            }
            itemLayout.updateView(pic, false);
           // Single choice keeps one path, saves it under pathKey and closes the activity.
           if (singleChooser) {
               mSelectedItems.clear();
               mSelectedItems.addAll(mAlbum.getSelectedItems());
               saveSelectedMedia(pathKey, mSelectedItems);
               activity.finish();
           } else {
               mSelectedItems.addAll(mAlbum.getSelectedItems());
               mAlbumAdapter.notifyDataSetChanged();
           }
        }
    }

    /**
     * remove selected items that are in the album or are the album itself
     *
     * @param album input album
     */
    private void removeAlbumItems(Album album) {
        // Iterator.remove is needed, because removing inside a for-each loop throws
        // ConcurrentModificationException.
        for (Iterator<String> iterator = mSelectedItems.iterator(); iterator.hasNext(); ) {
            String path = iterator.next();
            File f = new File(path);
            String parent = f.getParent();
            // Removes files directly in the album directory and the directory path itself. Files
            // in subdirectories stay.
            if (parent.compareTo(album.getPath()) == 0) {
                iterator.remove();
            } else if (path.compareTo(album.getPath()) == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * override update event, this method for select/deselect all items
     *
     * @param isSelectAll bool if true select all else deselect
     */
    @Override
    protected void updatePicturesSelection(boolean isSelectAll) {
        super.updatePicturesSelection(isSelectAll);
        // Same remove-then-add-back pattern as onPicturePress, so the album's paths appear once in
        // mSelectedItems.
        removeAlbumItems(mAlbum);
        List<String> selectedItems = mAlbum.getSelectedItems();
        selectedItems.clear();
        for (Picture pic : mAlbum.getItems()) {
            if (isSelectAll) {
                selectedItems.add(pic.getPath());
            }
            pic.setSelected(isSelectAll);
        }
        // The album's own flag is cleared; its own path was removed above.
        mAlbum.setSelected(false);
        mSelectedItems.addAll(selectedItems);
        mPictureAdapter.notifyDataSetChanged();
        mAlbumAdapter.notifyDataSetChanged();
    }
    /**
     * Asynctask to load albums in device by background thread, showing a progress dialog
     *
     */
    class LoadAlbumsTask extends AsyncTask<Void, Album, List<Album>> {
        private DateFormat mDateFormat;
        private ProgressWall dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressWall(getActivity());
            dialog.show();
        }
        @Override
        protected List<Album> doInBackground(Void... nothing) {
            // Used for album dates by processPath on this same background thread.
            mDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            //Search for images
            final Cursor imageCursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATA);

            List<Album> result = new ArrayList<>();
            if (imageCursor != null) {
                try {
                    Album currentAlbum = null;
                    while (imageCursor.moveToNext()) {
                        currentAlbum = processPath(result, currentAlbum, imageCursor.getString(0));
                    }
                    // The last album is added here, because processPath adds an album only when
                    // the next one starts, unless it is a folder met again and listed already.
                    if (currentAlbum != null && !result.contains(currentAlbum)) {
                        result.add(currentAlbum);
                    }
                } finally {
                    // Closed in finally so a failing row still releases the cursor.
                    imageCursor.close();
                }
            }

            return result;
        }

        /**
         * add the file to the current album, starting a new album when its parent directory differs
         *
         * @param result list album
         * @param currentAlb current Album
         * @param path path of file
         * @return the album the file belongs to
         */
        private Album processPath(List<Album> result, Album currentAlb, String path) {
            if (path != null) {
                File pathFile = new File(path);
                File parent = pathFile.getParentFile();
                // Missing or unreadable files are skipped and leave the current album unchanged.
                if (pathFile.isFile() && pathFile.canRead()) {
                    final String name = parent.getName();

                    // Rows sorted by path can list a subfolder between a folder's own files. The
                    // folder met again goes on in the album it already has.
                    Album earlier = null;
                    for (Album album : result) {
                        if (album.getPath().equals(parent.getAbsolutePath())) {
                            earlier = album;
                        }
                    }
                    if (earlier != null && earlier != currentAlb) {
                        if (!result.contains(currentAlb)) {
                            result.add(currentAlb);
                        }
                        currentAlb = earlier;
                    }
                    // A new album starts on the first file or when the parent directory differs
                    // from the previous file's.
                    if (currentAlb == null || currentAlb.getPath().compareTo(parent.getAbsolutePath()) != 0) {
                        if (currentAlb != null && !result.contains(currentAlb)) {
                            result.add(currentAlb);
                        }
                        currentAlb = new Album();
                        currentAlb.setPath(parent.getAbsolutePath());
                        currentAlb.setName(name);
                        currentAlb.setDate(mDateFormat.format(new Date(parent.lastModified())));
                        currentAlb.setItems(new ArrayList<Picture>());
                        currentAlb.setSelectedItems(new ArrayList<String>());
                    }

                    // Files picked earlier start selected, both on the Picture and in the album's
                    // list.
                    boolean isSelectedMedia = isSelectedItem(pathFile.getAbsolutePath());
                    currentAlb.getItems().add(new Picture(pathFile.getAbsolutePath(), isSelectedMedia));
                    if (isSelectedMedia) {
                        currentAlb.getSelectedItems().add(pathFile.getAbsolutePath());
                    }
                }
            }

            return currentAlb;
        }

        /**
         * check selected items
         *
         * @param path of file
         *
         * @return true if exist in selected items list
         */
        private boolean isSelectedItem(String path) {
            // Linear scan of all selected paths for each file found.
            if (mSelectedItems != null) {
                for (String item : mSelectedItems) {
                    if (path.compareTo(item) == 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(List<Album> albums) {
            // Runs on the UI thread, so the adapter's list is only changed here.
            mAlbums.addAll(albums);
            mAlbumAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

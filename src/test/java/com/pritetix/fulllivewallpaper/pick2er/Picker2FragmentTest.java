/*
 * Robolectric tests of the picker's album fragment, run over a ContentProvider registered for the
 * "media" authority that returns fixed DATA rows. Each test starts PickerActivity from the intent
 * that Utils.openPickerActivity builds for single or multiple choice and a preference key. It taps
 * albums and grid cells through Rows and reads the chosen paths back from "fullwallpaper".
 * AsyncTasks run inline, so loading finishes by the looper idle after setup.
 */
package com.pritetix.fulllivewallpaper.pick2er;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.Pictures;
import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.Rows;
import com.pritetix.fulllivewallpaper.picker.PickerActivity;
import com.pritetix.fulllivewallpaper.picker.PickerFragment;
import com.pritetix.fulllivewallpaper.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The album view of the picker: albums from the MediaStore, one per folder, and the pictures
 * chosen in them, saved under the caller's key in "fullwallpaper".
 */
@RunWith(RobolectricTestRunner.class)
public class Picker2FragmentTest {

    private String a1, a2, b1, b2;

    @Before
    public void setUp() throws Exception {
        a1 = Pictures.write("DCIM/Alps/a1.png", 8, 8, 0xFFFF0000).getPath();
        a2 = Pictures.write("DCIM/Alps/a2.png", 8, 8, 0xFF00FF00).getPath();
        b1 = Pictures.write("DCIM/Beach/b1.png", 8, 8, 0xFF0000FF).getPath();
        b2 = Pictures.write("DCIM/Beach/b2.png", 8, 8, 0xFFFFFF00).getPath();
        // A path in the Alps folder with no file behind it. The provider lists it, but the album
        // counts below expect it to be skipped, so Alps shows 2 pictures.
        String missing = new File(new File(a1).getParent(), "gone.png").getPath();
        ShadowContentResolver.registerProviderInternal("media", new MediaProvider(a1, a2, missing, b1, b2));
        // Runs each AsyncTask on the calling thread, so album loading completes before start
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void singleModeListsOneAlbumPerFolderAndSavesTappedPicture() {
        PickerActivity activity = start(true, "pathsingle");
        RecyclerView albums = activity.findViewById(R.id.recycler_view);
        // Two albums, one per folder, each listed with its count and no selections yet.
        assertEquals(Arrays.asList("Alps 2 pictures, 0 selected", "Beach 2 pictures, 0 selected"), albumRows(albums));

        Rows.click(albums, 1);
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        assertEquals(2, Rows.layout(grid).size());
        // Single mode saves the tapped picture, b2 in Beach, as a one-element set and finishes at
        // once.
        Rows.click(grid, 1);
        assertEquals(Collections.singleton(b2), prefs(activity).getStringSet("pathsingle", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multipleModeKeepsChoicesAcrossAlbumsAndApplies() {
        PickerActivity activity = start(false, "pathlist");
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView albums = activity.findViewById(R.id.recycler_view);
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        Rows.click(albums, 0);
        Rows.click(grid, 0);
        Rows.click(grid, 1);
        // Tapping a2 twice selects it and then deselects it, leaving only a1 chosen in Alps.
        Rows.click(grid, 1);
        // Back returns from the grid to the album list, whose counts show the selections made so
        // far.
        back(fragment);
        assertEquals(Arrays.asList("Alps 2 pictures, 1 selected", "Beach 2 pictures, 0 selected"), albumRows(albums));

        Rows.click(albums, 1);
        // Select all in Beach marks both of its pictures.
        activity.findViewById(R.id.select_all_btn).performClick();
        back(fragment);
        assertEquals(Arrays.asList("Alps 2 pictures, 1 selected", "Beach 2 pictures, 2 selected"), albumRows(albums));
        Rows.click(albums, 1);
        // Deselect all clears Beach, and tapping b2 afterwards leaves a1 from Alps and b2 from
        // Beach to apply.
        activity.findViewById(R.id.deselect_all_btn).performClick();
        Rows.click(grid, 1);
        // Apply saves every choice across all albums under the key and finishes.
        activity.findViewById(R.id.apply_btn).performClick();
        assertEquals(new HashSet<>(Arrays.asList(a1, b2)), prefs(activity).getStringSet("pathlist", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolderWhoseSubfolderRowsSortAmongItsFilesStaysOneAlbum() throws Exception {
        String night = Pictures.write("DCIM/Beach/b1x/n.png", 8, 8, 0xFF000000).getPath();
        // Rows come sorted by DATA, so b1x/n.png falls between b1.png and b2.png ('.' sorts before
        // 'x', and '1' before '2'). Beach must still be one album of 2, and b1x must be its own
        // album of 1, listed after Beach.
        ShadowContentResolver.registerProviderInternal("media", new MediaProvider(a1, a2, b1, night, b2));
        assertEquals(Arrays.asList("Alps 2 pictures, 0 selected", "Beach 2 pictures, 0 selected", "b1x 1 pictures, 0 selected"),
                albumRows(start(true, "pathsingle").findViewById(R.id.recycler_view)));
    }

    @Test
    public void switchButtonSwapsTheFolderViewInAndOut() {
        PickerActivity activity = start(true, "pathsingle");
        // Each tap replaces the single fragment: first with PickerFragment, then back with
        // Picker2Fragment.
        activity.findViewById(R.id.switch_frag_btn).performClick();
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof PickerFragment);
        activity.findViewById(R.id.switch_frag_btn).performClick();
        ShadowLooper.idleMainLooper();
        fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof Picker2Fragment);
    }

    private static PickerActivity start(boolean single, String key) {
        // A plain activity serves as the caller needed to build the picker intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class,
                Utils.openPickerActivity(caller, single, key)).setup().get();
        // Idles the main looper so work posted during setup has run before the test looks at the
        // lists.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void back(Fragment fragment) {
        // Only an ACTION_UP back key is sent to the fragment's view.
        fragment.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fullwallpaper", Context.MODE_PRIVATE);
    }

    private static List<String> albumRows(RecyclerView albums) {
        List<String> rows = new ArrayList<>();
        for (View row : Rows.layout(albums)) {
            // Each row reads as the album name, a space, then the count text.
            rows.add(((TextView) row.findViewById(R.id.album_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.album_count)).getText());
        }
        return rows;
    }

    /** The MediaStore stand-in: one DATA row per path, in the order given. */
    private static class MediaProvider extends ContentProvider {
        private final String[] paths;

        MediaProvider(String... paths) {
            this.paths = paths;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The fragment must query external images sorted by DATA. The provider does no sorting
            // of its own, so each test passes the paths already in that order.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uri);
            assertEquals(MediaStore.Images.Media.DATA, sortOrder);
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

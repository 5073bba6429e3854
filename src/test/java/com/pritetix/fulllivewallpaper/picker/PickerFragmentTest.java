/*
 * Tests for the picker's folder view, run under Robolectric. setUp writes a small tree of files
 * under external storage, and start() seeds the caller's previous selection and opens
 * PickerActivity with the Intent built by Utils.openPickerActivity. It then presses the switch
 * button, so every test begins on the list of the saved selection. fragment(), list() and rows()
 * read the most recently added fragment's RecyclerView as "name size" strings for the assertions.
 * Saved results are read back from the "fullwallpaper" preferences under the key the test passed
 * in.
 */
package com.pritetix.fulllivewallpaper.picker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.Pictures;
import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.Rows;
import com.pritetix.fulllivewallpaper.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The folder view of the picker, opened with the switch button from a saved selection: its rows,
 * navigation up and down, and the pictures it saves under the caller's key in "fullwallpaper".
 */
@RunWith(RobolectricTestRunner.class)
public class PickerFragmentTest {

    /**
     * Folder "Walls" under external storage; expected paths in the assertions are built from it.
     */
    private File walls;
    /**
     * Path of the picture seeded as the caller's earlier selection; it sits in Walls/Alpha, which
     * is why "Alpha" shows up as a folder row.
     */
    private String saved;

    @Before
    public void setUp() throws IOException {
        walls = new File(Environment.getExternalStorageDirectory(), "Walls");
        saved = Pictures.write("Walls/Alpha/x.png", 4, 4, 0xFFFF0000).getPath();
        // Each size lands on a different branch of the size text: 1536 gives "1.5 kB", 2048 gives
        // "2 kB" and 1024 stays "1024 B".
        write("Walls/a.jpg", 1536);
        write("Walls/b.PNG", 2048);
        write("Walls/C.gif", 1024);
        // The hidden file and the .txt file must not be listed: the Walls rows show only folders
        // and the three picture files.
        write("Walls/.hidden.png", 10);
        write("Walls/notes.txt", 10);
        write("Walls/beta/d.bmp", 3 * 1024 * 1024);
        // Runs AsyncTask work at once on the calling thread, so any listing the picker does in an
        // AsyncTask is complete before the rows are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void listsSavedSelectionThenBrowsesFoldersAndSavesTappedPicture() {
        Activity activity = start(true, "pathsingle");
        RecyclerView list = list(activity);
        // Before any navigation the list holds the "..." row and the saved picture, whose size
        // column shows its parent folder instead of a size.
        assertEquals(Arrays.asList("...", "x.png " + new File(saved).getParent()), rows(list));
        assertTrue(Rows.layout(list).get(1).findViewById(R.id.name_file).getWidth() > 0);

        Rows.click(list, 0);
        // Tapping "..." opens Walls with folders first and then files, each group ordered without
        // regard to case ("a", "b", "C"). The rows for the hidden file and notes.txt are absent.
        assertEquals(Arrays.asList("...", "Alpha", "beta", "a.jpg 1.5 kB", "b.PNG 2 kB", "C.gif 1024 B"), rows(list));
        assertEquals(walls.getPath(), ((TextView) fragment(activity).getView().findViewById(R.id.direction_txt)).getText());
        // Row 2 is "beta", which holds only d.bmp (3 * 1024 * 1024 bytes, shown as "3 MB").
        Rows.click(list, 2);
        assertEquals(Arrays.asList("...", "d.bmp 3 MB"), rows(list));
        // A Back key-up on the fragment's root view goes up one folder, back to the six Walls
        // rows.
        fragment(activity).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(6, rows(list).size());
        list.getAdapter().notifyDataSetChanged();
        // The row is clicked after notifyDataSetChanged and before the list is laid out again. The
        // click must leave the list in Walls, because the next step still expects row 3 to be
        // a.jpg.
        list.getChildAt(1).performClick();

        // In single mode one tap on a file saves a one-element set under the caller's key and
        // finishes the activity.
        Rows.click(list, 3);
        assertEquals(Collections.singleton(new File(walls, "a.jpg").getPath()),
                prefs(activity).getStringSet("pathsingle", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multipleModeTogglesSelectsAllDeselectsAllAndApplies() {
        Activity activity = start(false, "pathlist");
        View root = fragment(activity).getView();
        RecyclerView list = list(activity);
        // Row 0 ("...") opens Walls. a.jpg is then picked, and b.PNG is picked and unpicked again.
        Rows.click(list, 0);
        Rows.click(list, 3);
        Rows.click(list, 4);
        Rows.click(list, 4);
        root.findViewById(R.id.select_all_btn).performClick();
        root.findViewById(R.id.deselect_all_btn).performClick();
        // select all followed by deselect all drops a.jpg but keeps the seeded path. Applying
        // therefore saves the seeded picture plus C.gif, which is tapped afterwards.
        Rows.click(list, 5);
        root.findViewById(R.id.apply_btn).performClick();
        assertEquals(new HashSet<>(Arrays.asList(saved, new File(walls, "C.gif").getPath())),
                prefs(activity).getStringSet("pathlist", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileSizeUsesStrictThresholdsAndTrimsZeros() {
        PickerFragment fragment = new PickerFragment();
        // The limits are strict: a unit is used only above 1024 of the unit below it. So 1024
        // stays "1024 B", 1025 is "1 kB" with ".0" trimmed, 1048576 is "1024 kB" and 2621440 is
        // "2.5 MB".
        long[] sizes = {0, 1024, 1025, 1536, 2048, 1024 * 1024, 1024 * 1024 * 5 / 2, 1024L * 1024 * 1024,
                1024L * 1024 * 1024 * 3};
        String[] texts = {"0 B", "1024 B", "1 kB", "1.5 kB", "2 kB", "1024 kB", "2.5 MB", "1024 MB", "3 GB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(texts[i], fragment.getFileSize(sizes[i]));
        }
    }

    /**
     * The caller's selection is written with commit, which completes synchronously before
     * PickerActivity starts. The main looper is idled before and after the switch click so that
     * posted work is done by the time the list is read.
     */
    private Activity start(boolean single, String key) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        prefs(caller).edit().putStringSet(key, Collections.singleton(saved)).commit();
        Activity activity = Robolectric.buildActivity(PickerActivity.class,
                Utils.openPickerActivity(caller, single, key)).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.switch_frag_btn).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The fragment added last is the one on screen after the switch button.
     */
    private static Fragment fragment(Activity activity) {
        List<Fragment> fragments = ((PickerActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static RecyclerView list(Activity activity) {
        return fragment(activity).getView().findViewById(R.id.recycler_view);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fullwallpaper", Context.MODE_PRIVATE);
    }

    /**
     * Writes zero-filled bytes of the given length, since only the size matters to the picker, and
     * creates any missing parent folders first.
     */
    private static void write(String relativePath, int length) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (View row : Rows.layout(list)) {
            TextView size = row.findViewById(R.id.size_file);
            String name = ((TextView) row.findViewById(R.id.name_file)).getText().toString();
            // Rows whose size text is hidden or empty, such as folders and "...", are recorded as
            // the name alone.
            rows.add(size.getVisibility() == View.VISIBLE && size.getText().length() > 0
                    ? name + " " + size.getText() : name);
        }
        return rows;
    }
}

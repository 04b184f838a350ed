/*
 * Robolectric tests run the app cleaner's storage scan over real files made under Robolectric's
 * external storage directory. One package, com.kept.app, is installed so its Android/data folder
 * counts as an installed app's, while com.gone.app's folder counts as residual. The UI tests wait
 * until the clean button shows, then read the adapter's live groups: residual files at index 0,
 * APKs at 1, app caches at 2 and big files at 3. Cleaning starts ClearResultActivity, which
 * removes the ticked entries and reports the freed total. The last test listens to the
 * StorageScanner singleton directly to check the order and content of its callbacks.
 */
package com.renvira.letter.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renvira.letter.AppCleanerActivity;
import com.renvira.letter.ClearResultActivity;
import com.renvira.letter.HomeActivity;
import com.renvira.letter.R;
import com.renvira.letter.cleaner.app.manager.StorageScanner;
import com.renvira.letter.ui.cleaner.adapter.AppCleanerAdapter;
import com.renvira.letter.ui.cleaner.model.AppEntry;
import com.renvira.letter.ui.cleaner.model.ChildItem;
import com.renvira.letter.ui.cleaner.model.GroupItem;
import com.renvira.letter.ui.cleaner.model.SelectionProvider;
import com.renvira.letter.util.FileSizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppCleanerTest {

    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes, the size given to files expected in the big-files
     * group.
     */
    private static final long BIG = 20L * 1024 * 1024;
    private File root;

    @Before
    public void setUp() throws Exception {
        // These HomeActivity fields are static and the clean step sets settingsOpened, so each
        // test starts from known values.
        HomeActivity.settingsOpened = false;
        HomeActivity.mediaSelected = false;
        HomeActivity.adsEnabled = true;
        root = Environment.getExternalStorageDirectory();
        // Installing the package makes the package manager report it, which decides whether an
        // Android/data folder is an app's data or residual.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.kept.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.kept.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private File file(String path, long size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // setLength gives the file its exact size without writing any content.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of a 10 ms sleep for the scan thread, each followed by running
        // everything queued on the main looper, about 5 s in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<GroupItem> scannedGroups(AppCleanerActivity activity) throws Exception {
        // The clean button becomes visible once the scan has filled the list.
        View button = activity.findViewById(R.id.clean_button);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        ExpandableListView list = activity.findViewById(R.id.clean_view);
        // The groups are the adapter's own objects, so ticks made later through row views show up
        // in this list.
        return ((AppCleanerAdapter) list.getExpandableListAdapter()).getGroups();
    }

    private static String only(GroupItem group) {
        assertEquals(1, group.getChildren().size());
        return group.getChild(0).getEntry().getPath();
    }

    @Test
    public void cleansTickedEntriesAndShowsFreedSize() throws Exception {
        // The residual entry is the com.gone.app folder, not x.dat, and the cache entry is the
        // cache folder, which is why both take getParentFile.
        File residual = file("Android/data/com.gone.app/x.dat", 100).getParentFile();
        File apk = file("Download/old.apk", 2048);
        File big = file("Movies/big.mp4", BIG);
        File movie = file("Movies/keep.mp4", BIG);
        File cache = file("Android/data/com.kept.app/cache/c.tmp", 300).getParentFile();

        AppCleanerActivity activity = Robolectric.buildActivity(AppCleanerActivity.class).setup().get();
        List<GroupItem> groups = scannedGroups(activity);
        assertEquals(residual.getPath(), only(groups.get(0)));
        assertEquals(FileSizeFormatter.format(100), groups.get(0).getSizeText());
        assertEquals(apk.getPath(), only(groups.get(1)));
        assertEquals(cache.getPath(), only(groups.get(2)));
        assertEquals("com.kept.app", groups.get(2).getChild(0).getEntry().getPackageName());
        assertEquals(0, groups.get(2).getChild(0).getType());
        assertEquals(2, groups.get(3).getChildren().size());
        // Group 3 holds both movies, 2 × BIG = 41,943,040 bytes.
        assertEquals(FileSizeFormatter.format(2 * BIG), groups.get(3).getSizeText());

        // Untick keep.mp4 by tapping its row
        ExpandableListView list = activity.findViewById(R.id.clean_view);
        AppCleanerAdapter adapter = (AppCleanerAdapter) list.getExpandableListAdapter();
        // The order of the two movies in group 3 isn't fixed, so the index of keep.mp4 is looked
        // up by path.
        int keep = groups.get(3).getChild(0).getEntry().getPath().equals(movie.getPath()) ? 0 : 1;
        // A row view built with no convert view carries the click handler that toggles its child.
        adapter.getChildView(3, keep, false, null, list).findViewById(R.id.item_app_cleaner_child_layout_row).performClick();
        assertFalse(groups.get(3).getChild(keep).isChecked());

        // The clean button starts ClearResultActivity and sets HomeActivity.settingsOpened.
        activity.findViewById(R.id.clean_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClearResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(HomeActivity.settingsOpened);

        // The result screen built from that intent does the deleting; its text appears once the
        // background work posts back.
        TextView result = Robolectric.buildActivity(ClearResultActivity.class, next).setup().get().findViewById(R.id.result_text);
        waitFor(() -> result.getText().length() > 0);
        // Everything but keep.mp4 is freed: 100 + 2048 + 20,971,520 + 300 = 20,973,968 bytes.
        assertEquals("Cleaned " + FileSizeFormatter.format(100 + 2048 + BIG + 300), result.getText().toString());
        assertFalse(residual.exists() || apk.exists() || big.exists() || cache.exists());
        assertTrue(movie.exists());

        // Opened again (as Home does while settingsOpened), nothing is left to clean
        TextView again = Robolectric.buildActivity(ClearResultActivity.class).setup().get().findViewById(R.id.result_text);
        waitFor(() -> again.getText().length() > 0);
        assertEquals("Cleaned 0B", again.getText().toString());
    }

    @Test
    public void nothingTickedShowsToast() throws Exception {
        file("Download/old.apk", 2048);
        AppCleanerActivity activity = Robolectric.buildActivity(AppCleanerActivity.class).setup().get();
        List<GroupItem> groups = scannedGroups(activity);
        ExpandableListView list = activity.findViewById(R.id.clean_view);
        AppCleanerAdapter adapter = (AppCleanerAdapter) list.getExpandableListAdapter();
        // Tapping the APK group's row unticks its only child, leaving nothing selected.
        adapter.getGroupView(1, false, null, list).findViewById(R.id.item_app_cleaner_group_layout_row).performClick();
        assertFalse(groups.get(1).getChild(0).isChecked());

        activity.findViewById(R.id.clean_button).performClick();
        // With nothing ticked, the clean button only shows need_to_select and starts no activity.
        assertEquals(activity.getString(R.string.need_to_select), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scannerGroupsFilesAndReportsInOrder() throws Exception {
        file("Android/data/com.gone.app/a/b.dat", 10);
        // com.gone.app holds 10 + 5 = 15 bytes across a nested folder and its top level, and these
        // are reported as one residual entry.
        file("Android/data/com.gone.app/c.dat", 5);
        file("Android/data/com.kept.app/files/huge.bin", BIG);
        file("Download/Huge.APK", BIG);
        file("notes.txt", 10);
        List<String> events = new ArrayList<>();
        List<List<ChildItem>> children = new ArrayList<>();
        // The scanner is a shared singleton; the assertion just after addListener expects the
        // reset event to have arrived during registration.
        StorageScanner.getInstance().addListener(new StorageScanner.ScanListener() {
            public void onScanReset() { events.add("reset"); }
            public void onProgressUpdate(AppEntry e) { events.add("app " + e.getPackageName()); }
            public void onPathUpdate(AppEntry e) { events.add("path " + e.getName()); }
            public void onCategoryChanged(SelectionProvider p) {
                events.add("category");
                for (int i = 0; i < 4; i++) {
                    children.add(p.getChildren(i));
                }
            }
            public void onScanResult(ArrayList<AppEntry> residual) {
                events.add("residual " + residual.get(0).getName() + " " + residual.get(0).getSize() + " " + residual.size());
            }
            public void onAllScanFinished(ArrayList<AppEntry> apks, ArrayList<AppEntry> bigFiles, ArrayList<AppEntry> appData) {
                events.add("finished " + apks.size() + " " + bigFiles.size() + " " + appData.size());
            }
        });
        assertEquals("reset", events.get(0));
        // Events arrive from the scan, so the wait ends once the last recorded event is the finish
        // report.
        waitFor(() -> events.get(events.size() - 1).startsWith("finished"));

        // huge.bin sits in an installed app's folder: neither residual nor big. A big .apk is an APK only.
        assertEquals(6, events.size());
        // Six events in all: reset, two path events for Huge.APK and notes.txt in either order,
        // the residual report, the category change, and the finish with one APK, no big file and
        // no app data.
        assertEquals("residual com.gone.app 15 1", events.get(3));
        assertEquals("category", events.get(4));
        assertEquals("finished 1 0 0", events.get(5));
        assertTrue(events.subList(1, 3).containsAll(Arrays.asList("path Huge.APK", "path notes.txt")));
        // In the category snapshot, group 1 holds the APK, ticked and of type 1, while group 3,
        // the big files, stays empty.
        assertEquals(1, children.get(1).size());
        assertTrue(children.get(1).get(0).isChecked());
        assertEquals(1, children.get(1).get(0).getType());
        assertTrue(children.get(3).isEmpty());
    }
}

/*
 * Robolectric tests cover the storage hub and the image, video and audio pickers against
 * MediaRows, a ContentProvider registered under the "media" authority so that the app's MediaStore
 * queries and deletes reach it. Each test seeds rows, builds an activity and waits for its list to
 * load. It then ticks rows through their checkboxes and checks the select-all icon, size summary,
 * confirm dialogs, remaining rows and started intents. Loads and deletes run off the main thread,
 * so waitFor polls while advancing the main looper. holdTasks and runHeld queue AsyncTasks so a
 * test can choose when they run relative to lifecycle calls.
 */
package com.renvira.letter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.util.FileSizeFormatter;
import com.renvira.letter.util.PrefsUtil;
import com.renvira.letter.util.ResourceStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /** MediaStore for the tests: rows per collection (images, video, audio) in the order added. */
    public static class MediaRows extends ContentProvider {
        /**
         * Column order here matches the arrays built in add, and query maps requested names
         * through indexOf, so a projection may only name these six columns.
         */
        static final List<String> COLS = Arrays.asList("_id", "_data", "_size", "mime_type", "_display_name", "date_added");
        final Map<String, List<Object[]>> rows = new HashMap<>();

        /**
         * Creates the list on first use, so an unseeded collection queries as empty; synchronized
         * so that concurrent first calls from background loaders and the test thread create a
         * single list.
         */
        synchronized List<Object[]> of(String kind) {
            return rows.computeIfAbsent(kind, k -> new ArrayList<>());
        }

        void add(String kind, String path, long size) {
            // The id is the count before adding plus one, so ids run 1, 2, 3 in insertion order;
            // add("images", "/a.jpg", 10) stores 1, "/a.jpg", 10, "images/x", "a.jpg", 0. The path
            // must not be empty, since its first character is cut off for the display name.
            of(kind).add(new Object[]{of(kind).size() + 1, path, size, kind + "/x", path.substring(1), 0});
        }

        /**
         * Reads the _data column in insertion order, which tests compare with the paths expected
         * to survive deletes.
         */
        List<String> paths(String kind) {
            List<String> out = new ArrayList<>();
            for (Object[] r : of(kind)) out.add((String) r[1]);
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
            // A null projection returns every column; selection, arguments and sort order are
            // ignored, so rows always come back in insertion order.
            String[] cols = projection == null ? COLS.toArray(new String[0]) : projection;
            MatrixCursor c = new MatrixCursor(cols);
            for (Object[] r : of(uri.getPathSegments().get(1))) {
                Object[] out = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) out[i] = r[COLS.indexOf(cols[i])];
                c.addRow(out);
            }
            return c;
        }

        /** Only "_data = ?" is asked for. */
        @Override
        public int delete(Uri uri, String sel, String[] args) {
            // Removes every row whose _data equals the first argument and returns how many went,
            // ignoring the selection text.
            List<Object[]> list = of(uri.getPathSegments().get(1));
            int before = list.size();
            list.removeIf(r -> r[1].equals(args[0]));
            return before - list.size();
        }
    }

    private MediaRows media;

    @Before
    public void setUp() {
        // A new provider instance is set up for each test, so seeded rows start empty every time.
        media = Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Background loads run on real threads: idle the main looper until done or 5 s pass. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 10 ms real sleep, giving worker threads time, plus 20 ms of looper
        // time to deliver their posted results; that is roughly 5 s before the final assertion
        // fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** AsyncTasks started from here on wait in the returned list until runHeld. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        // Replaces the AsyncTask executor so each execute appends its job to the list instead of
        // running it; the override lasts until runHeld resets it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    static void runHeld(List<Runnable> held) {
        // Resetting first puts the normal executor back, then the held jobs run on the test
        // thread; their results are posted to the main looper and need an idle to arrive.
        ShadowPausedAsyncTask.reset();
        held.forEach(Runnable::run);
    }

    private static void tap(RecyclerView rv, int row) {
        // Row indexes count laid-out children, which match list positions only while every row is
        // on screen.
        rv.getChildAt(row).findViewById(R.id.checkbox).performClick();
        idle(50);
    }

    /**
     * The latest dialog must be an androidx AlertDialog; the idle lets the click's posted work
     * run.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(50);
    }

    private static void assertSelection(CheckBox all, int icon, TextView summary, long size) {
        // The select-all drawable shows the selection state: checkbox_ for some rows, checkbox_2
        // for all, checkbox_3 for none, as the video test traces.
        assertEquals(icon, shadowOf(all.getButtonDrawable()).getCreatedFromResId());
        assertEquals(FileSizeFormatter.format(size), summary.getText().toString());
    }

    private static String next(ShadowActivity a) {
        return a.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storageHubShowsSizesAndOpensEntries() {
        media.add("images", "/p.jpg", 2048);
        media.add("audio", "/a.mp3", 512);
        media.add("video", "/v.mp4", 3 << 20);
        // The seeded sizes are 2048 bytes, 512 bytes and 3 << 20 = 3,145,728 bytes; after 2700 ms
        // the content is shown and each label holds its collection's formatted total.
        FunctionSelectActivity a = Robolectric.buildActivity(FunctionSelectActivity.class).setup().get();
        idle(2700);
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_layout).getVisibility());
        ViewGroup container = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the root container is stretched to full height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().height);
        assertEquals(FileSizeFormatter.format(2048), ((TextView) a.findViewById(R.id.pictureSizeText)).getText().toString());
        assertEquals(FileSizeFormatter.format(512), ((TextView) a.findViewById(R.id.audioSizeText)).getText().toString());
        assertEquals(FileSizeFormatter.format(3 << 20), ((TextView) a.findViewById(R.id.videoSizeText)).getText().toString());

        ShadowActivity sa = shadowOf(a);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without storage permissions, the picture entry requests both permissions with request
        // code 1.
        a.findViewById(R.id.pictureEntry).performClick();
        assertEquals(1, sa.getLastRequestedPermission().requestCode);
        assertArrayEquals(storage, sa.getLastRequestedPermission().requestedPermissions);
        // Only the system's permission screen was asked for, none of the app's.
        assertNull(sa.getNextStartedActivity().getComponent());

        // Once permissions are granted, each entry opens its own picker.
        shadowOf(a.getApplication()).grantPermissions(storage);
        a.findViewById(R.id.pictureEntry).performClick();
        assertEquals(ImagePickerActivity.class.getName(), next(sa));
        a.findViewById(R.id.audioEntry).performClick();
        assertEquals(MediaBrowserActivity.class.getName(), next(sa));
        a.findViewById(R.id.videoEntry).performClick();
        assertEquals(VideoPickerActivity.class.getName(), next(sa));
        // The function row opens MediaSelectActivity until 1 is stored under
        // ByteSizeStrings.bytesShort, after which it opens StatsActivity.
        a.findViewById(R.id.function_row).performClick();
        assertEquals(MediaSelectActivity.class.getName(), next(sa));
        PrefsUtil.putInt(a, ByteSizeStrings.bytesShort, 1);
        a.findViewById(R.id.function_row).performClick();
        assertEquals(StatsActivity.class.getName(), next(sa));
    }

    @Test
    public void imagesDeleteTickedAndOpenInViewer() throws Exception {
        media.add("images", "/a.jpg", 10);
        media.add("images", "/b.jpg", 20);
        media.add("images", "/c.jpg", 30);
        media.add("images", "/d.jpg", 40);
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class).setup();
        ImagePickerActivity a = controller.get();
        RecyclerView rv = a.findViewById(R.id.images_recycler);
        // The four rows load on a worker thread before they show as children.
        waitFor(() -> rv.getChildCount() == 4);
        // The lone cell of the last row gets the bottom spacing.
        assertEquals(6, rv.getLayoutManager().getBottomDecorationHeight(rv.getChildAt(3)));
        // Ticking one image puts the count into the delete label as "(1)".
        tap(rv, 0);
        TextView delete = a.findViewById(R.id.delete_button);
        assertEquals(ResourceStrings.get(R.string.delete) + "(1)", delete.getText().toString());

        delete.performClick();
        // Holding starts only after the delete button is tapped, so just the task launched by
        // confirming is queued.
        List<Runnable> held = holdTasks();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Leaving the screen while the delete runs still updates the grid.
        controller.pause();
        // The held delete runs while the activity is paused; the idle delivers its result, and
        // after resume the progress view is gone and the grid reloads.
        runHeld(held);
        idle(50);
        controller.resume();
        assertEquals(View.GONE, a.progressView.getVisibility());
        waitFor(() -> rv.getChildCount() == 3);
        // Only /a.jpg, the ticked first row, was removed, and the label drops its count.
        assertEquals(Arrays.asList("/b.jpg", "/c.jpg", "/d.jpg"), media.paths("images"));
        assertEquals(ResourceStrings.get(R.string.images_are_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(ResourceStrings.get(R.string.delete), delete.getText().toString());

        // After the delete the first cell is /b.jpg, and tapping it sends that path to the viewer
        // under ByteSizeStrings.mbShort.
        rv.getChildAt(0).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals("/b.jpg", viewer.getStringExtra(ByteSizeStrings.mbShort));
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, viewer).setup().get();
        assertEquals(ResourceStrings.get(R.string.photo_viewer),
                ((TextView) photo.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void videosSelectOneAllNoneAndDeleteSelected() throws Exception {
        media.add("video", "/v0", 1000);
        media.add("video", "/v1", 2000);
        media.add("video", "/v2", 4000);
        // Holding from before setup keeps the initial load queued while the early taps below are
        // made.
        List<Runnable> held = holdTasks();
        VideoPickerActivity a = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.video_recycler);
        CheckBox all = a.findViewById(R.id.select_all);
        TextView sum = a.findViewById(R.id.selected_size);
        // Taps before the list has loaded change nothing.
        all.performClick();
        a.findViewById(R.id.video_delete_button).performClick();
        assertFalse(all.isChecked());
        runHeld(held);
        waitFor(() -> rv.getChildCount() == 3);

        // Traced sizes: ticking the first row gives 1000 and the partial icon, unticking gives
        // none and 0, select-all gives 1000 + 2000 + 4000 = 7000, a second select-all clears, and
        // ticking all three rows by hand also checks select-all.
        tap(rv, 0);
        assertSelection(all, R.mipmap.checkbox_, sum, 1000);
        tap(rv, 0);
        assertSelection(all, R.mipmap.checkbox_3, sum, 0);
        all.performClick();
        assertSelection(all, R.mipmap.checkbox_2, sum, 7000);
        all.performClick();
        assertSelection(all, R.mipmap.checkbox_3, sum, 0);
        tap(rv, 0);
        tap(rv, 1);
        tap(rv, 2);
        assertSelection(all, R.mipmap.checkbox_2, sum, 7000);
        assertTrue(all.isChecked());
        // Unticking /v1 leaves 1000 + 4000 = 5000 and the partial icon.
        tap(rv, 1);
        assertSelection(all, R.mipmap.checkbox_, sum, 5000);

        a.findViewById(R.id.video_delete_button).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // runHeld reset the executor, so this delete runs on a real worker and get blocks up to 5
        // s for it; the idle then delivers the list update.
        a.deleteTask.get(5, TimeUnit.SECONDS);
        idle(100);
        assertEquals(Arrays.asList("/v1"), media.paths("video"));
        assertEquals(1, a.adapter.getItemCount());
        // After the delete the selection is cleared back to none and 0.
        assertSelection(all, R.mipmap.checkbox_3, sum, 0);
    }

    @Test
    public void audioSelectAllPartialNoneAndDeleteOnlyWhenConfirmed() throws Exception {
        media.add("audio", "/a0", 100);
        // Only a1 lies under the external storage directory; it is the row left after the delete
        // and the one opened at the end.
        String a1 = Environment.getExternalStorageDirectory() + "/a1";
        media.add("audio", a1, 200);
        media.add("audio", "/a2", 400);
        MediaBrowserActivity a = Robolectric.buildActivity(MediaBrowserActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.file_recycler);
        waitFor(() -> rv.getChildCount() == 3);
        CheckBox all = a.findViewById(R.id.select_all);
        TextView sum = a.findViewById(R.id.selected_size);

        // Select-all covers 100 + 200 + 400 = 700; ticking rows 0 and 2 later gives 100 + 400 =
        // 500.
        all.performClick();
        assertSelection(all, R.mipmap.checkbox_2, sum, 700);
        all.performClick();
        assertSelection(all, R.mipmap.checkbox_3, sum, 0);
        assertEquals(0, a.adapter.getCheckedCount());
        tap(rv, 0);
        tap(rv, 2);
        assertSelection(all, R.mipmap.checkbox_, sum, 500);

        View delete = a.findViewById(R.id.delete_button);
        delete.performClick();
        // Cancelling creates no delete task and leaves all three rows.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(a.deleteTask);
        assertEquals(3, media.paths("audio").size());
        delete.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        a.deleteTask.get(5, TimeUnit.SECONDS);
        idle(100);
        // Only the unticked a1 remains.
        assertEquals(Arrays.asList(a1), media.paths("audio"));
        assertEquals(ResourceStrings.get(R.string._media_deleted), ShadowToast.getTextOfLatestToast());

        // With a single row left, ticking it counts as selecting all, at 200.
        tap(rv, 0);
        assertSelection(all, R.mipmap.checkbox_2, sum, 200);
        tap(rv, 0);
        assertSelection(all, R.mipmap.checkbox_3, sum, 0);
        // Tapping the row sends a content URI under the com.renvira.letter.fileprovider authority
        // rather than the raw path.
        rv.getChildAt(0).performClick();
        assertEquals(Uri.parse("content://com.renvira.letter.fileprovider/storage/a1"),
                shadowOf(a).getNextStartedActivity().getData());
    }
}

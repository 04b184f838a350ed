/*
 * Robolectric tests for the battery saver, the cache cleaner, the installed-apps list and the
 * sectioned adapter. Fake packages go in through the shadow package manager. Lists are measured
 * and laid out by hand so that their rows exist. Background work is awaited by polling while the
 * main looper is idled. Both static HomeActivity flags are reset before each test, so each test
 * starts with them false.
 */
package com.renvira.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvira.letter.ai.sectioned.SectionedAdapter;
import com.renvira.letter.appinfo.AppItem;
import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BatteryJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HomeActivity.cleanerOpened = false;
        HomeActivity.statsOpened = false;
    }

    /**
     * Registers count fake packages; for i = 0 that is com.test.app0, labelled "App 0", version
     * "1.0".
     */
    private void install(int count) {
        for (int i = 0; i < count; i++) {
            PackageInfo pkg = new PackageInfo();
            pkg.packageName = "com.test.app" + i;
            pkg.versionName = "1." + i;
            pkg.applicationInfo = new ApplicationInfo();
            pkg.applicationInfo.packageName = pkg.packageName;
            pkg.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).installPackage(pkg);
        }
    }

    /**
     * Polls every 10 ms and idles the main looper each round, so results posted from background
     * threads reach the UI. It fails with "timed out" after about 5 seconds.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * RecyclerView creates row views only after a measure and layout pass, so the list gets a
     * fixed 480 by 1600 pixel box; getChildCount then counts the rows that fit.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * The resource id the check box's button image came from; it tells the select-all states
     * apart: check_icon for all, ic_minus for some, empty_icon for none.
     */
    private static int buttonRes(CheckBox box) {
        return shadowOf(box.getButtonDrawable()).getCreatedFromResId();
    }

    /**
     * Builds MediaSelectActivity while its tasks are held back by MediaJobsTest.holdTasks, then
     * releases them. The visible next button marks the list as loaded.
     */
    private MediaSelectActivity loadedBatterySaver() throws InterruptedException {
        List<Runnable> held = MediaJobsTest.holdTasks();
        ActivityController<MediaSelectActivity> controller = Robolectric.buildActivity(MediaSelectActivity.class).setup();
        // Leaving and coming back while the list loads still shows it.
        controller.pause().resume();
        MediaJobsTest.runHeld(held);
        MediaSelectActivity activity = controller.get();
        View next = activity.findViewById(R.id.btn_next);
        waitUntil(() -> next.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void batterySaverPassesTheCheckedTotalOnAndHintsWhenNothingIsTicked() throws Exception {
        install(6);
        MediaSelectActivity activity = loadedBatterySaver();
        RecyclerView list = laidOut(activity, R.id.recycler_view);
        // 6 apps: the first 6 / 3 + 1 are listed, all ticked, shares 34 33 33.
        assertEquals(3, list.getChildCount());
        assertEquals("App 0", ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText().toString());
        CheckBox selectAll = activity.findViewById(R.id.cb_select_all);
        assertEquals(R.drawable.check_icon, buttonRes(selectAll));

        // Unticking row 0 leaves two of three rows checked, so select-all turns to the minus icon
        // and the size text reads 67 and then the item string.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals(R.drawable.ic_minus, buttonRes(selectAll));
        assertEquals("67" + app.getString(R.string.item),
                ((TextView) activity.findViewById(R.id.size_text)).getText().toString());

        // Next should start CleanResultActivity with 67 as selectedExtra, and leave 1 stored under
        // both ByteSizeStrings.bytesShort and kbShort.
        activity.findViewById(R.id.btn_next).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(67, result.getIntExtra(MediaSelectActivity.selectedExtra, -1));
        assertEquals(1, PrefsUtil.getInt(app, ByteSizeStrings.bytesShort, 0));
        assertEquals(1, PrefsUtil.getInt(app, ByteSizeStrings.kbShort, 0));
        // The result screen built from that intent formats battery_result with 67.
        CleanResultActivity shown = Robolectric.buildActivity(CleanResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.battery_result, 67),
                ((TextView) shown.findViewById(R.id.result_text)).getText().toString());

        // With some rows checked, a select-all click clears every row. Next then only shows the
        // hint toast and starts no activity.
        selectAll.performClick();
        assertEquals(R.drawable.empty_icon, buttonRes(selectAll));
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.battery_select_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Back on Home, Battery now opens the installed-apps list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_stats).performClick();
        assertEquals(StatsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Without install, the list has no rows and next shows the same hint.
     */
    @Test
    public void batterySaverWithNoAppsShowsTheHint() throws Exception {
        MediaSelectActivity activity = loadedBatterySaver();
        assertEquals(0, laidOut(activity, R.id.recycler_view).getChildCount());
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.battery_select_hint), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Started with no extras, as the scanner flow does, the result screen shows battery_optimized
     * instead of a count.
     */
    @Test
    public void batteryResultFromTheScannerFlowShowsOptimized() {
        CleanResultActivity activity = Robolectric.buildActivity(CleanResultActivity.class).setup().get();
        assertEquals(app.getString(R.string.battery_optimized),
                ((TextView) activity.findViewById(R.id.result_text)).getText().toString());
    }

    /**
     * Puts 1024 bytes in the app cache and 2048 bytes in a subfolder of a shared Android/data
     * cache folder, so the shown total is 3072 / 1024 = 3.0KB. Cleaning should delete the file and
     * the subfolder but keep the cache folder itself. It should also set cleanerOpened and start
     * FunctionSelectActivity as the screen finishes.
     */
    @Test
    public void cacheCleanShowsTheTotalAndEmptiesTheFolders() throws Exception {
        File own = new File(app.getCacheDir(), "own.tmp");
        File shared = new File(Environment.getExternalStorageDirectory(), "Android/data/x.y/cache/sub/a.tmp");
        // The folders must be created first, or the shared file cannot be written.
        assertTrue(shared.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(own)) {
            out.write(new byte[1024]);
        }
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write(new byte[2048]);
        }
        CacheCleanActivity activity = Robolectric.buildActivity(CacheCleanActivity.class).setup().get();
        View clean = activity.findViewById(R.id.cache_clean_button);
        waitUntil(clean::isEnabled);
        assertEquals(app.getString(R.string.cache_total, "3.0KB"),
                ((TextView) activity.findViewById(R.id.cache_total)).getText().toString());

        clean.performClick();
        waitUntil(activity::isFinishing);
        assertFalse(own.exists());
        assertFalse(shared.getParentFile().exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/x.y/cache").isDirectory());
        assertTrue(HomeActivity.cleanerOpened);
        assertEquals(FunctionSelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Two fake apps give two rows; row 0 shows "App 0" and "1.0 0B", the version name then a zero
     * size.
     */
    @Test
    public void installedAppsOpenDetailsAndDropTheRowOnRemoval() {
        install(2);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
        RecyclerView list = laidOut(activity, R.id.stats_list);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("App 0", ((TextView) row.findViewById(R.id.item_uninstall_name)).getText().toString());
        assertEquals("1.0 0B", ((TextView) row.findViewById(R.id.item_uninstall_version)).getText().toString());

        // A row click should open the app details page for package:com.test.app0.
        row.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.test.app0", details.getDataString());

        row.findViewById(R.id.item_uninstall_btn).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // Under Robolectric, starting ACTION_DELETE only records the intent, so the removal
        // broadcast is sent by hand. After the looper idles, one row should remain.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.app0")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Three ticked items make buildSections return 100, split into shares 34, 33 and 33.
     */
    @Test
    public void sectionedAdapterTogglesAndTotalsTheFirstShares() {
        List<AppItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new AppItem("a" + i, null, true));
        }
        SectionedAdapter adapter = new SectionedAdapter(app, items);
        assertEquals(100, adapter.buildSections());
        adapter.setSelectionListener(count -> { });
        // Binding position 0 ties the holder to the first item, so each click toggles item 0.
        SectionedAdapter.SectionViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // Item 0 (share 34) is off, yet the total is the first two shares, 34 + 33.
        assertEquals(2, adapter.getCheckedCount());
        assertEquals(67, adapter.getCheckedTotal());

        // toggleAll with two checked clears every item, and a second toggleAll checks all three.
        // selectAll with all checked clears them, and with only item 0 checked it checks all three
        // again.
        adapter.toggleAll();
        assertEquals(0, adapter.getCheckedTotal());
        adapter.toggleAll();
        assertEquals(3, adapter.getCheckedCount());
        adapter.selectAll();
        assertEquals(0, adapter.getCheckedCount());
        holder.itemView.performClick();
        adapter.selectAll();
        assertEquals(3, adapter.getCheckedCount());
    }
}

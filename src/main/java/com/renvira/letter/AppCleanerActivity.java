/*
 * Shows a scan of app-related storage in four expandable groups and lets the user go on to a
 * result screen that cleans the selected entries. initViews builds the groups, registers the
 * activity with the StorageScanner singleton, and wires an adapter whose callbacks update the
 * selected-size label and toggle group expansion. Scanner callbacks reset the byte counters, add
 * each reported entry's size to them, and mark groups as loaded with a formatted total. The clean
 * button compares the last selected-size string from the adapter with the zero-selection string
 * before handing the adapter's groups to ImageLoader.
 */
package com.renvira.letter;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.ui.cleaner.adapter.AppCleanerAdapter;
import com.renvira.letter.ai.callback.ProgressCallback;
import com.renvira.letter.cleaner.app.manager.ImageLoader;
import com.renvira.letter.cleaner.app.manager.StorageScanner;
import com.renvira.letter.ui.cleaner.model.AppEntry;
import com.renvira.letter.ui.cleaner.model.GroupItem;
import com.renvira.letter.ui.cleaner.model.SelectionProvider;
import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.util.FileSizeFormatter;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AppCleanerActivity extends BaseActivity implements StorageScanner.ScanListener {

    private TextView statusText;
    private TextView sizeMbText;
    private TextView totalSizeText;
    private ExpandableListView listView;
    private Button cleanButton;
    /**
     * Sum of sizes from onProgressUpdate only; shown formatted in totalSizeText and zeroed by
     * onScanReset.
     */
    private long totalBytes;
    /**
     * Also adds sizes from onPathUpdate, so the MB figure it feeds can exceed the total above;
     * zeroed by onScanReset.
     */
    private long sizeBytes;
    private TextView titleText;
    private View backButton;
    /**
     * Set true only by onAllScanFinished and cleared by onScanReset; while it is false,
     * onPathUpdate leaves the status text alone.
     */
    private boolean scanFinished;
    private AppCleanerAdapter adapter;
    /**
     * Holds one GroupItem per entry of resIds in initGroups and is passed to the adapter.
     */
    private ArrayList groups;

    private void initTitle() {
        titleText.setText(ResourceStrings.get(R.string.app_cleaner));
    }

    private void initGroups() {
        groups = new ArrayList();
        // This order fixes the group indices used by the scan callbacks: residual files 0, unused
        // APKs 1, app data 2, big files 3.
        int[] resIds = {R.string.residual_files, R.string.unused_apk, R.string.appData, R.string.bigFile};
        for (int i = 0; i < resIds.length; i++) {
            GroupItem group = new GroupItem();
            group.setTitle(ResourceStrings.get(resIds[i]));
            // Every group starts selected and expanded, with an empty label until a scan result
            // sets its total.
            group.setSelected(true);
            group.setLabel("");
            group.setExpanded(true);
            groups.add(group);
        }

        // The listener is added before the adapter is created in initViews; onScanReset checks the
        // adapter for null.
        StorageScanner.getInstance().addListener(this);
    }

    /**
     * Sums the sizes of all entries and formats the sum; an empty list formats 0 bytes.
     */
    private String formatTotal(ArrayList<AppEntry> data) {
        long total = 0L;
        for (AppEntry appEntry : data) {
            total += appEntry.getSize();
        }
        return FileSizeFormatter.format(total);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_cleaner;
    }

    @Override
    protected void afterViews() {
        backButton.setOnClickListener(theView -> finish());
        cleanButton.setOnClickListener(theView -> {
            // ByteSizeStrings.zeroSize holds the last size string written by onProgress, so a
            // selection equal to the zero-selection string shows a toast instead.
            if (!ByteSizeStrings.zeroSize.equals(ResourceStrings.get(R.string.selected_zeros))) {
                // The adapter's groups are handed to the ImageLoader singleton before
                // ClearResultActivity starts.
                ImageLoader.getInstance().setSelectedEntries(adapter.getGroups());
                BaseActivity.start(this, ClearResultActivity.class);
                HomeActivity.settingsOpened = true;
                // Only the first clean (while mediaSelected is false) sets mediaSelected and turns
                // adsEnabled off.
                if (!HomeActivity.mediaSelected) {
                    HomeActivity.mediaSelected = true;
                    HomeActivity.adsEnabled = false;
                }
                finish();
            } else {
                ToastUtil.show(this, ResourceStrings.get(R.string.need_to_select));
            }
        });
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.header_back_button);
        titleText = findViewById(R.id.header_title);
        initTitle();

        // Must run before the adapter is constructed below, because it fills groups.
        initGroups();
        listView = findViewById(R.id.clean_view);
        statusText = findViewById(R.id.status);
        totalSizeText = findViewById(R.id.total_size);
        sizeMbText = findViewById(R.id.size_mb);
        cleanButton = findViewById(R.id.clean_button);
        cleanButton.setText(ResourceStrings.get(R.string.clean));
        adapter = new AppCleanerAdapter(this, groups);
        adapter.setListener(new ProgressCallback() {
            @Override
            public void onProgress(String selectedSize, long selectedBytes) {
                // The same string is stored in ByteSizeStrings.zeroSize, which the clean button
                // compares.
                totalSizeText.setText(ResourceStrings.get(R.string.selected) + "：" + selectedSize);
                ByteSizeStrings.zeroSize = selectedSize;
            }

            @Override
            public void onResult(boolean isExpanded, int groupPosition) {
                // A collapsed group is expanded, and an expanded one is collapsed.
                if (!isExpanded) {
                    listView.expandGroup(groupPosition);
                } else {
                    listView.collapseGroup(groupPosition);
                }
            }
        });
        // Removes the default arrows for groups and children.
        listView.setGroupIndicator(null);
        listView.setChildIndicator(null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onScanReset() {
        if (adapter != null) {
            adapter.setAllLoading();
        }
        totalBytes = 0L;
        sizeBytes = 0L;
        scanFinished = false;
    }

    @Override
    public void onProgressUpdate(AppEntry entry) {
        sizeBytes += entry.getSize();
        totalBytes += entry.getSize();
        // Bytes become MB rounded half up to two places, e.g. 1,000,000 bytes is 0.9536… MB, shown
        // as 0.95.
        double mb = new BigDecimal(sizeBytes / 1024.0 / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalSizeText.setText(FileSizeFormatter.format(totalBytes));
        sizeMbText.setText(mb + "");
        // Shows the package name of the entry just reported.
        statusText.setText(entry.getPackageName());
    }

    @Override
    public void onPathUpdate(AppEntry entry) {
        if (scanFinished) {
            // An entry's label is shown only once all groups have finished.
            statusText.setText(entry.getLabel());
        }
        sizeBytes += entry.getSize();
        double mb = new BigDecimal(sizeBytes / 1024.0 / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        sizeMbText.setText(mb + "");
    }

    @Override
    public void onCategoryChanged(SelectionProvider selectionProvider) {
        adapter.mergeChildren(selectionProvider);
    }

    @Override
    public void onScanResult(ArrayList<AppEntry> data) {
        // Group 0 (residual files) is done here: the status line hides, the clean button and
        // selected size appear, and the group gets its total.
        statusText.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);
        totalSizeText.setVisibility(View.VISIBLE);
        adapter.setGroupLoaded(0);
        adapter.setGroupLabel(0, formatTotal(data));
    }

    @Override
    public void onAllScanFinished(ArrayList<AppEntry> apks, ArrayList<AppEntry> bigFiles, ArrayList<AppEntry> appData) {
        // bigFiles fills group 3 and appData fills group 2. The index pairs must match the order
        // of the resIds array.
        adapter.setGroupLoaded(1);
        // Marks groups 1 to 3 as loaded and labels each with its list's total.
        adapter.setGroupLoaded(3);
        adapter.setGroupLoaded(2);
        adapter.setGroupLabel(1, formatTotal(apks));
        adapter.setGroupLabel(3, formatTotal(bigFiles));
        adapter.setGroupLabel(2, formatTotal(appData));
        // From now on onPathUpdate shows entry labels in the status text.
        scanFinished = true;
    }
}

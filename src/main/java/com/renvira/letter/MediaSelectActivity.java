/*
 * Lists apps for the user to pick. An AsyncTask loads the installed-app list off the main thread,
 * keeps a leading subset as checked AppItems, and hands them to a SectionedAdapter once done. The
 * select-all checkbox and the count labels stay in step with the adapter through its checked-count
 * listener and the checkbox's own click handler. Pressing Next with at least one item checked
 * writes preferences and static flags that HomeActivity reads, then opens CleanResultActivity with
 * the checked total and closes this screen.
 */
package com.renvira.letter;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.ai.sectioned.SectionedAdapter;
import com.renvira.letter.appinfo.AppItem;
import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.util.PrefsUtil;
import com.renvira.letter.util.RangeUtil;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.util.StorageUtil;
import com.renvira.letter.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MediaSelectActivity extends BaseActivity implements View.OnClickListener{
    private View closeButton, selectAllRow;
    private TextView headerText, countText, sizeText;
    private RecyclerView listView;
    private Button nextButton;
    private ProgressBar loadingBar;
    private CheckBox selectAllBox;
    private AsyncTask loadTask;
    private SectionedAdapter adapter;
    private List<AppItem> items;

    /**
     * Extra key for the checked total passed to CleanResultActivity; it is resolved once from a
     * string resource when the class is initialised.
     */
    public static final String selectedExtra = ResourceStrings.getString(R.string.save_battery);

    /**
     * Number returned by buildSections when the list is first shown; it is put back on the count
     * label when everything is selected again.
     */
    private int selectedCount = 0;

    /**
     * Must run after initViews has bound the views, since it sets the header and checkbox before
     * starting the task. The checkbox starts checked because every loaded item is created checked.
     */
    private void loadMediaItems() {
        this.headerText.setText(ResourceStrings.getString(R.string.optimization_list_title));
        this.selectAllBox.setChecked(true);
        this.selectAllBox.setButtonDrawable(R.drawable.check_icon);
        this.loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... objArr) {
                // The list is replaced on the background thread and read only by setupList in
                // onPostExecute, which runs on the main thread after this returns.
                items = new ArrayList<>();
                ArrayList<AppItem> listApps = StorageUtil.listApps(MediaSelectActivity.this);
                // Only the size of the random set is used: the first N apps are taken
                Set picked = RangeUtil.pickRandom(0, listApps.size(), (listApps.size() / 3) +1);
                // Example: 10 apps give a requested size of 10/3+1 = 4, so if the set holds 4
                // values the first four apps are copied in list order, each marked checked.
                int i = 0;
                while ( i < picked.size()) {
                    String name = listApps.get(i).getName();
                    Drawable icon = listApps.get(i).getIcon();
                    AppItem appItem = new AppItem(name,icon, true);
                    MediaSelectActivity.this.items.add(appItem);
                    i++;
                }
                return null;
            }
            // Not called once onDestroy has cancelled the task.
            protected void onPostExecute(Object obj) {
                super.onPostExecute(obj);
                nextButton.setVisibility(View.VISIBLE);
                // setupList must come before buildSections, because it creates the adapter that
                // buildSections is called on.
                setupList();
                loadingBar.setVisibility(View.GONE);
                selectedCount = adapter.buildSections();
                countText.setText(String.valueOf(selectedCount));
                sizeText.setText(selectedCount + ResourceStrings.getString(R.string.item));
                adapter.setSelectionListener(new SectionedAdapter.OnCheckedCountListener() {
                    // count is compared with 0 and the item count. The three outcomes give three
                    // icons: empty and unchecked, check and checked, or minus for a partial
                    // selection.
                    public void onCheckedCountChanged(int count) {
                        // checkedTotal sets the label first; the count-0 branch then overwrites it
                        // with 0.
                        int checkedTotal = adapter.getCheckedTotal();
                        sizeText.setText(checkedTotal + ResourceStrings.getString(R.string.item));
                        if (count == 0) {
                            selectAllBox.setButtonDrawable(R.drawable.empty_icon);
                            sizeText.setText("0" + ResourceStrings.getString(R.string.item));
                            selectAllBox.setChecked(false);
                            return;
                        } else if (count == items.size()) {
                            countText.setText(String.valueOf(selectedCount));
                            selectAllBox.setButtonDrawable(R.drawable.check_icon);
                            selectAllBox.setChecked(true);
                            return;
                        } else {
                            selectAllBox.setButtonDrawable(R.drawable.ic_minus);
                        }
                    }
                });
            }
        }.execute();
    }

    /**
     * Creates a new adapter over items, so the listener set in onPostExecute belongs to this
     * instance.
     */
    private void setupList() {
        this.listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new SectionedAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_select;
    }

    @Override
    protected void afterViews() {
        this.closeButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // Tapping the row goes through performClick, which toggles the checkbox before its click
        // listener runs, so isChecked below already holds the new state.
        this.selectAllRow.setOnClickListener(view->{
                selectAllBox.performClick();
        });

        this.selectAllBox.setOnClickListener(view -> {
                if (MediaSelectActivity.this.selectAllBox.isChecked()) {
                    sizeText.setText(selectedCount + ResourceStrings.getString(R.string.item));
                    // The adapter is null until loading finishes, so a tap during loading changes
                    // only the labels and the icon.
                    if (adapter != null) {
                        adapter.selectAll();
                    }
                    selectAllBox.setButtonDrawable(R.drawable.check_icon);
                } else {
                    sizeText.setText("0" + ResourceStrings.getString(R.string.item));
                    if (adapter != null) {
                        adapter.toggleAll();
                    }
                    selectAllBox.setButtonDrawable(R.drawable.empty_icon);
                }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.btn_next:
                // At least one checked item is required; otherwise a hint toast is shown and the
                // screen stays open.
                int checkedCount = adapter.getCheckedCount();
                int checkedTotal = adapter.getCheckedTotal();
                if (checkedCount > 0) {
                    // Status 1 lets HomeActivity.openScanner go to the result screen, and panel
                    // state 1 makes refreshPanels show the gauge.
                    PrefsUtil.putInt(MainApplication.getAppContext(), ByteSizeStrings.bytesShort, 1);
                    HomeActivity.statsOpened = true;
                    PrefsUtil.putInt(MainApplication.getAppContext(), ByteSizeStrings.kbShort, 1);
                    BaseActivity.startWithIntExtra(this, CleanResultActivity.class, selectedExtra, checkedTotal);
                    finish();
                    // Only the first selection in the process lowers adsEnabled, so HomeActivity
                    // loads an ad on its next resume instead of showing one.
                    if (!HomeActivity.mediaSelected) {
                        HomeActivity.mediaSelected = true;
                        HomeActivity.adsEnabled = false;
                        return;
                    }
                    return;
                }
                ToastUtil.show(this, ResourceStrings.getString(R.string.battery_select_hint));
                return;
            default:
                return;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            // Passing true also interrupts the background thread if it is still listing apps.
            this.loadTask.cancel(true);
        }
    }

    @Override
    protected void initViews() {
        this.closeButton = findViewById(R.id.btn_back);
        this.headerText = findViewById(R.id.tv_title);
        this.loadingBar = findViewById(R.id.progress_bar);
        this.listView = findViewById(R.id.recycler_view);
        this.nextButton = findViewById(R.id.btn_next);
        this.selectAllRow = findViewById(R.id.all_select_layout);
        this.selectAllBox = findViewById(R.id.cb_select_all);
        this.countText = findViewById(R.id.size_text_numeric);
        this.sizeText = findViewById(R.id.size_text);
        TextView sizeUnitText = findViewById(R.id.size_text_unit);
        TextView selectAllText = findViewById(R.id.tv_select_all);
        selectAllText.setText(ResourceStrings.getString(R.string.clear_all));
        sizeUnitText.setText(ResourceStrings.getString(R.string.item));
        this.nextButton.setText(ResourceStrings.getString(R.string.optimization_list_drop));
        ((TextView) findViewById(R.id.tv_bottom_hint)).setText(ResourceStrings.getString(R.string.root_required_hint));
        // Called last so every view the loader touches has been bound.
        loadMediaItems();
    }
}

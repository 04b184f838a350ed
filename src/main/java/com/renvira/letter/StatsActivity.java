/*
 * Lists every installed package except this app, with label, version, apk size and icon, in a
 * spaced RecyclerView. loadApps builds the whole list on the thread that calls initViews before
 * the adapter is set, so a device with many packages makes the screen wait for it.
 * UninstallAdapter draws the rows and handles their actions; this activity only supplies the data
 * and the layout.
 */
package com.renvira.letter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.ui.list.decoration.SpacingItemDecoration;
import com.renvira.letter.ui.uninstall.adapter.UninstallAdapter;
import com.renvira.letter.ui.uninstall.model.AppInfo;
import com.renvira.letter.util.DensityUtil;
import com.renvira.letter.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps, other than this one, with version and apk size; each row can open the
 * app's details or ask the system to uninstall it.
 */
public class StatsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stats;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.header_back_button).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.header_title)).setText(R.string.stats_title);
        RecyclerView list = findViewById(R.id.stats_list);
        list.setLayoutManager(new LinearLayoutManager(this) {
            // UninstallAdapter inflates rows without a parent; without this they would only wrap
            // their content.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // Adds 8 dp of spacing between rows.
        list.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp(8)));
        list.setAdapter(new UninstallAdapter(this, loadApps()));
    }

    private List<AppInfo> loadApps() {
        PackageManager pm = getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        // Flag 0 asks only for basic package info; applicationInfo still gives the label, icon and
        // apk path.
        for (PackageInfo pkg : pm.getInstalledPackages(0)) {
            // Compared by package name, so this app never appears in its own list.
            if (pkg.packageName.equals(getPackageName())) {
                continue;
            }
            ApplicationInfo app = pkg.applicationInfo;
            AppInfo info = new AppInfo();
            info.setAppName(app.loadLabel(pm).toString());
            info.setPackageName(pkg.packageName);
            // An empty string stands in for a missing versionName, so rows never show null.
            info.setVersion(pkg.versionName == null ? "" : pkg.versionName);
            // length() is 0 for a missing file.
            info.setSize(FileSizeFormatter.format(app.sourceDir == null ? 0 : new File(app.sourceDir).length()));
            // Icons are loaded for every app up front, not as rows scroll into view.
            info.setIcon(app.loadIcon(pm));
            apps.add(info);
        }
        return apps;
    }
}

package com.renvira.letter;

import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.util.FileSizeFormatter;
import com.renvira.letter.util.StorageUtil;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the cache folders the app can reach (its own and shared storage's Android/data/x/cache),
 * shows their total size and empties them on Clean.
 */
public class CacheCleanActivity extends BaseActivity {
    private TextView totalText;
    private Button cleanButton;
    private Set<File> cacheDirs = new LinkedHashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache_clean;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.header_back_button).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.header_title)).setText(R.string.cache_clean_title);
        totalText = findViewById(R.id.cache_total);
        cleanButton = findViewById(R.id.cache_clean_button);
    }

    @Override
    protected void afterViews() {
        cleanButton.setOnClickListener(v -> {
            // Stays disabled until the scan has filled cacheDirs.
            cleanButton.setEnabled(false);
            new Thread(() -> {
                for (File dir : cacheDirs) {
                    deleteContents(dir);
                }
                runOnUiThread(() -> {
                    HomeActivity.cleanerOpened = true;
                    start(this, FunctionSelectActivity.class);
                    finish();
                });
            }).start();
        });
        new Thread(() -> {
            Set<File> dirs = findCacheDirs();
            long total = 0;
            for (File dir : dirs) {
                total += StorageUtil.sizeOf(dir);
            }
            String size = FileSizeFormatter.format(total);
            runOnUiThread(() -> {
                cacheDirs = dirs;
                totalText.setText(getString(R.string.cache_total, size));
                cleanButton.setEnabled(true);
            });
        }).start();
    }

    /**
     * A set of absolute paths, so the external cache dir, which also lies under Android/data,
     * is counted once.
     */
    private Set<File> findCacheDirs() {
        Set<File> dirs = new LinkedHashSet<>();
        dirs.add(getCacheDir().getAbsoluteFile());
        File externalCache = getExternalCacheDir();
        if (externalCache != null) {
            dirs.add(externalCache.getAbsoluteFile());
        }
        // Null when shared storage is not readable.
        File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (appDirs != null) {
            for (File appDir : appDirs) {
                File cache = new File(appDir, "cache").getAbsoluteFile();
                if (cache.isDirectory()) {
                    dirs.add(cache);
                }
            }
        }
        return dirs;
    }

    /**
     * Deletes everything inside dir, keeping dir itself.
     */
    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            StorageUtil.delete(child);
        }
    }
}

package com.renvira.letter.cleaner.app.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.renvira.letter.MainApplication;
import com.renvira.letter.ui.cleaner.model.AppEntry;
import com.renvira.letter.ui.cleaner.model.ChildItem;
import com.renvira.letter.ui.cleaner.model.SelectionProvider;
import com.renvira.letter.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Scans shared storage and the installed apps' cache folders for the app cleaner. The scan runs
 * on its own thread; every callback but onScanReset arrives on the main thread.
 */
public class StorageScanner {

    /** Files above this size (10 MB) count as big files. */
    private static final long BIG_FILE_BYTES = 10L * 1024 * 1024;

    private static StorageScanner instance;

    public interface ScanListener {
        void onScanReset();
        void onProgressUpdate(AppEntry entry);
        void onPathUpdate(AppEntry entry);
        void onCategoryChanged(SelectionProvider selectionProvider);
        void onScanResult(ArrayList<AppEntry> residual);
        void onAllScanFinished(ArrayList<AppEntry> apks, ArrayList<AppEntry> bigFiles, ArrayList<AppEntry> appData);
    }

    public static synchronized StorageScanner getInstance() {
        if (instance == null) {
            instance = new StorageScanner();
        }
        return instance;
    }

    /**
     * Starts a new scan that reports to the listener.
     */
    public void addListener(ScanListener listener) {
        listener.onScanReset();
        new Thread(() -> scan(listener)).start();
    }

    private void scan(ScanListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        File root = Environment.getExternalStorageDirectory();
        File dataDir = new File(root, "Android/data");
        PackageManager pm = MainApplication.getAppContext().getPackageManager();

        // Group 2: the cache folder of each installed app
        ArrayList<AppEntry> appData = new ArrayList<>();
        Set<String> installed = new HashSet<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            installed.add(info.packageName);
            File cache = new File(dataDir, info.packageName + "/cache");
            if (cache.isDirectory()) {
                String label = info.loadLabel(pm).toString();
                AppEntry entry = new AppEntry(label, label, info.packageName, cache.getPath(), StorageUtil.sizeOf(cache));
                appData.add(entry);
                handler.post(() -> listener.onProgressUpdate(entry));
            }
        }

        // Group 0: folders under Android/data whose app is gone
        ArrayList<AppEntry> residual = new ArrayList<>();
        File[] dirs = dataDir.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && !installed.contains(dir.getName())) {
                    residual.add(new AppEntry(dir.getName(), dir.getPath(), dir.getName(), dir.getPath(), StorageUtil.sizeOf(dir)));
                }
            }
        }

        // Groups 1 and 3: the files in the rest of shared storage (Android/data is covered above).
        // An .apk is an unused APK whatever its size; any other file above BIG_FILE_BYTES is big.
        ArrayList<File> files = new ArrayList<>();
        listFiles(root, dataDir, files);
        ArrayList<AppEntry> apks = new ArrayList<>();
        ArrayList<AppEntry> bigFiles = new ArrayList<>();
        for (File file : files) {
            AppEntry entry = new AppEntry(file.getName(), file.getPath(), null, file.getPath(), file.length());
            handler.post(() -> listener.onPathUpdate(entry));
            if (file.getName().toLowerCase().endsWith(".apk")) {
                apks.add(entry);
            } else if (entry.getSize() > BIG_FILE_BYTES) {
                bigFiles.add(entry);
            }
        }

        ArrayList<ArrayList<ChildItem>> children = new ArrayList<>();
        children.add(toChildren(residual, 1));
        children.add(toChildren(apks, 1));
        children.add(toChildren(appData, 0));
        children.add(toChildren(bigFiles, 2));
        SelectionProvider provider = children::get;

        handler.post(() -> {
            listener.onScanResult(residual);
            listener.onCategoryChanged(provider);
            listener.onAllScanFinished(apks, bigFiles, appData);
        });
    }

    /**
     * Adds every file under dir to out, leaving out the skip folder.
     */
    private static void listFiles(File dir, File skip, ArrayList<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.equals(skip)) {
                    listFiles(file, skip, out);
                }
            } else {
                out.add(file);
            }
        }
    }

    private static ArrayList<ChildItem> toChildren(ArrayList<AppEntry> entries, int type) {
        ArrayList<ChildItem> children = new ArrayList<>();
        for (AppEntry entry : entries) {
            children.add(new ChildItem(entry, type, true));
        }
        return children;
    }
}

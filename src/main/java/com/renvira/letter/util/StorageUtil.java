package com.renvira.letter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.renvira.letter.appinfo.AppItem;

import java.io.File;
import java.util.ArrayList;

public class StorageUtil {

    public static long getTotalBytes(Context context) {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableBytes(Context context) {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * Installed apps other than this one, with label and icon.
     */
    public static ArrayList<AppItem> listApps(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppItem> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.equals(context.getPackageName())) {
                continue;
            }
            apps.add(new AppItem(info.loadLabel(pm).toString(), info.loadIcon(pm), false));
        }
        return apps;
    }

    /**
     * The bytes of a file, or of all the files a folder holds.
     */
    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes a file or a folder with all it holds; returns the bytes of the files deleted.
     */
    public static long delete(File file) {
        long freed = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                freed += delete(child);
            }
        }
        long length = file.isFile() ? file.length() : 0;
        if (file.delete()) {
            freed += length;
        }
        return freed;
    }
}

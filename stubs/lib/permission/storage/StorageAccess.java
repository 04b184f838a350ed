package lib.permission.storage;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the outside storage-permission helper, a small working replacement: check() says
 * whether shared storage can be read and written (all-files access on Android 11+, the two
 * storage permissions below), and when asked sends the user to the grant screen; resume()
 * reports back once a check waits.
 */
public class StorageAccess {

    public interface Callback {
        void onResult();
    }

    private static Callback callback;
    private static boolean waiting;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static boolean check(Activity activity, boolean ask) {
        boolean allowed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            allowed = Environment.isExternalStorageManager();
        } else {
            allowed = granted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!allowed && ask) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            waiting = true;
        }
        return allowed;
    }

    /** Called from onResume: a waiting check reports to the callback once. */
    public static void resume() {
        if (waiting) {
            waiting = false;
            if (callback != null) {
                callback.onResult();
            }
        }
    }

    private static boolean granted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

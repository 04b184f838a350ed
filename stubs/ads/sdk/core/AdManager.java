package ads.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvira.AdHandle;
import com.renvira.AdListener;

/**
 * Stand-in for the ad service: the ad service is not rebuilt; it has no inventory, so every
 * load reports onFail on the main thread.
 */
public class AdManager {

    public static void init(Context context, String appName, Class<?> splashClass, int iconRes, String splashName) {
    }

    public static void setIds(String admobId, String facebookId) {
    }

    public static void preload() {
    }

    public static AdHandle loadAd(int id, Activity activity, int type, final AdListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable fail = new Runnable() {
            @Override
            public void run() {
                listener.onFail();
            }
        };
        handler.post(fail);
        return new AdHandle() {
            @Override
            public void destroy() {
                handler.removeCallbacks(fail);
            }
        };
    }
}

/*
 * Drives the home screen: on creation it requests storage permissions and binds views, and on each
 * resume it may show or load an ad, then picks between a scan panel and an animated storage gauge
 * based on a stored preference. Clicks go through one onClick switch into other screens. Several
 * entries pair a static flag with a six-minute Timer that clears the flag and a preference, so the
 * screen opened depends on what was opened recently. MediaSelectActivity also writes those static
 * flags and preferences, which is how a finished selection changes where the home buttons lead.
 */
package com.renvira.letter;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.util.AdHelper;
import com.renvira.letter.util.DensityUtil;
import com.renvira.letter.util.PermissionUtil;
import com.renvira.letter.util.PrefsUtil;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.util.SizeUtil;
import com.renvira.letter.util.StorageUtil;
import com.renvira.letter.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import lib.permission.storage.StorageAccess;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static flags shared across activities: openScanner and MediaSelectActivity raise some of
     * them, and the Timer tasks scheduled below reset them to false after timerDelay.
     */
    public static boolean scannerOpened = false;
    public static boolean cleanerOpened = false ;
    public static boolean mediaSelected = false ;
    public static boolean statsOpened = false ;
    public static boolean settingsOpened = false ;

    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press always falls outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;
    /**
     * Read and written by showAdIfNeeded; MediaSelectActivity sets it to false after the first
     * selection, so the next resume loads an ad instead of showing one.
     */
    public static boolean adsEnabled = true;

    private View settingsButton;
    private TextView memoryText;
    private View cleanButton;
    private View statsButton;
    private View storageButton;
    private View activeButton;
    private RamGaugeView ramGauge;
    private View scanPanel;
    private View resultPanel;

    private ImageView hintButton;
    private ImageView hintIcon;
    private ValueAnimator ramAnimator;
    private ValueAnimator percentAnimator;

    private ImageView menuButton;
    private PopupWindow menuPopup;

    /**
     * Delay in milliseconds for every reset Timer; 360000 ms is six minutes.
     */
    private int timerDelay = 360000;

    /**
     * Set from the result of StorageAccess.check after a permission answer and read by the
     * callback registered in initViews.
     */
    private boolean permissionDenied = false;

    /**
     * Reads total and available bytes, converts both with SizeUtil.convert using 4, and derives
     * used as total minus available. Example: 64 total and 16 available give 48 used and
     * (48/64)*100 = 75; the int cast truncates, so 0.7484 becomes 74. A total of 0 gives NaN,
     * which the cast turns into 0.
     */
    private void refreshMemoryInfo() {
        long totalStorage = StorageUtil.getTotalBytes(this);
        long availableStorage = StorageUtil.getAvailableBytes(this);
        float totalInGb = (float) SizeUtil.convert(totalStorage, 4);
        float usedInGb = totalInGb - (float) SizeUtil.convert(availableStorage, 4);
        int percentage = (int) ((usedInGb / totalInGb) * 100);

        // With the pattern #.00, values below 1 print without a leading zero, so 0.5 shows as .50.
        DecimalFormat formatter = new DecimalFormat("#.00");
        String memoryDisplay = formatter.format(usedInGb) + "GB" + "/" + formatter.format(totalInGb) + "GB";
        memoryText.setText(memoryDisplay);
        // The gauge first gets the final values, then both animators below replay them from 0 over
        // 1200 ms. Each call creates new animators and overwrites the fields that onPause and
        // refreshPanels cancel.
        ramGauge.setRamMax(totalInGb);
        ramGauge.setRamCurrent(usedInGb);
        ramGauge.setPercentage(percentage);

        percentAnimator = ValueAnimator.ofFloat(0.0f, percentage);
        percentAnimator.setInterpolator(new LinearInterpolator());
        percentAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            ramGauge.setPercentage((int) value);
        });
        percentAnimator.setDuration(1200L);
        percentAnimator.start();

        ramAnimator = ValueAnimator.ofFloat(0.0f, usedInGb);
        ramAnimator.setInterpolator(new LinearInterpolator());
        ramAnimator.addUpdateListener(animation -> {
            float value = (Float) ramAnimator.getAnimatedValue();
            ramGauge.setRamCurrent(value);
        });
        ramAnimator.setDuration(1200L);
        ramAnimator.start();
    }

    /**
     * Reads the stored status before scheduling the reset, so the decision uses the current value.
     * The result screen opens only when the static flag is set and the status is 1, which
     * MediaSelectActivity writes when Next is pressed with a selection; otherwise the selection
     * screen opens and the flag is raised.
     */
    private void openScanner() {
        int scanStatus = PrefsUtil.getInt(MainApplication.getAppContext(), ByteSizeStrings.bytesShort, 0);
        // After the delay the scan result is considered stale again
        Timer timer = new Timer();
        // Every call schedules a new Timer, and its task runs on that Timer's own thread, not the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HomeActivity.scannerOpened = false;
                PrefsUtil.putInt(MainApplication.getAppContext(), ByteSizeStrings.bytesShort, 0);
            }
        }, timerDelay);
        if (scannerOpened && scanStatus == 1) {
            start(HomeActivity.this, CleanResultActivity.class);
        } else {
            start(HomeActivity.this, MediaSelectActivity.class);
            HomeActivity.scannerOpened = true;
        }
    }

    /**
     * When either permission is missing it asks for read and write together with request code 1,
     * and the answer comes back through onRequestPermissionsResult. When both are already held it
     * goes straight to StorageAccess.check with true.
     */
    private void requestStoragePermissions() {
        boolean hasReadPermission = PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasWritePermission = PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasReadPermission || !hasWritePermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            StorageAccess.check(this, true);
        }
    }

    private void refreshPanels() {
        // State 2 shows the scan panel, anything else shows the memory gauge
        int visibleState = PrefsUtil.getInt(this, ByteSizeStrings.kbShort, 1);
        // afterViews stores 2 and MediaSelectActivity stores 1 after a selection, so the gauge
        // appears only once a selection has been made; the default of 1 applies when nothing is
        // stored.
        if (visibleState == 2) {
            scanPanel.setVisibility(View.VISIBLE);
            resultPanel.setVisibility(View.GONE);
            // Stopping the animators keeps a hidden gauge from being updated; both are null until
            // refreshMemoryInfo has run once.
            if (percentAnimator != null) {
                percentAnimator.cancel();
            }
            if (ramAnimator != null) {
                ramAnimator.cancel();
            }
        } else {
            refreshMemoryInfo();
            scanPanel.setVisibility(View.GONE);
            resultPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips ads when the int under ByteSizeStrings.kbUnit is 2. Otherwise adsEnabled chooses
     * between showing and loading; after a load the flag goes back to true, so the following
     * resume shows an ad.
     */
    private void showAdIfNeeded() {
        if (PrefsUtil.getInt(this, ByteSizeStrings.kbUnit, 0) == 2) {
            return;
        }
        if (adsEnabled) {
            AdHelper.showAd();
        } else {
            AdHelper.loadAd(this);
            adsEnabled = true;
        }
    }

    /**
     * Builds a new focusable popup on each call and wires both items back to this activity's
     * onClick, where they dismiss it. The transparent background together with outside-touchable
     * lets a tap outside close it.
     */
    private void showPopupMenu() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup_menu, null);
        View feedbackItem = popupView.findViewById(R.id.menu_feedback);
        View aboutItem = popupView.findViewById(R.id.menu_about);
        TextView aboutText = popupView.findViewById(R.id.item_about);
        TextView feedbackText = popupView.findViewById(R.id.item_feedback);
        feedbackText.setText(ResourceStrings.getString(R.string.feedback));
        aboutText.setText(ResourceStrings.getString(R.string.about));
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        // Width and height go through DensityUtil.dp, so 120 by 93 are dp values.
        menuPopup = new PopupWindow(popupView, DensityUtil.dp(120.0f), DensityUtil.dp(93.0f), true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setTouchable(true);
        // Anchored top-right, 8dp in from the edge and 68dp down.
        menuPopup.showAtLocation((View) findViewById(R.id.menu_btn), Gravity.TOP | Gravity.RIGHT,
                DensityUtil.dp(8.0f), DensityUtil.dp(68.0f));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void afterViews() {
        // Clears the scan status and stores 2 as the panel state, so a fresh home screen starts
        // with the scan panel and the scanner button leads to the selection screen.
        PrefsUtil.putInt(MainApplication.getAppContext(), ByteSizeStrings.bytesShort, 0);

        PrefsUtil.putInt(this, ByteSizeStrings.kbShort, 2);
        settingsButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        statsButton.setOnClickListener(this);
        storageButton.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        activeButton.setOnClickListener(this);
        resultPanel.setOnClickListener(this);
        ramGauge.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms after a toast at 9000 ms has a difference of 1000 and
        // exits; a press at 12500 would show the toast again and restart the window.
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastBackPressTime;
        if (timeDiff > 2000) {
            ToastUtil.show(this, ResourceStrings.getString(R.string.press_again_exit));
            lastBackPressTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings:
                // Schedules a reset of settingsOpened and of the int under ByteSizeStrings.mbUnit
                // after timerDelay, then picks the screen from the current flag value.
                Timer settingsTimer = new Timer();
                settingsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        HomeActivity.settingsOpened = false;
                        PrefsUtil.putInt(MainApplication.getAppContext(), ByteSizeStrings.mbUnit, 0);
                    }
                }, timerDelay);
                if (settingsOpened) {
                    start(HomeActivity.this, ClearResultActivity.class);
                    HomeActivity.settingsOpened = true;
                } else {
                    start(this, AppCleanerActivity.class);
                }
                break;
            // hintButton is this view. The hint icon stays hidden once the page has been opened.
            case R.id.fab_hint:
                start(this, ImagePickerActivity.class);
                hintIcon.setVisibility(View.GONE);
                break;
            // Uses the same request code 1 as requestStoragePermissions, so the answer is handled
            // by the same branch of onRequestPermissionsResult; the function screen opens only
            // once both permissions are held.
            case R.id.btn_storage:
                if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        !PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    start(this, FunctionSelectActivity.class);
                }
                break;
            case R.id.btn_active:
                openScanner();
                break;
            case R.id.btn_clean:
                // Follows the settings pattern: a delayed reset of cleanerOpened and of the int
                // under ByteSizeStrings.gbUnit, then the flag picks between the two screens.
                Timer cacheTimer = new Timer();
                cacheTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        HomeActivity.cleanerOpened = false;
                        PrefsUtil.putInt(MainApplication.getAppContext(), ByteSizeStrings.gbUnit, 0);
                    }
                }, timerDelay);
                if (cleanerOpened) {
                    start(HomeActivity.this, FunctionSelectActivity.class);
                    HomeActivity.cleanerOpened = true;
                } else {
                    start(this, CacheCleanActivity.class);
                }
                break;
            // The gauge and the active button lead to the same scanner logic.
            case R.id.ram_gauge:
                openScanner();
                break;
            case R.id.menu_btn:
                showPopupMenu();
                break;
            // These items exist only in the popup view, so showPopupMenu has assigned menuPopup
            // before they can be clicked.
            case R.id.menu_about:
                start(this, AboutActivity.class);
                menuPopup.dismiss();
                break;
            case R.id.menu_feedback:
                // SENDTO with a mailto URI limits the handlers to email apps. startActivity throws
                // when none is installed, and the catch absorbs that so the popup is still
                // dismissed.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:feedback@app.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, ResourceStrings.getString(R.string.feedback_subject));
                try {
                    startActivity(emailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menuPopup.dismiss();
                break;
            case R.id.btn_stats:
                // MediaSelectActivity raises statsOpened after a selection, so within six minutes
                // of that the stats screen opens instead of the selection screen; the Timer then
                // lowers the flag.
                Timer statsTimer = new Timer();
                statsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        HomeActivity.statsOpened = false;
                    }
                }, timerDelay);
                if (statsOpened) {
                    start(HomeActivity.this, StatsActivity.class);
                    HomeActivity.statsOpened = true;
                } else {
                    start(this, MediaSelectActivity.class);
                }
                break;
        }
    }

    /**
     * The callback set in initViews captures this activity. Clearing it stops it running after
     * destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        StorageAccess.setCallback(null);
    }

    /**
     * Stops the gauge animations while the screen is not visible; refreshPanels creates new ones
     * on the next resume when the gauge is shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ramAnimator != null) {
            ramAnimator.cancel();
        }
        if (percentAnimator != null) {
            percentAnimator.cancel();
        }
    }

    /**
     * Handles only request code 1 and checks only the first result, which is the read permission.
     * A null or empty array counts as denied, so check is asked to prompt for access;
     * permissionDenied stores the inverse of what check returns for the callback below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean askForAccess = true;
            if (grantResults != null && grantResults.length != 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                askForAccess = false;
            }
            permissionDenied = !StorageAccess.check(this, askForAccess);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAdIfNeeded();
        refreshPanels();
        StorageAccess.resume();
    }

    @Override
    protected void initViews() {
        requestStoragePermissions();
        settingsButton = findViewById(R.id.btn_settings);
        memoryText = findViewById(R.id.tx_storage);
        cleanButton = findViewById(R.id.btn_clean);
        statsButton = findViewById(R.id.btn_stats);
        storageButton = findViewById(R.id.btn_storage);
        hintButton = findViewById(R.id.fab_hint);
        menuButton = findViewById(R.id.menu_btn);
        activeButton = findViewById(R.id.btn_active);
        scanPanel = findViewById(R.id.ll_scan);
        ramGauge = findViewById(R.id.ram_gauge);
        resultPanel = findViewById(R.id.le_active);
        hintIcon = findViewById(R.id.iv_hint);
        TextView cleanLabel = findViewById(R.id.tx_clean);
        TextView memoryLabel = findViewById(R.id.tx_storage_memory);
        TextView clearText = findViewById(R.id.tx_storage_clear);
        TextView batteryLabel = findViewById(R.id.tx_storage_battery);
        TextView statsLabel = findViewById(R.id.tx_storage_stats);
        TextView settingsLabel = findViewById(R.id.tx_storage_settings);
        TextView storageLabel = findViewById(R.id.tx_storage_device);
        clearText.setText(ResourceStrings.getString(R.string.home_clear));
        memoryLabel.setText(ResourceStrings.getString(R.string.home_memory));
        cleanLabel.setText(ResourceStrings.getString(R.string.home_clean));
        batteryLabel.setText(ResourceStrings.getString(R.string.home_battery));
        statsLabel.setText(ResourceStrings.getString(R.string.home_stats));
        settingsLabel.setText(ResourceStrings.getString(R.string.home_settings));
        storageLabel.setText(ResourceStrings.getString(R.string.home_storage));
        // Retry the storage check when the permission was denied before
        StorageAccess.setCallback(new StorageAccess.Callback() {
            @Override
            public void onResult() {
                if (HomeActivity.this.permissionDenied) {
                    StorageAccess.check(HomeActivity.this, false);
                }
            }
        });
    }
}

/*
 * Shows a menu screen that fills a FunctionView with titles and picture, audio and video sizes,
 * then sends each tap to another SvgaActivity and finishes itself. onCreate starts two ad loads
 * whose callbacks only store the loaded objects in fields. switchToContent shows the popup ad if
 * it has arrived, then after 200 ms calls the parent's switchToContent, places the container ad in
 * the view's advert slot and reveals the content layout. That delayed step reads functionView and
 * contentLayout, which are assigned only in onContentReady.
 */
package com.renvira.letter;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.renvira.AdListener;
import com.renvira.AdObject;
import com.renvira.letter.activity.SvgaActivity;
import com.renvira.letter.util.MediaStatsUtil;
import com.renvira.letter.util.PermissionUtil;
import com.renvira.letter.util.PrefsUtil;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.strings.ByteSizeStrings;
import com.renvira.letter.strings.CommonStrings;

import ads.sdk.core.AdManager;

/**
 * 功能选择界面，用户可以选择不同的功能模块
 */
public class FunctionSelectActivity extends SvgaActivity {

    private TextView titleText;
    private FunctionView functionView;
    private View backButton;
    private View contentLayout;
    /**
     * Stays null until the load started in onCreate reports back, so switchToContent leaves the
     * advert slot empty if loading has not finished by the end of its delay.
     */
    private AdObject containerAd;
    /**
     * Also assigned only by its load callback; switchToContent shows it only when it is non-null
     * and not yet released.
     */
    private AdObject popupAd;

    /**
     * 绑定功能视图的内容和样式
     */
    private void bindFunctionView() {
        titleText.setText(ResourceStrings.getString(R.string.function_select_title));
        functionView.setFunctionTitle(ResourceStrings.getString(R.string.function_title));
        functionView.setFunctionMsg(ResourceStrings.getString(R.string.function_sub_title));
        functionView.setFunctionIconBg(getResources().getDrawable(R.drawable.ic_shebeixinxi));
        // The three media sizes are read once, when content is ready, so they stay as they were
        // while this screen remains open.
        functionView.setAudioSize(MediaStatsUtil.getAudioSize(this));
        functionView.setVideoSize(MediaStatsUtil.getVideoSize(this));
        functionView.setPictureSize(MediaStatsUtil.getPictureSize(this));
    }

    /**
     * 绑定所有点击事件
     */
    private void bindClickListeners() {
        // 返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkSession runs before finish(), while the activity is still open; the
                // hardware back path in onBackPressed runs them in the opposite order.
                checkSession();
                finish();
            }
        });

        // 图片功能点击事件
        functionView.setPictureClickListener(new FunctionView.PictureClickListener() {
            @Override
            public void onClick() {
                // Both storage permissions must be granted. If either is missing, both are
                // requested together with request code 1 and nothing else happens in this
                // listener, so the user taps again after granting to open the picker.
                if (PermissionUtil.hasPermission(FunctionSelectActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        PermissionUtil.hasPermission(FunctionSelectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SvgaActivity.start(FunctionSelectActivity.this, ImagePickerActivity.class);
                    finish();
                } else {
                    ActivityCompat.requestPermissions(FunctionSelectActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        });

        // 音频功能点击事件
        functionView.setAudioClickListener(new FunctionView.AudioClickListener() {
            @Override
            public void onClick() {
                // Same permission check and request as the picture entry; only the target,
                // MediaBrowserActivity, differs.
                if (PermissionUtil.hasPermission(FunctionSelectActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        PermissionUtil.hasPermission(FunctionSelectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SvgaActivity.start(FunctionSelectActivity.this, MediaBrowserActivity.class);
                    finish();
                } else {
                    ActivityCompat.requestPermissions(FunctionSelectActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        });

        // 视频功能点击事件
        functionView.setVideoClickListener(new FunctionView.VideoClickListener() {
            @Override
            public void onClick() {
                // Same permission check and request as the picture entry, opening
                // VideoPickerActivity instead.
                if (PermissionUtil.hasPermission(FunctionSelectActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        PermissionUtil.hasPermission(FunctionSelectActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SvgaActivity.start(FunctionSelectActivity.this, VideoPickerActivity.class);
                    finish();
                } else {
                    ActivityCompat.requestPermissions(FunctionSelectActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        });

        // 功能点击事件（设备信息）
        functionView.setFunctionClickListener(() -> {

            // The scan status defaults to 0. Only 1, stored by MediaSelectActivity's Next, opens
            // StatsActivity, and any other value opens MediaSelectActivity.
            int scanStatus = PrefsUtil.getInt(MainApplication.getAppContext(), ByteSizeStrings.bytesShort, 0);
            Class<?> targetClass;
            if (scanStatus == 1) {
                targetClass = StatsActivity.class;
            } else {
                targetClass = MediaSelectActivity.class;
            }
            // Whichever target is chosen, this screen finishes right after starting it, so Back
            // from the target does not return here.
            SvgaActivity.start(FunctionSelectActivity.this, targetClass);
            finish();
        });
    }

    /**
     * 调用父类的 switchToContent 方法
     */
    public void superSwitchToContent() {
        // Gives the anonymous Runnable in switchToContent a way to reach the parent's
        // switchToContent and skip this class's override.
        super.switchToContent();
    }

    /**
     * 初始化内容视图，获取 UI 控件引用
     */
    @Override
    public void onContentReady() {
        // contentLayout is stored for the delayed reveal in switchToContent; the two titles below
        // are set once and not kept.
        functionView = findViewById(R.id.function_view);
        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);
        TextView textSubTitle = findViewById(R.id.text_sub_title);
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(ResourceStrings.getString(R.string.select_function_title));
        textSubTitle.setText(ResourceStrings.getString(R.string.advert_title));
        contentLayout = findViewById(R.id.content_layout);

        // 绑定视图内容和点击事件
        bindFunctionView();
        // Both bind steps dereference the fields assigned above, so they must stay after the
        // lookups.
        bindClickListeners();
    }

    /**
     * 获取布局资源 ID
     *
     * @return 布局文件的资源 ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_function_select;
    }

    /**
     * 处理物理返回键点击事件，执行自定义逻辑
     */
    @Override
    public void onBackPressed() {
        // The parent handles the back press first, and checkSession runs after it.
        super.onBackPressed();
        checkSession();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loads start when the activity is created, with their arguments passed as given;
        // each callback only stores the ad, and showing happens later in switchToContent.
        AdManager.loadAd(600005, this, 2, new AdListener() {
            @Override
            public void onLoaded(AdObject adObject) {
                containerAd = adObject;

            }
        });

        AdManager.loadAd(600006, this, 1, new AdListener() {
            @Override
            public void onLoaded(AdObject adObject) {
                popupAd = adObject;

            }
        });

    }


    @Override
    public String getAnimationAssetPath() {
        // Supplies the asset path for the animation the parent class plays.
        return CommonStrings.ASSET_PATH;
    }

    @Override
    public void switchToContent() {
        // The popup ad is shown at once, ahead of the delayed content switch, and is skipped if
        // missing or released.
        if (popupAd != null && !popupAd.isRelease()) {
            popupAd.show();
        }
        // After 200 ms the parent's switch, the container ad and the content reveal run together,
        // in that order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FunctionSelectActivity.this.superSwitchToContent();
                // A container ad that arrives after this point is only stored by its callback and
                // is not shown by anything here.
                if (containerAd != null) {
                    containerAd.show(functionView.getAdvertContainer());
                }
                contentLayout.setVisibility(View.VISIBLE);
            }
        }, 200);

    }
}

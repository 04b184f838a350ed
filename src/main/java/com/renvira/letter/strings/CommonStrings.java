package com.renvira.letter.strings;

import com.renvira.letter.R;
import com.renvira.letter.util.ResourceStrings;

/**
 * Gathers shared constants: file names of animation assets, plus dialog button and file action
 * labels. The labels are resolved from string resources once, when the class is initialized, so
 * they keep the text of the language active at that moment.
 */
public class CommonStrings {
    // Animation assets, decoded by SVGAParser
    public static final String ASSET_PATH = "function_select.svga";
    public static final String SPLASH_MAIN_ASSET = "splash_main.svga";
    public static final String SPLASH_LOOP_ASSET = "splash_loop.svga";
    // 标准对话框按钮
    public static final String cancel = ResourceStrings.getString(R.string.btn_cancel);
    // 标准对话框按钮
    public static final String confirm = ResourceStrings.getString(R.string.btn_confirm);
    // 删除
    public static final String delete = ResourceStrings.getString(R.string.delete);
    // 重命名
    public static final String rename = ResourceStrings.getString(R.string.rename);
    // 分享
    public static final String share = ResourceStrings.getString(R.string.share);
    // 选择所有
    public static final String selectAll = ResourceStrings.getString(R.string.select_all);
    // 打开
    public static final String open = ResourceStrings.getString(R.string.open);
}

/*
 * Deletes the checked entries of the groups handed over through ImageLoader and reports the space
 * freed. initViews takes the groups, then a worker thread walks each group's children, deletes the
 * path of every checked child and adds up what StorageUtil.delete returns. The formatted total is
 * posted to the result text on the main thread.
 */
package com.renvira.letter;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.renvira.letter.activity.BaseActivity;
import com.renvira.letter.cleaner.app.manager.ImageLoader;
import com.renvira.letter.ui.cleaner.model.ChildItem;
import com.renvira.letter.ui.cleaner.model.GroupItem;
import com.renvira.letter.util.FileSizeFormatter;
import com.renvira.letter.util.ResourceStrings;
import com.renvira.letter.util.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * Deletes the entries ticked in AppCleanerActivity and shows how much space that freed.
 */
public class ClearResultActivity extends BaseActivity {

    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_result;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.header_back_button).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.header_title)).setText(ResourceStrings.get(R.string.app_cleaner));
        resultText = findViewById(R.id.result_text);
        // Taken on the main thread before the worker starts; because the take empties the holder,
        // opening this screen again finds nothing left to delete.
        List<GroupItem> groups = ImageLoader.getInstance().takeSelectedEntries();
        // Bound to the main looper because the worker thread cannot touch resultText itself.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            long freed = 0;
            for (GroupItem group : groups) {
                // A group without a child list adds nothing to the total.
                if (group.getChildren() == null) {
                    continue;
                }
                for (ChildItem child : group.getChildren()) {
                    if (child.isChecked()) {
                        freed += StorageUtil.delete(new File(child.getEntry().getPath()));
                    }
                }
            }
            // The text is built on the worker, so only setText runs on the main thread.
            String text = getString(R.string.cleaned_size, FileSizeFormatter.format(freed));
            handler.post(() -> resultText.setText(text));
        }).start();
    }
}

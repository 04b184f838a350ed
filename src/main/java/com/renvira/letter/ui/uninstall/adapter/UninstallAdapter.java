package com.renvira.letter.ui.uninstall.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvira.letter.R;
import com.renvira.letter.ui.uninstall.model.AppInfo;
import com.renvira.letter.util.AppDetailLauncher;
import com.renvira.letter.util.ResourceStrings;

import java.util.List;

/**
 * Adapter for the uninstall list. Binds AppInfo objects to UninstallViewHolders
 * and handles the system uninstall intent, row click navigation,
 * and list refresh after an app is removed.
 */
public class UninstallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<AppInfo> appList;

    // Holds the package name of the app slated for uninstall
    private String selectedPackage;

    // Maintains the index of the pending uninstall so the list can be refreshed after removal
    private int selectedPosition;

    /**
     * Receives system broadcast when an app is uninstalled.
     * Only removes a row when the broadcast matches the currently selected package.
     */
    private BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For ACTION_PACKAGE_REMOVED the data string has the form "package:<name>", matching
            // the Uri built in the button callback.
            String packageName = "package:" + selectedPackage;
            String action = intent.getAction();
            if (packageName.equals(intent.getDataString())) {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // Skips the removal if the remembered index no longer fits the list.
                    if (selectedPosition >= appList.size() || selectedPosition < 0) {
                        return;
                    }
                    appList.remove(selectedPosition);
                    notifyItemRemoved(selectedPosition);
                    // Rebinding every row refreshes the positions captured by the click lambdas;
                    // without it, rows below the removed one would keep their old index.
                    notifyItemRangeChanged(0, appList.size());
                }
            }
            // Unregisters after the first broadcast, matched or not, so each button tap keeps the
            // receiver for a single delivery.
            context.unregisterReceiver(this);
        }
    };

    public UninstallAdapter(Context context, List<AppInfo> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates UninstallViewHolder.
        UninstallViewHolder holder = (UninstallViewHolder) viewHolder;
        AppInfo appInfo = appList.get(position);
        holder.setIcon(appInfo.getIcon());
        holder.setAppName(appInfo.getAppName());
        holder.setVersionText(appInfo.getVersion(), appInfo.getSize());
        holder.setCallback(() -> {
            // Before uninstalling, register the broadcast receiver so that we can detect the removal
            IntentFilter intentFilter = new IntentFilter(
                    Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            // Registered before the uninstall screen starts so the removal broadcast cannot arrive
            // before the receiver exists.
            context.registerReceiver(uninstallReceiver, intentFilter);
            selectedPackage = appInfo.getPackageName();
            // Only the latest tap is tracked; position is the index the row had when it was bound.
            selectedPosition = position;
            // Builds "package:<name>"; ACTION_DELETE asks the system to show its uninstall prompt
            // for that package.
            Uri uri = Uri.fromParts("package", selectedPackage, null);
            Intent deleteIntent = new Intent(Intent.ACTION_DELETE, uri);
            context.startActivity(deleteIntent);
        });
        holder.itemView.setOnClickListener(v -> AppDetailLauncher.launch(context, appInfo.getPackageName()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the item layout's root layout params are ignored.
        View view = View.inflate(context, R.layout.item_uninstall, null);
        return new UninstallViewHolder(view);
    }

    private class UninstallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /** App icon in the row. */
        private ImageView iconView;

        /** App label in the row. */
        private TextView appNameView;

        /** Combined version and size text. */
        private TextView versionView;

        /** Uninstall button per row. */
        private Button uninstallButton;

        private UninstallCallback callback;

        public UninstallViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
            setupListeners();
        }

        private void setupListeners() {
            uninstallButton.setOnClickListener(this);
        }

        private void bindViews(View itemView) {
            iconView       = itemView.findViewById(R.id.item_uninstall_image);
            versionView    = itemView.findViewById(R.id.item_uninstall_version);
            appNameView    = itemView.findViewById(R.id.item_uninstall_name);
            uninstallButton = itemView.findViewById(R.id.item_uninstall_btn);
            // The button text is set once per holder, not on every bind.
            uninstallButton.setText(ResourceStrings.get(R.string.ressb));
        }

        /**
         * Sets the app icon image.
         */
        public void setIcon(Drawable icon) {
            iconView.setImageDrawable(icon);
        }

        /**
         * Wires up the uninstall button click.
         */
        public void setCallback(UninstallCallback callback) {
            this.callback = callback;
        }

        /**
         * Sets the visible app label.
         */
        public void setAppName(String appName) {
            appNameView.setText(appName);
        }

        /**
         * Sets the version string and size in one line.
         */
        public void setVersionText(String version, String size) {
            // Compose a single line with space separator.
            versionView.setText(version.concat(" ").concat(size));
        }

        @Override
        public void onClick(View view) {
            // The callback stays null until the holder is first bound.
            if (callback != null) {
                callback.onAction();
            }
        }
    }

    /**
     * Callback invoked when the user taps the uninstall button for a specific row.
     */
    private interface UninstallCallback {
        void onAction();
    }
}

package com.renvira.letter.ui.cleaner.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvira.letter.R;
import com.renvira.letter.ui.cleaner.image.ImageLoader;
import com.renvira.letter.ai.callback.ProgressCallback;
import com.renvira.letter.ui.cleaner.model.AppEntry;
import com.renvira.letter.ui.cleaner.model.ChildItem;
import com.renvira.letter.ui.cleaner.model.GroupItem;
import com.renvira.letter.ui.cleaner.model.SelectionProvider;
import com.renvira.letter.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter for the cleaner screen.
 * Groups hold child entries that can be selected; the total size of the
 * selected entries is reported to the listener. Newly found entries
 * can be merged into the existing groups.
 */
public class AppCleanerAdapter extends BaseExpandableListAdapter {

    // Holds current group and child items displayed by the expandable list.
    private List<GroupItem> groups;

    // Used to resolve application names and icons for packages.
    private Context context;

    /**
     * Taken once from the constructor's context; used only for type 0 children.
     */
    private PackageManager packageManager;

    // Listener for reporting total size of currently selected files.
    private ProgressCallback listener;

    public AppCleanerAdapter(Context context, List<GroupItem> groups) {
        this.context = context;
        this.groups = groups;
        this.packageManager = context.getPackageManager();
    }

    /**
     * Recalculates the total size of all selected files across all groups
     * and notifies the listener with a formatted string and raw byte count.
     */
    private void refreshTotalSize() {
        // A long total keeps sums above 2 GB from overflowing.
        long totalSize = 0;
        for (int i = 0; i < groups.size(); i++) {
            GroupItem groupItem = groups.get(i);
            // Groups with null children and children with no entry add nothing.
            if (groupItem.getChildren() != null) {
                for (ChildItem childItem : groupItem.getChildren()) {
                    if (childItem.isChecked() && childItem.getEntry() != null) {
                        totalSize += childItem.getEntry().getSize();
                    }
                }
            }
        }
        // listener must be set before any selection change or merge, since it is called
        // unconditionally. The refresh also re-evaluates every group's checkbox.
        listener.onProgress(FileSizeFormatter.format(totalSize), totalSize);
        notifyDataSetChanged();
    }

    public List<GroupItem> getGroups() {
        return groups;
    }

    /**
     * Clears the loading flag of a group entry and refreshes the list.
     */
    public void setGroupLoaded(int groupPosition) {
        // Only the loading flag changes; the group's and children's checked state stay as they
        // are.
        groups.get(groupPosition).setLoading(false);
        notifyDataSetChanged();
    }

    /**
     * Updates the label of a group entry.
     */
    public void setGroupLabel(int groupPosition, String text) {
        GroupItem groupItem = getGroupItem(groupPosition);
        groupItem.setLabel(text);
        notifyDataSetChanged();
    }

    /**
     * Merges new child entries into existing groups.
     */
    public void mergeChildren(SelectionProvider groupSelectionProvider) {
        for (int i = 0; i < groups.size(); i++) {
            GroupItem groupItem = groups.get(i);
            // The provider is indexed by the same group position. Children are appended without
            // deduplication, so merging the same entries twice lists them twice and counts their
            // size twice.
            ArrayList<ChildItem> children = groupSelectionProvider.getChildren(i);
            if (children != null) {
                for (int j = 0; j < children.size(); j++) {
                    groupItem.addChild(children.get(j));
                }
            }
            groups.set(i, groupItem);
        }
        // Newly merged children that are already checked are included in the reported total.
        refreshTotalSize();
    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(final int groupPosition,final int childPosition) {
        // Only requested when getChildrenCount is positive, which needs a non-null children list.
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Ids are positions, so with hasStableIds() true they stay stable only while children are
        // appended, never reordered or removed.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder childHolder;
        // Views are looked up once per inflated row and kept in the tag for recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_cleaner_child, parent, false);
            childHolder = new ChildHolder();
            // Main row container
            childHolder.containerLayout = convertView.findViewById(R.id.item_app_cleaner_child_layout);
            // Clickable row that toggles selection
            childHolder.rowLayout = convertView.findViewById(R.id.item_app_cleaner_child_layout_row);
            // Selection checkbox
            childHolder.checkView = convertView.findViewById(R.id.item_app_cleaner_child_check);
            // App icon / thumbnail
            childHolder.iconView = convertView.findViewById(R.id.item_app_cleaner_child_image);
            // Display name/title
            childHolder.nameView = convertView.findViewById(R.id.item_app_cleaner_child_name);
            // File size text
            childHolder.sizeView = convertView.findViewById(R.id.item_app_cleaner_child_size);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        ChildItem childItem = groups.get(groupPosition).getChild(childPosition);
        AppEntry appEntry = childItem.getEntry();
        // Children without an entry are left unbound
        if (appEntry != null) {
            // Show formatted file size
            childHolder.sizeView.setText(FileSizeFormatter.format(appEntry.getSize()));
            // Reflect current selection state
            childHolder.checkView.setSelected(childItem.isChecked());
            // Type 0 needs a package name, types 1 and 2 a file path; any other type falls through
            // to the generic icon.
            if (childItem.getType() == 1 || childItem.getType() == 2) {
                // Load a thumbnail from the file path
                ImageLoader.getInstance().load(new File(appEntry.getPath()), childHolder.iconView);
                childHolder.nameView.setText(appEntry.getName());
            } else if (childItem.getType() == 0) {
                // Show the installed package's icon and application label
                try {
                    // Flags 0 requests no extra metadata; only the icon and label are read.
                    ApplicationInfo info = packageManager.getApplicationInfo(appEntry.getPackageName(), 0);
                    // Get the app's icon drawable
                    Drawable icon = info.loadIcon(packageManager);
                    // The label is the app name, shown in place of the entry name
                    String applicationName = info.loadLabel(packageManager).toString();
                    childHolder.iconView.setImageDrawable(icon);
                    childHolder.nameView.setText(applicationName);
                } catch (PackageManager.NameNotFoundException e) {
                    // Fallback if the package is not installed
                    e.printStackTrace();
                    // Keeps the entry's own name when the package cannot be resolved.
                    childHolder.nameView.setText(appEntry.getName());
                    childHolder.iconView.setImageResource(R.drawable.small_box);
                }
            } else {
                // Other types: just show the name with a generic questionmark icon
                childHolder.nameView.setText(appEntry.getName());
                childHolder.iconView.setImageResource(R.drawable.small_question);
            }
            // childHolder is assigned in two branches, so it is not effectively final; the
            // anonymous class needs this copy.
            ChildHolder finalChildHolder = childHolder;
            // Listeners are reattached on every bind so a recycled row toggles the child it
            // currently shows.
            childHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle selection state of this child entry
                    childItem.setChecked(!childItem.isChecked());
                    // Update the check icon to reflect new state
                    finalChildHolder.checkView.setSelected(childItem.isChecked());
                    // Notify listener so total-size display updates
                    refreshTotalSize();
                }
            });
            // Setting any listener makes the container clickable, so taps on it outside the row
            // change nothing.
            childHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consumes the click without any action.
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return groups.get(groupPosition).getChildren() == null ? 0 : groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Group ids are positions as well, so they stay stable only while groups keep their order.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition,   final boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_cleaner_group, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.headerLayout = convertView.findViewById(R.id.item_app_cleaner_group_layout_row);
            groupHolder.arrowView = convertView.findViewById(R.id.item_app_cleaner_group_arrow);
            groupHolder.checkBox = convertView.findViewById(R.id.item_app_cleaner_group_check);
            groupHolder.progressBar = convertView.findViewById(R.id.item_app_cleaner_group_loading);
            groupHolder.titleView = convertView.findViewById(R.id.item_app_cleaner_group_name);
            groupHolder.subtitleView = convertView.findViewById(R.id.item_app_cleaner_group_values);
            groupHolder.childContainer = convertView.findViewById(R.id.item_app_cleaner_group_layout_child);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The arrow is always drawn pointing down; isExpanded does not change it.
        if (groupHolder.arrowView != null) {
            // Group arrow icon
            groupHolder.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down));
        }
        GroupItem groupItem = groups.get(groupPosition);
        groupHolder.titleView.setText(groupItem.getName());
        groupHolder.subtitleView.setText(groupItem.getSizeText());
        groupHolder.checkBox.setVisibility(groupItem.isLoading() ? View.GONE : View.VISIBLE);
        // A size text of exactly "0B" shows the inverse of the checked flag. getSizeText must not
        // be null.
        if (groupItem.getSizeText().equals("0B")) {
            groupHolder.checkBox.setSelected(!groupItem.isChecked());
        } else {
            groupHolder.checkBox.setSelected(groupItem.isChecked());
        }
        // Enabled only while the group is unchecked; the child check below overrides this whenever
        // children is non-null.
        groupHolder.checkBox.setEnabled(!groupItem.isChecked());
        List<ChildItem> childItems = groups.get(groupPosition).getChildren();
        List<ChildItem> selectedChilds = new ArrayList<>();
        // With a children list, the child count decides: none checked gives unselected and
        // disabled, some gives unselected and enabled, all gives selected and disabled. An empty
        // list counts as none checked; 2 of 3 checked is partial.
        if (childItems != null) {
            // Collect children that are currently selected.
            for (int i = 0; i < childItems.size(); i++) {
                if (childItems.get(i).isChecked()) {
                    selectedChilds.add(childItems.get(i));
                }
            }
            if (selectedChilds.size() == 0) {
                // no child selected
                groupHolder.checkBox.setSelected(false);
                groupHolder.checkBox.setEnabled(false);
            } else if (selectedChilds.size() != childItems.size()) {
                // only selected partial of childs
                groupHolder.checkBox.setSelected(false);
                groupHolder.checkBox.setEnabled(true);
            } else {
                // selected all items
                groupHolder.checkBox.setSelected(true);
                groupHolder.checkBox.setEnabled(false);
            }
        }
        // Reports isExpanded as it was when the view was bound; listener must be non-null by the
        // time of the tap.
        groupHolder.childContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report the expanded state and group position to the listener
                listener.onResult(isExpanded, groupPosition);
            }
        });
        // Show progress bar while the group is loading, hide when done
        groupHolder.progressBar.setVisibility(groupItem.isLoading() ? View.VISIBLE : View.GONE);
        groupHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle all selection state
                groupItem.setChecked(!groupItem.isChecked());
                // Synchronise selection state to every child in this group
                if (groupItem.getChildren() != null) {
                    if (groupItem.isChecked()) {
                        // select everything
                        for (int i = 0; i < groupItem.getChildren().size(); i++) {
                            groupItem.getChild(i).setChecked(true);
                        }
                    } else {
                        // deselect everything
                        for (int i = 0; i < groupItem.getChildren().size(); i++) {
                            groupItem.getChild(i).setChecked(false);
                        }
                    }
                }
                // Persist group selection state back to the groups list
                groups.set(groupPosition, groupItem);
                // Recalculate the aggregate size using only checked entries
                refreshTotalSize();
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    public GroupItem getGroupItem(final int groupPosition) {
        return groups.get(groupPosition);
    }

    class ChildHolder {
        LinearLayout containerLayout;
        RelativeLayout rowLayout;
        ImageView checkView;
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
    }

    class GroupHolder {
        RelativeLayout headerLayout;
        ImageView checkBox;
        ImageView arrowView;
        ProgressBar progressBar;
        LinearLayout childContainer;
        // Group title
        TextView titleView;
        // Group subtitle
        TextView subtitleView;
    }

    /**
     * Sets the loading flag on every group and refreshes the list.
     */
    public void setAllLoading() {
        for (int i = 0; i < groups.size(); i++) {
            GroupItem groupItem = groups.get(i);
            // Marks every group as loading, not checked: checkboxes hide and progress bars show
            // until setGroupLoaded clears each group.
            groupItem.setLoading(true);
        }
        notifyDataSetChanged();
    }
}

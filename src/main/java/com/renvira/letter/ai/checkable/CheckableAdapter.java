/*
 * Shows a list of AppItem rows, each with a name, an icon and a check box, and keeps each row's
 * checked flag in a map keyed by position. Every row starts checked. Tapping a row or its box
 * flips that row's flag, recounts the checked rows, reports the count to the listener and rebinds
 * the whole list so every box matches the map. selectAll and toggleAll set all flags at once and
 * rebind, but they report no count, so callers read getCheckedCount themselves.
 */
package com.renvira.letter.ai.checkable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.renvira.letter.appinfo.AppItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckableAdapter extends RecyclerView.Adapter<CheckableAdapter.ItemViewHolder> {
    private final Context context;
    private final List<AppItem> items;
    /**
     * Keyed by adapter position 0..size-1 and filled once in the constructor, so it covers only
     * the items present at that time.
     */
    private HashMap<Integer, Boolean> checkedStates;

    public CheckableAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
        this.checkedStates = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
        }
    }

    public interface OnSelectionChangedListener {
        void onCountChanged(int count);
    }

    /**
     * The tap handlers call this directly, so setSelectionListener must be called before any row
     * is tapped.
     */
    private OnSelectionChangedListener listener;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CheckBox checkBox;
        private ImageView iconView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(2131296350);
            checkBox = itemView.findViewById(R.id.checkbox);
            iconView = itemView.findViewById(2131296347);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, while false leaves attaching the
        // view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(2131492952, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        holder.iconView.setImageDrawable(items.get(position).getIcon());
        // The row and its box share the same toggle, so a tap on either flips the same flag;
        // notifyDataSetChanged then rebinds every row, redrawing each box from the map.
        holder.itemView.setOnClickListener(view ->  {
            checkedStates.put(position, !checkedStates.get(position));

            int count = getCheckedCount();
            listener.onCountChanged(count);
            notifyDataSetChanged();
        });
        holder.checkBox.setOnClickListener(view -> {
            checkedStates.put(position, !checkedStates.get(position));
            int count = getCheckedCount();
            listener.onCountChanged(count);
            notifyDataSetChanged();
        });
        // These are click listeners, not checked-change listeners, so setting the box while
        // binding does not flip the flag again.
        holder.checkBox.setChecked(checkedStates.get(position));
    }

    public int getCheckedCount() {
        int count = 0;
        Set<Map.Entry<Integer, Boolean>> entries = checkedStates.entrySet();
        for (Map.Entry entry : entries) {
            // With one entry per item the result runs from 0 to items.size(); for 4 items with one
            // unchecked it is 3.
            if ((boolean) entry.getValue() && count <= items.size()) count++;
        }
        return count;
    }

    // Checks every item if any is unchecked, otherwise unchecks all.
    public void selectAll() {
        Set<Map.Entry<Integer, Boolean>> entries = checkedStates.entrySet();
        boolean select = false;

        for (Map.Entry entry : entries) {
            if (!(boolean) entry.getValue()) {
                select = true;
                break;
            }
        }

        for (Map.Entry entry : entries) {
            // setValue on the entry set writes through to checkedStates, so no put is needed.
            entry.setValue(select);
        }

        notifyDataSetChanged();
    }

    // Unchecks every item if any is checked, otherwise checks all.
    public void toggleAll() {
        Set<Map.Entry<Integer, Boolean>> entries = checkedStates.entrySet();
        boolean select = true;

        for (Map.Entry entry : entries) {
            if ((boolean) entry.getValue()) {
                select = false;
                break;
            }
        }

        for (Map.Entry entry : entries) {
            entry.setValue(select);
        }

        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener listener) { this.listener = listener; }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

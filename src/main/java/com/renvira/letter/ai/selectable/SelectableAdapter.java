/*
 * Shows a checkable list of AppItem rows, each with a name, an icon and a check box, and keeps one
 * checked flag per position in a map, all starting true. Tapping a row or its box flips that flag,
 * reports the new count through SectionedAdapter.OnCheckedCountListener and rebinds the whole
 * list. selectAll and toggleAll change every flag at once and rebind without calling the listener.
 */
package com.renvira.letter.ai.selectable;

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
import com.renvira.letter.ai.sectioned.SectionedAdapter;
import com.renvira.letter.appinfo.AppItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.SelectableItemViewHolder> {
    private final List<AppItem> items;
    /**
     * Keyed by position 0..size-1 and filled once in the constructor, so it covers only the items
     * present then.
     */
    private HashMap<Integer, Boolean> checkedStates;
    private Context context;
    /**
     * Invoked directly by the tap handlers, so setSelectionListener must be called before the
     * first tap.
     */
    private SectionedAdapter.OnCheckedCountListener listener;

    public SelectableAdapter(Context context, final List<AppItem> items) {
        this.context = context;
        this.items = items;
        this.checkedStates = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
        }
    }
    public class SelectableItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CheckBox checkBox;
        private ImageView iconView;

        public SelectableItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(2131296350);
            checkBox = itemView.findViewById(R.id.checkbox);
            iconView = itemView.findViewById(2131296347);
        }
    }

    @NonNull
    @Override
    public SelectableItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, while false leaves attaching the
        // view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(2131492952, parent, false);

        return new SelectableItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectableItemViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        holder.iconView.setImageDrawable(items.get(position).getIcon());
        // A tap on the row or on its box flips the same flag; notifyDataSetChanged then rebinds
        // every row so each box shows the map's value.
        holder.itemView.setOnClickListener(view ->  {
            checkedStates.put(position, !checkedStates.get(position));
            int count = getCheckedCount();
            listener.onCheckedCountChanged(count);
            notifyDataSetChanged();
        });
        holder.checkBox.setOnClickListener(view -> {
            checkedStates.put(position, !checkedStates.get(position));
            int count = getCheckedCount();
            listener.onCheckedCountChanged(count);
            notifyDataSetChanged();
        });
        // These are click listeners, not checked-change listeners, so setting the box while
        // binding does not flip the flag again.
        holder.checkBox.setChecked(checkedStates.get(position));
    }

    public void setSelectionListener(SectionedAdapter.OnCheckedCountListener listener) { this.listener = listener; }

    @Override
    public int getItemCount() {
        // Returns 0 when items is null instead of throwing.
        return items != null ? items.size() : 0;
    }

    public int getCheckedCount() {
        int count = 0;
        Set<Map.Entry<Integer, Boolean>> entries = checkedStates.entrySet();
        for (Map.Entry entry : entries) {
            // With one entry per item the result runs from 0 to items.size(); 3 items with one
            // unchecked give 2.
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
}

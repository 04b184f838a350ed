/*
 * Shows a checkable list of AppItem rows, each with a name, an icon and a check box, and keeps one
 * checked flag per position, all starting true. Tapping a row or its box flips its flag, sends the
 * new checked count to the listener and rebinds every row. Alongside the flags it keeps a list of
 * Counter shares, one per value that RangeUtil.split returns for 0..100 and the item count.
 * buildSections must run before getCheckedTotal, which reads that list and adds up as many shares
 * as there are checked items.
 */
package com.renvira.letter.ai.sectioned;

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
import com.renvira.letter.counter.Counter;
import com.renvira.letter.appinfo.AppItem;
import com.renvira.letter.util.RangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SectionedAdapter extends RecyclerView.Adapter<SectionedAdapter.SectionViewHolder> {
    private Context context;
    private List<AppItem> items;
    private HashMap<Integer, Boolean> checkedStates;
    /**
     * Null until buildSections runs; then holds one Counter per value from RangeUtil.split, in the
     * order split returns them.
     */
    private List<Counter> sections;
    /**
     * Used without a null check in the tap handlers, so set it before any row can be tapped.
     */
    private OnCheckedCountListener listener;


    public SectionedAdapter(Context context, final List<AppItem> items) {
        this.context = context;
        this.items = items;
        this.checkedStates = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
        }
    }

    // Splits the range 0..100 into one share per item and returns the sum of all shares.
    public int buildSections() {
        int size = 0;
        // A fresh list replaces any earlier one, so calling this again rebuilds the shares rather
        // than appending to them.
        sections = new ArrayList<>();
        List<Integer> splitSections = RangeUtil.split(0, 100, items.size());
        
        for (int val : splitSections) {
            size += val;

            Counter section = new Counter();
            section.setCount(val);

            sections.add(section);
        }

        return size;
    }

    public interface OnCheckedCountListener {
        void onCheckedCountChanged(int count);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CheckBox checkBox;
        private ImageView iconView;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(2131296350);
            checkBox = itemView.findViewById(R.id.checkbox);
            iconView = itemView.findViewById(2131296347);
        }
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, while false leaves attaching the
        // view to RecyclerView.
        View view = LayoutInflater.from(context).inflate(2131492952, parent, false);
        
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        holder.iconView.setImageDrawable(items.get(position).getIcon());
        // Both the row and its box flip the same flag, report the new count, then rebind every row
        // so each box is redrawn from the map.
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
        // These are click listeners, not checked-change listeners, so setting the box during
        // binding does not flip the flag again.
        holder.checkBox.setChecked(checkedStates.get(position));
    }

    public void setSelectionListener(OnCheckedCountListener listener) { this.listener = listener; }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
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
            entry.setValue(select);
        }

        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        int count = 0;
        Set<Map.Entry<Integer, Boolean>> entries = checkedStates.entrySet();
        for (Map.Entry entry : entries) {
             // The map has one entry per item, so the result runs from 0 to items.size(); 5 items
             // with two unchecked give 3.
             if ((boolean) entry.getValue() && count <= items.size()) count++;
        }
        return count;
    }

    // Sums the shares of the first N sections, N being the number of checked items.
    public int getCheckedTotal() {
        int count = getCheckedCount();
        if (count == 0) return 0;

        int size = 0;
        for (int i = 0; i < count; i++) {
            // Shares are taken in list order, not from the checked positions, so the total depends
            // only on how many are checked: if split gave 34, 33, 33 and any two items are
            // checked, the result is 67.
            Counter counter = sections.get(i);
            size += counter.getCount();
        }
        return size;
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
            // setValue on the entry set writes through to checkedStates, so no put is needed.
            entry.setValue(select);
        }

        notifyDataSetChanged();
    }
}

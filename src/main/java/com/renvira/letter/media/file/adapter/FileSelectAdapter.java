/*
 * Shows files in a RecyclerView with a thumbnail, name and checkbox per row, and tracks which rows
 * are checked. Check state lives in checkedMap keyed by adapter position, built in the constructor
 * and rebuilt by resetChecked, while items holds the FileItem for each position; the bulk
 * selection methods and the count and size queries all read that map. Tapping a row opens the
 * file, and tapping a checkbox flips its entry, reports the new checked count to the listener and
 * redraws every row. setListener has to be called before any checkbox tap, because the tap handler
 * calls the listener directly.
 */
package com.renvira.letter.media.file.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvira.letter.R;
import com.renvira.letter.media.file.model.FileItem;
import com.renvira.letter.util.FileOpener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileSelectAdapter extends RecyclerView.Adapter<FileSelectAdapter.FileViewHolder> {

    /**
     * Keys are positions 0 to items.size() - 1, put in ascending order, so iterating the map
     * visits positions in ascending order.
     */
    private LinkedHashMap<Integer, Boolean> checkedMap;
    private final Context context;
    private final List<FileItem> items;
    private LinkedHashMap<Integer, FileItem> itemMap;
    public FileSelectAdapter(Context context, List<FileItem> items) {
        this.context = context;
        this.items = items;
        this.itemMap = new LinkedHashMap<>();
        this.checkedMap = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
            itemMap.put(i, items.get(i));
        }
    }

    /**
     * Because checkedMap iterates in ascending position order, the result is ascending too; rows 0
     * and 2 checked gives [0, 2].
     */
    public LinkedList<Integer> getCheckedPositions() {
        Set<Map.Entry<Integer, Boolean>> set = checkedMap.entrySet();
        LinkedList<Integer> positions = new LinkedList<>();
        for (Map.Entry<Integer, Boolean> entry : set) {
            if (entry.getValue()) {
                positions.add(entry.getKey());
            }
        }
        return positions;
    }

    /**
     * Removes from the list passed to the constructor, then clears every check, since rows after
     * the removed one shift down by one and the old map keys would point at different files.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        resetChecked();
    }


    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_file_viewpager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, @SuppressLint("RecyclerView") int position) {
        View itemView = holder.itemView;
        FileItem item = items.get(position);

        ImageView itemImage = itemView.findViewById(R.id.file_image);
        TextView itemName = itemView.findViewById(R.id.file_name);
        CheckBox checkBox = itemView.findViewById(com.facebook.R.id.checkbox);
        itemName.setText(item.getName());

        Glide.with(context)
                .load(item.getPath())
                .placeholder(R.drawable.btn_item)
                .into(itemImage);

        // A row tap opens the file using its path and MIME type, which are read from items when
        // the tap happens.
        itemView.setOnClickListener(v -> FileOpener.open(context, items.get(position).getPath(), items.get(position).getMimeType()));

        checkBox.setOnClickListener(v -> {
            // Flips the stored state rather than reading the CheckBox, and notifyDataSetChanged
            // then rebinds every row so each box shows its map value.
            checkedMap.put(position, !checkedMap.get(position));
            int count = getCheckedCount();
            listener.onSelectedCountChanged(count);
            notifyDataSetChanged();
        });

        // Set on every bind because row views are recycled; without it a reused row would keep the
        // previous row's check.
        checkBox.setChecked(checkedMap.get(position));
    }

    private OnSelectedCountListener listener;

    public void setListener(OnSelectedCountListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Works as a toggle: if any entry is unchecked, all become checked; if every entry is already
     * checked, all become unchecked.
     */
    public void selectAll() {
        Set<Map.Entry<Integer, Boolean>> set = checkedMap.entrySet();
        boolean change = false;
        for (Map.Entry<Integer, Boolean> next : set) {
            if (!next.getValue()) {
                change = true;
                break;
            }
        }

        for (Map.Entry<Integer, Boolean> entry : set) {
            entry.setValue(change);
        }

        notifyDataSetChanged();

    }

    /**
     * Opposite rule to selectAll: if no entry is checked, all become checked; if at least one is
     * checked, all are cleared, so with 1 of 5 checked the call unchecks that one.
     */
    public void toggleAll() {
        Set<Map.Entry<Integer, Boolean>> set = checkedMap.entrySet();
        boolean change = true;
        for (Map.Entry<Integer, Boolean> next : set) {
            if (next.getValue()) {
                change = false;
                break;
            }
        }

        for (Map.Entry<Integer, Boolean> entry : set) {
            entry.setValue(change);
        }

        notifyDataSetChanged();
    }

    /**
     * Counts the entries whose value is true in one full pass over checkedMap.
     */
    public int getCheckedCount() {
        int matchCount = 0;
        Set<Map.Entry<Integer, Boolean>> set = checkedMap.entrySet();
        for(Map.Entry<Integer, Boolean> entry : set) {
            if (entry.getValue()) {
                if (matchCount <= items.size()) {
                    matchCount++;
                }
            }
        }
        return matchCount;
    }

    /**
     * Sums getSize of the item at each checked position; each checked key must be a valid index
     * into items, which resetChecked keeps true after removeItem.
     */
    public long getCheckedSize() {
        long size = 0L;
        Set<Map.Entry<Integer, Boolean>> set = checkedMap.entrySet();
        for(Map.Entry<Integer, Boolean> entry : set) {
            if (entry.getValue()) {
                int position = entry.getKey();
                size += items.get(position).getSize();
            }
        }
        return size;
    }

    public interface OnSelectedCountListener{
        void onSelectedCountChanged(int count);
    }

    /**
     * Rebuilds the map with one unchecked entry per current item and redraws all rows; the
     * listener is not told that the count is now zero.
     */
    public void resetChecked() {
        this.checkedMap = new LinkedHashMap<>();
        this.checkedMap.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

package com.renvira.letter.media.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvira.letter.R;
import com.renvira.letter.media.video.model.VideoItem;
import com.renvira.letter.util.FileSizeFormatter;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

/**
 * Lists videos with one checkbox each. Like FileSelectAdapter, the selection is kept by position
 * and cleared on any removal. The list is the caller's, shared, not copied.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private final Context context;
    private final List<VideoItem> items;
    /** Selected positions, kept sorted so getSelectedPositions comes out ascending. */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }

    public VideoAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public long getTotalSize() {
        long total = 0;
        for (int position : selected) {
            total += items.get(position).getSize();
        }
        return total;
    }

    /**
     * Like deselectAll, it does not call the listener; the caller updates its own views.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            selected.add(i);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    public LinkedList<Integer> getSelectedPositions() {
        return new LinkedList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Later positions shift down, so the whole selection is cleared rather than remapped.
     */
    public void removeAt(int position) {
        items.remove(position);
        selected.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        View itemView = holder.itemView;
        VideoItem item = items.get(position);
        TextView name = itemView.findViewById(R.id.video_name);
        TextView size = itemView.findViewById(R.id.video_size);
        CheckBox checkBox = itemView.findViewById(R.id.checkbox);
        name.setText(item.getName());
        size.setText(FileSizeFormatter.format(item.getSize()));
        // Restores the state on a recycled view; setChecked does not fire the click listener.
        checkBox.setChecked(selected.contains(position));
        // The position is captured at bind time; every change of the list rebinds all rows.
        checkBox.setOnClickListener(v -> {
            if (!selected.remove(position)) {
                selected.add(position);
            }
            selectionListener.onSelectionChanged(selected.size());
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

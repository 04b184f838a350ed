/*
 * Shows images in a three-across grid of square cells, each with a checkbox and an overlay that
 * marks selection. items holds what is shown, filled by setItems, and selectedItems holds the
 * chosen ImageItem objects, so selection follows the object rather than its position. A checkbox
 * tap updates selectedItems and the cell's look through toggleSelection and then reports to the
 * check listener, while a tap on the cell goes to the click listener; both listeners must be set
 * before the user can tap, because the handlers call them without a null check. removeItem drops
 * an item from both lists.
 */
package com.renvira.letter.media.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvira.letter.R;
import com.renvira.letter.media.image.model.ImageItem;
import com.renvira.letter.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    List<ImageItem> items = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, so it goes by ImageItem.equals.
     */
    List<ImageItem> selectedItems = new ArrayList<>();
    private OnItemClickListener clickListener;
    private OnItemCheckListener checkListener;
    private final Context context;

    public interface OnItemClickListener {
        void onItemClick(ImageItem imageRecord, int position);
    }

    public interface OnItemCheckListener {
        void onItemCheck(ImageItem imageRecord, int position, boolean isChecked);
    }

    public GridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list and the checkbox look in step: selected items get the checked drawable and a
     * visible overlay, unselected ones the normal drawable with the overlay gone.
     */
    private void toggleSelection(ImageItem item, CheckBox checkBox, View overlay) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            checkBox.setChecked(false);
            checkBox.setButtonDrawable(R.drawable.checkbox_normal);
            overlay.setVisibility(View.GONE);
        } else {
            selectedItems.add(item);
            checkBox.setChecked(true);
            checkBox.setButtonDrawable(R.drawable.checkbox_item);
            overlay.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_image_grid_view_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, @SuppressLint("RecyclerView") int position) {
        View itemView = holder.itemView;
        ImageItem item = items.get(position);
        ImageView itemImage = itemView.findViewById(R.id.item_img);
        CheckBox checkBox = itemView.findViewById(R.id.checkbox);
        View overlay = itemView.findViewById(R.id.overlay);

        // Each cell is a square one third of the screen width, so 1080 px gives 360 by 360, with
        // integer division dropping any remainder; image and overlay share the same params so the
        // overlay covers the image exactly.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int itemWidth = screenWidth / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        itemImage.setLayoutParams(params);
        overlay.setLayoutParams(params);

        Glide.with(context)
                .load(item.getPath())
                .placeholder(R.drawable.drawable_error)
                .error(R.drawable.drawable_error)
                .into(itemImage);

        // Restored on every bind because views are recycled; otherwise a reused cell would show
        // the previous item's selection.
        if (selectedItems.contains(item)) {
            checkBox.setChecked(true);
            checkBox.setButtonDrawable(R.drawable.checkbox_item);
            overlay.setVisibility(View.VISIBLE);
        } else {
            checkBox.setChecked(false);
            checkBox.setButtonDrawable(R.drawable.checkbox_normal);
            overlay.setVisibility(View.GONE);
        }

        checkBox.setOnClickListener(view -> {
            // Read before toggleSelection rewrites the box, so the listener gets the box state as
            // it stood when the click arrived.
            boolean isChecked = checkBox.isChecked();
            toggleSelection(item, checkBox, overlay);
            checkListener.onItemCheck(item, position, isChecked);
        });

        itemView.setOnClickListener(view -> {
            clickListener.onItemClick(item, position);
        });
    }

    /**
     * Finds the item by identity and removes it from both lists; an item that is not shown is
     * ignored. The range change rebinds the following cells so their handlers capture their new
     * positions.
     */
    public void removeItem(ImageItem item) {
        int position = indexOfItem(item);
        if (position == -1) {
            return;
        }
        items.remove(position);
        selectedItems.remove(item);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Compares references with ==, unlike the equals-based lookups on selectedItems, and returns
     * -1 when no element is that exact object.
     */
    private int indexOfItem(ImageItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the grid; selectedItems is left as it is.
     */
    public void setItems(List<ImageItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

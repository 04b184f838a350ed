/*
 * Adds gaps around the cells of a grid RecyclerView; the layout manager must be a
 * GridLayoutManager, since getItemOffsets casts to it.
 */
package com.renvira.letter.media.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int itemCount = state.getItemCount(); // items count
        int spanCount = layoutManager.getSpanCount(); // col
        int itemPosition = parent.getChildAdapterPosition(view);

        if (itemPosition / spanCount == 0) {
            if (itemPosition % spanCount == 0) {
                outRect.set(spacing, spacing, spacing / 2, 0);
            } else if (itemPosition % spanCount == 1) {
                outRect.set(spacing / 2, spacing, spacing / 2, 0);
            } else {
                outRect.set(spacing / 2, spacing, spacing, 0);
            }
        } else if (itemPosition / spanCount == (itemCount - 1) / spanCount) {
            if (itemPosition % spanCount == 0) {
                outRect.set(spacing, spacing, spacing / 2, spacing);
            } else if (itemPosition % spanCount == 1) {
                outRect.set(spacing / 2, spacing, spacing / 2, spacing);
            } else {
                outRect.set(spacing / 2, spacing, spacing, spacing);
            }
        } else {
            if (itemPosition % spanCount == 0) {
                outRect.set(spacing, spacing, spacing / 2, 0);
            } else if (itemPosition % spanCount == 1) {
                outRect.set(spacing / 2, spacing, spacing / 2, 0);
            } else {
                outRect.set(spacing / 2, spacing, spacing, 0);
            }
        }

    }


    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}

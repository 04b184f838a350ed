package com.renvira.letter.ui.list.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds vertical padding to the first and last item in a RecyclerView
 * so that they don't touch the edges of the list.
 * Other items receive equal half-padding on top and bottom.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int totalCount = state.getItemCount();
        // Integer division: an odd spacing of 9 gives 4, so middle items sit 8 apart while the
        // list ends get 9.
        int halfSpacing = spacing / 2;
        int currentPosition = parent.getChildAdapterPosition(view);

        // A single item takes only this branch: full spacing above, half below. A position of -1
        // (no adapter position) gets the middle spacing.
        if (currentPosition == 0) {
            // Top padding for the first item
            outRect.set(0, spacing, 0, halfSpacing);
        } else if (currentPosition == totalCount - 1) {
            // Bottom padding for the last item
            outRect.set(0, halfSpacing, 0, spacing);
        } else {
            // Equal small padding for middle items
            outRect.set(0, halfSpacing, 0, halfSpacing);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // No custom drawing needed; padding is handled by getItemOffsets
    }
}

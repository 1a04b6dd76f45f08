/*
 * Gives the cells of a grid RecyclerView equal gaps between columns and a gap above every row but
 * the first. Outer edges get no horizontal space, and each cell's offsets are worked out from its
 * column alone.
 */
package com.draririo.bi.zhi.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Each column gets the same total horizontal inset, (spanCount - 1) * horizontalSpacing /
 * spanCount, so all cells end up the same width.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int verticalSpacing;
    private int horizontalSpacing;

    public GridSpacingItemDecoration(int spanCount, int verticalSpacing, int horizontalSpacing) {
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int col = position % spanCount;

        // With spanCount 3 and horizontalSpacing 18, the columns get left/right of 0/12, 6/6 and
        // 12/0. Each inner gap is therefore 12 + 6 = 18. Integer division truncates when spacing
        // is not a multiple of spanCount.
        outRect.left = col * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (col + 1) * horizontalSpacing / spanCount;

        // Adapter positions below spanCount are the first row, so they keep top 0.
        if (position >= spanCount) {
            outRect.top = verticalSpacing;
        }
    }
}

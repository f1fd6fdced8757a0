// Stand-in for the item decoration of the modified XRecyclerView copy the app was built with (it has no upstream
// name; the app names it d_2). Written from its one call, new d_2(0, 0, 8dp) on a 3-column grid: it spaces the
// app adapter's items and leaves the refresh header, the added headers and the footer alone.
package com.jcodecraeer.xrecyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class d_2 extends RecyclerView.ItemDecoration {

    private final int edgeHorizontal;
    private final int edgeVertical;
    private final int spacing;

    /**
     * @param edgeHorizontal space between the items and the list's left and right sides, in px
     * @param edgeVertical   space above the first row and below the last one, in px
     * @param spacing        space between neighbouring items, across and down, in px
     */
    public d_2(int edgeHorizontal, int edgeVertical, int spacing) {
        this.edgeHorizontal = edgeHorizontal;
        this.edgeVertical = edgeVertical;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildLayoutPosition(view);
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return;
        }
        int first = 0;
        int last = parent.getAdapter().getItemCount() - 1;
        if (parent instanceof XRecyclerView) {
            XRecyclerView list = (XRecyclerView) parent;
            int adapterPosition = list.toAdapterPosition(position);
            if (adapterPosition < 0) {
                return;
            }
            first = position - adapterPosition;
            last = first + list.adapterItemCount() - 1;
        }

        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position - first;
        int lastRow = last - first;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            int firstGroup = lookup.getSpanGroupIndex(first, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount) - firstGroup;
            lastRow = lookup.getSpanGroupIndex(last, spanCount) - firstGroup;
        }

        // Every column gets the same share of the row's spaces, so the items keep equal widths:
        // the column at index i starts edge + i * (spacing - share) in.
        float share = (2f * edgeHorizontal + (spanCount - 1) * spacing) / spanCount;
        float left = edgeHorizontal + spanIndex * (spacing - share);
        int endColumn = spanIndex + spanSize - 1;
        float right = share - (edgeHorizontal + endColumn * (spacing - share));
        outRect.left = Math.round(left);
        outRect.right = Math.round(right);
        outRect.top = row == 0 ? edgeVertical : spacing;
        outRect.bottom = row == lastRow ? edgeVertical : 0;
    }
}

/*
 * Sets item offsets for a grid RecyclerView so column gaps match the horizontal spacing. With
 * includeEdge the outer left, right and top edges get spacing too and every item gets a bottom
 * gap; without it the sides stay flush and only rows after the first get a top gap.
 */
package co.lorretia.mind.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Спейсер между item'ами. С учетом их краев рядом с границей RecyclerView
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int leftRightSpacing;
    private int topBottomSpacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.leftRightSpacing = spacing;
        this.topBottomSpacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpacingItemDecoration(int spanCount, int leftRightSpacing, int topBottomSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.leftRightSpacing = leftRightSpacing;
        this.topBottomSpacing = topBottomSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with 3 columns and spacing 30: left/right are 30/10, 20/20, 10/30, so each
            // edge is 30 and each gap 10 + 20 = 30.
            outRect.left = leftRightSpacing - column * leftRightSpacing / spanCount;
            outRect.right = (column + 1) * leftRightSpacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = topBottomSpacing;
            }
            outRect.bottom = topBottomSpacing; // item bottom
        } else {
            // Same example without edges: 0/20, 10/10, 20/0, giving gaps of 30 and flush sides;
            // integer division can lose a pixel.
            outRect.left = column * leftRightSpacing / spanCount;
            outRect.right = leftRightSpacing - (column + 1) * leftRightSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = topBottomSpacing; // item top
            }
        }
    }
}

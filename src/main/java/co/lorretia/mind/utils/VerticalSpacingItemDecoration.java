/*
 * Adds vertical gaps around RecyclerView items: startSpace above the first item, space above every
 * other item, and endSpace below the last. The one-argument and two-argument constructors reuse
 * their values for the edge gaps.
 */
package co.lorretia.mind.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int startSpace;
    private final int endSpace;

    public VerticalSpacingItemDecoration(int space) {
        this.space = space;
        this.startSpace = space;
        this.endSpace = space;
    }

    public VerticalSpacingItemDecoration(int space, int startEndSpace) {
        this.space = space;
        this.startSpace = startEndSpace;
        this.endSpace = startEndSpace;
    }

    public VerticalSpacingItemDecoration(int space, int startSpace, int endSpace) {
        this.space = space;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);

        int itemCount = state.getItemCount();

        // A single-item list takes this branch, so it gets startSpace above and no endSpace below.
        if (itemPosition == 0) {
            outRect.top = startSpace;
        } else if (--itemCount == itemPosition) {
            outRect.top = space;
            outRect.bottom = endSpace;
        } else {
            outRect.top = space;
        }
    }
}

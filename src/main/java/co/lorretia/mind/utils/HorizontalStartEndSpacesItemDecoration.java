/*
 * Gives a horizontal list a separate margin at its two ends and symmetric spacing between items.
 */
package co.lorretia.mind.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalStartEndSpacesItemDecoration extends RecyclerView.ItemDecoration {

    // Space between each element
    private final int space;

    // Space at the data beginning and end
    private final int startEndSpace;

    public HorizontalStartEndSpacesItemDecoration(int space) {
        this.space = space;
        this.startEndSpace = space;
    }

    public HorizontalStartEndSpacesItemDecoration(int space, int startEndSpace) {
        this.space = space;
        this.startEndSpace = startEndSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With one item, position 0 is also the last, and this branch wins, so its right side gets
        // space rather than startEndSpace.
        if (position == 0) {
            outRect.left = startEndSpace;
            outRect.right = space;

        } else if (position == count - 1) {
            outRect.left = space;
            outRect.right = startEndSpace;

        } else {
            // Add left and right space
            outRect.right = space;
            // Neighbours each contribute space, so the gap between two items is twice space, e.g.
            // 8 gives 16, while the ends get startEndSpace alone.
            outRect.left = space;
        }
    }
}

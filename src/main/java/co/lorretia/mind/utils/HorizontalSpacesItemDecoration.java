/*
 * Spaces items of a horizontal list evenly: the first item also gets a left gap, so both ends and
 * every gap equal space, and every item gets the same bottom offset.
 */
package co.lorretia.mind.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public HorizontalSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }

        // Add right space
        outRect.right = space;
        outRect.bottom = space;
    }
}

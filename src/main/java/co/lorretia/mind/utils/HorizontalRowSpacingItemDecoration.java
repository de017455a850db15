/*
 * Centres each item in an equal slot of the RecyclerView's width by giving it matching left and
 * right offsets.
 */
package co.lorretia.mind.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Спейсер для расположения рядов.
 */
public class HorizontalRowSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    public HorizontalRowSpacingItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int width = parent.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int size = layoutParams.width;
        // Width 1080, 3 slots and item width 300 give (360 - 300) / 2 = 30 per side; the item
        // needs a fixed pixel width in its layout params.
        int spacing = (width / spanCount - size) / 2;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}

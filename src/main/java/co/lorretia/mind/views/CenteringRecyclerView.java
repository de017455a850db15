package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that can smoothly bring an item to the middle of the list.
 */
public class CenteringRecyclerView extends RecyclerView {

    public CenteringRecyclerView(Context context) {
        super(context);
    }

    public CenteringRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scrolls so that the item's middle meets the list's middle (along the list's orientation).
     * A position outside the adapter does nothing.
     */
    public void center(int adapterPosition) {
        LayoutManager lm = getLayoutManager();
        if (lm == null || getAdapter() == null || adapterPosition < 0 || adapterPosition >= getAdapter().getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(adapterPosition);
        lm.startSmoothScroll(scroller);
    }

    /**
     * The adapter position of the last item on screen, or NO_POSITION when there is none or the
     * layout manager is not a LinearLayoutManager.
     */
    public int getLastVisiblePosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        return NO_POSITION;
    }
}

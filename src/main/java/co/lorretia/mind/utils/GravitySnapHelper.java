/*
 * A RecyclerView snap helper that lines items up with one edge of the list. findSnapView picks the
 * child whose gravity-side edge is nearest the padded list edge, and calculateDistanceToFinalSnap
 * returns that signed gap as the scroll. A scroll listener added in attachToRecyclerView reports a
 * snapped adapter position once the list goes idle. It compares against lastSnappedPosition, so
 * repeats are not reported, which means onSnap fires only after attachToRecyclerView has been
 * given a non-null view. Both OrientationHelpers are cached and reused across calls.
 */
package co.lorretia.mind.utils;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a LinearLayoutManager list to an edge instead of the centre: with START (or TOP) the item
 * nearest the list's start lines up with it, with END (or BOTTOM) the one nearest the end. When the
 * list settles on a new item, the listener gets its adapter position.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    public interface SnapListener {
        void onSnap(int position);
    }

    /**
     * A Gravity value; only one that resolves exactly to END, RIGHT or BOTTOM selects the end
     * edge, and every other value snaps to the start edge.
     */
    private final int gravity;
    /**
     * false: once the last item is fully visible nothing snaps, so the list's end stays reachable.
     */
    private final boolean snapLastItem;
    private final SnapListener listener;
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    /**
     * Starts at NO_POSITION, so the first settled item is reported; after that an item is reported
     * only when it differs from the last one.
     */
    private int lastSnappedPosition = RecyclerView.NO_POSITION;

    public GravitySnapHelper(int gravity, boolean snapLastItem, SnapListener listener) {
        this.gravity = gravity;
        this.snapLastItem = snapLastItem;
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The superclass wires the fling and snap handling and may throw IllegalStateException, as
        // the signature declares; a null view only detaches it, so no scroll listener is added.
        super.attachToRecyclerView(recyclerView);
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Waiting for IDLE means the snap animation has finished, so the item reported is
                // the one that actually ended at the edge.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null || rv.getLayoutManager() == null) {
                    return;
                }
                View snapView = findSnapView(rv.getLayoutManager());
                if (snapView == null) {
                    return;
                }
                // A view whose item has just been removed has no adapter position; that
                // NO_POSITION case is filtered out below.
                int position = rv.getChildAdapterPosition(snapView);
                if (position != RecyclerView.NO_POSITION && position != lastSnappedPosition) {
                    lastSnappedPosition = position;
                    listener.onSnap(position);
                }
            }
        });
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 is the x scroll and index 1 the y scroll; an axis that cannot scroll stays 0.
        // Example: START gravity, vertical list with 16 px top padding, target top at 116 px gives
        // out[1] = 100, which scrolls it up to the padded top.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance(targetView, getHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance(targetView, getHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        if (lm.getChildCount() == 0) {
            return null;
        }
        if (!snapLastItem && lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
            return null;
        }
        OrientationHelper helper = getHelper(lm);
        View closest = null;
        // Scans the attached children by absolute distance; strict < keeps the first one laid out
        // on a tie. Children at -30, 12 and 140 px pick the 12 px one.
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            int d = Math.abs(distance(child, helper));
            if (d < closestDistance) {
                closestDistance = d;
                closest = child;
            }
        }
        return closest;
    }

    private boolean snapsToEnd() {
        // Relative gravity is resolved as LTR, so START becomes LEFT and END becomes RIGHT
        // whatever the layout direction; the exact comparison treats gravity combined with other
        // bits as start.
        int g = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR);
        return g == Gravity.END || g == Gravity.RIGHT || g == Gravity.BOTTOM;
    }

    /**
     * Pixels to scroll so that the view's edge meets the list's edge on the gravity side.
     */
    private int distance(View view, OrientationHelper helper) {
        if (snapsToEnd()) {
            // Negative when the view's end lies before the list's padded end, which means scroll
            // back.
            return helper.getDecoratedEnd(view) - helper.getEndAfterPadding();
        }
        return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }

    /**
     * One helper per axis is cached and rebuilt only when a different layout manager arrives; a
     * manager that can scroll vertically always gets the vertical helper.
     */
    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}

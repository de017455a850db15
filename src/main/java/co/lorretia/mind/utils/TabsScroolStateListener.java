/*
 * Calls onHide or onShow once the list has scrolled more than 20 px in the direction that would
 * flip the controls' state.
 */
package co.lorretia.mind.utils;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TabsScroolStateListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only movement toward the other state is summed: visible controls add downward dy, and
        // hidden ones add upward dy. The threshold is checked before adding, so scrolls of 15 and
        // then 10 trigger the hide on the next callback.
        if (controlsVisible && dy > 0 || !controlsVisible && dy < 0) {
            scrolledDistance += dy;
        }
    }

    public abstract void onShow();

    public abstract void onHide();
}

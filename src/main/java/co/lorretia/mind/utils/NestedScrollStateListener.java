package co.lorretia.mind.utils;

import androidx.core.widget.NestedScrollView;

/**
 * The NestedScrollView counterpart of TabsScroolStateListener: onHide after more than 20 px of
 * downward scrolling while the controls are visible, onShow after more than 20 px upward while
 * they are hidden.
 */
public abstract class NestedScrollStateListener implements NestedScrollView.OnScrollChangeListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int dy = scrollY - oldScrollY;

        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only scrolling in the direction that would toggle is counted.
        if (controlsVisible && dy > 0 || !controlsVisible && dy < 0) {
            scrolledDistance += dy;
        }
    }

    /**
     * Forgets the distance counted so far, e.g. after a programmatic jump of the scroll position.
     */
    public void clearScrolledDistance() {
        scrolledDistance = 0;
    }

    public abstract void onHide();

    public abstract void onShow();
}

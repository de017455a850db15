package co.lorretia.mind.views;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores clicks that come within CLICK_DELAY ms of the last one it passed on,
 * so a double tap doesn't run an action twice. The DelayClick* views wrap their listeners in it.
 */
class DelayClickListener implements View.OnClickListener {

    private static final long CLICK_DELAY = 500;
    private final View.OnClickListener listener;
    private long lastClickTime;

    private DelayClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    static View.OnClickListener wrap(View.OnClickListener listener) {
        return listener == null ? null : new DelayClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_DELAY) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}

package co.lorretia.mind.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose click listener ignores clicks that come within CLICK_DELAY ms of the last one it
 * passed on, so a double tap doesn't run an action twice.
 */
public class DelayClickLinearLayout extends LinearLayout {

    private static final long CLICK_DELAY = 500;
    private long lastClickTime;

    public DelayClickLinearLayout(Context context) {
        super(context);
    }

    public DelayClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < CLICK_DELAY) {
                return;
            }
            lastClickTime = now;
            l.onClick(v);
        });
    }
}

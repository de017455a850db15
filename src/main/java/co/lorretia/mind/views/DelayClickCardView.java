package co.lorretia.mind.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * CardView whose click listener ignores clicks that come within CLICK_DELAY ms of the last one it
 * passed on, so a double tap doesn't run an action twice.
 */
public class DelayClickCardView extends CardView {

    private static final long CLICK_DELAY = 500;
    private long lastClickTime;

    public DelayClickCardView(Context context) {
        super(context);
    }

    public DelayClickCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayClickCardView(Context context, AttributeSet attrs, int defStyleAttr) {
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

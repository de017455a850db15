/*
 * Each listener set on this FrameLayout is wrapped in a DelayClickListener before the superclass
 * stores it, and the constructors add nothing else.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout whose click listener ignores a second click within DelayClickListener's delay. */
public class DelayClickFrameLayout extends FrameLayout {

    public DelayClickFrameLayout(Context context) {
        super(context);
    }

    public DelayClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayClickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener stays null after wrap; a fresh wrapper per call means a newly set
        // listener isn't blocked by clicks on the old one.
        super.setOnClickListener(DelayClickListener.wrap(l));
    }
}

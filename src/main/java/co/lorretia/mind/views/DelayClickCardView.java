/*
 * Before the CardView stores any listener passed to setOnClickListener, it is swapped for a
 * DelayClickListener wrapper; the constructors only pass through to CardView.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/** CardView whose click listener ignores a second click within DelayClickListener's delay. */
public class DelayClickCardView extends CardView {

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
        // wrap returns null for null, so clearing the listener still works; each call builds a new
        // wrapper that starts with no recorded click.
        super.setOnClickListener(DelayClickListener.wrap(l));
    }
}

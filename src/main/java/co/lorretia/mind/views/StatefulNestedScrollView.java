/*
 * A NestedScrollView that saves its vertical scroll offset with its instance state and lets the
 * owner reapply it later. The saved state is a Bundle wrapping the superclass state plus the
 * offset. Restoring unwraps both and keeps the offset in a field until restorePosition is called.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class StatefulNestedScrollView extends NestedScrollView {

    private static final String SCROLL_STATE = "scroll";
    private static final String SAVED_SUPER_STATE = "super-state";
    private Integer scroll;

    public StatefulNestedScrollView(Context context) {
        super(context);
    }

    public StatefulNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        final Bundle bundle = new Bundle();

        bundle.putParcelable(SAVED_SUPER_STATE, super.onSaveInstanceState());
        bundle.putInt(SCROLL_STATE, getScrollY());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // A state that is not a Bundle goes straight to the superclass and leaves scroll null, so
        // restorePosition then does nothing.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            scroll = bundle.getInt(SCROLL_STATE);
            state = bundle.getParcelable(SAVED_SUPER_STATE);
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * Posting runs the scroll on a later pass of the UI message queue instead of immediately.
     * Calling this before any restore has set scroll does nothing.
     */
    public void restorePosition() {
        if (this.scroll != null) {
            post(new Runnable() {
                public void run() {
                    StatefulNestedScrollView.this.scrollTo(0, scroll);
                }
            });
        }
    }
}

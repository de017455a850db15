/*
 * A plain LinearLayout whose constructors only forward to the superclass and which exposes
 * setState(startPlay) as its play or pause entry point; it inflates no layout of its own.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PlayButton extends LinearLayout {

    private View.OnClickListener listener;

    public PlayButton(Context context) {
        super(context);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(boolean startPlay) {

    }

    private void animatePlay() {

    }

    private void animatePause() {

    }

}

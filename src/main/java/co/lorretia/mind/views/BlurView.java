/*
 * A realtime blur view with an empty setup hook; it can only be constructed with attributes.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;

public class BlurView extends RealtimeBlurView {

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    private void ini() {

    }

}

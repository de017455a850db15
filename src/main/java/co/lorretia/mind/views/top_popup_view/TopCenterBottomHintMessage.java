/*
 * Positions a hint bubble above its target view, centred horizontally on it, using the target's
 * on-screen coordinates, and supplies the hint_top_center_bottom_view layout to HintMessage.
 */
package co.lorretia.mind.views.top_popup_view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.lorretia.mind.R;

public class TopCenterBottomHintMessage extends HintMessage {

    public TopCenterBottomHintMessage(View targetView, String code) {
        super(targetView, code);
    }

    @Override
    protected FrameLayout.LayoutParams getParams(View withContent, View arrow) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int[] pos = new int[2];
        targetView.getLocationOnScreen(pos);
        // The top margin is the target's screen top minus one target height: y 500 and height 80
        // give 420.
        int topMargin = pos[1] - targetView.getHeight();

        int arrowWidth = withContent.getWidth() / 2;

        // This centres the bubble on the target by taking half the bubble width off the target's
        // midpoint.
        param.setMargins(pos[0] + (targetView.getWidth() / 2) - arrowWidth, topMargin, 0, 0);
        return param;
    }

    @Override
    public int getLayout() {
        return R.layout.hint_top_center_bottom_view;
    }
}

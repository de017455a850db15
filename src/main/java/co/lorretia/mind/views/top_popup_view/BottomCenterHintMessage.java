/*
 * Positions a hint bubble just below its target view and centres it horizontally on the target,
 * using the target's on-screen coordinates. HintMessage calls getParams once the bubble has been
 * laid out, so the bubble width is known, and this class supplies the hint_top_center_view layout.
 */
package co.lorretia.mind.views.top_popup_view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.lorretia.mind.R;

public class BottomCenterHintMessage extends HintMessage {

    public BottomCenterHintMessage(View targetView, String code) {
        super(targetView, code);
    }

    @Override
    protected FrameLayout.LayoutParams getParams(View withContent, View arrow) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] pos = new int[2];
        targetView.getLocationOnScreen(pos);

        int delta = co.lorretia.mind.utils.Utils.isAndroidP() ? getAndroidPCompatTopMargin() : 0;
        // This is the target's bottom edge in screen pixels, minus the cutout or status-bar height
        // when Utils.isAndroidP() is true.
        int topMargin = pos[1] + targetView.getHeight() - delta;

        int arrowWidth = withContent.getWidth() / 2;

        // The left margin centres the bubble under the target: target x 100, width 60 and bubble
        // width 200 give 100 + 30 - 100 = 30.
        param.setMargins(pos[0] + (targetView.getWidth() / 2) - arrowWidth, topMargin, 0, 0);
        return param;
    }

    @Override
    public int getLayout() {
        return R.layout.hint_top_center_view;
    }
}

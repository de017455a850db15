/*
 * Positions a hint bubble below its target, starting just right of the target's left edge, and
 * pads the arrow so it sits under the target's centre. getLeft and getBottom are used, so the
 * coordinates are relative to the target's parent rather than the screen.
 */
package co.lorretia.mind.views.top_popup_view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.lorretia.mind.R;

public class BottomLeftHintMessage extends HintMessage {

    public BottomLeftHintMessage(View targetView, String code, boolean secondPass) {
        super(targetView, code, secondPass);
    }

    @Override
    protected FrameLayout.LayoutParams getParams(View withContent, View arrow) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int extraSpace = Utils.DPtoPX(withContent.getContext(), 8);
        // The bubble starts extraSpace below the target and extraSpace right of its left edge.
        int topMargin = targetView.getBottom() + extraSpace;
        param.setMargins(
                targetView.getLeft() + extraSpace,
                topMargin,
                0, 0);


        // With target width 100, arrow width 20 and extraSpace 16, the padding is 50 - 10 - 16 =
        // 24, so the arrow's centre lands 16 + 24 + 10 = 50 px from the target's left, at its
        // midpoint.
        int paddingArrow = (targetView.getWidth() / 2) - (arrow.getWidth() / 2) - Utils.DPtoPX(targetView.getContext(), 8);
        arrow.setPadding(paddingArrow, 0, 0, 0);

        return param;
    }

    @Override
    public int getLayout() {
        return R.layout.hint_bottom_left_view;
    }
}

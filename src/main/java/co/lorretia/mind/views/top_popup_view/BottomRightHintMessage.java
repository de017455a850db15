/*
 * Positions a hint bubble below its target, placing its left edge at the target's right minus the
 * bubble width, from the parent-relative getRight and getBottom. The arrow is padded from the
 * right, and the class supplies the hint_bottom_right_view layout.
 */
package co.lorretia.mind.views.top_popup_view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.lorretia.mind.R;

public class BottomRightHintMessage extends HintMessage {

    public BottomRightHintMessage(View targetView, String code) {
        super(targetView, code);
    }

    @Override
    protected FrameLayout.LayoutParams getParams(View withContent, View arrow) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int extraSpace = Utils.DPtoPX(withContent.getContext(), 8);
        int topMargin = targetView.getBottom() + extraSpace;
        param.setMargins(
                targetView.getRight() - withContent.getWidth(),
                topMargin,
                extraSpace, 0);


        // Target width 100, arrow width 20 and extraSpace 16 give a right padding of 50 - 10 - 16
        // = 24.
        int paddingArrow = (targetView.getWidth() / 2) - (arrow.getWidth() / 2) - extraSpace;
        arrow.setPadding(0, 0, paddingArrow, 0);

        return param;
    }

    @Override
    public int getLayout() {
        return R.layout.hint_bottom_right_view;
    }
}

package co.lorretia.mind.views.top_popup_view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Helpers of the popup/hint message views.
 */
public class Utils {

    /**
     * dp to whole pixels for the context's screen density.
     */
    public static int DPtoPX(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}

/*
 * Enlarges pager pages and fades them out as they move away from the centre. Example: at position
 * 0.5 the scale is 1.5 and the alpha is 0.5, and beyond ±1 the alpha is 0.
 */
package co.lorretia.mind.utils.view_pager;

import android.view.View;

public class ZoomOutTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float scale = Math.abs(position) + 1f;

        view.setScaleX(scale);
        view.setScaleY(scale);

        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));

        if (position == -1) {
            view.setTranslationX(view.getWidth() * -1);
        }
    }
}

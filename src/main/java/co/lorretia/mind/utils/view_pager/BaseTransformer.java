package co.lorretia.mind.utils.view_pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer base: every page is first reset to its plain state (no scale, rotation,
 * translation, full alpha, pivot in the middle), then onTransform applies the subclass' effect.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    /**
     * position is the page's offset from the centre, in page widths: 0 is the current page, -1
     * the one to its left, 1 the one to its right.
     */
    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0f);
        page.setTranslationY(0f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setAlpha(1f);

        onTransform(page, position);
    }
}

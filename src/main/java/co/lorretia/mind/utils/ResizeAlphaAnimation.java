/*
 * Animates one view's layout height from a start height to a target height over 300 ms with an
 * accelerating curve, while fading a second view in step with it.
 */
package co.lorretia.mind.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAlphaAnimation extends Animation {
    private final int targetHeight;
    private View viewForResize;
    private View viewForAlpha;
    private int startHeight;

    public ResizeAlphaAnimation(View viewForResize, View viewForAlpha, int targetHeight, int startHeight) {
        setDuration(300);
        setInterpolator(new AccelerateInterpolator());
        this.viewForResize = viewForResize;
        this.viewForAlpha = viewForAlpha;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Height and alpha both follow the interpolated time: going from 0 to 200, at time 0.5 the
        // height is 100 and alpha is 0.5. A target of 0 reverses alpha, so a collapse fades out
        // from 1 to 0.
        int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        float alpha = interpolatedTime;
        if (targetHeight == 0) {
            alpha = 1 - interpolatedTime;
        }
        viewForAlpha.setAlpha(alpha);
        // Writing the layout params height and requesting layout applies the new size on each
        // frame.
        viewForResize.getLayoutParams().height = newHeight;
        viewForResize.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returns true because the resized view's bounds change during the animation.
        return true;
    }
}

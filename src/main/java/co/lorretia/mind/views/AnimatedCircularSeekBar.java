/*
 * Animates the primary and secondary progress of a circular seek bar over one second with an
 * accelerate-decelerate curve. Each kind of progress keeps one reusable animator and the last
 * value that animator applied. A new call therefore starts from wherever the previous animation
 * stopped, not from the view's stored progress.
 */
package co.lorretia.mind.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class AnimatedCircularSeekBar extends CircularSeekBar {

    private static final Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private ValueAnimator animatorPrimary;
    private ValueAnimator animatorSecondary;

    /**
     * Both start at 0 and change only through the animators. Progress set directly on the view
     * does not update them, so the next animation starts from the older value.
     */
    private int lastPrimaryProgress;
    private int lastSecondaryProgress;

    public AnimatedCircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimatedCircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedCircularSeekBar(Context context) {
        super(context);
    }

    public void animatePrimaryProgress(int progress) {
        // Cancelling leaves lastPrimaryProgress at the last frame shown, which becomes the new
        // start value.
        if (animatorPrimary != null)
            animatorPrimary.cancel();

        // The animator and its listener are built once. Later calls only replace the start and end
        // values.
        if (animatorPrimary == null) {
            animatorPrimary = ValueAnimator.ofInt(lastPrimaryProgress, progress);
            animatorPrimary.setDuration(1000);
            animatorPrimary.setInterpolator(DEFAULT_INTERPOLATOR);
            animatorPrimary.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lastPrimaryProgress = (Integer) animation.getAnimatedValue();
                    AnimatedCircularSeekBar.this.setPrimaryProgress(lastPrimaryProgress);
                }
            });
        } else
            animatorPrimary.setIntValues(lastPrimaryProgress, progress);

        animatorPrimary.start();
    }


    /**
     * Works like animatePrimaryProgress, with its own animator and last value for the secondary
     * progress.
     */
    public void animateSecondaryProgress(int progress) {
        if (animatorSecondary != null)
            animatorSecondary.cancel();

        if (animatorSecondary == null) {
            animatorSecondary = ValueAnimator.ofInt(lastSecondaryProgress, progress);
            animatorSecondary.setDuration(1000);
            animatorSecondary.setInterpolator(DEFAULT_INTERPOLATOR);

            animatorSecondary.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lastSecondaryProgress = (Integer) animation.getAnimatedValue();
                    AnimatedCircularSeekBar.this.setSecondaryProgress(lastSecondaryProgress);
                }
            });
        } else
            animatorSecondary.setIntValues(lastSecondaryProgress, progress);

        animatorSecondary.start();
    }
}

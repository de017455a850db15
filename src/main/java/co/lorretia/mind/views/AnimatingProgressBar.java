/*
 * A seek bar that ignores touches while disabled. Unless animation is turned off, it animates
 * changes to progress and secondary progress to the new value over one second. forceUpdateProgress
 * skips the animation, and lockUpdate turns setProgress into a no-op.
 */
package co.lorretia.mind.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class AnimatingProgressBar extends AppCompatSeekBar {

    public AnimatingProgressBar(Context context) {
        super(context);
        ini();
    }

    public AnimatingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    private void ini() {
        // Returning true while disabled consumes touches. dispatchTouchEvent also returns true
        // without passing events on while disabled.
        setOnTouchListener((v, event) -> !isEnabled());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return !isEnabled() || super.dispatchTouchEvent(ev);

    }

    private boolean animate = true;
    private ValueAnimator animator;
    private ValueAnimator animatorSecondary;

    private int progressToAnimate;
    private boolean lockUpdate = false;

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * While locked, setProgress requests are dropped and any running primary animation is
     * cancelled. The secondary animator is not touched.
     */
    public void lockUpdate(boolean lockUpdate) {
        this.lockUpdate = lockUpdate;
        dropAnimation();
    }


    public void dropAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * While a primary animation runs, this returns its target rather than the value shown
     * mid-animation.
     */
    public int getAbsoluteProgress() {
        return animate && animator != null && animator.isRunning() ? progressToAnimate : getProgress();
    }

    public void forceUpdateProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public synchronized void setProgress(int progressToAnimate) {
        if (lockUpdate) return;
        if (!animate) {
            super.setProgress(progressToAnimate);
        } else {
            // Stored before the animation starts so that getAbsoluteProgress can report the target
            // while it runs.
            this.progressToAnimate = progressToAnimate;


            if (animator != null)
                animator.cancel();

            // Created once; later calls restart from the progress currently shown, so a new target
            // mid-animation continues without a jump. Updates call super.setProgress so that they
            // do not re-enter this animated override.
            if (animator == null) {
                animator = ValueAnimator.ofInt(getProgress(), progressToAnimate);
                animator.setDuration(1000);

                animator.addUpdateListener(animation -> AnimatingProgressBar.super.setProgress((Integer) animation.getAnimatedValue()));
            } else
                animator.setIntValues(getProgress(), progressToAnimate);

            animator.start();
        }
    }


    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        // Secondary progress ignores lockUpdate.
        if (!animate) {
            super.setSecondaryProgress(secondaryProgress);
        } else {
            if (animatorSecondary != null)
                animatorSecondary.cancel();

            if (animatorSecondary == null) {
                animatorSecondary = ValueAnimator.ofInt(getSecondaryProgress(), secondaryProgress);
                animatorSecondary.setDuration(1000);

                animatorSecondary.addUpdateListener(animation -> AnimatingProgressBar.super.setSecondaryProgress((Integer) animation.getAnimatedValue()));
            } else
                animatorSecondary.setIntValues(getSecondaryProgress(), secondaryProgress);

            animatorSecondary.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both animators are cancelled so that they stop setting progress on a detached view.
        if (animator != null) {
            animator.cancel();
        }

        if (animatorSecondary != null) {
            animatorSecondary.cancel();
        }
    }
}

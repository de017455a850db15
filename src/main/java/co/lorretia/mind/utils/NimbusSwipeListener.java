/*
 * Drives the look of a swipe row while its surface is dragged open. Each position update from the
 * SwipeLayout becomes a leftward distance, which is used to blend a background color and to fade
 * an icon and a title in or out against thresholds. The background color is interpolated across a
 * band measured from the icon's and title's widths. Icon and title animations run through Flubber.
 * Each is guarded by its own lock flag and by the view's current visibility, so a running fade is
 * not restarted on every update.
 */
package co.lorretia.mind.utils;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.view.View;
import android.widget.ImageView;

import co.lorretia.mind.R;

import com.appolica.flubber.Flubber;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

public class NimbusSwipeListener extends SimpleSwipeListener {

    /**
     * Full drag distance of the layout, refreshed on every update so the icon and title thresholds
     * follow the current layout.
     */
    private int dragDistance;
    /**
     * Start of the color band, equal to the icon width; 0 means not measured yet, so it is read
     * again on the next update.
     */
    private int colorStartDistance;
    /**
     * End of the color band, equal to icon width plus title width; 0 also means not measured yet.
     */
    private int colorEndDistance;

    /**
     * Set while an icon fade runs and cleared on end or cancel; updates that arrive meanwhile skip
     * the icon entirely.
     */
    private boolean isIcoAnimLocked;
    /**
     * Same lock for the title fade; the title's slide animation does not touch it.
     */
    private boolean isTextAnimLocked;

    private int colorStart;
    private int colorEnd;
    private ArgbEvaluator argbEvaluator;

    private ImageView icoFilled;
    private View title;
    private View backGround;

    public NimbusSwipeListener(ImageView icoFilled, View title, View backGround) {
        argbEvaluator = new ArgbEvaluator();

        this.icoFilled = icoFilled;
        this.title = title;
        this.backGround = backGround;

        // Both colors are resolved once here from the icon's resources and reused for every blend.
        colorStart = icoFilled.getContext().getResources().getColor(R.color.black_two_12);
        colorEnd = icoFilled.getContext().getResources().getColor(R.color.dodger_blue);
    }


    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        dragDistance = layout.getDragDistance();
        // leftOffset is negative when the surface moves left, so negating it gives a positive open
        // distance; for example an offset of -120 yields 120.
        int swipeViewDistance = 0 - leftOffset;

        proceedColor(swipeViewDistance);
        proceedIco(swipeViewDistance);
        proceedTitle(swipeViewDistance);
    }


    private void proceedIco(int swipeViewDistance) {
        if (isIcoAnimLocked) {
            return;
        }

        // The icon hides once the surface is within two icon widths of full open: with a drag
        // distance of 300 and a 48 px icon the cutoff is 204.
        if (swipeViewDistance > (dragDistance - icoFilled.getWidth() * 2)) {
            // An icon that is already hidden means the fade-out finished earlier, so nothing is
            // started again.
            if (icoFilled.getVisibility() == View.INVISIBLE) return;
            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_OUT)
                    .duration(300)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            isIcoAnimLocked = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isIcoAnimLocked = false;
                            // Visibility is switched only after the fade completes; a cancelled
                            // fade leaves the view visible, so a later update can retry.
                            icoFilled.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            isIcoAnimLocked = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .createFor(icoFilled)                                   // Apply it to the view
                    .start();
        } else {
            // Skip if the icon is already visible, which covers a completed fade-in as well.
            if (icoFilled.getVisibility() == View.VISIBLE) return;
            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_IN)
                    .duration(300)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // This branch runs only when the icon is not VISIBLE, so it is shown
                            // first to let the fade from transparent be seen.
                            icoFilled.setVisibility(View.VISIBLE);
                            isIcoAnimLocked = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isIcoAnimLocked = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            isIcoAnimLocked = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .createFor(icoFilled)                                   // Apply it to the view
                    .start();
        }

    }

    private void proceedTitle(int swipeViewDistance) {
        if (isTextAnimLocked) {
            return;
        }
        // The title shows past half of the drag distance, for example beyond 150 of 300.
        if (swipeViewDistance > (dragDistance / 2)) {
            if (title.getVisibility() == View.VISIBLE) return;

            // Slides the title in from 44 px to the right while the fade below runs with the same
            // duration and curve; only the fade holds the lock.
            Flubber.with()
                    .animation(Flubber.AnimationPreset.TRANSLATION_X)
                    .translateX(44f, 0f)
                    .duration(300)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .createFor(title)                                   // Apply it to the view
                    .start();


            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_IN)
                    .duration(300)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            title.setVisibility(View.VISIBLE);
                            isTextAnimLocked = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isTextAnimLocked = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            isTextAnimLocked = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .createFor(title)                                   // Apply it to the view
                    .start();
        } else {

            // The title is already hidden, so no fade-out is needed.
            if (title.getVisibility() == View.INVISIBLE) return;

            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_OUT)
                    .duration(300)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            isTextAnimLocked = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isTextAnimLocked = false;
                            // As with the icon, INVISIBLE is set only once the fade-out ends.
                            title.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            isTextAnimLocked = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .createFor(title)                                   // Apply it to the view
                    .start();
        }
    }

    private void proceedColor(int swipeViewDistance) {
        // Widths are 0 before layout, so the band edges are read lazily and retried until the
        // views report a size; once they are nonzero they are kept.
        if (colorStartDistance == 0) {
            colorStartDistance = icoFilled.getWidth();
        }
        if (colorEndDistance == 0) {
            colorEndDistance = icoFilled.getWidth() + title.getWidth();
        }
        // Inside the band the color is blended: with a 48 px icon and a 100 px title the band runs
        // from 48 to 148, and a distance of 98 gives 50 * 100 / 100 = 50 percent, so the fraction
        // is 0.5.
        if (swipeViewDistance > colorStartDistance && swipeViewDistance < colorEndDistance) { // need change color
            int viewDistancePercent = (colorEndDistance - colorStartDistance);
            int current = swipeViewDistance - colorStartDistance;
            // Integer division truncates to whole percent first, so the blend moves in 1 percent
            // steps.
            int currentPercent = current * 100 / viewDistancePercent;
            float fraction = currentPercent / 100f;
            backGround.setBackgroundColor((Integer) argbEvaluator.evaluate(fraction, colorStart, colorEnd));
            return;
        }

        // Distances exactly at either edge match neither branch, so the previous background color
        // stays.
        if (swipeViewDistance < colorStartDistance) {
            backGround.setBackgroundColor(colorStart);
        } else if (swipeViewDistance > colorEndDistance) {
            backGround.setBackgroundColor(colorEnd);
        }
    }
}

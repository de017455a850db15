/*
 * Slides one view horizontally into place during a scene transition. No values are captured, and
 * createAnimator acts only on the view with id mask_1. It moves that view's translationX from an
 * offset of 200 pixels to zero over 400 ms.
 */
package co.lorretia.mind.utils.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import co.lorretia.mind.R;

public class AlphaSlideLeft extends Transition {
    private final int SLIDE_TIME = 400;
    private boolean isR2L;

    public AlphaSlideLeft(boolean isR2L) {
        this.isR2L = isR2L;
    }


    @Override
    public void captureStartValues(TransitionValues transitionValues) {

    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {

    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null || endValues.view.getId() != R.id.mask_1) {
            return null;
        }
        // With isR2L the view starts 200 pixels to the left of its final place; otherwise it
        // starts 200 pixels to the right.
        return ObjectAnimator.ofFloat(endValues.view, View.TRANSLATION_X, isR2L ? -200 : 200, 0).setDuration(SLIDE_TIME);
    }
}

package com.appolica.flubber;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;

/**
 * Replacement for Flubber (com.appolica:flubber, not served by any registry), written from the
 * app's calls: a builder that makes an android Animator for a view from a preset, a duration, a
 * delay, a curve and a listener. Translations are given in dp.
 */
public final class Flubber {

    private Flubber() {
    }

    public static Builder with() {
        return new Builder();
    }

    public enum AnimationPreset {
        FADE_IN, FADE_OUT, FADE_IN_UP, TRANSLATION_X, TRANSLATION_Y, ZOOM_IN
    }

    public enum Curve {
        BZR_EASE_IN_OUT_QUAD(new PathInterpolator(0.455f, 0.03f, 0.515f, 0.955f)),
        // a damped spring: overshoots and settles at 1
        SPRING(t -> (float) (1 - Math.cos(t * 4.5 * Math.PI) * Math.exp(-6 * t)));

        private final TimeInterpolator interpolator;

        Curve(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
        }
    }

    public static class Builder {
        private AnimationPreset preset = AnimationPreset.FADE_IN;
        private long duration = 300;
        private long delay;
        private TimeInterpolator interpolator;
        private Animator.AnimatorListener listener;
        private float fromX, toX, fromY, toY;

        public Builder animation(AnimationPreset preset) {
            this.preset = preset;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder delay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder interpolator(Curve curve) {
            this.interpolator = curve.interpolator;
            return this;
        }

        public Builder listener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder translateX(float from, float to) {
            fromX = from;
            toX = to;
            return this;
        }

        public Builder translateY(float from, float to) {
            fromY = from;
            toY = to;
            return this;
        }

        public Animator createFor(View view) {
            Animator animator;
            switch (preset) {
                case FADE_OUT:
                    animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
                    break;
                case FADE_IN_UP:
                    animator = ObjectAnimator.ofPropertyValuesHolder(view,
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, dp(view, 30), 0f));
                    break;
                case TRANSLATION_X:
                    animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, dp(view, fromX), dp(view, toX));
                    break;
                case TRANSLATION_Y:
                    animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, dp(view, fromY), dp(view, toY));
                    break;
                case ZOOM_IN:
                    animator = ObjectAnimator.ofPropertyValuesHolder(view,
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
                    break;
                case FADE_IN:
                default:
                    animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                    break;
            }
            AnimatorSet set = new AnimatorSet();
            set.play(animator);
            set.setDuration(duration);
            set.setStartDelay(delay);
            if (interpolator != null)
                set.setInterpolator(interpolator);
            if (listener != null)
                set.addListener(listener);
            return set;
        }

        private static float dp(View view, float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
        }
    }
}

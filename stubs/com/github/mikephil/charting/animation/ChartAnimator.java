package com.github.mikephil.charting.animation;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: the animation phase the renderer scales bar heights by; this chart draws at full phase. */
public class ChartAnimator {

    private float phaseX = 1f;
    private float phaseY = 1f;

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }
}

package com.github.mikephil.charting.data;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: one bar, at x with height y. */
public class BarEntry {

    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

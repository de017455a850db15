package com.github.mikephil.charting.components;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: a vertical axis; it gives the value range the bars are scaled to. */
public class YAxis extends AxisBase {

    public enum AxisDependency {LEFT, RIGHT}

    /** Room left below the lowest value, in percent of the range. */
    private float mSpacePercentBottom = 10f;

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    @Override
    public float getAxisMinimum(float dataMin) {
        return mCustomAxisMin ? mAxisMinimum : dataMin - Math.abs(dataMin) * mSpacePercentBottom / 100f;
    }
}

package com.github.mikephil.charting.utils;

import android.graphics.RectF;

import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: turns chart values into pixels of the content rectangle (y grows upwards). */
public class Transformer {

    private final BarDataProvider chart;
    private final ViewPortHandler viewPortHandler;

    public Transformer(BarDataProvider chart, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.viewPortHandler = viewPortHandler;
    }

    /** Turns a rectangle given in values (left/right x, top/bottom y) into pixels, in place. */
    public void rectValueToPixel(RectF r) {
        r.set(xToPixel(r.left), yToPixel(r.top), xToPixel(r.right), yToPixel(r.bottom));
    }

    private float xToPixel(float x) {
        float min = chart.getXChartMin(), range = chart.getXChartMax() - min;
        return viewPortHandler.contentLeft() + (x - min) / range * viewPortHandler.contentWidth();
    }

    private float yToPixel(float y) {
        float min = chart.getYChartMin(), range = chart.getYChartMax() - min;
        return viewPortHandler.contentBottom() - (y - min) / range * viewPortHandler.contentHeight();
    }
}

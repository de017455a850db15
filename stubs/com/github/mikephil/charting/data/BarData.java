package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;
import java.util.List;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: the data sets of a bar chart and the bar width in x units. */
public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        // Arrays.asList gives a fixed-size list, so adding to or removing from getDataSets throws;
        // the library keeps an ArrayList.
        this.dataSets = Arrays.asList(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public boolean isEmpty() {
        for (IBarDataSet set : dataSets)
            if (set.getEntryCount() != 0)
                return false;
        return true;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (IBarDataSet set : dataSets)
            if (set.getEntryCount() != 0)
                min = Math.min(min, set.getXMin());
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (IBarDataSet set : dataSets)
            if (set.getEntryCount() != 0)
                max = Math.max(max, set.getXMax());
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (IBarDataSet set : dataSets)
            if (set.getEntryCount() != 0)
                min = Math.min(min, set.getYMin());
        // The stub pulls the minimum down to at least 0, while the library reports the lowest y of
        // the data.
        return min == Float.MAX_VALUE ? 0f : Math.min(min, 0f);
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (IBarDataSet set : dataSets)
            if (set.getEntryCount() != 0)
                max = Math.max(max, set.getYMax());
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}

package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: what a bar renderer reads from its chart: the data and the value ranges of both axes. */
public interface BarDataProvider {
    BarData getBarData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    float getXChartMin();

    float getXChartMax();

    float getYChartMin();

    float getYChartMax();
}

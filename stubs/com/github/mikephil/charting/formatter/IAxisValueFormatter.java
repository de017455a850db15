package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Replacement for MPAndroidChart (not served by any registry), written from the app's calls: turns an axis value into its label. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}

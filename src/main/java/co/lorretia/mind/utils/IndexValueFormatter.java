/*
 * Labels chart axis positions 0 to size - 1 with 1-based numbers and leaves other positions blank.
 */
package co.lorretia.mind.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class IndexValueFormatter implements IAxisValueFormatter {

    private int size;

    public IndexValueFormatter(int size) {
        this.size = size;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int intValue = Math.round(value);
        if (intValue < 0 || intValue >= size || intValue != (int) value) {
            return "";
        }
        // With size 5, value 4.0 shows "5" and 5.0 shows nothing.
        return String.valueOf(intValue + 1);
    }
}

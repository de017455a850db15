/*
 * Labels chart axis positions with the first letter of each day's title, ordered by the Day enum.
 */
package co.lorretia.mind.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.enums.Day;

public class DaysValueFormatter implements IAxisValueFormatter {

    private List<String> daysTitles = new ArrayList<>();

    public DaysValueFormatter() {
        Map<Day, String> titles = Utils.getDaysTitles();
        List<Day> keys = new ArrayList(titles.keySet());
        // Enum keys sort in declaration order, so index 0 is the first Day; titles must be
        // non-empty for substring(0, 1).
        Collections.sort(keys);
        for (Day day : keys) {
            daysTitles.add(titles.get(day).substring(0, 1));
        }
    }


    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int intValue = Math.round(value);
        // 2.0 and 2.3 give index 2, but 2.5 rounds to 3 and truncates to 2, so it gets no label.
        if (intValue < 0 || intValue >= daysTitles.size() || intValue != (int) value) {
            return "";
        }
        return daysTitles.get(intValue);
    }
}

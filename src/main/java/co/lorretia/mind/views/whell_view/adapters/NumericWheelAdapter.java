package co.lorretia.mind.views.whell_view.adapters;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel items are the numbers minValue..maxValue, one step apart (1 unless setRange says
 * otherwise): item i shows minValue + i * step. With setRange(5) on 0..59, item 7 shows 35.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private int step = 1;
    private boolean useMinZeroFormat;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * The step between two items; values below 1 count as 1.
     */
    public void setRange(int step) {
        this.step = Math.max(1, step);
    }

    /**
     * Two digits at least: 5 shows as "05".
     */
    public void setUseMinZeroFormat(boolean useMinZeroFormat) {
        this.useMinZeroFormat = useMinZeroFormat;
    }

    @Override
    public int getItemsCount() {
        return maxValue < minValue ? 0 : (maxValue - minValue) / step + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index * step;
        return useMinZeroFormat ? String.format(Locale.US, "%02d", value) : Integer.toString(value);
    }
}

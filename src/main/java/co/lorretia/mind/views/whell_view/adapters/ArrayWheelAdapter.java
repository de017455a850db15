/*
 * Each array element becomes one wheel item, in array order, so item i shows items[i] and the item
 * count is the array length.
 */
package co.lorretia.mind.views.whell_view.adapters;

import android.content.Context;

/**
 * Wheel items from an array, shown by their toString.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An out-of-range index gives null, while a null element shows as an empty item.
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}

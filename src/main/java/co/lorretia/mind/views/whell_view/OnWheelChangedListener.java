package co.lorretia.mind.views.whell_view;

/**
 * Told whenever a wheel's current item changes, while scrolling as well.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}

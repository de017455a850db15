/*
 * Exposes a bell preset: the current bell id, an hours and minutes time, and a repeat range.
 */
package ru.ralmezo.resources.beans.interfaces;

public interface IBellPreset {
    String getCurrentBellID();
    int getMinutes();
    int getHours();
    int getRepeatRange();
}

/*
 * A serializable reminder holding a list of Day values and an hours and minutes time. Enabled is
 * its only settable property.
 */
package ru.ralmezo.resources.beans.interfaces;

import java.io.Serializable;
import java.util.List;

import ru.ralmezo.resources.enums.Day;

public interface IReminder extends Serializable {
    List<Day> getDays();
    String getId();
    int getHours();
    int getMinutes();

    boolean isEnabled();
    void setEnabled(boolean enabled);
}

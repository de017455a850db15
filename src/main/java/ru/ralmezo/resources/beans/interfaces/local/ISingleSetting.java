/*
 * Records, per single id, whether it was watched.
 */
package ru.ralmezo.resources.beans.interfaces.local;

public interface ISingleSetting {
    String getSingleID();

    boolean wasWatched();
}

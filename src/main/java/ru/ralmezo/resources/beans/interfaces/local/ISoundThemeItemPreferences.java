/*
 * Stores an int sound level for one sound theme id.
 */
package ru.ralmezo.resources.beans.interfaces.local;

public interface ISoundThemeItemPreferences {
    String getSoundThemeID();

    int getSoundLevel();
}

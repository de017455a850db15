/*
 * Holds per-theme level preferences alongside the full list of ISoundTheme objects.
 */
package ru.ralmezo.resources.beans.interfaces.local;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISoundTheme;

public interface ISoundThemeSettings {
    List<ISoundThemeItemPreferences> getConfiguration();

    List<ISoundTheme> getAllSoundThemes();
}

/*
 * Read-only view pairing a user's stored per-theme sound rows with the full list of sound themes.
 * LocalSettings.prepare builds it fresh each time, and it does no matching of its own.
 */
package ru.ralmezo.database.models.local_settings;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISoundTheme;
import ru.ralmezo.resources.beans.interfaces.local.ISoundThemeItemPreferences;
import ru.ralmezo.resources.beans.interfaces.local.ISoundThemeSettings;

public class SoundThemeSettings
        implements ISoundThemeSettings {
    private List<ISoundThemeItemPreferences> preferences;
    private List<ISoundTheme>                allThemes;

    public SoundThemeSettings(final List<SoundThemeItemPreferences> sThemeSetting,
                              final List<ISoundTheme> soundThemes) {
        // Copying into a new list retypes the rows as the interface; the argument must be
        // non-null. The theme list is kept by reference, and both getters return the held lists
        // themselves.
        preferences = new ArrayList<>(sThemeSetting);
        allThemes = soundThemes;
    }

    @Override
    public List<ISoundThemeItemPreferences> getConfiguration() {
        return preferences;
    }

    @Override
    public List<ISoundTheme> getAllSoundThemes() {
        return allThemes;
    }
}

/*
 * Root of the local settings, reaching the user, music, sound theme and video theme setting
 * objects.
 */
package ru.ralmezo.resources.beans.interfaces.local;

public interface ILocalSettings {
    IUserSettings getUserSettings();

    IMusicSettings getMusicSettings();

    ISoundThemeSettings getSoundsThemeSettings();

    IVideoThemeSetting getVideoThemeSetting();
}

/*
 * Lists all video themes and returns the active one separately.
 */
package ru.ralmezo.resources.beans.interfaces.local;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;

public interface IVideoThemeSetting {
    List<IVideoTheme> getAllVideoThemes();

    IVideoTheme getActiveVideoTheme();

}

/*
 * Adds ITimedOption to an episode. The shared isPayed signature lets one method satisfy all of its
 * declarations.
 */
package ru.ralmezo.resources.beans.interfaces;

public interface ISeriesEpisodeOption extends ISeriesEpisode, ITimedOption {
}

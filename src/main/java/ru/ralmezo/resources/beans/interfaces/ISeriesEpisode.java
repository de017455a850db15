/*
 * An episode is playable ISoundContent with tips and IContent listing data, plus its parent series
 * and a recent flag.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public interface ISeriesEpisode extends ISoundContent, ITipContent, IContent {
    ISeries getSeria();
    Integer getOrder();
    boolean isPayed();
    boolean isRecent();
}

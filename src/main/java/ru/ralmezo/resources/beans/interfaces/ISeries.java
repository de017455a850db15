/*
 * A sortable, serializable series that groups ISeriesEpisode items under IContent listing data,
 * with preview, full image and description.
 */
package ru.ralmezo.resources.beans.interfaces;

import java.io.Serializable;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.common.IContent;

public interface ISeries extends IContent, Comparable<ISeries>, Serializable {
    String getId();
    /**
     * Each episode points back through getSeria, so series and episodes reference each other.
     */
    List<ISeriesEpisode> getEpisodesList();
    String getPreview();
    String getFullImage();
    String getDesc();
    int computeActivePosition();
}

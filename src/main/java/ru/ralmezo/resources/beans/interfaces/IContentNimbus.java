/*
 * Joins playable ISoundContent with IContent listing data, adding a length, a last opened time, a
 * female content string and a recent flag.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public interface IContentNimbus extends ISoundContent, IContent {
    String getId();

    Integer getLength();

    Long getLastOpened();

    Integer getOrder();

    String getName();

    String getContentFemale();

    /**
     * The attached song is itself IContent, and setContentSong can replace it.
     */
    IContent getContentSong();

    void setContentSong(IContent content);

    boolean isRecent();
}

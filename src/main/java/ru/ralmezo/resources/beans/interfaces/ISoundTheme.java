/*
 * A sortable sound theme with IContent listing data, an id, a content string and a downloaded
 * flag.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.beans.interfaces.common.IContent;

public interface ISoundTheme extends IContent, Comparable<ISoundTheme> {
    String getId();
    String getContent();
    boolean isDownloaded();
}

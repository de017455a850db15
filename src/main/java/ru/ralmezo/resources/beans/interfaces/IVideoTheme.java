/*
 * A sortable video theme with URL and size from IVideoContent. Callers can update its int download
 * progress.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.beans.interfaces.common.IVideoContent;

public interface IVideoTheme extends IVideoContent, Comparable<IVideoTheme> {
    String getId();
    int getDownloadProgress();
    void setDownloadProgress(int progress);
}

/*
 * Extends IContent listing data with a video URL and a size string.
 */
package ru.ralmezo.resources.beans.interfaces.common;

public interface IVideoContent extends IContent {
    String getURL();

    String getSize();
}

/*
 * A blog entry with an int id, texts and links. Only the preview string can be set here.
 */
package ru.ralmezo.resources.beans.interfaces;

public interface IBlog {
    int getId();
    String getTitle();
    String getDescription();
    String getWpLink();
    String getShareUrl();
    String getUrl();
    /**
     * The result is a boxed Boolean, so callers must allow for null.
     */
    Boolean isFeaturedMedia();
    String getPreview();
    void setPreview(String preview);
}

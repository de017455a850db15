/*
 * A sortable, serializable mood holding IContent listing data, a creation time, an image, a string
 * options map and blog posts.
 */
package ru.ralmezo.resources.beans.interfaces;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.common.IContent;

public interface IMood extends IContent, Comparable<IMood>, Serializable {
    Long getCreated();

    String getImage();

    String getId();

    Map<String, String> getOptions();

    String getBlogPosts();

    /**
     * The list elements inherit Serializable through ISoundContent, so the list fits the mood's
     * Serializable contract.
     */
    List<IContentNimbus> getContentNimbusList();

    int computeActivePosition();
}

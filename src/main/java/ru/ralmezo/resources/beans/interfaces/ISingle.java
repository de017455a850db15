/*
 * A sortable, serializable single holding ISingleOption variants, images, a description and a
 * primary gender.
 */
package ru.ralmezo.resources.beans.interfaces;

import java.io.Serializable;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.enums.Gender;

public interface ISingle extends IContent, Comparable<ISingle>, Serializable {
    List<ISingleOption> getOptionsList();
    String getId();
    String getPreview();
    String getFullImage();
    String getDesc();
    /**
     * Order here depends on the Gender passed in, unlike the plain getOrder inherited from
     * IContent.
     */
    int getOrderByGender(Gender gender);
    Gender getPrimaryGender();
}

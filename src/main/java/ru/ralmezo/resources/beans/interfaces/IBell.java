/*
 * A sortable, serializable bell entry that carries IContent listing data plus an id, BellType and
 * content string.
 */
package ru.ralmezo.resources.beans.interfaces;

import java.io.Serializable;

import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.enums.BellType;

public interface IBell extends Comparable<IBell>, IContent, Serializable {
    String getId();
    BellType getBellType();
    String getContent();
}

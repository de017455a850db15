/*
 * A sortable tip made of text, an image URL and a TipType.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.enums.TipType;

public interface ITip extends Comparable<ITip> {
    String getText();
    String getImageUrl();
    TipType getType();
}

/*
 * Extends a favorite key with a name, description and image.
 */
package ru.ralmezo.resources.beans.interfaces;

public interface IFavoriteDetail extends IFavorite {
    String getName();
    String getDesc();
    String getImage();
}

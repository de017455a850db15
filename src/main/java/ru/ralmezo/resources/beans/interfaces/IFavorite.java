/*
 * Keys a favorite by id and SoundType. equals(IFavorite) overloads Object.equals rather than
 * overriding it.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.enums.SoundType;

public interface IFavorite {
    String getId();
    SoundType getType();
    boolean equals(IFavorite favorite);
}

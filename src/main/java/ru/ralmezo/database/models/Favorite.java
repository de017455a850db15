/*
 * Identifies a favorited sound by its id and SoundType. It matches favorites against each other
 * and renders them as a type/id path string.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import ru.ralmezo.resources.beans.interfaces.IFavorite;
import ru.ralmezo.resources.enums.SoundType;

public class Favorite implements IFavorite {
    @Expose(serialize = false)
    private String id;

    @Expose(serialize = false)
    private SoundType soundType;

    public Favorite(String id, SoundType type) {
        this.id = id;
        this.soundType = type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public SoundType getType() {
        return soundType;
    }

    @Override
    public boolean equals(IFavorite favorite) {
        if (getType().equals(SoundType.SERIES_EPISODE)) {
            // For series episodes, the ids match when either contains the other; for example, abc
            // and abc-2 match. Other types need exact id equality, and in both cases the types
            // must be equal.
            return !(!getId().contains(favorite.getId()) && !favorite.getId().contains(getId())) && getType().equals(favorite.getType());
        }
        return !(!getId().equals(favorite.getId())) && getType().equals(favorite.getType());
    }

    @NonNull
    @Override
    public String toString() {
        return getType().getVal() + "/" + getId();
    }
}

/*
 * Models a recently played item as an id plus a sound type, matches two such items and prints them
 * as a type/id path; both fields carry Gson's Expose with serialize off, so a Gson set to honor
 * that annotation leaves them out of its output.
 */
package ru.ralmezo.database.models;

import com.google.gson.annotations.Expose;

import ru.ralmezo.resources.beans.interfaces.IRecent;
import ru.ralmezo.resources.enums.SoundType;

public class Recent implements IRecent {

    public Recent(String id, SoundType soundType){

        this.id = id;
        this.soundType = soundType;
    }

    @Expose(serialize = false)
    private String id;
    @Expose(serialize = false)
    private SoundType soundType;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public SoundType getType() {
        return soundType;
    }

    @Override
    public boolean equals(IRecent favorite) {
        // episode ids may be prefixes of each other, so match them by containment
        if (getType().equals(SoundType.SERIES_EPISODE)) {
            // Containment is checked both ways, so ids "ab" and "abc" match whichever side calls,
            // and the types must still agree.
            return (getId().contains(favorite.getId()) || favorite.getId().contains(getId())) && getType().equals(favorite.getType());
        } else {
            return getId().equals(favorite.getId()) && getType().equals(favorite.getType());
        }
    }

    @Override
    public String toString() {
        return getType().getVal() + "/" + getId();
    }
}

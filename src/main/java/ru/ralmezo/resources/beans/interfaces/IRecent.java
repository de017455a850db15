/*
 * Keys a recent entry by id and SoundType. equals(IRecent) overloads rather than overrides
 * Object.equals.
 */
package ru.ralmezo.resources.beans.interfaces;

import ru.ralmezo.resources.enums.SoundType;

public interface IRecent {
    String getId();
    SoundType getType();
    boolean equals(IRecent iRecent);
}

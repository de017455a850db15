/*
 * Sound data shared by music, episode, option and nimbus items, with a URL chosen per Voice and a
 * settable favorite flag.
 */
package ru.ralmezo.resources.beans.interfaces.common;

import java.io.Serializable;

import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;

public interface ISoundContent extends Serializable {
    String getSoundURL(Voice voice);

    String getSoundDesc();

    String getSoundAlbumImageURL();

    String getSoundTitle();

    void setFavorite(boolean value);

    /**
     * This equals overloads Object.equals and is chosen only when the static argument type is
     * ISoundContent.
     */
    boolean equals(ISoundContent iSoundContent);

    boolean isFavorite();

    SoundType getType();

    String getSoundId();
}

/*
 * IMusic whose only data is a name and a sound description set by the constructor. Every other
 * getter returns null, false or a fixed value. It is always paid and never premium, favorite,
 * recent or stream music, and callers get a null id, type and URL. It equals no sound content and
 * compares equal to any music item.
 */
package ru.ralmezo.database.models;

import androidx.annotation.NonNull;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;

public class NoMusic implements IMusic {

    private String name;
    private String soundDesc;

    public NoMusic() {
    }

    public NoMusic(String name, String desc) {
        this.name = name;
        this.soundDesc = desc;
    }

    /**
     * Favorite state is not kept; the call does nothing and isFavorite stays false.
     */
    @Override
    public void setFavorite(boolean isFavorite) {

    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public Integer getOrder() {
        return null;
    }

    @Override
    public boolean isPayed() {
        return true;
    }

    @Override
    public String getName() {
        // getName returns the stored name but getSoundTitle returns null. Likewise, getSoundDesc
        // carries the description while getDesc returns null.
        return name;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getSoundDesc() {
        return soundDesc;
    }

    @Override
    public String getPreview() {
        return null;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public SoundType getType() {
        return null;
    }

    @Override
    public String getSoundId() {
        return null;
    }

    @Override
    public String getSoundURL(Voice voice) {
        return null;
    }

    @Override
    public String getSoundTitle() {
        return null;
    }

    @Override
    public String getSoundAlbumImageURL() {
        return null;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public boolean isRecent() {
        return false;
    }

    @Override
    public boolean isStreamMusic() {
        return false;
    }

    @Override
    public boolean equals(ISoundContent content) {
        return false;
    }

    @Override
    public int compareTo(@NonNull IMusic iMusic) {
        return 0;
    }
}

/*
 * Describes a favorite toggle by sound type, sound id and the new flag; it can be built from a
 * content object or from those three values directly.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;

public class SetFavoriteAction extends Action {

    private SoundType soundType;
    private String soundID;
    private boolean isFavorite;

    /**
     * Marks the content itself before copying its type and id, so the caller's object is already
     * updated when the action is made; null content throws.
     */
    public SetFavoriteAction(String name, ISoundContent content, boolean isFavorite) {
        super(name);
        content.setFavorite(isFavorite);
        this.soundType = content.getType();
        this.soundID = content.getSoundId();
        this.isFavorite = isFavorite;
    }

    public SetFavoriteAction(String name, SoundType soundType, String soundID, boolean isFavorite) {
        super(name);
        this.soundType = soundType;
        this.soundID = soundID;
        this.isFavorite = isFavorite;
    }

    public SoundType getSoundType() {
        return soundType;
    }

    public String getSoundID() {
        return soundID;
    }

    public boolean isFavorite() {
        return isFavorite;
    }
}

/*
 * Settings action that carries a caller id and a music id string. Both are fixed at construction
 * and passed unchanged to whatever handles the action.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class SetActiveMusicAction extends Action {

    private String musicID;

    public SetActiveMusicAction(String callerId, String musicID) {
        super(callerId);
        this.musicID = musicID;
    }

    public String getMusicID() {
        return musicID;
    }

}

/*
 * Room entity for one sound theme preference row: a user ID, a sound theme ID and an integer sound
 * level, with a generated key. SoundThemeSettings exposes these rows through the
 * ISoundThemeItemPreferences interface.
 */
package ru.ralmezo.database.models.local_settings;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import ru.ralmezo.resources.beans.interfaces.local.ISoundThemeItemPreferences;

@Entity
public class SoundThemeItemPreferences
        implements ISoundThemeItemPreferences {

    @PrimaryKey(autoGenerate = true)
    public  long   id;
    private String soundThemeID;
    private String userID;
    private int    soundLevel;

    public SoundThemeItemPreferences(){

    }

    public SoundThemeItemPreferences(String userId, String soundThemeId, int soundLvl) {
        soundThemeID = soundThemeId;
        userID = userId;
        soundLevel = soundLvl;
    }

    @Override
    public String getSoundThemeID() {
        return soundThemeID;
    }

    @Override
    public int getSoundLevel() {
        return soundLevel;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setSoundThemeID(final String soundThemeID) {
        this.soundThemeID = soundThemeID;
    }

    public void setSoundLevel(final int soundLevel) {
        this.soundLevel = soundLevel;
    }
}

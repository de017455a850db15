/*
 * Room entity holding one user's chosen music ID. After prepare it also carries the matching
 * IMusic object from a supplied list, which is never stored because the music column is ignored.
 */
package ru.ralmezo.database.models.local_settings;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.local.IMusicSettings;

@Entity(ignoredColumns = {"music"})
public class MusicSetting
        implements IMusicSettings {
    // Generated by Room on insert, so several rows can share one userID.
    @PrimaryKey(autoGenerate = true)
    public long id;
    private String              userID;
    private String              activeMusicID;
    private IMusic              music;

    public MusicSetting(){
    }

    public MusicSetting(String userId, String musicId) {
        userID = userId;
        activeMusicID = musicId;
    }

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setActiveMusicID(final String activeMusicID) {
        this.activeMusicID = activeMusicID;
    }

    @Override
    public String getActiveMusicID() {
        return activeMusicID;
    }

    @Override
    public IMusic getMusic() {
        return music;
    }

    // Takes the first item whose ID equals activeMusicID and stops there. With an empty ID or no
    // match, the music field is left as it was, which is null for a fresh object. Each item's
    // getId() must be non-null.
    public void prepare(final List<IMusic> allMusic) {
        if (!TextUtils.isEmpty(activeMusicID)) {
            for (IMusic music : allMusic) {
                if (music.getId().equals(activeMusicID)) {
                    // this is needed because the loop variable shadows the field.
                    this.music = music;
                    return;
                }
            }
        }
    }

}

/*
 * Combines a user's stored settings into one object: Room fills the embedded UserSetting and,
 * through its id, the lists of video theme, sound theme and music setting rows whose userID
 * matches it. The ILocalSettings getters for video, sound and music return null until prepare
 * runs. prepare matches the stored IDs against the supplied catalogs of themes and music and keeps
 * the results in the ignored fields. Callers therefore load the object, then call prepare, then
 * read it.
 */
package ru.ralmezo.database.models.local_settings;

import androidx.room.Embedded;
import androidx.room.Ignore;
import androidx.room.Relation;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISoundTheme;
import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.beans.interfaces.local.ILocalSettings;
import ru.ralmezo.resources.beans.interfaces.local.IMusicSettings;
import ru.ralmezo.resources.beans.interfaces.local.ISoundThemeSettings;
import ru.ralmezo.resources.beans.interfaces.local.IUserSettings;
import ru.ralmezo.resources.beans.interfaces.local.IVideoThemeSetting;

public class LocalSettings implements ILocalSettings {

    /**
     * These three fields are worked out in prepare rather than stored, so Room skips them.
     */
    @Ignore
    private MusicSetting       musicSettings;
    @Ignore
    private VideoThemeSetting  videoThemeSetting;
    @Ignore
    private ISoundThemeSettings soundThemeSettings;

    /**
     * Each relation matches the embedded UserSetting's id column against the child table's userID
     * column.
     */
    @Relation(parentColumn = "id", entityColumn = "userID")
    public List<VideoThemeSetting> VThemeSetting;
    @Relation(parentColumn = "id", entityColumn = "userID")
    public List<SoundThemeItemPreferences>           SThemeSetting;
    @Relation(parentColumn = "id", entityColumn = "userID")
    public List<MusicSetting>            musicSettingList;
    @Embedded
    public UserSetting                   userSetting;

    @Override
    public IUserSettings getUserSettings() {
        return userSetting;
    }

    @Override
    public IVideoThemeSetting getVideoThemeSetting() {
        return videoThemeSetting;
    }

    @Override
    public ISoundThemeSettings getSoundsThemeSettings() {
        return soundThemeSettings;
    }

    @Override
    public IMusicSettings getMusicSettings() {
        return musicSettings;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    public void setUserSetting(final UserSetting userSetting) {
        this.userSetting = userSetting;
    }

    public void setVThemeSetting(final List<VideoThemeSetting> VThemeSetting) {
        this.VThemeSetting = VThemeSetting;
    }

    public void setMusicSetting(final List<MusicSetting> musicSetting1) {
        musicSettingList = musicSetting1;
    }

    public LocalSettings prepare(final List<IVideoTheme> videoThemes,
                                 final List<ISoundTheme> soundThemes,
                                 final List<IMusic> musicList) {
        // When several rows exist, the last one is taken as active; for example, three music rows
        // give index 2. With none, a blank setting is made so that the prepare call below still
        // has an object. The relation lists must be non-null here.
        if (VThemeSetting.size() > 0) {
            videoThemeSetting = VThemeSetting.get(VThemeSetting.size() - 1);
        } else {
            videoThemeSetting = new VideoThemeSetting();
        }
        videoThemeSetting.prepare(videoThemes);
        // Sound themes keep every stored row, not just one, wrapped together with the full
        // catalog.
        soundThemeSettings = new SoundThemeSettings(SThemeSetting, soundThemes);
        if (musicSettingList.size() > 0) {
            musicSettings = musicSettingList.get(musicSettingList.size() - 1);
        } else {
            musicSettings = new MusicSetting();
        }
        musicSettings.prepare(musicList);
         // Returns this so the call can be chained right after loading.
         return this;
    }

}

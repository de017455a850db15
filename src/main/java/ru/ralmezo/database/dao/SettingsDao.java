/*
 * Room access to the per-user settings. REPLACE inserts write whole rows, each UPDATE changes one
 * UserSetting column (or one sound level) for one user, and two reads return the user row alone or
 * with its related rows. These methods block and return plain values, so by default Room rejects
 * them on the main thread.
 */
package ru.ralmezo.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import ru.ralmezo.database.models.local_settings.LocalSettings;
import ru.ralmezo.database.models.local_settings.MusicSetting;
import ru.ralmezo.database.models.local_settings.SoundThemeItemPreferences;
import ru.ralmezo.database.models.local_settings.UserSetting;
import ru.ralmezo.database.models.local_settings.VideoThemeSetting;

/**
 * User settings. The UPDATE methods return the number of changed rows, 0 when the user has no
 * row yet.
 */
@Dao
public interface SettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setSoundThemesSettings(SoundThemeItemPreferences... data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setUserSettings(UserSetting... data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addVideoThemeSetting(VideoThemeSetting... data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addMusicSetting(MusicSetting... data);

    /**
     * A count of 0 means no row exists yet for that user and theme pair; nothing is inserted then.
     */
    @Query("UPDATE SoundThemeItemPreferences SET soundLevel=:soundLevel WHERE userID =:userID AND soundThemeID =:soundThemeID ")
    int updateSoundThemesSettings(String userID, String soundThemeID, int soundLevel);

    @Query("UPDATE UserSetting SET activeAppThemeID =:themeID WHERE id =:userID")
    int setAppThemeSettings(String userID, String themeID);

    /**
     * This overload shares its name with the one above: the String form sets the active theme ID,
     * and this boolean form sets the video theme flag.
     */
    @Query("UPDATE UserSetting SET isVideoThemeEnabled =:enabled WHERE id =:userID")
    int setAppThemeSettings(String userID, boolean enabled);

    @Query("UPDATE UserSetting SET lastSoundContent =:lastSoundContentData WHERE id =:userID")
    int setLastActiveSoundContent(String userID, String lastSoundContentData);

    @Query("UPDATE UserSetting SET gender =:gender WHERE id =:userID")
    int setUserGender(String userID, int gender);

    /**
     * The level is stored as given; no range is enforced here.
     */
    @Query("UPDATE UserSetting SET globalSoundThemeVolume =:soundLevel WHERE id =:userID")
    int setGlobalSoundThemeVolume(String userID, float soundLevel);

    /**
     * The user row with its video theme, sound theme and music rows; null without a user row.
     */
    @Query("SELECT * FROM UserSetting where id = :userID")
    LocalSettings getSettings(String userID);

    /**
     * Returns the same row as getSettings but without the related rows; null when the user has no
     * row.
     */
    @Query("SELECT * FROM UserSetting where id = :userID")
    UserSetting getUserSettings(String userID);
}

/*
 * A RoomDatabase separate from CacheDataBase, with its own version and migrations. All four
 * settings tables are reached through the one SettingsDao.
 */
package ru.ralmezo.database.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import ru.ralmezo.database.dao.SettingsDao;
import ru.ralmezo.database.models.local_settings.MusicSetting;
import ru.ralmezo.database.models.local_settings.SoundThemeItemPreferences;
import ru.ralmezo.database.models.local_settings.UserSetting;
import ru.ralmezo.database.models.local_settings.VideoThemeSetting;

/**
 * The user's local settings. Version 3; steps 1-2 and 2-3 have migrations (db/migration).
 */
@Database(entities = {UserSetting.class, VideoThemeSetting.class, SoundThemeItemPreferences.class,
        MusicSetting.class}, version = 3, exportSchema = false)
public abstract class SettingsDataBase extends RoomDatabase {

    public abstract SettingsDao settingsDao();
}

/*
 * Opens the app's Room databases once and hands them out through DbApi. The constructor builds one
 * settings database and one cache database whose file depends on the language passed in, so each
 * language keeps a separate cache; getApi wraps both with the context. Each builder registers
 * stepwise migrations and lets Room recreate the database when no migration path fits.
 */
package ru.ralmezo.database;

import android.content.Context;

import androidx.room.Room;

import ru.ralmezo.database.db.CacheDataBase;
import ru.ralmezo.database.db.SettingsDataBase;
import ru.ralmezo.database.db.migration.CacheMigration_2_3;
import ru.ralmezo.database.db.migration.CacheMigration_3_4;
import ru.ralmezo.database.db.migration.CacheMigration_4_5;
import ru.ralmezo.database.db.migration.SettingMigration_1_2;
import ru.ralmezo.database.db.migration.SettingMigration_2_3;
import ru.ralmezo.resources.utils.LanguageUtils;

public class DBProvider {

    private SettingsDataBase settingsDataBase;
    private CacheDataBase cache;
    private Context context;

    public DBProvider(Context context, LanguageUtils.Language currenctLanguage) {

        this.context = context;

        // The settings file is the same whatever the language.
        settingsDataBase = Room.databaseBuilder(context, SettingsDataBase.class, "settings_db")
                .addMigrations(new SettingMigration_1_2(), new SettingMigration_2_3())
                .fallbackToDestructiveMigration()
                .build();

        //if language is Russian then make a different cachedb//
        if (currenctLanguage == LanguageUtils.Language.RUSSIAN) {
            // Only RUSSIAN selects this file; any other value, null included, takes the else
            // branch.
            cache = Room.databaseBuilder(context, CacheDataBase.class, "cache_db_ru")
                    .addMigrations(new CacheMigration_2_3(), new CacheMigration_3_4(), new CacheMigration_4_5())
                    .fallbackToDestructiveMigration()
                    .build();
        } else {
           cache = Room.databaseBuilder(context, CacheDataBase.class, "cache_db")
                    .addMigrations(new CacheMigration_2_3(), new CacheMigration_3_4(), new CacheMigration_4_5())
                    .fallbackToDestructiveMigration()
                    .build();
        }
    }

    public DbApi getApi() {
        // Each call returns a new DbApi over the same database instances, so no database is
        // reopened.
        return new DbApi(cache, settingsDataBase, context);
    }
}

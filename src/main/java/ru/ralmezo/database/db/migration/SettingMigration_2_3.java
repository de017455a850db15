/*
 * Room schema step from settings version 2 to 3 that creates the MusicSetting table.
 */
package ru.ralmezo.database.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class SettingMigration_2_3 extends Migration {
    public SettingMigration_2_3() {
        super(2, 3);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // An INTEGER PRIMARY KEY is SQLite's rowid alias; userID and activeMusicID are nullable
        // TEXT columns.
        database.execSQL("CREATE TABLE MusicSetting ('id' INTEGER PRIMARY KEY NOT NULL, 'userID' TEXT,  'activeMusicID' TEXT)");
    }
}

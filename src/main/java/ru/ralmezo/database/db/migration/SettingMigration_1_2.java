/*
 * Room schema step from settings version 1 to 2 that adds a nullable lastSoundContent TEXT column
 * to UserSetting. Rows that already existed read NULL in it.
 */
package ru.ralmezo.database.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class SettingMigration_1_2 extends Migration {
    public SettingMigration_1_2() {
        super(1, 2);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE UserSetting ADD COLUMN lastSoundContent TEXT");
    }
}

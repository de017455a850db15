/*
 * Room schema step from cache version 3 to 4 that adds an INTEGER musictype column to the Music
 * table.
 */
package ru.ralmezo.database.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class CacheMigration_3_4 extends Migration {
    public CacheMigration_3_4() {
        super(3, 4);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // DEFAULT 0 fills rows that already existed, so Music.isStreamMusic reports false for them
        // until a row holds 1.
        database.execSQL("ALTER TABLE Music ADD COLUMN musictype INTEGER DEFAULT 0");
    }
}

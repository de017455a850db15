/*
 * Room schema step from cache version 2 to 3. It adds nullable TEXT columns: femaleOptionsList to
 * Single and SeriesEpisode, and contentFemale to SeriesEpisode. Rows that already existed read
 * NULL in each new column.
 */
package ru.ralmezo.database.db.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class CacheMigration_2_3 extends Migration {
    public CacheMigration_2_3() {
        super(2, 3);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE Single ADD COLUMN femaleOptionsList TEXT");
        database.execSQL("ALTER TABLE SeriesEpisode ADD COLUMN femaleOptionsList TEXT");
        database.execSQL("ALTER TABLE SeriesEpisode ADD COLUMN contentFemale TEXT");
    }
}

/*
 * Room access to the cached Bell rows: a Flowable that re-emits the whole list when the table
 * changes, a replacing bulk insert, and a full clear.
 */
package ru.ralmezo.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

import ru.ralmezo.database.models.Bell;

@Dao
public interface BellsDao {

    @Query("SELECT * FROM Bell")
    Flowable<List<Bell>> getBellsList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setBells(Bell... data);

    @Query("DELETE FROM Bell")
    void delete();
}

/*
 * Room access to the cached SoundTheme rows: a Flowable that re-emits the whole list on each
 * change, a replacing insert, and a full clear.
 */
package ru.ralmezo.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

import ru.ralmezo.database.models.SoundTheme;

@Dao
public interface SoundDao {

    @Query("SELECT * FROM SoundTheme")
    Flowable<List<SoundTheme>> getSoundThemes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setSoundThemes(SoundTheme... data);

    @Query("DELETE FROM SoundTheme")
    void deleteSoundThemes();
}

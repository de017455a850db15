/*
 * Room access to the cached Music rows. The Flowable re-emits the full list after each write, and
 * an insert overwrites any row with the same primary key.
 */
package ru.ralmezo.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

import ru.ralmezo.database.models.Music;

@Dao
public interface MusicsDao {

    @Query("SELECT * FROM Music")
    Flowable<List<Music>> getMusicList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setMusicList(Music... data);

    @Query("DELETE FROM Music")
    void delete();
}

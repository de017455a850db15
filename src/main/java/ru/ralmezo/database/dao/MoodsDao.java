package ru.ralmezo.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

import ru.ralmezo.database.models.ContentNimbus;
import ru.ralmezo.database.models.Mood;

/**
 * Moods and the content items (ContentNimbus) that they list.
 */
@Dao
public interface MoodsDao {

    @Query("SELECT * FROM Mood")
    Flowable<List<Mood>> getMoodList();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setMoods(Mood... data);

    @Query("SELECT * FROM ContentNimbus")
    Flowable<List<ContentNimbus>> getContentNimbus();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setContentNimbus(ContentNimbus... data);

    /**
     * Clears the moods only; ContentNimbus rows keep their lastOpened times.
     */
    @Query("DELETE FROM Mood")
    void delete();
}

/*
 * Room access to the cached VideoTheme rows: a Flowable that re-emits the whole list on each
 * change, a replacing insert, and a full clear.
 */
package ru.ralmezo.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

import ru.ralmezo.database.models.VideoTheme;

@Dao
public interface VideoDao {

    @Query("SELECT * FROM VideoTheme")
    Flowable<List<VideoTheme>> getVideoThemes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setVideoThemes(VideoTheme... data);

    @Query("DELETE FROM VideoTheme")
    void deleteVideoThemes();
}

/*
 * Room reads and writes for the cached Series and SeriesEpisode tables. Each table has a Flowable
 * that re-emits the whole list when it changes, and a REPLACE insert.
 */
package ru.ralmezo.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

import ru.ralmezo.database.models.Series;
import ru.ralmezo.database.models.SeriesEpisode;

/**
 * Series and their episodes.
 */
@Dao
public interface SeriesDao {

    @Query("SELECT * FROM Series")
    Flowable<List<Series>> getSeriesList();

    /**
     * When no series has that id, this emits an empty list instead of failing; == is SQLite's
     * equality, the same as =.
     */
    @Query("SELECT * FROM Series where id == :id")
    Flowable<List<Series>> getSeriesById(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setSeries(Series... data);

    @Query("SELECT * FROM SeriesEpisode")
    Flowable<List<SeriesEpisode>> getSeriesEpisodes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setSeriesEpisodes(SeriesEpisode... data);

    /**
     * Clears the episodes; deleteSeries clears the series.
     */
    @Query("DELETE FROM SeriesEpisode")
    void delete();

    @Query("DELETE FROM Series")
    void deleteSeries();
}

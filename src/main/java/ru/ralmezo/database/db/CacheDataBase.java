/*
 * The Room database behind the content cache. Every entity in the @Database list becomes one
 * table, reached through the abstract DAO getters that Room implements in generated code.
 * exportSchema is off, so no schema JSON is written. Changing an entity's columns needs a version
 * bump here, matched by a migration or by the recreation fallback.
 */
package ru.ralmezo.database.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import ru.ralmezo.database.dao.BellsDao;
import ru.ralmezo.database.dao.BlogsDao;
import ru.ralmezo.database.dao.MoodsDao;
import ru.ralmezo.database.dao.MusicsDao;
import ru.ralmezo.database.dao.SeriesDao;
import ru.ralmezo.database.dao.SinglesDao;
import ru.ralmezo.database.dao.SoundDao;
import ru.ralmezo.database.dao.VideoDao;
import ru.ralmezo.database.models.Bell;
import ru.ralmezo.database.models.Blog;
import ru.ralmezo.database.models.ContentNimbus;
import ru.ralmezo.database.models.Mood;
import ru.ralmezo.database.models.Music;
import ru.ralmezo.database.models.Series;
import ru.ralmezo.database.models.SeriesEpisode;
import ru.ralmezo.database.models.Single;
import ru.ralmezo.database.models.SoundTheme;
import ru.ralmezo.database.models.VideoTheme;

/**
 * Cache of the server content. Version 5; steps 2-3, 3-4 and 4-5 have migrations (db/migration),
 * DBProvider recreates the file for any other step.
 */
@Database(entities = {Single.class, Series.class, SeriesEpisode.class, Bell.class, Music.class,
        SoundTheme.class, VideoTheme.class, Mood.class, ContentNimbus.class, Blog.class},
        version = 5, exportSchema = false)
public abstract class CacheDataBase extends RoomDatabase {

    public abstract SinglesDao singlesDao();

    // SeriesDao covers both Series and SeriesEpisode, and MoodsDao covers both Mood and
    // ContentNimbus, so ten entities are served by eight DAOs.
    public abstract SeriesDao seriesDao();

    public abstract BellsDao bellsDao();

    public abstract MusicsDao musicsDao();

    public abstract SoundDao soundDao();

    public abstract VideoDao videoDao();

    public abstract MoodsDao moodsDao();

    public abstract BlogsDao blogsDao();
}

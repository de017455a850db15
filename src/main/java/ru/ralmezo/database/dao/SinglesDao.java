package ru.ralmezo.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Flowable;

import java.util.List;

import ru.ralmezo.database.models.Single;

@Dao
public interface SinglesDao {

    @Query("SELECT * FROM Single")
    Flowable<List<Single>> getSingles();

    /**
     * Fails with EmptyResultSetException when there is no such row, so that callers can fall back
     * to the server.
     */
    @Query("SELECT * FROM Single where id == :id")
    io.reactivex.Single<Single> getSingle(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setSingles(Single... data);

    @Query("DELETE FROM Single")
    void delete();
}

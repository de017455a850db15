/*
 * Room DAO for the Blog table. Its queries return Flowables that emit again whenever the table
 * changes, and delete removes every row.
 */
package ru.ralmezo.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import ru.ralmezo.database.models.Blog

@Dao
interface BlogsDao {

    @get:Query("SELECT * FROM Blog")
    val blogList: Flowable<List<Blog?>?>?

    @Query("SELECT * FROM Blog where id == :id")
    fun getBlogById(id: Int): Flowable<List<Blog?>?>?

    @Query("DELETE FROM Blog")
    fun delete()

    /**
     * With REPLACE, a blog whose id already exists overwrites the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setBlogs(vararg data: Blog)
}

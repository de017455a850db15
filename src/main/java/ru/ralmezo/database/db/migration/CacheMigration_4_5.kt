/*
 * Room migration from schema 4 to 5. It only creates the Mood, ContentNimbus and Blog tables and
 * copies no data.
 */
package ru.ralmezo.database.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class CacheMigration_4_5 : Migration(4, 5) {

    override fun migrate(database: SupportSQLiteDatabase) {

        // Column names are quoted because order is an SQL keyword. CREATE TABLE has no IF NOT
        // EXISTS, so it fails if the table already exists. Room checks the columns against version
        // 5 after migrating.
        database.execSQL("""
            CREATE TABLE Mood(
            'id' TEXT PRIMARY KEY NOT NULL, 
            'order' INTEGER,  'created' INTEGER, 'image' TEXT, 
            'name' TEXT, 'blogPosts' TEXT, 'options' TEXT, 'freeOptions' TEXT)
            """)

        database.execSQL("""
            CREATE TABLE ContentNimbus(
            'id' TEXT PRIMARY KEY NOT NULL, 
            'order' INTEGER,  'gender' INTEGER, 'name' TEXT, 'content' TEXT, 
            'series' TEXT, 'singles' TEXT, 'seriesName' TEXT, 'premium' INTEGER, 'length' INTEGER,
            'contentFemale' TEXT, 'optionsList' TEXT, 'femaleOptionsList' TEXT, 'lastOpened' INTEGER)
            """
        )

        // Unlike the other two tables, Blog uses an INTEGER id, which matches the Int id that
        // BlogsDao queries by.
        database.execSQL("""
            CREATE TABLE Blog(
            'id' INTEGER PRIMARY KEY NOT NULL, 
            'title' TEXT,  'desc' TEXT, 'image' TEXT, 
            'url' TEXT, 'shareUrl' TEXT, 'wpLink' TEXT)
            """)
    }
}

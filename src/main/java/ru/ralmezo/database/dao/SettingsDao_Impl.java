/*
 * Implements the SettingsDao interface over a Room database, reading and writing one user's rows
 * in the UserSetting, MusicSetting, SoundThemeItemPreferences and VideoThemeSetting tables.
 * Whole-entity writes go through insertion adapters that use INSERT OR REPLACE, and single-column
 * changes go through shared UPDATE statements. Each write runs in its own transaction, which is
 * ended in a finally block. getSettings reads a UserSetting row and then loads the rows of the
 * other three tables whose userID equals that row's id, grouping them into lists keyed by user id
 * before it builds a LocalSettings. The constructor builds the adapters and statements once, and
 * the DAO methods reuse them on the same RoomDatabase.
 */
package ru.ralmezo.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.ralmezo.database.models.local_settings.LocalSettings;
import ru.ralmezo.database.models.local_settings.MusicSetting;
import ru.ralmezo.database.models.local_settings.SoundThemeItemPreferences;
import ru.ralmezo.database.models.local_settings.UserSetting;
import ru.ralmezo.database.models.local_settings.VideoThemeSetting;

/**
 * Holds one RoomDatabase plus a fixed set of reusable write helpers. Every public method runs
 * synchronously on the calling thread, and each write is wrapped in a transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDao_Impl implements SettingsDao {
  // Shared by every adapter, statement and query below. It supplies the transactions and the query
  // execution.
  private final RoomDatabase __db;

  // Writes whole UserSetting rows. Its insert(data) binds each element of the array in turn, using
  // the same compiled statement.
  private final EntityInsertionAdapter<UserSetting> __insertionAdapterOfUserSetting;

  private final EntityInsertionAdapter<MusicSetting> __insertionAdapterOfMusicSetting;

  // Its id column goes through nullif, so entities whose id is 0 are written with a NULL id.
  private final EntityInsertionAdapter<SoundThemeItemPreferences> __insertionAdapterOfSoundThemeItemPreferences;

  private final EntityInsertionAdapter<VideoThemeSetting> __insertionAdapterOfVideoThemeSetting;

  // Sets soundLevel for the rows matching a userID and soundThemeID pair. It is acquired and
  // released around each call so the compiled statement is reused.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSoundThemesSettings;

  private final SharedSQLiteStatement __preparedStmtOfSetAppThemeSettings;

  // Backs the boolean overload of setAppThemeSettings, which writes isVideoThemeEnabled. The field
  // above backs the String overload, which writes activeAppThemeID.
  private final SharedSQLiteStatement __preparedStmtOfSetAppThemeSettings_1;

  private final SharedSQLiteStatement __preparedStmtOfSetLastActiveSoundContent;

  private final SharedSQLiteStatement __preparedStmtOfSetUserGender;

  private final SharedSQLiteStatement __preparedStmtOfSetGlobalSoundThemeVolume;

  // Only creates the helper objects. Their SQL text is supplied through createQuery and is not run
  // here.
  public SettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserSetting = new EntityInsertionAdapter<UserSetting>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that conflicts on a unique or
        // primary-key constraint, then insert this row, so calling it again with the same key
        // overwrites the earlier values instead of failing.
        return "INSERT OR REPLACE INTO `UserSetting` (`id`,`activeAppThemeID`,`isVideoThemeEnabled`,`globalSoundThemeVolume`,`gender`,`lastSoundContent`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSetting value) {
        // Each nullable reference is bound as SQL NULL rather than passed to bindString.
        // Placeholder positions 1 to 6 follow the column list in createQuery.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.activeAppThemeID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.activeAppThemeID);
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read paths turn
        // any nonzero value back into true.
        _tmp = value.isVideoThemeEnabled ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The float volume is widened to double for binding. For example, 0.5f is stored as the
        // REAL 0.5.
        stmt.bindDouble(4, value.globalSoundThemeVolume);
        stmt.bindLong(5, value.gender);
        if (value.lastSoundContent == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lastSoundContent);
        }
      }
    };
    this.__insertionAdapterOfMusicSetting = new EntityInsertionAdapter<MusicSetting>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL. With an integer primary key, that lets
        // SQLite choose the key for a new entity. Any other id is kept, so the matching row is
        // replaced.
        return "INSERT OR REPLACE INTO `MusicSetting` (`id`,`userID`,`activeMusicID`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicSetting value) {
        // id is a primitive, so it is always bound as a number. An id of 0 becomes NULL through
        // the nullif in the SQL.
        stmt.bindLong(1, value.id);
        if (value.getUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserID());
        }
        if (value.getActiveMusicID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActiveMusicID());
        }
      }
    };
    this.__insertionAdapterOfSoundThemeItemPreferences = new EntityInsertionAdapter<SoundThemeItemPreferences>(__db) {
      @Override
      public String createQuery() {
        // Same nullif handling of id as the MusicSetting adapter. For example, id 0 is inserted
        // with a new key, while id 7 replaces row 7 when id is the table's key.
        return "INSERT OR REPLACE INTO `SoundThemeItemPreferences` (`id`,`soundThemeID`,`userID`,`soundLevel`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SoundThemeItemPreferences value) {
        stmt.bindLong(1, value.id);
        if (value.getSoundThemeID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSoundThemeID());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserID());
        }
        // soundLevel is an int, so it is bound directly and cannot be NULL here.
        stmt.bindLong(4, value.getSoundLevel());
      }
    };
    this.__insertionAdapterOfVideoThemeSetting = new EntityInsertionAdapter<VideoThemeSetting>(__db) {
      @Override
      public String createQuery() {
        // Has no id column, so any replacement depends on a unique or primary-key constraint on
        // userID or activeThemeID.
        return "INSERT OR REPLACE INTO `VideoThemeSetting` (`userID`,`activeThemeID`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoThemeSetting value) {
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
        if (value.getActiveThemeID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getActiveThemeID());
        }
      }
    };
    this.__preparedStmtOfUpdateSoundThemesSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If no row matches both the userID and the soundThemeID, nothing is created and zero rows
        // are reported as changed. New preferences have to be added through
        // setSoundThemesSettings.
        final String _query = "UPDATE SoundThemeItemPreferences SET soundLevel=? WHERE userID =? AND soundThemeID =? ";
        return _query;
      }
    };
    this.__preparedStmtOfSetAppThemeSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Plain UPDATE: when no UserSetting row has this id, the call changes nothing and returns
        // 0.
        final String _query = "UPDATE UserSetting SET activeAppThemeID =? WHERE id =?";
        return _query;
      }
    };
    this.__preparedStmtOfSetAppThemeSettings_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserSetting SET isVideoThemeEnabled =? WHERE id =?";
        return _query;
      }
    };
    this.__preparedStmtOfSetLastActiveSoundContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserSetting SET lastSoundContent =? WHERE id =?";
        return _query;
      }
    };
    this.__preparedStmtOfSetUserGender = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserSetting SET gender =? WHERE id =?";
        return _query;
      }
    };
    this.__preparedStmtOfSetGlobalSoundThemeVolume = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE UserSetting SET globalSoundThemeVolume =? WHERE id =?";
        return _query;
      }
    };
  }

  // Inserts or replaces all given preferences in one transaction. If any insert throws, none of
  // them are kept. An empty array commits an empty transaction.
  @Override
  public void setSoundThemesSettings(final SoundThemeItemPreferences... data) {
    // Room throws here when a blocking DAO call is made from within a suspending coroutine
    // transaction on the wrong context. The check runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSoundThemeItemPreferences.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when insert throws. Because setTransactionSuccessful was not reached in that
      // case, ending the transaction rolls back the rows written so far.
      __db.endTransaction();
    }
  }

  // Writes whole UserSetting rows, replacing any with a conflicting key, all inside a single
  // transaction.
  @Override
  public void setUserSettings(final UserSetting... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserSetting.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or replaces each VideoThemeSetting inside one transaction. The caller gets no row
  // count or ids back.
  @Override
  public void addVideoThemeSetting(final VideoThemeSetting... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoThemeSetting.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as the other adders. MusicSetting entities whose id is 0 get their
  // key from SQLite.
  @Override
  public void addMusicSetting(final MusicSetting... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMusicSetting.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows executeUpdateDelete reports as changed. That is 0 when the user has
  // no preference row for this sound theme.
  @Override
  public int updateSoundThemesSettings(final String userID, final String soundThemeID,
      final int soundLevel) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one if that statement is already
    // in use. release in the finally block returns it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSoundThemesSettings.acquire();
    int _argIndex = 1;
    // Placeholder order follows the SQL, not the parameter list: soundLevel binds to the first ?,
    // userID to the second and soundThemeID to the third.
    _stmt.bindLong(_argIndex, soundLevel);
    _argIndex = 2;
    // A null userID binds NULL, and in SQL "userID = NULL" is never true, so a null argument
    // updates no rows.
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    _argIndex = 3;
    if (soundThemeID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, soundThemeID);
    }
    // The single UPDATE is still wrapped in a transaction, so it joins any transaction the caller
    // already has open.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the statement is not handed to another caller
      // while this update is still in progress.
      __preparedStmtOfUpdateSoundThemesSettings.release(_stmt);
    }
  }

  // Writes activeAppThemeID for the user whose id equals userID and returns the number of rows
  // changed. Because of the WHERE clause, that number is 0 or the count of rows sharing that id.
  @Override
  public int setAppThemeSettings(final String userID, final String themeID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAppThemeSettings.acquire();
    int _argIndex = 1;
    // themeID fills the first placeholder (the SET value) and userID the second (the WHERE value),
    // the reverse of the parameter order.
    if (themeID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, themeID);
    }
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAppThemeSettings.release(_stmt);
    }
  }

  // Overload that uses the other shared statement and writes isVideoThemeEnabled instead of the
  // theme id.
  @Override
  public int setAppThemeSettings(final String userID, final boolean enabled) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAppThemeSettings_1.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Stored as 1 or 0, matching how the insertion adapter binds the same column.
    _tmp = enabled ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAppThemeSettings_1.release(_stmt);
    }
  }

  // Stores lastSoundContentData as it is, with null clearing the column. It returns the number of
  // UserSetting rows updated.
  @Override
  public int setLastActiveSoundContent(final String userID, final String lastSoundContentData) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetLastActiveSoundContent.acquire();
    int _argIndex = 1;
    if (lastSoundContentData == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastSoundContentData);
    }
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetLastActiveSoundContent.release(_stmt);
    }
  }

  // gender is written as the raw int. No range is checked here, so any int value is stored.
  @Override
  public int setUserGender(final String userID, final int gender) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetUserGender.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, gender);
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetUserGender.release(_stmt);
    }
  }

  // The float is bound with bindDouble. For example, 0.75f is stored as 0.75, and getFloat reads
  // it back as 0.75f.
  @Override
  public int setGlobalSoundThemeVolume(final String userID, final float soundLevel) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetGlobalSoundThemeVolume.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, soundLevel);
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetGlobalSoundThemeVolume.release(_stmt);
    }
  }

  // Returns null when no UserSetting row has this id. Otherwise it returns a LocalSettings built
  // from the first matching row and that row's related video, sound and music rows.
  @Override
  public LocalSettings getSettings(final String userID) {
    final String _sql = "SELECT * FROM UserSetting where id = ?";
    // Takes a pooled query object sized for one argument, and releases it in the finally block at
    // the end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    __db.assertNotSuspendingTransaction();
    // The true argument lets Room copy the result into memory. This cursor is read twice, once
    // before and once after the three relation queries run.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActiveAppThemeID = CursorUtil.getColumnIndexOrThrow(_cursor, "activeAppThemeID");
      final int _cursorIndexOfIsVideoThemeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoThemeEnabled");
      final int _cursorIndexOfGlobalSoundThemeVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "globalSoundThemeVolume");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfLastSoundContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSoundContent");
      // Each map links a user id to the list that will collect its related rows. The fetch methods
      // below fill these same list objects in place.
      final HashMap<String, ArrayList<VideoThemeSetting>> _collectionVSettings = new HashMap<String, ArrayList<VideoThemeSetting>>();
      final HashMap<String, ArrayList<SoundThemeItemPreferences>> _collectionSSettings = new HashMap<String, ArrayList<SoundThemeItemPreferences>>();
      final HashMap<String, ArrayList<MusicSetting>> _collectionMusicSettingList = new HashMap<String, ArrayList<MusicSetting>>();
      // First pass over the cursor: it only registers each non-null id as a key with an empty
      // list. A duplicate id reuses the list that is already there.
      while(_cursor.moveToNext()) {
        // A NULL id creates no key. That row later finds nothing in the maps and falls back to a
        // fresh empty list.
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final String _tmpKey = _cursor.getString(_cursorIndexOfId);
          ArrayList<VideoThemeSetting> _tmp = _collectionVSettings.get(_tmpKey);
          if (_tmp == null) {
            _tmp = new ArrayList<VideoThemeSetting>();
            _collectionVSettings.put(_tmpKey, _tmp);
          }
        }
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final String _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
          ArrayList<SoundThemeItemPreferences> _tmp_1 = _collectionSSettings.get(_tmpKey_1);
          if (_tmp_1 == null) {
            _tmp_1 = new ArrayList<SoundThemeItemPreferences>();
            _collectionSSettings.put(_tmpKey_1, _tmp_1);
          }
        }
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final String _tmpKey_2 = _cursor.getString(_cursorIndexOfId);
          ArrayList<MusicSetting> _tmp_2 = _collectionMusicSettingList.get(_tmpKey_2);
          if (_tmp_2 == null) {
            _tmp_2 = new ArrayList<MusicSetting>();
            _collectionMusicSettingList.put(_tmpKey_2, _tmp_2);
          }
        }
      }
      // Rewinds the cursor so the second pass can start with moveToFirst, after the relation
      // queries have filled the lists.
      _cursor.moveToPosition(-1);
      // The three fetches are independent and each runs its own query. Their order does not affect
      // the result.
      __fetchRelationshipVideoThemeSettingAsruRalmezoDatabaseModelsLocalSettingsVideoThemeSetting(_collectionVSettings);
      __fetchRelationshipSoundThemeItemPreferencesAsruRalmezoDatabaseModelsLocalSettingsSoundThemeItemPreferences(_collectionSSettings);
      __fetchRelationshipMusicSettingAsruRalmezoDatabaseModelsLocalSettingsMusicSetting(_collectionMusicSettingList);
      final LocalSettings _result;
      // Only the first row is turned into a result. Any further rows with the same id are ignored,
      // and no row gives null.
      if(_cursor.moveToFirst()) {
        final UserSetting _tmpUserSetting;
        // When every column of the row is NULL, userSetting is left null instead of building an
        // object of empty fields.
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfActiveAppThemeID) && _cursor.isNull(_cursorIndexOfIsVideoThemeEnabled) && _cursor.isNull(_cursorIndexOfGlobalSoundThemeVolume) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfLastSoundContent))) {
          _tmpUserSetting = new UserSetting();
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpUserSetting.id = null;
          } else {
            _tmpUserSetting.id = _cursor.getString(_cursorIndexOfId);
          }
          if (_cursor.isNull(_cursorIndexOfActiveAppThemeID)) {
            _tmpUserSetting.activeAppThemeID = null;
          } else {
            _tmpUserSetting.activeAppThemeID = _cursor.getString(_cursorIndexOfActiveAppThemeID);
          }
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsVideoThemeEnabled);
          // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives false.
          _tmpUserSetting.isVideoThemeEnabled = _tmp_3 != 0;
          _tmpUserSetting.globalSoundThemeVolume = _cursor.getFloat(_cursorIndexOfGlobalSoundThemeVolume);
          _tmpUserSetting.gender = _cursor.getInt(_cursorIndexOfGender);
          if (_cursor.isNull(_cursorIndexOfLastSoundContent)) {
            _tmpUserSetting.lastSoundContent = null;
          } else {
            _tmpUserSetting.lastSoundContent = _cursor.getString(_cursorIndexOfLastSoundContent);
          }
        }  else  {
          _tmpUserSetting = null;
        }
        ArrayList<VideoThemeSetting> _tmpVSettingsCollection;
        final String _tmpKey_3;
        // The key is read again from the current row, so it matches the key used in the first pass
        // for the same id.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpKey_3 = null;
        } else {
          _tmpKey_3 = _cursor.getString(_cursorIndexOfId);
        }
        _tmpVSettingsCollection = _collectionVSettings.get(_tmpKey_3);
        if (_tmpVSettingsCollection == null) {
          // Ensures the result never holds a null list. A user with no video rows gets an empty
          // list.
          _tmpVSettingsCollection = new ArrayList<VideoThemeSetting>();
        }
        ArrayList<SoundThemeItemPreferences> _tmpSSettingsCollection;
        final String _tmpKey_4;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpKey_4 = null;
        } else {
          _tmpKey_4 = _cursor.getString(_cursorIndexOfId);
        }
        _tmpSSettingsCollection = _collectionSSettings.get(_tmpKey_4);
        if (_tmpSSettingsCollection == null) {
          // Same fallback for the sound preferences, so SThemeSetting is an empty list rather than
          // null when nothing matched.
          _tmpSSettingsCollection = new ArrayList<SoundThemeItemPreferences>();
        }
        ArrayList<MusicSetting> _tmpMusicSettingListCollection;
        final String _tmpKey_5;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpKey_5 = null;
        } else {
          _tmpKey_5 = _cursor.getString(_cursorIndexOfId);
        }
        _tmpMusicSettingListCollection = _collectionMusicSettingList.get(_tmpKey_5);
        if (_tmpMusicSettingListCollection == null) {
          // The music list likewise defaults to an empty list when no MusicSetting row carries
          // this userID.
          _tmpMusicSettingListCollection = new ArrayList<MusicSetting>();
        }
        // Puts the row and its three related lists into one object. Each list is the same object
        // the fetch methods filled.
        _result = new LocalSettings();
        _result.userSetting = _tmpUserSetting;
        _result.VThemeSetting = _tmpVSettingsCollection;
        _result.SThemeSetting = _tmpSSettingsCollection;
        _result.musicSettingList = _tmpMusicSettingListCollection;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor before returning the statement to the pool, and does both even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads only the UserSetting row, with no related tables. Unlike getSettings, it builds an
  // object whenever a row exists, even one whose columns are all NULL.
  @Override
  public UserSetting getUserSettings(final String userID) {
    final String _sql = "SELECT * FROM UserSetting where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userID);
    }
    __db.assertNotSuspendingTransaction();
    // false: this cursor is read once, in a single pass, so no in-memory copy is requested.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActiveAppThemeID = CursorUtil.getColumnIndexOrThrow(_cursor, "activeAppThemeID");
      final int _cursorIndexOfIsVideoThemeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoThemeEnabled");
      final int _cursorIndexOfGlobalSoundThemeVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "globalSoundThemeVolume");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfLastSoundContent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSoundContent");
      final UserSetting _result;
      // Only the first matching row is used. No match returns null.
      if(_cursor.moveToFirst()) {
        _result = new UserSetting();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfActiveAppThemeID)) {
          _result.activeAppThemeID = null;
        } else {
          _result.activeAppThemeID = _cursor.getString(_cursorIndexOfActiveAppThemeID);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVideoThemeEnabled);
        _result.isVideoThemeEnabled = _tmp != 0;
        _result.globalSoundThemeVolume = _cursor.getFloat(_cursorIndexOfGlobalSoundThemeVolume);
        _result.gender = _cursor.getInt(_cursorIndexOfGender);
        if (_cursor.isNull(_cursorIndexOfLastSoundContent)) {
          _result.lastSoundContent = null;
        } else {
          _result.lastSoundContent = _cursor.getString(_cursorIndexOfLastSoundContent);
        }
      }  else  {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, so this DAO declares no type converters it relies on.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Loads the VideoThemeSetting rows whose userID is a key of _map and appends each one to that
  // key's list. It returns nothing and changes only the lists inside _map.
  private void __fetchRelationshipVideoThemeSettingAsruRalmezoDatabaseModelsLocalSettingsVideoThemeSetting(
      final HashMap<String, ArrayList<VideoThemeSetting>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to query, which also avoids building an SQL statement with an
    // empty IN ().
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Fetch in chunks of 999 keys to stay within SQLite's bind parameter limit
    if (_map.size() > 999) {
      HashMap<String, ArrayList<VideoThemeSetting>> _tmpInnerMap = new HashMap<String, ArrayList<VideoThemeSetting>>(999);
      int _tmpIndex = 0;
      final Iterator<String> _mapKeyIterator = __mapKeySet.iterator();
      while (_mapKeyIterator.hasNext()) {
        final String _mapKey = _mapKeyIterator.next();
        _tmpInnerMap.put(_mapKey, _map.get(_mapKey));
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipVideoThemeSettingAsruRalmezoDatabaseModelsLocalSettingsVideoThemeSetting(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<VideoThemeSetting>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partly filled chunk. When the key count is an exact multiple of 999, this
      // count is 0 and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipVideoThemeSettingAsruRalmezoDatabaseModelsLocalSettingsVideoThemeSetting(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `userID`,`activeThemeID` FROM `VideoThemeSetting` WHERE `userID` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one ? per key, separated by commas. For example, 3 keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the set's iteration order. Order does not matter for IN, but the number
    // bound must equal the number of placeholders.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A result without a userID column leaves every list as it was, empty or partly filled.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userID");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions that follow the column order in the SELECT above.
      final int _cursorIndexOfUserID = 0;
      final int _cursorIndexOfActiveThemeID = 1;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // A row whose userID is not a key gets no list and is skipped. Each matching row becomes
          // a new VideoThemeSetting added to the caller's list.
          final ArrayList<VideoThemeSetting> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final VideoThemeSetting _item_1;
            _item_1 = new VideoThemeSetting();
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _item_1.setUserID(null);
            } else {
              _item_1.setUserID(_cursor.getString(_cursorIndexOfUserID));
            }
            if (_cursor.isNull(_cursorIndexOfActiveThemeID)) {
              _item_1.setActiveThemeID(null);
            } else {
              _item_1.setActiveThemeID(_cursor.getString(_cursorIndexOfActiveThemeID));
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Same chunk, query and append steps as the video fetch, but for SoundThemeItemPreferences rows
  // matched on userID.
  private void __fetchRelationshipSoundThemeItemPreferencesAsruRalmezoDatabaseModelsLocalSettingsSoundThemeItemPreferences(
      final HashMap<String, ArrayList<SoundThemeItemPreferences>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Fetch in chunks of 999 keys to stay within SQLite's bind parameter limit
    if (_map.size() > 999) {
      HashMap<String, ArrayList<SoundThemeItemPreferences>> _tmpInnerMap = new HashMap<String, ArrayList<SoundThemeItemPreferences>>(999);
      int _tmpIndex = 0;
      final Iterator<String> _mapKeyIterator = __mapKeySet.iterator();
      while (_mapKeyIterator.hasNext()) {
        final String _mapKey = _mapKeyIterator.next();
        _tmpInnerMap.put(_mapKey, _map.get(_mapKey));
        _tmpIndex++;
        // A full chunk of 999 keys is queried at once, and a new inner map then starts the next
        // chunk.
        if (_tmpIndex == 999) {
          __fetchRelationshipSoundThemeItemPreferencesAsruRalmezoDatabaseModelsLocalSettingsSoundThemeItemPreferences(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<SoundThemeItemPreferences>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipSoundThemeItemPreferencesAsruRalmezoDatabaseModelsLocalSettingsSoundThemeItemPreferences(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects all four columns, so each preference is rebuilt with its own id and soundLevel.
    _stringBuilder.append("SELECT `id`,`soundThemeID`,`userID`,`soundLevel` FROM `SoundThemeItemPreferences` WHERE `userID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a userID column in the result, the method stops and the lists stay empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userID");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These positions must match the order of the column list in the SELECT above. Reordering
      // one side without the other would map the wrong values.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfSoundThemeID = 1;
      final int _cursorIndexOfUserID = 2;
      final int _cursorIndexOfSoundLevel = 3;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<SoundThemeItemPreferences> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final SoundThemeItemPreferences _item_1;
            _item_1 = new SoundThemeItemPreferences();
            // id is read as a primitive long, so a stored id is carried back and a later
            // setSoundThemesSettings call replaces this row.
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfSoundThemeID)) {
              _item_1.setSoundThemeID(null);
            } else {
              _item_1.setSoundThemeID(_cursor.getString(_cursorIndexOfSoundThemeID));
            }
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _item_1.setUserID(null);
            } else {
              _item_1.setUserID(_cursor.getString(_cursorIndexOfUserID));
            }
            _item_1.setSoundLevel(_cursor.getInt(_cursorIndexOfSoundLevel));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Same pattern again for MusicSetting: each row is appended to the list of the user id it names.
  private void __fetchRelationshipMusicSettingAsruRalmezoDatabaseModelsLocalSettingsMusicSetting(
      final HashMap<String, ArrayList<MusicSetting>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Fetch in chunks of 999 keys to stay within SQLite's bind parameter limit
    if (_map.size() > 999) {
      HashMap<String, ArrayList<MusicSetting>> _tmpInnerMap = new HashMap<String, ArrayList<MusicSetting>>(999);
      int _tmpIndex = 0;
      final Iterator<String> _mapKeyIterator = __mapKeySet.iterator();
      while (_mapKeyIterator.hasNext()) {
        final String _mapKey = _mapKeyIterator.next();
        _tmpInnerMap.put(_mapKey, _map.get(_mapKey));
        _tmpIndex++;
        // When the 999th key is reached, that chunk is queried and the count starts again at 0, so
        // each query binds at most 999 arguments.
        if (_tmpIndex == 999) {
          __fetchRelationshipMusicSettingAsruRalmezoDatabaseModelsLocalSettingsMusicSetting(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<MusicSetting>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipMusicSettingAsruRalmezoDatabaseModelsLocalSettingsMusicSetting(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is matched against MusicSetting.userID, which holds the UserSetting id that the
    // map keys come from.
    _stringBuilder.append("SELECT `id`,`userID`,`activeMusicID` FROM `MusicSetting` WHERE `userID` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // A result without a userID column ends the method, leaving the music lists empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userID");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfUserID = 1;
      final int _cursorIndexOfActiveMusicID = 2;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<MusicSetting> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final MusicSetting _item_1;
            _item_1 = new MusicSetting();
            // Reading the stored id back lets a later addMusicSetting with this entity replace the
            // same row rather than insert a new one.
            _item_1.id = _cursor.getLong(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _item_1.setUserID(null);
            } else {
              _item_1.setUserID(_cursor.getString(_cursorIndexOfUserID));
            }
            if (_cursor.isNull(_cursorIndexOfActiveMusicID)) {
              _item_1.setActiveMusicID(null);
            } else {
              _item_1.setActiveMusicID(_cursor.getString(_cursorIndexOfActiveMusicID));
            }
            // Adds the item to the list object held by getSettings, which then uses that list as
            // musicSettingList.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed even when mapping throws. The query object from acquire is not
      // released in this method.
      _cursor.close();
    }
  }
}

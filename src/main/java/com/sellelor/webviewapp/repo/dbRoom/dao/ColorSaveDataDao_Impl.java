/*
 * Implements ColorSaveDataDao on a Room database by mapping rows of tb_saved_data to ColorSaveData
 * objects with five string columns. Writes go through adapters and shared statements built once in
 * the constructor, and each write runs inside its own transaction. Reads acquire a
 * RoomSQLiteQuery, bind any argument, and run it through DBUtil.query. They then copy each cursor
 * row into a new ColorSaveData and close the cursor and release the query in a finally block.
 * Every method runs synchronously on the calling thread.
 */
package com.sellelor.webviewapp.repo.dbRoom.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sellelor.webviewapp.models.ColorSaveData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ColorSaveDataDao_Impl implements ColorSaveDataDao {
  // Every adapter and shared statement below is bound to this database, and each write method
  // opens and ends its transaction here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ColorSaveData> __insertionAdapterOfColorSaveData;

  private final EntityDeletionOrUpdateAdapter<ColorSaveData> __deletionAdapterOfColorSaveData;

  private final EntityDeletionOrUpdateAdapter<ColorSaveData> __updateAdapterOfColorSaveData;

  // Shared statements are compiled once and reused, so each caller must acquire one before use and
  // release it afterwards, even when execution throws.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdDate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ColorSaveDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that breaks a uniqueness constraint of the table replaces the
    // existing row instead of making the insert fail.
    this.__insertionAdapterOfColorSaveData = new EntityInsertionAdapter<ColorSaveData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_saved_data` (`saveId`,`catId`,`imageUrl`,`saveJson`,`filePath`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorSaveData value) {
        if (value.getSaveId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSaveId());
        }
        if (value.getCatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCatId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageUrl());
        }
        if (value.getSaveJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSaveJson());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
      }
    };
    // Matches on saveId alone, so the other fields of the passed object play no part in choosing
    // the row to delete.
    this.__deletionAdapterOfColorSaveData = new EntityDeletionOrUpdateAdapter<ColorSaveData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_saved_data` WHERE `saveId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorSaveData value) {
        // With a null saveId the clause becomes `saveId = NULL`, which in SQL matches no row, so
        // the delete affects 0 rows.
        if (value.getSaveId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSaveId());
        }
      }
    };
    // OR ABORT makes a constraint violation fail this statement with an exception. The transaction
    // opened by the caller then ends without being marked successful.
    this.__updateAdapterOfColorSaveData = new EntityDeletionOrUpdateAdapter<ColorSaveData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tb_saved_data` SET `saveId` = ?,`catId` = ?,`imageUrl` = ?,`saveJson` = ?,`filePath` = ? WHERE `saveId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorSaveData value) {
        if (value.getSaveId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSaveId());
        }
        if (value.getCatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCatId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageUrl());
        }
        if (value.getSaveJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSaveJson());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        // The sixth placeholder is the WHERE key and uses the same saveId as the SET value. For
        // example, an object with saveId "a" rewrites the row keyed "a" and leaves its key
        // unchanged.
        if (value.getSaveId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSaveId());
        }
      }
    };
    // Same SQL as the deletion adapter, but it takes a raw id string instead of a whole
    // ColorSaveData.
    this.__preparedStmtOfDeleteByIdDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_saved_data WHERE saveId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_saved_data";
        return _query;
      }
    };
  }

  @Override
  public void insertColorSaveData(final ColorSaveData catData) {
    // The assertion rejects calls made inside a suspending Room transaction. The write is
    // committed only if setTransactionSuccessful runs before endTransaction. If the insert throws,
    // endTransaction rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfColorSaveData.insert(catData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteColorSaveData(final ColorSaveData colorSaveData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed, so callers get 0 when no row has this saveId.
      _total += __deletionAdapterOfColorSaveData.handle(colorSaveData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateColorSaveData(final ColorSaveData colorSaveData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is discarded, so an object whose saveId matches no row is
      // silently ignored.
      __updateAdapterOfColorSaveData.handle(colorSaveData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByIdDate(final String id) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction opens. The release in the finally block returns
    // the statement for reuse whether or not execution succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdDate.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows deleted, for example 1 for an existing id
      // and 0 for an unknown or null id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdDate.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count is thrown away, so the method cannot tell an empty table from a full
      // one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ColorSaveData> getAllColorSaveDataData() {
    // Ordering by rowid descending puts rows with the highest rowid first, usually the most
    // recently inserted.
    final String _sql = "SELECT * FROM tb_saved_data ORDER BY rowid DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments ask for no copied cursor and no cancellation signal, so the live
    // cursor is read directly.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop. A missing column throws an exception
      // here rather than returning wrong data.
      final int _cursorIndexOfSaveId = CursorUtil.getColumnIndexOrThrow(_cursor, "saveId");
      final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "catId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSaveJson = CursorUtil.getColumnIndexOrThrow(_cursor, "saveJson");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      // The list is sized from the row count. An empty table yields an empty list, never null.
      final List<ColorSaveData> _result = new ArrayList<ColorSaveData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ColorSaveData _item;
        final String _tmpSaveId;
        // getString returns null for a SQL NULL column, so nulls stored by the bind methods come
        // back as null fields.
        _tmpSaveId = _cursor.getString(_cursorIndexOfSaveId);
        final String _tmpCatId;
        _tmpCatId = _cursor.getString(_cursorIndexOfCatId);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpSaveJson;
        _tmpSaveJson = _cursor.getString(_cursorIndexOfSaveJson);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new ColorSaveData(_tmpSaveId,_tmpCatId,_tmpImageUrl,_tmpSaveJson,_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even if mapping a row throws, so
      // neither stays held after an error.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ColorSaveData> getAllColorSaveDataFromCategory(final String catId) {
    // A null catId is bound as NULL, and `catId=NULL` matches nothing, so the result is an empty
    // list.
    final String _sql = "SELECT * FROM tb_saved_data WHERE catId=? ORDER BY rowid DESC";
    // The second argument to acquire is the number of bind arguments the query will take, here
    // one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (catId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, catId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSaveId = CursorUtil.getColumnIndexOrThrow(_cursor, "saveId");
      final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "catId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSaveJson = CursorUtil.getColumnIndexOrThrow(_cursor, "saveJson");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final List<ColorSaveData> _result = new ArrayList<ColorSaveData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ColorSaveData _item;
        final String _tmpSaveId;
        _tmpSaveId = _cursor.getString(_cursorIndexOfSaveId);
        final String _tmpCatId;
        _tmpCatId = _cursor.getString(_cursorIndexOfCatId);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpSaveJson;
        _tmpSaveJson = _cursor.getString(_cursorIndexOfSaveJson);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new ColorSaveData(_tmpSaveId,_tmpCatId,_tmpImageUrl,_tmpSaveJson,_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ColorSaveData> getColorSaveDataFirst10() {
    // LIMIT 10 returns at most the ten highest-rowid rows, and fewer when the table holds fewer
    // than ten.
    final String _sql = "SELECT * FROM tb_saved_data ORDER BY rowid DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSaveId = CursorUtil.getColumnIndexOrThrow(_cursor, "saveId");
      final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "catId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSaveJson = CursorUtil.getColumnIndexOrThrow(_cursor, "saveJson");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final List<ColorSaveData> _result = new ArrayList<ColorSaveData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ColorSaveData _item;
        final String _tmpSaveId;
        _tmpSaveId = _cursor.getString(_cursorIndexOfSaveId);
        final String _tmpCatId;
        _tmpCatId = _cursor.getString(_cursorIndexOfCatId);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpSaveJson;
        _tmpSaveJson = _cursor.getString(_cursorIndexOfSaveJson);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new ColorSaveData(_tmpSaveId,_tmpCatId,_tmpImageUrl,_tmpSaveJson,_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ColorSaveData> getColorSaveDataBySaveId(final String saveId) {
    // The result is a list, empty when nothing matches. Without an ORDER BY, the order of any rows
    // returned is left to SQLite.
    final String _sql = "SELECT * FROM tb_saved_data WHERE saveId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (saveId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, saveId);
    }
    // The assertion runs after binding but before the query executes, so a call inside a
    // suspending transaction fails before touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSaveId = CursorUtil.getColumnIndexOrThrow(_cursor, "saveId");
      final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "catId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfSaveJson = CursorUtil.getColumnIndexOrThrow(_cursor, "saveJson");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final List<ColorSaveData> _result = new ArrayList<ColorSaveData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ColorSaveData _item;
        final String _tmpSaveId;
        _tmpSaveId = _cursor.getString(_cursorIndexOfSaveId);
        final String _tmpCatId;
        _tmpCatId = _cursor.getString(_cursorIndexOfCatId);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpSaveJson;
        _tmpSaveJson = _cursor.getString(_cursorIndexOfSaveJson);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        // Each row becomes a fresh ColorSaveData, passed the five column values in the same order
        // the insert binds them.
        _item = new ColorSaveData(_tmpSaveId,_tmpCatId,_tmpImageUrl,_tmpSaveJson,_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing happen in the finally block, so a thrown exception still frees the
      // cursor and query.
      _cursor.close();
      _statement.release();
    }
  }
}

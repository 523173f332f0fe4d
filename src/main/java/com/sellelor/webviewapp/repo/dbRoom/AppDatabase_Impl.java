/*
 * Implements the Room database with one table, tb_saved_data, which holds five non-null TEXT
 * columns keyed by saveId, and hands out one ColorSaveDataDao. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, validates and opens that schema at version 1.
 * createInvalidationTracker lists the same table so observers are told of writes to it.
 * clearAllTables empties the table in a transaction and then checkpoints and compacts the file.
 * The DAO is created lazily, once per database instance, and shared across threads.
 */
package com.sellelor.webviewapp.repo.dbRoom;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sellelor.webviewapp.repo.dbRoom.dao.ColorSaveDataDao;
import com.sellelor.webviewapp.repo.dbRoom.dao.ColorSaveDataDao_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The field is volatile so that a DAO published inside the synchronized block in
  // colorSaveDataDao is seen fully built by threads that read it without the lock.
  private volatile ColorSaveDataDao _colorSaveDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is compared with the stored schema version. The identity string passed at the end
    // matches the one written in createAllTables, and Room compares the two when opening an
    // existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The types, NOT NULL flags and primary key here must agree with the TableInfo built in
        // onValidateSchema, because validation reads this table back and compares it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_saved_data` (`saveId` TEXT NOT NULL, `catId` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `saveJson` TEXT NOT NULL, `filePath` TEXT NOT NULL, PRIMARY KEY(`saveId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row in room_master_table however often
        // this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '988edcd7d67d97b5cea646a1edd01c6b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the app's table is dropped. Each registered callback then receives
        // onDestructiveMigration with the same database.
        _db.execSQL("DROP TABLE IF EXISTS `tb_saved_data`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts and before the user callbacks
        // run, so both see the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS sync triggers are removed before any migration steps run on this database.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTbSavedData = new HashMap<String, TableInfo.Column>(5);
        // The arguments are column name, declared type, not-null, position in the primary key (1
        // for saveId, 0 for every other column) and no default value.
        _columnsTbSavedData.put("saveId", new TableInfo.Column("saveId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSavedData.put("catId", new TableInfo.Column("catId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSavedData.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSavedData.put("saveJson", new TableInfo.Column("saveJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbSavedData.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbSavedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbSavedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbSavedData = new TableInfo("tb_saved_data", _columnsTbSavedData, _foreignKeysTbSavedData, _indicesTbSavedData);
        // Reads the live table's schema from disk. Any difference in columns, foreign keys or
        // indices makes the equality check fail, and the message then shows both descriptions.
        final TableInfo _existingTbSavedData = TableInfo.read(_db, "tb_saved_data");
        if (!_infoTbSavedData.equals(_existingTbSavedData)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_saved_data(com.sellelor.webviewapp.models.ColorSaveData).\n"
                  + " Expected:\n" + _infoTbSavedData + "\n"
                  + " Found:\n" + _existingTbSavedData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "988edcd7d67d97b5cea646a1edd01c6b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // tb_saved_data is the only observed table, with no shadow tables and no views mapped onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_saved_data");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_saved_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so the write-ahead log is checkpointed even when the delete fails. A
      // FULL checkpoint copies logged pages into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this database.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is listed with an empty list, so no type converters have to be supplied when the
    // database is built.
    _typeConvertersMap.put(ColorSaveDataDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the migration list below are both empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ColorSaveDataDao colorSaveDataDao() {
    // Double-checked locking: the fast path avoids the lock once the DAO exists. The second null
    // check inside the lock stops two threads from each creating one.
    if (_colorSaveDataDao != null) {
      return _colorSaveDataDao;
    } else {
      synchronized (this) {
        if (_colorSaveDataDao == null) {
          _colorSaveDataDao = new ColorSaveDataDao_Impl(this);
        }
        return _colorSaveDataDao;
      }
    }
  }
}

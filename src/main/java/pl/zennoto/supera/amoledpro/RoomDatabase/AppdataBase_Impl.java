/*
 * Implements the Room database behind the WallPaperData table: it creates the table, checks the
 * schema after migrations, and hands out one shared RoomDao_Impl. createOpenHelper plugs a
 * RoomOpenHelper delegate into the SQLite helper factory from the configuration, so table
 * creation, opening and the migration check all run through the delegate's callbacks. The
 * invalidation tracker watches WallPaperData, and clearAllTables empties that table and then
 * compacts the file.
 */
package pl.zennoto.supera.amoledpro.RoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppdataBase_Impl extends AppdataBase {
  // volatile so that a thread which skips the lock in roomDao still sees a fully built DAO.
  private volatile RoomDao _roomDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must equal the @Database version, and the first string must equal the
    // hash that createAllTables writes into room_master_table, or opening fails with a schema
    // mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key is fullImageName, so wallpaperID may repeat across rows; any column change here
        // needs the same change in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WallPaperData` (`wallpaperID` INTEGER NOT NULL, `thumbImageName` TEXT, `imageResolution` TEXT, `fullImageName` TEXT NOT NULL, `imageSize` TEXT, `message` TEXT, `favourite` INTEGER NOT NULL, `wallPaperPrice` REAL NOT NULL, PRIMARY KEY(`fullImageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"59b146073c0327462328ac79a46f0959\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only WallPaperData; room_master_table stays, and createAllTables overwrites its
        // row.
        _db.execSQL("DROP TABLE IF EXISTS `WallPaperData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and callbacks run, so they work against this open
        // handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected schema, column for column as in createAllTables: true marks NOT NULL, and
        // the last argument is the primary key position, which is 1 for fullImageName and 0 for
        // every other column.
        final HashMap<String, TableInfo.Column> _columnsWallPaperData = new HashMap<String, TableInfo.Column>(8);
        _columnsWallPaperData.put("wallpaperID", new TableInfo.Column("wallpaperID", "INTEGER", true, 0));
        _columnsWallPaperData.put("thumbImageName", new TableInfo.Column("thumbImageName", "TEXT", false, 0));
        _columnsWallPaperData.put("imageResolution", new TableInfo.Column("imageResolution", "TEXT", false, 0));
        _columnsWallPaperData.put("fullImageName", new TableInfo.Column("fullImageName", "TEXT", true, 1));
        _columnsWallPaperData.put("imageSize", new TableInfo.Column("imageSize", "TEXT", false, 0));
        _columnsWallPaperData.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsWallPaperData.put("favourite", new TableInfo.Column("favourite", "INTEGER", true, 0));
        _columnsWallPaperData.put("wallPaperPrice", new TableInfo.Column("wallPaperPrice", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWallPaperData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWallPaperData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWallPaperData = new TableInfo("WallPaperData", _columnsWallPaperData, _foreignKeysWallPaperData, _indicesWallPaperData);
        final TableInfo _existingWallPaperData = TableInfo.read(_db, "WallPaperData");
        // Any difference in columns, foreign keys or indices stops the open with an exception that
        // prints both schemas.
        if (! _infoWallPaperData.equals(_existingWallPaperData)) {
          throw new IllegalStateException("Migration didn't properly handle WallPaperData(pl.zennoto.supera.amoledpro.RoomDatabase.WallPapaerDataEntity).\n"
                  + " Expected:\n" + _infoWallPaperData + "\n"
                  + " Found:\n" + _existingWallPaperData);
        }
      }
    }, "59b146073c0327462328ac79a46f0959", "2268c3c34a08659e6ea9f925d8473732");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "WallPaperData");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Runs inside the transaction, so a failure rolls back and leaves the rows as they were.
      _db.execSQL("DELETE FROM `WallPaperData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM come after endTransaction because VACUUM cannot run inside a
      // transaction; the inTransaction check skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RoomDao roomDao() {
    // Fast path without locking; the second null check inside the lock stops two threads from each
    // building a DAO.
    if (_roomDao != null) {
      return _roomDao;
    } else {
      synchronized(this) {
        if(_roomDao == null) {
          _roomDao = new RoomDao_Impl(this);
        }
        return _roomDao;
      }
    }
  }
}

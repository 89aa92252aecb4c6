/*
 * Implements RoomDao on top of a RoomDatabase. Three statement adapters are built once in the
 * constructor and hold the SQL for inserting, deleting and updating WallPapaerDataEntity rows, and
 * each write method runs one adapter inside its own transaction. The two read methods acquire a
 * pooled query, walk the returned cursor and copy every column into a new entity through its
 * setters. Replace, delete and update find rows by fullImageName, while the single-row lookup
 * searches by wallpaperID instead. Each read closes its cursor and releases its query in a finally
 * block, so callers receive plain objects and no open database resources.
 */
package pl.zennoto.supera.amoledpro.RoomDatabase;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDao_Impl implements RoomDao {
    // Shared by all three adapters and every method; it supplies the transactions and the cursors.
    private final RoomDatabase __db;

    // Insert adapter. Its REPLACE conflict rule means that saving an entity whose fullImageName
    // already exists overwrites that row instead of failing.
    private final EntityInsertionAdapter __insertionAdapterOfWallPapaerDataEntity;

    // Delete adapter. It matches rows only by fullImageName, so the other fields of the passed
    // entity do not affect which row is removed.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWallPapaerDataEntity;

    // Update adapter. It also finds the row by fullImageName and rewrites all eight columns of
    // that row.
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfWallPapaerDataEntity;

    public RoomDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWallPapaerDataEntity = new EntityInsertionAdapter<WallPapaerDataEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `WallPaperData`(`wallpaperID`,`thumbImageName`,`imageResolution`,`fullImageName`,`imageSize`,`message`,`favourite`,`wallPaperPrice`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WallPapaerDataEntity value) {
                // Placeholders are 1-based and follow the column order in createQuery. A String
                // getter that returns null is bound as SQL NULL instead of being passed to
                // bindString.
                stmt.bindLong(1, value.getWallpaperID());
                if (value.getThumbImageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getThumbImageName());
                }
                if (value.getImageResolution() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImageResolution());
                }
                if (value.getFullImageName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFullImageName());
                }
                if (value.getImageSize() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageSize());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMessage());
                }
                // favourite is an int widened to long for bindLong, and the price is stored
                // through bindDouble.
                stmt.bindLong(7, value.getFavourite());
                stmt.bindDouble(8, value.getWallPaperPrice());
            }
        };
        this.__deletionAdapterOfWallPapaerDataEntity = new EntityDeletionOrUpdateAdapter<WallPapaerDataEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `WallPaperData` WHERE `fullImageName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WallPapaerDataEntity value) {
                // If fullImageName were null, the WHERE clause would compare with NULL, which SQL
                // never treats as a match, so nothing would be deleted.
                if (value.getFullImageName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getFullImageName());
                }
            }
        };
        this.__updateAdapterOfWallPapaerDataEntity = new EntityDeletionOrUpdateAdapter<WallPapaerDataEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT cancels only this statement when a constraint is violated. A
                // fullImageName with no matching row updates nothing and raises no error.
                return "UPDATE OR ABORT `WallPaperData` SET `wallpaperID` = ?,`thumbImageName` = ?,`imageResolution` = ?,`fullImageName` = ?,`imageSize` = ?,`message` = ?,`favourite` = ?,`wallPaperPrice` = ? WHERE `fullImageName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WallPapaerDataEntity value) {
                stmt.bindLong(1, value.getWallpaperID());
                if (value.getThumbImageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getThumbImageName());
                }
                if (value.getImageResolution() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImageResolution());
                }
                if (value.getFullImageName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFullImageName());
                }
                if (value.getImageSize() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageSize());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMessage());
                }
                stmt.bindLong(7, value.getFavourite());
                stmt.bindDouble(8, value.getWallPaperPrice());
                // Parameter 9 feeds the WHERE clause with the same fullImageName that is bound to
                // parameter 4. An update can therefore only rewrite the row already stored under
                // that name; it cannot move a row to a new key. Example: an entity with
                // fullImageName a.jpg and favourite 1 changes only the a.jpg row.
                if (value.getFullImageName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFullImageName());
                }
            }
        };
    }

    @Override
    public void addUser(final WallPapaerDataEntity wallPapaerDataEntity) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back. The delete and update methods below use the same begin, mark, end
        // order.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfWallPapaerDataEntity.insert(wallPapaerDataEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteWallPaperDetails(final WallPapaerDataEntity data) {
        this.__db.beginTransaction();
        try {
            // handle returns the number of deleted rows, which is dropped here, so callers cannot
            // tell whether a row existed.
            this.__deletionAdapterOfWallPapaerDataEntity.handle(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateWallpaperData(final WallPapaerDataEntity data) {
        this.__db.beginTransaction();
        try {
            // As with delete, the affected-row count is discarded, and zero matches leaves the
            // table unchanged.
            this.__updateAdapterOfWallPapaerDataEntity.handle(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<WallPapaerDataEntity> getAllData() {
        final String _sql = "select * from WallPaperData";
        // The argument count of 0 matches a query with no placeholders. The pooled statement has
        // to be released after use, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the result lacks any of these columns.
            final int _cursorIndexOfWallPaperID = _cursor.getColumnIndexOrThrow("wallpaperID");
            final int _cursorIndexOfThumbImageName = _cursor.getColumnIndexOrThrow("thumbImageName");
            final int _cursorIndexOfImageResolution = _cursor.getColumnIndexOrThrow("imageResolution");
            final int _cursorIndexOfFullImageName = _cursor.getColumnIndexOrThrow("fullImageName");
            final int _cursorIndexOfImageSize = _cursor.getColumnIndexOrThrow("imageSize");
            final int _cursorIndexOfImageMessage = _cursor.getColumnIndexOrThrow("message");
            final int _cursorIndexOfFavourite = _cursor.getColumnIndexOrThrow("favourite");
            final int _cursorIndexOfWallPaperPrice = _cursor.getColumnIndexOrThrow("wallPaperPrice");

            // The list is sized from the row count so it does not grow while being filled. An
            // empty table yields an empty list, never null.
            final List<WallPapaerDataEntity> _result = new ArrayList<WallPapaerDataEntity>(_cursor.getCount());
            // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
            while(_cursor.moveToNext()) {
                final WallPapaerDataEntity _item;
                _item = new WallPapaerDataEntity();
                final int _tmpWallPaperID;
                _tmpWallPaperID = _cursor.getInt(_cursorIndexOfWallPaperID);
                _item.setWallpaperID(_tmpWallPaperID);
                final String _tmpThumbImageName;
                // getString gives null for a NULL column, and that null goes straight to the
                // setter.
                _tmpThumbImageName = _cursor.getString(_cursorIndexOfThumbImageName);
                _item.setThumbImageName(_tmpThumbImageName);
                final String _tmpImageResolution;
                _tmpImageResolution = _cursor.getString(_cursorIndexOfImageResolution);
                _item.setImageResolution(_tmpImageResolution);
                final String _tmpFullImageName;
                _tmpFullImageName = _cursor.getString(_cursorIndexOfFullImageName);
                _item.setFullImageName(_tmpFullImageName);
                final String _tmpImageSize;
                _tmpImageSize = _cursor.getString(_cursorIndexOfImageSize);
                _item.setImageSize(_tmpImageSize);
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfImageMessage);
                _item.setMessage(_tmpMessage);
                final int _tmpFavourite;
                _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
                _item.setFavourite(_tmpFavourite);
                final double _tmpWallPaperPrice;
                _tmpWallPaperPrice = _cursor.getDouble(_cursorIndexOfWallPaperPrice);
                _item.setWallPaperPrice(_tmpWallPaperPrice);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the statement in finally frees both even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WallPapaerDataEntity checkIfWallpaperAlreadySaved(final int wallpaperId) {
        // Filters by wallpaperID, which is not the primary key, so several rows can match.
        final String _sql = "SELECT * FROM WallPaperData WHERE wallpaperID = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is bound to the single placeholder at index 1.
        _statement.bindLong(_argIndex, wallpaperId);

        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfWallPaperID = _cursor.getColumnIndexOrThrow("wallpaperID");
            final int _cursorIndexOfThumbImageName = _cursor.getColumnIndexOrThrow("thumbImageName");
            final int _cursorIndexOfImageResolution = _cursor.getColumnIndexOrThrow("imageResolution");
            final int _cursorIndexOfFullImageName = _cursor.getColumnIndexOrThrow("fullImageName");
            final int _cursorIndexOfImageSize = _cursor.getColumnIndexOrThrow("imageSize");
            final int _cursorIndexOfImageMessage = _cursor.getColumnIndexOrThrow("message");
            final int _cursorIndexOfFavourite = _cursor.getColumnIndexOrThrow("favourite");
            final int _cursorIndexOfWallPaperPrice = _cursor.getColumnIndexOrThrow("wallPaperPrice");

            final WallPapaerDataEntity _result;
            // Only the first matching row is mapped and any further matches are ignored. When no
            // row matches, the method returns null instead of an entity.
            if(_cursor.moveToFirst()) {

                _result = new WallPapaerDataEntity();
                final int _tmpWallPaperID;
                _tmpWallPaperID = _cursor.getInt(_cursorIndexOfWallPaperID);
                _result.setWallpaperID(_tmpWallPaperID);
                final String _tmpThumbImageName;
                _tmpThumbImageName = _cursor.getString(_cursorIndexOfThumbImageName);
                _result.setThumbImageName(_tmpThumbImageName);
                final String _tmpImageResolution;
                _tmpImageResolution = _cursor.getString(_cursorIndexOfImageResolution);
                _result.setImageResolution(_tmpImageResolution);
                final String _tmpFullImageName;
                _tmpFullImageName = _cursor.getString(_cursorIndexOfFullImageName);
                _result.setFullImageName(_tmpFullImageName);
                final String _tmpImageSize;
                _tmpImageSize = _cursor.getString(_cursorIndexOfImageSize);
                _result.setImageSize(_tmpImageSize);
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfImageMessage);
                _result.setMessage(_tmpMessage);
                final int _tmpFavourite;
                _tmpFavourite = _cursor.getInt(_cursorIndexOfFavourite);
                _result.setFavourite(_tmpFavourite);
                final double _tmpWallPaperPrice;
                _tmpWallPaperPrice = _cursor.getDouble(_cursorIndexOfWallPaperPrice);
                _result.setWallPaperPrice(_tmpWallPaperPrice);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

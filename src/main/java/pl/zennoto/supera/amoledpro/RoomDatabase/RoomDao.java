/*
 * Declares the operations Room runs on the WallPaperData table, whose primary key is fullImageName
 * rather than wallpaperID.
 */
package pl.zennoto.supera.amoledpro.RoomDatabase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * This is the Dao class for handing wallpaper favourite list in room data base.
 */

@Dao
public interface RoomDao {

    /**
     * REPLACE overwrites any row with the same fullImageName instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addUser(WallPapaerDataEntity wallPapaerDataEntity);

    @Update
    void updateWallpaperData(WallPapaerDataEntity wallPapaerDataEntities);

    @Delete
    void deleteWallPaperDetails(WallPapaerDataEntity wallPapaerDataEntities);

    @Query("select * from WallPaperData")
    List<WallPapaerDataEntity> getAllData();

    /**
     * Returns null when no row matches; wallpaperID is not the key, so it can match more than one
     * row.
     */
    @Query("SELECT * FROM WallPaperData WHERE wallpaperID = :wallpaperID")
    WallPapaerDataEntity checkIfWallpaperAlreadySaved(int wallpaperID);
}

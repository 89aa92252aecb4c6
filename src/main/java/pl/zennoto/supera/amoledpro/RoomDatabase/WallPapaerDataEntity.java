/*
 * Describes one row of the WallPaperData table. Room maps each annotated field to the column named
 * in its ColumnInfo, and RoomDao_Impl reads and writes those columns only through the getters and
 * setters below. fullImageName is the primary key, so it decides which row an insert replaces and
 * which row update and delete touch, while wallpaperID is an ordinary column whose values can
 * repeat.
 */
package pl.zennoto.supera.amoledpro.RoomDatabase;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "WallPaperData")
public class WallPapaerDataEntity {


    /**
     * Plain int column with no uniqueness rule; a lookup by this id returns only the first match.
     */
    @ColumnInfo(name = "wallpaperID")

    int wallpaperID;

    @ColumnInfo(name = "thumbImageName")
    String thumbImageName;

    @ColumnInfo(name = "imageResolution")
    String imageResolution;

    /**
     * Primary key marked NonNull, so it must be set before saving. Delete and update locate rows
     * by this value alone.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "fullImageName")
    String fullImageName;

    @ColumnInfo(name = "imageSize")
    String imageSize;

    @ColumnInfo(name = "message")
    String message;


    /**
     * Stored as a plain integer column, so any int value is kept as it is.
     */
    @ColumnInfo(name = "favourite")
    int favourite;

    @ColumnInfo(name = "wallPaperPrice")
    double wallPaperPrice;

    public int getWallpaperID() {
        return wallpaperID;
    }

    public void setWallpaperID(int wallpaperID) {
        this.wallpaperID = wallpaperID;
    }

    public String getThumbImageName() {
        return thumbImageName;
    }

    public void setThumbImageName(String thumbImageName) {
        this.thumbImageName = thumbImageName;
    }

    public String getImageResolution() {
        return imageResolution;
    }

    public void setImageResolution(String imageResolution) {
        this.imageResolution = imageResolution;
    }

    @NonNull
    public String getFullImageName() {
        return fullImageName;
    }

    public void setFullImageName(@NonNull String fullImageName) {
        this.fullImageName = fullImageName;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public double getWallPaperPrice() {
        return wallPaperPrice;
    }

    public void setWallPaperPrice(double wallPaperPrice) {
        this.wallPaperPrice = wallPaperPrice;
    }
}

package pl.zennoto.supera.amoledpro.RoomDatabase;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * This is the room data base, that is used to hold customer fav wallpaper.
 */
@Database(entities = WallPapaerDataEntity.class,version = 1)
public abstract class AppdataBase extends RoomDatabase {

    /**
     * Changing the entity needs a version bump and migration, or validation throws.
     */
    public abstract RoomDao roomDao();
}

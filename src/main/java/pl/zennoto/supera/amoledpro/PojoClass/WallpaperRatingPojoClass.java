/*
 * Pairs a wallpaper id with a rating value under the JSON keys wallpaper_id and rating_value; the
 * double allows fractional ratings, and nothing here limits their range.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

public class WallpaperRatingPojoClass {

    @SerializedName("wallpaper_id")
    private int wallpaperId;

    @SerializedName("rating_value")
    private double ratingValue;

    public WallpaperRatingPojoClass(int wallpaperId, double ratingValue) {
        this.wallpaperId = wallpaperId;
        this.ratingValue = ratingValue;
    }

    public int getWallpaperId() {
        return wallpaperId;
    }

    public double getRatingValue() {
        return ratingValue;
    }
}

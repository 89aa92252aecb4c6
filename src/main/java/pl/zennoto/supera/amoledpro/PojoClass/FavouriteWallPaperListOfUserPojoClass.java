/*
 * Maps one wallpaper entry of a user's favourites reply from JSON with Gson, using the snake_case
 * keys in the annotations, and exposes each value through a getter. Each entry carries its own
 * status and message beside the wallpaper fields. The constructor fills every field except data,
 * so objects built by hand return null from getData.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

/**
 *
 * De-serialization of all wallpapers customers data from server.
 *
 */

public class FavouriteWallPaperListOfUserPojoClass {

    @SerializedName("wallpaper_id")
    private int wallpaperId;

    @SerializedName("thumb_image")
    String thumbImageName;

    @SerializedName("resolution")
    String imageResolution;

    @SerializedName("full_image")
    String fullImageName;

    @SerializedName("size")
    String imageSize;

    @SerializedName("message")
    String message;

    /**
     * Kept as the server's int rather than a boolean, and nothing here limits its range.
     */
    @SerializedName("favourite")
    int favourite;

    @SerializedName("status")
    int status;

    /**
     * A double, so decimal prices keep their fraction when read back.
     */
    @SerializedName("price")
    double price;

    /**
     * Boxed so it can be null; neither the constructor nor any setter assigns it, so only
     * deserialization can fill it.
     */
    @SerializedName("data")
    Integer data;

    public FavouriteWallPaperListOfUserPojoClass(int wallpaperId, String thumbImageName, String imageResolution, String fullImageName, String imageSize, String message, int favourite, int status, double price) {
        this.wallpaperId = wallpaperId;
        this.thumbImageName = thumbImageName;
        this.imageResolution = imageResolution;
        this.fullImageName = fullImageName;
        this.imageSize = imageSize;
        this.message = message;
        this.favourite = favourite;
        this.status = status;
        this.price = price;
    }

    public int getWallpaperId() {
        return wallpaperId;
    }

    public String getThumbImageName() {
        return thumbImageName;
    }

    public String getImageResolution() {
        return imageResolution;
    }

    public String getFullImageName() {
        return fullImageName;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getMessage() {
        return message;
    }

    public int getFavourite() {
        return favourite;
    }

    public int getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public Integer getData() {
        return data;
    }
}

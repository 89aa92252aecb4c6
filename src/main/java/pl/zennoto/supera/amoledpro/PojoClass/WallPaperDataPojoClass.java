/*
 * Maps one wallpaper of a list reply from JSON, using the keys in the annotations, and exposes
 * every value through a getter. favourite is the only field with a setter, so a caller can change
 * a wallpaper's favourite state in place without rebuilding the object.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

/**
 *
 * De-serialization of all wallpapers data from server.
 *
 */

public class WallPaperDataPojoClass {

    /**
     * The constructor does not assign this, so it stays null unless the reply carried a data key.
     */
    @SerializedName("data")
    Integer data;

    @SerializedName("wallpaper_id")
    int wallpaperID;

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

    @SerializedName("favourite")
    int favourite;

    /**
     * The JSON key "status" lands in statusCode, so the annotation must stay if the field is
     * renamed.
     */
    @SerializedName("status")
    int statusCode;

    @SerializedName("price")
    double price;

    public WallPaperDataPojoClass(int wallpaperID, String thumbImageName, String imageResolution, String fullImageName, String imageSize, String message, int favourite, int statusCode, double price) {
        this.wallpaperID = wallpaperID;
        this.thumbImageName = thumbImageName;
        this.imageResolution = imageResolution;
        this.fullImageName = fullImageName;
        this.imageSize = imageSize;
        this.message = message;
        this.favourite = favourite;
        this.statusCode = statusCode;
        this.price = price;
    }

    public int getWallpaperID() {
        return wallpaperID;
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

    public int getStatusCode() {
        return statusCode;
    }

    public double getPrice() {
        return price;
    }

    public Integer getData() {
        return data;
    }

    /**
     * The only mutator; it changes this object alone and sends nothing to the server or the
     * database.
     */
    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }
}

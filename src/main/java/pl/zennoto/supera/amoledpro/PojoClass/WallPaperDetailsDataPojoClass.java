/*
 * Maps the full detail reply for a single wallpaper from JSON, covering category, color, author,
 * tags, source, download count, price and both image names. Every field is private and has a
 * getter but no setter, so an object is read-only once Gson or the constructor has filled it.
 * Unlike the list classes it has no message or data field.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

/**
 *
 * De-serialization of Single wallpaper data from server.
 *
 */

public class WallPaperDetailsDataPojoClass {

    @SerializedName("wallpaper_id")
    private int wallPaperId;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("status")
    private int status;

    /**
     * A double, so decimal prices keep their fraction.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("size")
    private String size;

    /**
     * Held as an int, so a count above Integer.MAX_VALUE in the JSON would not fit this field.
     */
    @SerializedName("download_count")
    private int downLoadCount;

    @SerializedName("color_id")
    private int colorId;

    @SerializedName("author")
    private String author;

    @SerializedName("category_name")
    private String categoryName;

    /**
     * Tags arrive as one string, and any splitting into single tags is left to the caller.
     */
    @SerializedName("tags")
    private String tags;

    @SerializedName("source")
    private String source;

    @SerializedName("resolution")
    private String resolution;

    @SerializedName("full_image")
    private String fullImageName;

    @SerializedName("thumb_image")
    private String thumbImageName;

    /**
     * Kept as the server's text; no date format is assumed or parsed here.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("color")
    private String color;

    public WallPaperDetailsDataPojoClass(int wallPaperId, int categoryId, int status, double price, String size, int downLoadCount, int colorId, String author, String categoryName, String tags, String source, String resolution, String fullImageName, String thumbImageName, String createdAt, String color) {
        this.wallPaperId = wallPaperId;
        this.categoryId = categoryId;
        this.status = status;
        this.price = price;
        this.size = size;
        this.downLoadCount = downLoadCount;
        this.colorId = colorId;
        this.author = author;
        this.categoryName = categoryName;
        this.tags = tags;
        this.source = source;
        this.resolution = resolution;
        this.fullImageName = fullImageName;
        this.thumbImageName = thumbImageName;
        this.createdAt = createdAt;
        this.color = color;
    }

    public int getWallPaperId() {
        return wallPaperId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public String getSize() {
        return size;
    }

    public int getDownLoadCount() {
        return downLoadCount;
    }

    public int getColorId() {
        return colorId;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTags() {
        return tags;
    }

    public String getSource() {
        return source;
    }

    public String getResolution() {
        return resolution;
    }

    public String getFullImageName() {
        return fullImageName;
    }

    public String getThumbImageName() {
        return thumbImageName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getColor() {
        return color;
    }
}

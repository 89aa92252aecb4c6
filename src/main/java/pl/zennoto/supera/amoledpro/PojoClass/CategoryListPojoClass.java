/*
 * Holds one category as Gson reads it from JSON, with the snake_case keys mapped onto read-only
 * fields through @SerializedName.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

public class CategoryListPojoClass {

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("category_image")
    private String categoryImage;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}

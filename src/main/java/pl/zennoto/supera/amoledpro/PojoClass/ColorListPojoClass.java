/*
 * Holds one color entry as Gson reads it from JSON, with color_id and color_code mapped through
 * @SerializedName and exposed only through getters.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

import com.google.gson.annotations.SerializedName;

public class ColorListPojoClass {

    @SerializedName("color_id")
    private int colorId;

    /**
     * "#rrggbb", as Color.parseColor reads it.
     */
    @SerializedName("color_code")
    private String colorCode;

    public int getColorId() {
        return colorId;
    }

    public String getColorCode() {
        return colorCode;
    }
}

/*
 * Describes one color choice, given either as a color resource id or as a color code string, with
 * a picked flag that ColorAdapter sets and clears as the user clicks.
 */
package pl.zennoto.supera.amoledpro.ui.category;

public class SelectiveColor {

    private int mColorResourceId;
    private boolean mIsPicked;
    private String colorCode;

    public String getColorCode() {
        return colorCode;
    }

    /**
     * Leaves the resource id at 0 and the item unpicked.
     */
    public SelectiveColor(String colorCode) {
        this.colorCode = colorCode;
    }

    /**
     * Leaves the color code null, so ColorAdapter leaves the swatch fill unchanged.
     */
    public SelectiveColor(int colorResourceId) {
        mColorResourceId = colorResourceId;
        mIsPicked = false;
    }

    public SelectiveColor(int colorResourceId, boolean isPicked) {
        mColorResourceId = colorResourceId;
        mIsPicked = isPicked;
    }

    public int getColorResourceId() {
        return mColorResourceId;
    }

    public void setColorResourceId(int colorResourceId) {
        mColorResourceId = colorResourceId;
    }

    public boolean isPicked() {
        return mIsPicked;
    }

    public void setPicked(boolean isPicked) {
        mIsPicked = isPicked;
    }
}

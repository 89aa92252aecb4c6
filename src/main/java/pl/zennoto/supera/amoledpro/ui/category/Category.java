/*
 * Holds what one category row shows: its display name plus either an image name or a drawable
 * resource id, depending on which constructor was used. Whichever field that constructor does not
 * take stays at its default, null for the image name and 0 for the resource id, until a setter
 * fills it.
 */
package pl.zennoto.supera.amoledpro.ui.category;

public class Category {
    private String mImageName;
    private int mBackgroundResourceId;
    private String mCategoryName;

    public Category(int backgroundResourceId, String categoryName) {
        this.mBackgroundResourceId = backgroundResourceId;
        this.mCategoryName = categoryName;
    }

    public Category(String imageName, String categoryName) {
        this.mImageName = imageName;
        this.mCategoryName = categoryName;
    }

    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        this.mImageName = imageName;
    }

    public int getBackgroundResourceId() {
        return mBackgroundResourceId;
    }

    public void setBackgroundResourceId(int backgroundResourceId) {
        this.mBackgroundResourceId = backgroundResourceId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }
}

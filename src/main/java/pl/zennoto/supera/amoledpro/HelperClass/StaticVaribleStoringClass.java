/*
 * Holds app-wide constants: intent extra keys, came-from values that tell a screen which screen
 * opened it, and URLs and paths built from AppConfig.SERVER_PATH and external storage. Code
 * compares these string values directly. ToolbarHelperClass, for example, matches a literal copy
 * of the main-activity value, so editing a value can silently change which branch other code
 * takes.
 */
package pl.zennoto.supera.amoledpro.HelperClass;

import android.os.Environment;

import pl.zennoto.supera.amoledpro.networking.AppConfig;

public class StaticVaribleStoringClass {
    public static final String API_TOKEN = "YOUR_API_TOKEN";
    public static final String CAME_FROM_CATEGORIES_CATEGORIES_OPTION = "CameFromCategoriesCategoriesOption";
    public static final String CAME_FROM_CATEGORIES_COLOR_OPTION = "CameFromCategoriesColorOption";
    public static final String CAME_FROM_DETAILS_ACTIVITY = "CameFromDetailsActivity";
    public static final String CAME_FROM_EXPLORE_FEATURED_TAB = "CameFromExploreFeaturedTab";
    public static final String CAME_FROM_EXPLORE_POPULAR_TAB = "CameFromExplorePopularTab";
    public static final String CAME_FROM_EXPLORE_RECENT_TAB = "CameFromExploreRecentTab";
    public static final String CAME_FROM_FAVOURITE = "CameFromFavourite";
    /**
     * ToolbarHelperClass treats this exact value as the main screen and any other value as the
     * details screen, so this text must stay in step with its literal.
     */
    public static final String CAME_FROM_MAIN_ACTIVITY = "CameFromMainActivity";
    public static final String CAME_FROM_PREMIUM_FEATURED_TAB = "CameFromPremiumFeaturedTab";
    public static final String CAME_FROM_PREMIUM_POPULAR_TAB = "CameFromPremiumPopularTab";
    public static final String CAME_FROM_PREMIUM_RECENT_TAB = "CameFromPremiumRecentTab";
    public static final String CAME_FROM_SAVED_WALLPAPER = "CameFromSavedrWallpaper";
    public static final String CAME_FROM_SEARCH_RESULT = "CameFromSearchResult";
    public static final String CAME_FROM_SIMILAR_WALLPAPER = "CameFromSimilarWallpaper";
    public static final String FILE_PROVIDER_AUTHORITY = "wallpark.w3engineers.com.wallpark.fileprovider";
    /**
     * Evaluated once, when the class loads. PreloadImage appends a file name directly, so the
     * trailing slash is required. For example, for the name a.jpg the result is SERVER_PATH +
     * "/wallpark_images/a.jpg".
     */
    public static final String FULL_WALLPAER_URL = AppConfig.SERVER_PATH +"/wallpark_images/";
    public static final String INTENT_CAME_FROM_WHERE = "CameFromWhere";
    public static final String INTENT_CHANGE_USER_FAVOURITE = "ChangeUserFavourite";
    public static final String INTENT_COLOR_OR_CATEGORY_ID = "ColorOrCategoryId";
    public static final String INTENT_IS_IT_FROM_PREMIUM = "IsItFromPremium";
    public static final String INTENT_LOADED_IMAGE_DATA = "LoadedImageData";
    public static final String INTENT_PAGE_NUMBER_TO_LOAD_DATA = "PageNumberToLoadData";
    public static final String INTENT_USER_CLICKED_IMAGE_POSITION = "UserClickedImagePosition";
    /**
     * Computed once, when the class is first loaded, from the external storage root at that
     * moment. It has no trailing slash, so a separator must be added before a file name.
     */
    public static final String SAVE_IMAGE_DIRECTORY = Environment.getExternalStorageDirectory().toString() + "/WallPark";
    /**
     * Nested under the full-size folder, giving SERVER_PATH + "/wallpark_images/thumb_images/"
     * followed by whatever name is appended.
     */
    public static final String THUMB_WALLPAER_URL = AppConfig.SERVER_PATH +"/wallpark_images/thumb_images/";
}

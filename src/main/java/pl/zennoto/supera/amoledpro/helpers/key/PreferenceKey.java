/*
 * Holds the key names for stored values such as point totals, login state, user details and the
 * favourite-wallpaper list, so readers and writers share one key per value.
 */
package pl.zennoto.supera.amoledpro.helpers.key;

public interface PreferenceKey {
    String TOTAL_POINTS = "total_points";
    String DAILY_POINT_COLLECTING_TIME = "daily_point_collecting_time";
    String ADDING_POINTS = "adding_points";

    String SP_IS_USER_LOGGED_IN = "IsUserLoggedIn";
    String SP_USER_ID = "UserId";
    String SP_USER_NAME = "UserName";
    String SP_USER_EMAIL = "UserEmail";
    String SP_REG_TYPE = "reg_type";
    String SP_SOCIAL_ID = "social_id";
    String SP_IS_USER_FAVOURITE_WALLPAPER_LIST = "UsersFavouriteWallPaperList";
}

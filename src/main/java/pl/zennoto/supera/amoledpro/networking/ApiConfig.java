/*
 * Declares the server endpoints as a Retrofit interface; Retrofit builds the implementation, and
 * each method returns a Call that sends nothing until it is executed or enqueued. Every method
 * except getImageFromUrl is a form-encoded POST whose @Field values become the request body, and
 * every one of those carries the api_token field. Methods with a @Url parameter take their
 * endpoint from the caller instead of a fixed path, and Retrofit resolves a relative one against
 * the base URL. Replies are turned into the declared types by the Retrofit instance's converter:
 * mostly lists of POJOs, a raw JsonElement where the caller reads the JSON itself, or an unparsed
 * ResponseBody.
 */
package pl.zennoto.supera.amoledpro.networking;

import com.google.gson.JsonElement;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pl.zennoto.supera.amoledpro.PojoClass.CategoryListPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.ColorListPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.CommonResponeFromServerPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.FavouriteWallPaperListOfUserPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.RewardPoint;
import pl.zennoto.supera.amoledpro.PojoClass.SigninSignUpData;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDetailsDataPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallpaperRatingPojoClass;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface  ApiConfig {

    @FormUrlEncoded
    @POST("categoryapi/category")
    Call<ArrayList<CategoryListPojoClass>>getCategoryListFromserver(@Field("api_token") String api_token);

    @FormUrlEncoded
    @POST("api/color")
    Call<ArrayList<ColorListPojoClass>>getColorListFromserver(@Field("api_token") String api_token);

    /**
     * Paged: the caller passes the page to fetch along with the color id.
     */
    @FormUrlEncoded
    @POST("wallparkapi/wallpaper_by_color_id")
    Call<ArrayList<WallPaperDataPojoClass>>getWallpaperByColorIdDataFromServer(@Field("page_number") int page_number, @Field("color_id") int color_id, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST("wallparkapi/wallpaper_by_category_id")
    Call<ArrayList<WallPaperDataPojoClass>>getWallpaperByCategoryIdDataFromServer(@Field("page_number") int page_number, @Field("category_id") int category_id, @Field("api_token") String api_token);

    /**
     * The six premium and explore tab methods share one shape: the caller supplies the whole
     * endpoint, so which list is fetched depends on the URL passed, not on which method is called.
     */
    @FormUrlEncoded
    @POST
    Call<ArrayList<WallPaperDataPojoClass>>getPopularWallPapersDataOfPremiumTab(@Url String endpoint, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST
    Call<ArrayList<WallPaperDataPojoClass>>getRecentWallPapersDataOfPremiumTab(@Url String endpoint, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST
    Call<ArrayList<WallPaperDataPojoClass>>getFeaturedWallPapersDataOfPremiumTab(@Url String endpoint, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST
    Call<ArrayList<WallPaperDataPojoClass>>getPopularWallPapersDataOfExploreTab(@Url String endpoint, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST
    Call<ArrayList<WallPaperDataPojoClass>>getRecentWallPapersDataOfExploreTab(@Url String endpoint, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST
    Call<ArrayList<WallPaperDataPojoClass>>getFeaturedWallPapersDataOfExploreTab(@Url String endpoint, @Field("api_token") String api_token);

    /**
     * Add and remove differ only in path; both send the user and wallpaper ids and reply with a
     * list of status objects.
     */
    @FormUrlEncoded
    @POST("api/add_favourite")
    Call<ArrayList<CommonResponeFromServerPojoClass>>sendAddFavourateWallpaperDataToServer(@Field("user_id") int user_id, @Field("wallpaper_id") int wallpaper_id, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST("api/remove_favourite")
    Call<ArrayList<CommonResponeFromServerPojoClass>>sendRemoveFavourateWallpaperDataToServer(@Field("user_id") int user_id, @Field("wallpaper_id") int wallpaper_id, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST("searchapi/search_wallpaper")
    Call<ArrayList<WallPaperDataPojoClass>>getSearchedWallpaperdataFromserver(@Field("tags") String tags, @Field("api_token") String api_token);

    /**
     * A plain GET with no form body; the ResponseBody is left unparsed so the caller can read the
     * image bytes, and it must be closed after reading.
     */
    @GET
    Call<ResponseBody> getImageFromUrl(@Url String endpoint);

    @FormUrlEncoded
    @POST
    Call<ArrayList<FavouriteWallPaperListOfUserPojoClass>>getUsersFavouriteWallPaperListFromServer(@Url String endpoint, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST("api/rating_item")
    Call<ArrayList<WallpaperRatingPojoClass>>getWallpaperRatingFromServer(@Field("user_id") int user_id, @Field("wallpaper_id") int wallpaper_id, @Field("api_token") String api_token);

    /**
     * price is sent as a double form value, so its string form, for example 2.5, is what the
     * server receives.
     */
    @FormUrlEncoded
    @POST("api/point_reduction")
    Call<ArrayList<CommonResponeFromServerPojoClass>>reduceUsersPoint(@Field("user_id") int user_id, @Field("price") double price, @Field("api_token") String api_token);

    /**
     * Besides the api_token form field, this call also sends a fixed api_token header.
     */
    @FormUrlEncoded
    @Headers("api_token:YOUR_API_TOKEN")
    @POST("api/add_rating")
    Call<ArrayList<CommonResponeFromServerPojoClass>>sendWallPaperRatingToServer(@Field("user_id") int user_id, @Field("wallpaper_id") int wallpaper_id, @Field("rating_value") double rating_value,@Field("api_token") String api_token);


    /**
     * Returns raw JSON, so the caller must inspect its shape itself; type and social_id are sent
     * alongside the credentials.
     */
    @FormUrlEncoded
    @POST("registerapi/sign_up")
    Call<JsonElement>sendRegistrationDataToServer(@Field("username") String username, @Field("email") String email, @Field("password") String password, @Field("type") int type,@Field("social_id") String social_id, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST("registerapi/login")
    Call<ArrayList<SigninSignUpData>>sendSignIndataToserver(@Field("email") String email, @Field("password") String password, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST("wallparkapi/similar_wallpapers")
    Call<ArrayList<WallPaperDataPojoClass>>getSimilarWallPapersData(@Field("page_number") int page_number, @Field("wallpaper_id") int wallpaper_id, @Field("api_token") String api_token);

    /**
     * Posts the user_point value for user_id and replies with status objects.
     */
    @FormUrlEncoded
    @POST("earningpoint/saved_reward_points")
    Call<ArrayList<CommonResponeFromServerPojoClass>>getSavedRewardPointOfUserFromServer(@Field("user_id")int user_id, @Field("user_point")int user_point, @Field("api_token")String api_token);

    /**
     * Unlike the list endpoints, the reply is a single RewardPoint object.
     */
    @FormUrlEncoded
    @POST("earningpoint/daily_reward_points")
    Call<RewardPoint>getAmountOfDailyRewardPoints(@Field("api_token")String api_token);

    @FormUrlEncoded
    @POST
    Call<ArrayList<CommonResponeFromServerPojoClass>>sendDownLoadAcknowledgementToServer(@Url String endpoint, @Field("api_token") String api_token);

    @FormUrlEncoded
    @POST
    Call<ArrayList<WallPaperDetailsDataPojoClass>>getWallPaperDetailsData(@Url String endpoint, @Field("api_token") String api_token);

    /**
     * Both ad unit lookups return raw JSON for the caller to read the unit id from.
     */
    @FormUrlEncoded
    @POST("admobapi/banner_admob")
    Call<JsonElement>getBannerAdUnitId(@Field("api_token")String api_token);

    @FormUrlEncoded
    @POST("admobapi/video_admob")
    Call<JsonElement>getVideoAdUnitId(@Field("api_token")String api_token);
}

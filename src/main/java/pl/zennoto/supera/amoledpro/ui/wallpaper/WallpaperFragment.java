package pl.zennoto.supera.amoledpro.ui.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.HelperClass.PreloadImage;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.PojoClass.ChangeFavouriteClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;
import pl.zennoto.supera.amoledpro.ui.base.GridMarginItemDecoration;
import pl.zennoto.supera.amoledpro.ui.dashboard.DashboardFragment;
import pl.zennoto.supera.amoledpro.ui.explore.TabViewFragment;
import pl.zennoto.supera.amoledpro.ui.fullwallpaper.FullWallpaperActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab page (featured, popular or recent) in the Explore or Premium section. It loads pages
 * from the server as the user scrolls, opens FullWallpaperActivity on a click, and applies
 * favourite count changes that come back from it.
 */
public class WallpaperFragment extends Fragment {

    // After going back from the FullWallpaperACtivity, we need to decide what actions to take in onActivityResult() method whether or not this request code is the same as of the request code in the call made during startActivityForResult().
    public static int BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE = 1000;

    // Contains the tab information.
    private int mCurrentTab;

    // Contains the ids for each specific tab present in the Explore or Premium tab.
    // This id values are validated against the mCurrentTab values passed to the Fragment.
    // These values are unique and hence cannot be the same for any two types of tabs.
    private final int FEATURED_TAB = 0;
    /**
     * These ids must match the modeValue passed to newInstance, because setCurrentTab reads it
     * back into mCurrentTab.
     */
    private final int POPULAR_TAB = 1;
    private final int RECENT_TAB = 2;

    // To keep a track whether the Explore or Premium tab are clicked inside the Dashboard Fragment.
    private boolean isExploreTab;

    // Boolean variable for checking are we downloading data from server, so that any other function should not be called at that time.
    private boolean isLoadingDataInProgress = false;

    // Integer variable rev the page number to load more data after reaching to the bottom of the recyclerview data.
    private int pageNumberToLoadData = 0;

    // Boolean variable for checking this is for premium tab or not.
    private boolean isPremium = false;

    // Variable for hold the toast object to cancel the showing of the present Toast object before showing the latest one.
    private Toast mToast = null;



    // Container of the progress bar.
    private LinearLayout progressBarLL;


    private final String LOG_TAG = "WallpaperFragment";

    // This variable points to the instance of mRecyclerViewWallpapers RecyclerView.
    private RecyclerView mRecyclerViewWallpapers;

    //Context object.
    private Context mContext;

    // Progress Dialog object which helps in displaying loader for loading and downloading data operations.
    ProgressDialogHelperClass progressDialogHelperClass;

    private GridMarginItemDecoration mGridMarginItemDecoration;

    // This variable points to the mLinearLayoutEmpty in the fragment_wallpaper.xml layout.
    private LinearLayout mLinearLayoutEmpty;

    public WallpaperFragment() {

        // Required empty public constructor.
    }

    // This function returns the instance of Wallpaperfragment with mode values as arguments.
    // On the Basis of this mode value, incremental data is fetch from the loadWallPaperDataFromServer() function.
    public static WallpaperFragment newInstance(int modeValue, boolean isExploreTab, boolean isPremium) {

        // Arguments are keyed by class simple names. setCurrentTab reads them with the same
        // expressions, so both sides must keep using the same keys.
        WallpaperFragment wallpaperFragment = new WallpaperFragment();

        Bundle args = new Bundle();

        // Here WallpaperFragment.class.getSimpleName() means that we are passing the this class name. So that internal logic will understand with what respect Fragment being made in the newInstance() function.
        args.putInt(WallpaperFragment.class.getSimpleName(), modeValue);

        // Here we are passing boolean values to identify if Explore or Premium tab.
        args.putBoolean(TabViewFragment.class.getSimpleName(), isExploreTab);

        // isPremium is stored under the DashboardFragment key, and isExploreTab under the
        // TabViewFragment key.
        args.putBoolean(DashboardFragment.class.getSimpleName(), isPremium);

        wallpaperFragment.setArguments(args);

        return wallpaperFragment;
    }

    public int getCurrentTab() {

        return mCurrentTab;
    }


    public void setCurrentTab() {

        // Without arguments the tab falls back to featured, while isExploreTab and isPremium stay
        // false.
        Bundle args = getArguments();

        if (args != null) {

            // Here we are getting the class name which called the newInstance() function along with the integer value of the correct Tab that needs to be selected.
            mCurrentTab = args.getInt(WallpaperFragment.class.getSimpleName());

            isExploreTab = args.getBoolean(TabViewFragment.class.getSimpleName());

            isPremium = args.getBoolean(DashboardFragment.class.getSimpleName());

        } else {

            mCurrentTab = FEATURED_TAB;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);



        // Must run before assignViews and loadWallPaperDataFromServer, which both branch on the
        // tab and flags read here.
        setCurrentTab();

        //Initialise the Views.
        initializeViews(rootView);

        // This function assigns the views to the helper classes and instances. Also assign the proper layout and object to the RecycleView.
        assignViews();


        // This function loads the wallpaper data from the server through retrofit and puts the data inside the recyclerview for display.
        loadWallPaperDataFromServer();


        return rootView;
    }

    // This function initialises the views of the fragment_wallpaper.xml.
    private void initializeViews(View rootView) {

        //Linear layout object for progress bar.
        progressBarLL = rootView.findViewById(R.id.prgrsBarLL);

        // Getting the Instance of RecyclerView with id as mRecyclerViewWallpapers by searching for the id recycler_view_wallpapers in the fragment_wallpaper.xml file.
        mRecyclerViewWallpapers = rootView.findViewById(R.id.recycler_view_wallpapers);

        // Getting the Instance of Progress Dialog class for the general loading purpose of data from server and for downloading the full resolution wallpaper.
        progressDialogHelperClass = new ProgressDialogHelperClass(mContext);

        // Getting the instance of the mLinearLayoutEmpty by searching with id linear_layout_empty in the fragment_wallpaper.xml file.
        mLinearLayoutEmpty = rootView.findViewById(R.id.linear_layout_empty);

    }

    // This function initialises the views with proper instances and content.
    private void assignViews() {

        // Nothing can be set up without a context.
        if (mContext == null) return;


        // Use the default item animations.
        mRecyclerViewWallpapers.setItemAnimator(new DefaultItemAnimator());


        // This is used for positioning the items of the RecyclerView in a stagerreed way.
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // Three columns scrolling vertically. Staggered rows let each cell keep the height given
        // by its own aspect ratio.
        mRecyclerViewWallpapers.setLayoutManager(staggeredGridLayoutManager);


        // The RecyclerView's size may change with the contents of the adapter.
        mRecyclerViewWallpapers.setHasFixedSize(false);


        // This creates an instance of the WallpaperAdapter class to hold and modify the contents of the interface of the RecyclerView.
        mRecyclerViewWallpapers.setAdapter(new WallpaperAdapter(mContext, (view, wallPaperDataPojoClass, itemPosition) -> {

            // Here we are setting the cameFrom variable for going to the further Activity.
            String cameFrom = "";
            // The label tells FullWallpaperActivity which list it was opened from. Any other
            // combination falls back to "".
            if (getCurrentTab() == FEATURED_TAB && isExploreTab)
                cameFrom = "CameFromExploreFeaturedTab";
            else if (getCurrentTab() == RECENT_TAB && isExploreTab)
                cameFrom = "CameFromExploreRecentTab";
            else if (getCurrentTab() == POPULAR_TAB && isExploreTab)
                cameFrom = "CameFromExplorePopularTab";
            else if (getCurrentTab() == FEATURED_TAB && !isExploreTab)
                cameFrom = "CameFromPremiumFeaturedTab";
            else if (getCurrentTab() == RECENT_TAB && !isExploreTab)
                cameFrom = "CameFromPremiumRecentTab";
            else if (getCurrentTab() == POPULAR_TAB && !isExploreTab)
                cameFrom = "CameFromPremiumPopularTab";
            else
                cameFrom = "";

            // Straightaway preload full image for later use.
            new PreloadImage(wallPaperDataPojoClass.getFullImageName(), mContext);

            Log.d(LOG_TAG, "cameFrom : " + cameFrom);

            // Here we are passing the complete json data as string to the next activity.
            startActivityForResult(new Intent(mContext, FullWallpaperActivity.class)
                            .putExtra("LoadedImageData", (new Gson().toJson(getAdapter().getItems())))
                            .putExtra("UserClickedImagePosition", itemPosition)
                            .putExtra("PageNumberToLoadData", getPageNumberToLoadData())
                            .putExtra("CameFromWhere", cameFrom)
                            .putExtra("IsItFromPremium", isPremium)
                    , BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE);

        }));


        // This line of code needs to be added for finding the end of the recycler view item for the infinite recyclerview functionality later on.
        mRecyclerViewWallpapers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // If the RecyclerView is scrolled to bottom, then we need to load more data.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerViewWallpapers.canScrollVertically(1) && !isLoadingDataInProgress) {

                    // Loads the next page only when scrolling has stopped, the list cannot scroll
                    // further down (direction 1), and no request is pending. This keeps the same
                    // page from being requested twice.
                    loadWallPaperDataFromServer();
                }
            }
        });
    }


    // This function returns the instance of the WallpaperAdapter class.
    private WallpaperAdapter getAdapter() {

        // The cast holds because assignViews installs a WallpaperAdapter. It is null when
        // assignViews returned early because there was no context.
        return (WallpaperAdapter) mRecyclerViewWallpapers.getAdapter();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so mContext is set by the time the views and the
        // ProgressDialogHelperClass are created.
        mContext = context;
    }

    // This function loads the wallpaper data from the server through retrofit and puts the data inside the recyclerview for display.
    public void loadWallPaperDataFromServer() {


        // Check for internet connection.
        if (!(new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext))) {

            // Without a network, the loading flag is never set, so a later scroll to the bottom
            // can try again.
            makeProgressBarsVisibilityGone();

            return;

        }

        // Set the flag at the start of the loading data process.
        isLoadingDataInProgress = true;


        Call<ArrayList<WallPaperDataPojoClass>> callable = null;

        //Retrofit
        ApiConfig apiService =
                AppConfig.getRetrofit().create(ApiConfig.class);


        // The page number ends the path, for example page 2 gives "wallparkapi/featured_images/2".
        if (getCurrentTab() == FEATURED_TAB && isExploreTab) {

            callable = apiService.getFeaturedWallPapersDataOfExploreTab("wallparkapi/featured_images/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");

        } else if (getCurrentTab() == RECENT_TAB && isExploreTab) {

            callable = apiService.getRecentWallPapersDataOfExploreTab("wallparkapi/recent_images/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");

        } else if (getCurrentTab() == POPULAR_TAB && isExploreTab) {

            callable = apiService.getPopularWallPapersDataOfExploreTab("wallparkapi/popular_images/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");

        } else if (getCurrentTab() == FEATURED_TAB && !isExploreTab) {

            callable = apiService.getFeaturedWallPapersDataOfPremiumTab("wallparkapi/premium_featured/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");

        } else if (getCurrentTab() == RECENT_TAB && !isExploreTab) {

            callable = apiService.getRecentWallPapersDataOfPremiumTab("wallparkapi/premium_recent/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");

        } else if (getCurrentTab() == POPULAR_TAB && !isExploreTab) {

            callable = apiService.getPopularWallPapersDataOfPremiumTab("wallparkapi/premium_popular/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");
        }


        // Enqueue this request call.
        callable.enqueue(new Callback<ArrayList<WallPaperDataPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<WallPaperDataPojoClass>> call, Response<ArrayList<WallPaperDataPojoClass>> response) {
                Log.d("WallpaperFragment ", "rtrft msg " + (new Gson().toJson(response.body())));

                makeRecyclerViewVisible();

                makeProgressBarsVisibilityGone();

                // Reset the loading flag now that the server has answered.
                isLoadingDataInProgress = false;


                // If we have found the data inside the response, then we check if message is not null, we display that message in the Toast.
                // If message is null, then we have received the actual data from the server.
                if (response.body() != null && !response.body().isEmpty()) {

                    // The first element carries any message and status code. A non-null message
                    // means the body is a status reply rather than wallpaper data.
                    if (response.body().get(0).getMessage() != null) {

                        // If we have bad request, display toast to the user.
                        if (response.body().get(0).getStatusCode() == 400) {

                            Toast.makeText(mContext, response.body().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (response.body().get(0).getStatusCode() == 200) {

                            // If the server has no data and the list is still empty, show the empty layout.
                            if (response.body().get(0).getData() == null && getAdapter().getItems().size() == 0) {

                                makeEmptyLinearLayoutVisible();

                            }

                        }
                    } else {


                        // If every got success, then increase the page number.

                        int currentMaxSize = getAdapter().getItemCount();
                        // The page number goes up only when data arrives, so a status reply or a
                        // failure makes the next request ask for the same page. currentMaxSize is
                        // read before the insert, so the new items go at the end.
                        setPageNumberToLoadData(getPageNumberToLoadData() + 1);

                        // Insert the data at the bottom of the list.
                        setMultipleRecyclerViewData(currentMaxSize, response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<WallPaperDataPojoClass>> call, Throwable t) {

                // Reset the loading flag now that the request has finished.
                isLoadingDataInProgress = false;

                makeRecyclerViewVisible();

                makeProgressBarsVisibilityGone();

                // The Toast is shown only while the fragment is attached.
                if (isAdded()) {

                    Toast.makeText(mContext, getResources().getString(R.string.error_retrofit_error), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    public void setMultipleRecyclerViewData(int previousIndex, ArrayList<WallPaperDataPojoClass> listTOAdd) {

        // previousIndex is the item count before the insert, so the list is appended at the end.
        getAdapter().addAllItemToPosition(listTOAdd, previousIndex);
    }

    public int getPageNumberToLoadData() {
        return pageNumberToLoadData;
    }

    public void setPageNumberToLoadData(int pageNumberToLoadData) {
        this.pageNumberToLoadData = pageNumberToLoadData;
    }


    // This function make the mRecyclerViewWallpapers visible.
    public void makeRecyclerViewVisible() {

        // isShown is also false when an ancestor is hidden. Setting VISIBLE again has no effect in
        // that case.
        if (!mRecyclerViewWallpapers.isShown())
            mRecyclerViewWallpapers.setVisibility(View.VISIBLE);
    }

    // This function make the Progress Bars visibility to Gone.
    public void makeProgressBarsVisibilityGone() {

        if (progressBarLL.isShown())
            progressBarLL.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When we come from the FullWallpaperActivity, we have to confirm about which activity do we came from and also have proper result code to ensure the correct data has retrieved from the off resut intent.
        if (requestCode == BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // The result Intent is read only for this request code with RESULT_OK.
            changeFavouriteData(data);
        }
    }


    // This function updates the specified position's favourite button with new value.
    public void changeFavouriteData(Intent data) {

        // Expected to hold a JSON array of ChangeFavouriteClass, each with an adapter position and
        // whether the count should go up.
        String changeUserFavourite = data.getStringExtra("ChangeUserFavourite");
        if (changeUserFavourite != null) {

            ChangeFavouriteClass[] changeFavouriteListData = new Gson().fromJson(changeUserFavourite,
                    ChangeFavouriteClass[].class);
            ArrayList<ChangeFavouriteClass> changeFavouriteListDataArrayList =
                    new ArrayList<>(Arrays.asList(changeFavouriteListData));

            List<WallPaperDataPojoClass> adapterList = getAdapter().getItems();
            for (int k = 0; k < changeFavouriteListDataArrayList.size(); k++) {

                WallPaperDataPojoClass addFavIfTrueOtherwiseMinus;

                boolean isFav = changeFavouriteListDataArrayList.get(k).isFavourateShouldIncrease();
                int position = changeFavouriteListDataArrayList.get(k).getPosition();

                // A position past the list is skipped; later entries in range are still applied.
                if (position >= adapterList.size())
                    continue;

                if (isFav) {

                    // A new object is built with every field copied except the favourite count.
                    // For example, 5 becomes 6 here, or 4 in the else branch. The item is then
                    // swapped in by position.
                    addFavIfTrueOtherwiseMinus = new WallPaperDataPojoClass(adapterList.get(position).getWallpaperID(),
                            adapterList.get(position).getThumbImageName(),
                            adapterList.get(position).getImageResolution(),
                            adapterList.get(position).getFullImageName(),
                            adapterList.get(position).getImageSize(),
                            adapterList.get(position).getMessage(),
                            adapterList.get(position).getFavourite() + 1,
                            adapterList.get(position).getStatusCode(),
                            adapterList.get(position).getPrice());

                } else {

                    addFavIfTrueOtherwiseMinus = new WallPaperDataPojoClass(adapterList.get(position).getWallpaperID(),
                            adapterList.get(position).getThumbImageName(),
                            adapterList.get(position).getImageResolution(),
                            adapterList.get(position).getFullImageName(),
                            adapterList.get(position).getImageSize(),
                            adapterList.get(position).getMessage(),
                            adapterList.get(position).getFavourite() - 1,
                            adapterList.get(position).getStatusCode(),
                            adapterList.get(position).getPrice());

                }
                // Set the updated data inside the recyclerview adapter.
                getAdapter().updateItemInPosition(addFavIfTrueOtherwiseMinus, position);

            }
        }
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }



    // This function shows the passed message in a toast.
    public void showToast(String messageTextToShow) {

        // Check if the mToast is being shown or not.
        // If it's being shown, cancel it before showing the latest message.
        if (mToast != null) mToast.cancel();

        // The previous toast is cancelled even when no new one can be shown.
        if (mContext == null) return;

        mToast = Toast.makeText(mContext, messageTextToShow, Toast.LENGTH_SHORT);
        mToast.show();
    }

    // This function makes the mLinearLayoutEmpty linear layout visible.
    public void makeEmptyLinearLayoutVisible() {

        if (!mLinearLayoutEmpty.isShown())
            mLinearLayoutEmpty.setVisibility(View.VISIBLE);
    }

    // This function makes the mLinearLayoutEmpty linear layout invisible.
    public void makeEmptyLinearLayoutInVisible() {

        if (mLinearLayoutEmpty.isShown())
            mLinearLayoutEmpty.setVisibility(View.GONE);
    }
}

/*
 * Shows the details of one wallpaper received as JSON in the launching intent. It loads that
 * wallpaper's author, source and download count, then loads pages of similar wallpapers into a
 * three-column staggered grid that grows as the user scrolls. onCreate parses the intent and wires
 * the views and search box, then starts the details request; that request's callback, whether it
 * succeeds or fails, starts the first similar page, and the scroll listener fetches later pages. A
 * tapped tile opens the full-screen viewer, and favourite counts it reports back are patched into
 * the grid. Searches show results in a fragment over the main layout, and back and the home arrow
 * both go through checkSearchCondition, which reads the shared search and fragment flags.
 */
package pl.zennoto.supera.amoledpro.ui.wallpaperdetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.HelperClass.PreloadImage;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.HelperClass.ToolbarHelperClass;
import pl.zennoto.supera.amoledpro.PojoClass.ChangeFavouriteClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDetailsDataPojoClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;
import pl.zennoto.supera.amoledpro.ui.SearchedWallpaper.SearchedWallPaperFragment;
import pl.zennoto.supera.amoledpro.ui.fullwallpaper.FullWallpaperActivity;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds its state in plain fields, so the search flags, the page counter and the loading flag are
 * all shared between the callbacks, the scroll listener and the back handling.
 */
public class WallpaperDetailsActivity extends AppCompatActivity {

    //recycler view
    private RecyclerView mRecyclerViewWallpapers;

    //menu item
    private SearchView mSearchViewWallpaper;//it is also handed to the searched wallpaper fragment


    //request code used when opening the full wallpaper screen
    public static int BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE = 1300;


    //other declaration
    private TextView mTextViewAuthor, mTextViewSource, mTextViewDownloads;
    /**
     * Set once in retrieveDataFromIntent; its wallpaper ID keys both the details request and every
     * similar-wallpaper page request.
     */
    private WallPaperDataPojoClass dataOfWallpaperWhichUserClicked;

    /**
     * Set just before each similar-page request and cleared in both of its callbacks, so the
     * scroll listener never starts a second page while one is in flight.
     */
    private boolean isLoadingDataInProgress = false;//it is used to make sure no other request will load data while loading data from server

    /**
     * Starts at 0 and is advanced only when a page of real wallpapers is appended, so a page that
     * fails or returns a status message is asked for again with the same number on the next
     * scroll.
     */
    int pageNumberToLoadData = 0;//page of similar wallpapers to load next when scrolling

    /**
     * True once a search result fragment has been shown; it makes back restore the main layout
     * instead of leaving the screen.
     */
    private boolean isSearchedCalled = false;//it is used to check either searched is in front or not

    /**
     * True from the moment the search icon is tapped until the close listener, closeSearchView or
     * checkSearchCondition clears it; back then only collapses the search box.
     */
    private boolean isSearchExpanded = false;//it is used to check is about to search

    //used  to show message
    private Toast mToast;

    /**
     * Only changed through setEarnedPointFragmentUsed; while true, back restores the main layout
     * the same way it does after a search.
     */
    private boolean isEarnedPointFragmentUsed = false;


    //others views
    private Toolbar mToolbar;
    /**
     * Holds the details text and the grid; it is hidden while a fragment is shown and is made
     * visible once the first similar page answers, whether that succeeds or fails.
     */
    private LinearLayout mainCL;
    /**
     * Hidden on the same responses that reveal mainCL.
     */
    private ConstraintLayout progressBarCL;

    //use to show searched wallpaper
    private ConstraintLayout fragmentContainerCL;

    /**
     * The order matters: the intent data must be parsed before either request reads its wallpaper
     * ID, and the views must be found before assignViews and setSearchView use them, since
     * setSearchView looks up the search box inside the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);
        //remove window background immediately after inflating layout to avoid overdraw
        getWindow().setBackgroundDrawable(null);
        //get data which user clicked
        retrieveDataFromIntent();
        //initialize views
        initializeViews();
        //set on clickListener
        setListeners();
        //do other stuff with widgets and animations
        assignViews();
        //set Search view
        setSearchView();
        //load wallpaper information
        loadWallPaperInformationDataFromServer();
    }

    /**
     * Every other method assumes these lookups found their views in activity_wallpaper_details.
     */
    private void initializeViews() {
        //initialize your views here
        mToolbar = findViewById(R.id.toolbar);
        mTextViewAuthor = findViewById(R.id.text_view_author);
        mTextViewSource = findViewById(R.id.text_view_source);
        mTextViewDownloads = findViewById(R.id.text_view_downloads);
        mRecyclerViewWallpapers = findViewById(R.id.recycler_view_wallpapers);
        mainCL = findViewById(R.id.mainCL);
        progressBarCL = findViewById(R.id.progressbarCL);
        fragmentContainerCL = findViewById(R.id.fragmentConTainerCL);
    }

    private void setListeners() {
    }

    private void assignViews() {

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }

        // A vertical staggered grid of 3 columns; fixed size is turned off because the item count
        // grows each time a page is appended.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewWallpapers.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewWallpapers.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerViewWallpapers.setHasFixedSize(false);

        // On a tile tap the full image is preloaded, and the whole list the adapter holds is
        // serialized to JSON so the viewer can page through every loaded wallpaper, starting at
        // the tapped position and continuing from the current page number; the two source extras
        // tell the viewer it came from similar wallpapers and not from premium.
        mRecyclerViewWallpapers.setAdapter(new WallpaperAdapter(this, (view, wallPaperDataPojoClass, position) -> {

            new PreloadImage(wallPaperDataPojoClass.getFullImageName(), this);

            Intent intent = new Intent(this, FullWallpaperActivity.class)
                    .putExtra("LoadedImageData", new Gson().toJson(getAdapter().getItems()))
                    .putExtra("UserClickedImagePosition", position)
                    .putExtra("PageNumberToLoadData", getPageNumberToLoadData())
                    .putExtra("CameFromWhere", "CameFromSimilarWallpaper")
                    .putExtra("IsItFromPremium", false);

            // The request code lets onActivityResult pick out this viewer's result and apply the
            // favourite changes it returns.
            startActivityForResult(intent, BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE);

        }));

        NestedScrollView mNestedScrollView = findViewById(R.id.nestedScrollView);
        // The bottom is reached when scrollY is at least the last child's height minus the
        // viewport height. For example, with content 3000 px tall and a viewport of 1800 px, a
        // downward scroll to 1200 px or more loads the next page, unless a load is already
        // running.
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY && !isLoadingDataInProgress) {
                    //code to fetch more data for endless scrolling
                    loadSimilarWallPaperDataFromServer();
                }
            }
        });

        // With nested scrolling off, the grid is scrolled as part of the outer NestedScrollView
        // together with the details, so the scroll listener above sees the real bottom of the
        // content.
        mRecyclerViewWallpapers.setNestedScrollingEnabled(false);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow is handled the same way as the back key, through
        // checkSearchCondition.
        switch (item.getItemId()) {

            case android.R.id.home:

                checkSearchCondition();

                return false;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    /**
     * The adapter is the WallpaperAdapter set once in assignViews, so the cast matches it.
     */
    private WallpaperAdapter getAdapter() {

        return ((WallpaperAdapter) mRecyclerViewWallpapers.getAdapter());
    }


    /**
     * Requests the current page of wallpapers similar to the clicked one and appends it to the
     * grid; the first call comes from the details callback and later ones from the scroll
     * listener.
     */
    public void loadSimilarWallPaperDataFromServer() {
        isLoadingDataInProgress = true;

        ApiConfig api = AppConfig.getRetrofit().create(ApiConfig.class);
        api.getSimilarWallPapersData(getPageNumberToLoadData(), dataOfWallpaperWhichUserClicked.getWallpaperID(), "amoledpro").enqueue(new Callback<ArrayList<WallPaperDataPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<WallPaperDataPojoClass>> call, Response<ArrayList<WallPaperDataPojoClass>> response) {


                // Cleared before the body is checked, so a page that came back empty or with an
                // error can be requested again by the next scroll.
                isLoadingDataInProgress = false;

                //show main layout
                makeMainCLVisible();

                //hide progress bar layout
                makeProgressBarClVisibilityGone();


                // A null body or an empty list changes nothing beyond the flag and the layout
                // visibility.
                if (response.body() != null) {


                    // A first item with a message is a status entry, not a wallpaper: 400 shows
                    // the server's message, and 200 with null data shows "no data" only while the
                    // grid is empty, so running out of pages later shows nothing.
                    if (!response.body().isEmpty()) {
                        //a message in the first item means an error or no data
                        if (response.body().get(0).getMessage() != null) {
                            if (response.body().get(0).getStatusCode() == 400)
                                Toast.makeText(WallpaperDetailsActivity.this, response.body().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                            else if (response.body().get(0).getStatusCode() == 200 && response.body().get(0).getData() == null && getAdapter().getItems().size() == 0) {
                                showToast(getString(R.string.sorry_no_data_found));
                            }
                        } else {

                            //data to store old item count in adapter
                            int itemCount = getAdapter().getItemCount();

                            //set page number for next data loading
                            setPageNumberToLoadData(getPageNumberToLoadData() + 1);

                            //set recycler view
                            setMultipleRecyclerViewData(itemCount, response.body());


                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ArrayList<WallPaperDataPojoClass>> call, Throwable t) {

                // Shows a generic error but still reveals the main layout and clears the flag, so
                // the screen does not stay on the progress bar and a later scroll can retry.
                Toast.makeText(WallpaperDetailsActivity.this, getResources().getString(R.string.error_retrofit_error), Toast.LENGTH_SHORT).show();


                //show main layout
                makeMainCLVisible();

                //hide progress bar layout
                makeProgressBarClVisibilityGone();


                isLoadingDataInProgress = false;

            }
        });
    }

    /**
     * Expects the clicked wallpaper as JSON under the extra "wallPaperData".
     */
    public void retrieveDataFromIntent() {

        Intent intent = getIntent();
        if (intent != null) {

            String wallPaperData = intent.getStringExtra("wallPaperData");

            dataOfWallpaperWhichUserClicked = new Gson().fromJson(wallPaperData, WallPaperDataPojoClass.class);
        }
    }

    /**
     * Inserts the page at oldItemCount, which is the end of the list when the caller passes the
     * count taken before the insert.
     */
    public void setMultipleRecyclerViewData(int oldItemCount, ArrayList<WallPaperDataPojoClass> data) {

        getAdapter().addAllItemToPosition(data, oldItemCount);

    }

    /**
     * Each label is formatted from a string resource with the English locale; the download count
     * is passed as text rather than as a number.
     */
    public void setWallPaperDetailsInformation(WallPaperDetailsDataPojoClass wallPaperDetailsDataPojoClass) {

        mTextViewAuthor.setText(String.format(Locale.ENGLISH, getString(R.string.author), wallPaperDetailsDataPojoClass.getAuthor()));
        mTextViewSource.setText(String.format(Locale.ENGLISH, getString(R.string.source), wallPaperDetailsDataPojoClass.getSource()));
        mTextViewDownloads.setText(String.format(Locale.ENGLISH, getString(R.string.downloads), Integer.toString(wallPaperDetailsDataPojoClass.getDownLoadCount())));

    }


    /**
     * The path is built from the wallpaper ID; for an ID of 42 it is
     * "wallparkapi/wallpaper_details/42". Only the first element of the returned list is used.
     */
    public void loadWallPaperInformationDataFromServer() {

        ApiConfig api = AppConfig.getRetrofit().create(ApiConfig.class);
        api.getWallPaperDetailsData("wallparkapi/wallpaper_details/" + Integer.toString(dataOfWallpaperWhichUserClicked.getWallpaperID()), "amoledpro").enqueue(new Callback<ArrayList<WallPaperDetailsDataPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<WallPaperDetailsDataPojoClass>> call, Response<ArrayList<WallPaperDetailsDataPojoClass>> response) {

                // The details text is filled only when a non-empty list arrives; otherwise the
                // labels keep their layout text.
                if (response.body() != null && !response.body().isEmpty()) {

                    setWallPaperDetailsInformation(response.body().get(0));

                }

                //load similar wallpaper
                loadSimilarWallPaperDataFromServer();

            }

            @Override
            public void onFailure(Call<ArrayList<WallPaperDetailsDataPojoClass>> call, Throwable t) {

                loadSimilarWallPaperDataFromServer();

            }
        });
    }


    public int getPageNumberToLoadData() {
        return pageNumberToLoadData;
    }

    public void setPageNumberToLoadData(int pageNumberToLoadData) {
        this.pageNumberToLoadData = pageNumberToLoadData;
    }


    public void makeProgressBarClVisibilityGone() {
        if (progressBarCL.isShown()) {
            progressBarCL.setVisibility(View.GONE);
        }
    }


    public void makeMainCLVisible() {
        if (!mainCL.isShown()) {
            mainCL.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs the submitted query and, if results arrive, shows them in SearchedWallPaperFragment
     * over the main layout; without network it returns before any dialog or request.
     */
    public void getSearchedWallpaperdataFromserver(String searchQuery) {


        //First check network connections
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(this))
            return;

        // A new dialog is made for each search, and both callbacks capture it so it is hidden
        // however the request ends.
        ProgressDialogHelperClass mProgressDialogHelperClass = new ProgressDialogHelperClass(this);
        mProgressDialogHelperClass.showProgressDialog("Please wait...");

        ApiConfig api = AppConfig.getRetrofit().create(ApiConfig.class);
        api.getSearchedWallpaperdataFromserver(searchQuery, "amoledpro").enqueue(new Callback<ArrayList<WallPaperDataPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<WallPaperDataPojoClass>> call, Response<ArrayList<WallPaperDataPojoClass>> response) {


                mProgressDialogHelperClass.hideProgressDialog();

                if (response.body() != null && !response.body().isEmpty()) {

                    if (response.body().get(0).getMessage() != null) {
                        // A 400 status, or a 200 status with null data, shows the server's message
                        // and stops, so no fragment is shown.
                        if ((response.body().get(0).getStatusCode() == 200 && response.body().get(0).getData() == null) || response.body().get(0).getStatusCode() == 400) {
                            Toast.makeText(WallpaperDetailsActivity.this, response.body().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    //set data in searched wallpaper
                    String responsBodyData = new Gson().toJson(response.body());

                    SearchedWallPaperFragment mSearchedWallPaperFragment =
                            SearchedWallPaperFragment.newInstance(searchQuery, responsBodyData, "CameFromDetailsActivity");
                    // The fragment is given this activity's SearchView instance.
                    mSearchedWallPaperFragment.setSearchView(mSearchViewWallpaper);


                    showFragmentWithBackTrack(mSearchedWallPaperFragment, "SearchedWallPaper");

                }


            }

            @Override
            public void onFailure(Call<ArrayList<WallPaperDataPojoClass>> call, Throwable t) {

                // A failed search only hides the dialog; no message is shown.
                mProgressDialogHelperClass.hideProgressDialog();

            }
        });


    }


    /**
     * Covers the main layout with the given fragment; the tag argument is not passed to the
     * transaction.
     */
    public void showFragmentWithBackTrack(Fragment fragment, String tag) {


        if (mainCL.isShown()) {
            // INVISIBLE hides the main layout but keeps its space in the layout.
            mainCL.setVisibility(View.INVISIBLE);
        }

        if (!fragmentContainerCL.isShown()) {
            fragmentContainerCL.setVisibility(View.VISIBLE);
        }

        // Setting this flag is what makes the next back press restore the main layout.
        isSearchedCalled = true;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        // replace swaps out any earlier result fragment, and since the transaction is not added to
        // the back stack, back is handled by checkSearchCondition alone.
        fragmentTransaction.replace(R.id.fragmentConTainerCL, fragment);
        fragmentTransaction.commit();

    }


    @Override
    public void onBackPressed() {
        checkSearchCondition();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the full-screen viewer request carries favourite changes.
        if (requestCode == BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            changeFavouriteData(data);
        }
    }


    /**
     * Reads a JSON array under "ChangeUserFavourite" whose entries each give a grid position and
     * whether its favourite count goes up or down, and applies them in order.
     */
    public void changeFavouriteData(@Nullable Intent data) {

        String mChangeUserFavourite = data.getStringExtra("ChangeUserFavourite");

        if (mChangeUserFavourite != null) {
            Gson gson = new Gson();
            ChangeFavouriteClass[] mChangeFavouriteClassArray = gson.fromJson(mChangeUserFavourite, ChangeFavouriteClass[].class);
            ArrayList<ChangeFavouriteClass> mChangeFavouriteClassList = new ArrayList<>(Arrays.asList(mChangeFavouriteClassArray));
            List<WallPaperDataPojoClass> mWallPaperDataPojoClasses = getAdapter().getItems();

            for (int i = 0; i < mChangeFavouriteClassList.size(); i++) {
                boolean isFavourateShouldIncrease = mChangeFavouriteClassList.get(i).isFavourateShouldIncrease();
                int position = mChangeFavouriteClassList.get(i).getPosition();

                // The return exits the whole method, so later entries are skipped too. For
                // example, with 5 items and entries for positions 2 and 10, item 2 is updated and
                // the loop stops at position 10.
                if (position >= mWallPaperDataPojoClasses.size())//position no longer exists in the adapter
                    return;
                WallPaperDataPojoClass mWallPaperDataPojoClass = null;

                if (isFavourateShouldIncrease) {
                    // A fresh item is built with every field copied and the favourite count moved
                    // by one, here up, for example from 7 to 8; the else branch builds the same
                    // copy with the count moved down.
                    mWallPaperDataPojoClass = new WallPaperDataPojoClass(

                            mWallPaperDataPojoClasses.get(position).getWallpaperID(),
                            mWallPaperDataPojoClasses.get(position).getThumbImageName(),
                            mWallPaperDataPojoClasses.get(position).getImageResolution(),
                            mWallPaperDataPojoClasses.get(position).getFullImageName(),
                            mWallPaperDataPojoClasses.get(position).getImageSize(),
                            mWallPaperDataPojoClasses.get(position).getMessage(),
                            mWallPaperDataPojoClasses.get(position).getFavourite() + 1,
                            mWallPaperDataPojoClasses.get(position).getStatusCode(),
                            mWallPaperDataPojoClasses.get(position).getPrice()
                    );
                } else {
                    mWallPaperDataPojoClass = new WallPaperDataPojoClass(

                            mWallPaperDataPojoClasses.get(position).getWallpaperID(),
                            mWallPaperDataPojoClasses.get(position).getThumbImageName(),
                            mWallPaperDataPojoClasses.get(position).getImageResolution(),
                            mWallPaperDataPojoClasses.get(position).getFullImageName(),
                            mWallPaperDataPojoClasses.get(position).getImageSize(),
                            mWallPaperDataPojoClasses.get(position).getMessage(),
                            mWallPaperDataPojoClasses.get(position).getFavourite() - 1,
                            mWallPaperDataPojoClasses.get(position).getStatusCode(),
                            mWallPaperDataPojoClasses.get(position).getPrice()

                    );
                }


                // The rebuilt item replaces the one at the same position in the adapter.
                getAdapter().updateItemInPosition(mWallPaperDataPojoClass, position);


            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sets up the earn-point part of the toolbar again on each resume, passing this activity's
        // source tag.
        new ToolbarHelperClass().setUpEarnPointInToolBar(getToolbar(), WallpaperDetailsActivity.this, "CameFromDetailsActivity");
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        this.mToolbar = toolbar;
    }

    /**
     * Finds the SearchView inside the toolbar and attaches its listeners; it runs in onCreate and
     * again when checkSearchCondition leaves a fragment.
     */
    public void setSearchView() {
        mSearchViewWallpaper = getToolbar().findViewById(R.id.action_search);
        mSearchViewWallpaper.setQueryHint(getString(R.string.search));

        mSearchViewWallpaper.setOnSearchClickListener(view -> {
            isSearchExpanded = true;
        });

        mSearchViewWallpaper.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting starts the server search; returning false leaves the SearchView's
                // default handling of the submit in place.
                getSearchedWallpaperdataFromserver(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Returning false keeps the SearchView's default close behaviour of clearing and
        // collapsing the field.
        mSearchViewWallpaper.setOnCloseListener(() -> {
            isSearchExpanded = false;
            return false;
        });
    }

    /**
     * Collapses the search box only if it is expanded, then moves focus to the main layout when it
     * is showing so focus does not stay in the search field.
     */
    public void closeSearchView() {
        if (!mSearchViewWallpaper.isIconified()) {
            mSearchViewWallpaper.setIconified(true);
            mSearchViewWallpaper.onActionViewCollapsed();

        }

        isSearchExpanded = false;

        if (mainCL.isShown()) {
            mainCL.requestFocus();
        }

    }

    public void setEarnedPointFragmentUsed(boolean earnedPointFragmentUsed) {
        isEarnedPointFragmentUsed = earnedPointFragmentUsed;
    }

    /**
     * Sets the text of the appTitle view inside the toolbar.
     */
    public void changeToolbarTitle(String title) {
        TextView textView = getToolbar().findViewById(R.id.appTitle);
        textView.setText(title);
    }


    /**
     * Turns on the up arrow with the custom back icon.
     */
    public void setBackIconInActionToolbar() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_menu);
        }

    }


    /**
     * Handles back and the home arrow in one of three ways. An open search box with no results
     * only collapses. A shown result or earned-point fragment collapses the search, attaches the
     * search listeners again, shows the main layout, hides the container, resets the title to the
     * app name and clears the flags. Otherwise the normal back action runs.
     */
    public void checkSearchCondition() {

        if (isSearchExpanded && !isSearchedCalled) {

            isSearchExpanded = false;
            closeSearchView();

        } else if (isSearchedCalled || isEarnedPointFragmentUsed) {
            closeSearchView();

            setSearchView();
            isSearchedCalled = false;

            isSearchExpanded = false;


            mainCL.setVisibility(View.VISIBLE);
            fragmentContainerCL.setVisibility(View.GONE);

            changeToolbarTitle(getString(R.string.app_name));
            setEarnedPointFragmentUsed(false);
        } else {
            super.onBackPressed();
        }
    }




    /**
     * Cancels the previous toast first, so quick repeated messages replace each other instead of
     * queuing.
     */
    public void showToast(String message) {
        if (mToast != null) {
            mToast.cancel();//first of all cancel previous toast message if it is exists
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();

    }

}

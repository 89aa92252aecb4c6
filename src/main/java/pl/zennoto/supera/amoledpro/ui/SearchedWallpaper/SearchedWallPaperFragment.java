/*
 * Shows wallpaper search results in a three-column staggered grid and lets the user search again.
 * newInstance packs the first results as JSON together with the query; onCreateView then builds
 * the grid and adapter, puts the query into a SearchView supplied earlier through
 * setSearchView(SearchView), loads the packed results, and attaches a submit listener. Each
 * submitted query is posted to the search endpoint, and a non-empty reply replaces the grid's
 * items. Tapping a tile opens FullWallpaperActivity with the whole list; when it returns OK, the
 * favourite counts it reports are applied to the matching items.
 */
package pl.zennoto.supera.amoledpro.ui.SearchedWallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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
import pl.zennoto.supera.amoledpro.ui.fullwallpaper.FullWallpaperActivity;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchedWallPaperFragment extends Fragment {


    /**
     * Request code used for FullWallpaperActivity; onActivityResult acts only on this code.
     */
    public static int BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE = 1500;
    private Context mContext;
    private RecyclerView mRecyclerViewWallpapers;

    /**
     * Must be set through setSearchView(SearchView) before onCreateView, which reads it without a
     * null check.
     */
    SearchView mSearchView;

    private Toolbar mToolbar;

    public SearchedWallPaperFragment() {
        // Required empty public constructor
    }

    /**
     * Each value is keyed so getDataFromArguments can read it back: the results JSON under this
     * class's canonical name and the query under MainActivity's canonical name.
     */
    public static SearchedWallPaperFragment newInstance(String query, String jsonizedSearchedWallpaperData, String cameFromWhere) {
        SearchedWallPaperFragment searchedWallPaperFragment = new SearchedWallPaperFragment();
        Bundle args = new Bundle();
        args.putString(SearchedWallPaperFragment.class.getCanonicalName(), jsonizedSearchedWallpaperData);
        args.putString(MainActivity.class.getCanonicalName(), query);
        args.putString("CameFromWhere", cameFromWhere);
        searchedWallPaperFragment.setArguments(args);
        return searchedWallPaperFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_searched_wall_paper, container, false);
        setHasOptionsMenu(true);

        // Order matters: the RecyclerView must be found before assignViews gives it an adapter,
        // and the adapter must exist before getDataFromArguments adds items to it.
        initializeViews(view);
        setListeners();
        assignViews();
        getDataFromArguments();
        setSearchView();
        return view;
    }

    private void initializeViews(View view) {
        mRecyclerViewWallpapers = view.findViewById(R.id.recycler_view_wallpapers);
    }

    private void assignViews() {
        // The cast requires the host to be an AppCompatActivity.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back_menu);
        }
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewWallpapers.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewWallpapers.setLayoutManager(mLayoutManager);
        mRecyclerViewWallpapers.setHasFixedSize(false);
        // A tap warms up the full image with PreloadImage, then serializes every item in the
        // adapter to JSON so the full-screen activity can page through the same list, starting at
        // the tapped position.
        mRecyclerViewWallpapers.setAdapter(new WallpaperAdapter(mContext, (view, currentWallpaperData, position) -> {
            new PreloadImage(currentWallpaperData.getFullImageName(), mContext);
            startActivityForResult(new Intent(mContext, FullWallpaperActivity.class)
                    .putExtra("LoadedImageData",new Gson().toJson(getAdapter().getItems()))
                    .putExtra("UserClickedImagePosition", position)
                    .putExtra("PageNumberToLoadData",0)
                    .putExtra("CameFromWhere","CameFromSearchResult")
                    .putExtra("IsItFromPremium",false), BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE);
        }));
        getAdapter().setItFromSavedWallpaper(false);
    }

    private void setListeners() {
    }

    private WallpaperAdapter getAdapter() {
        return ((WallpaperAdapter)mRecyclerViewWallpapers.getAdapter());
    }

    @Override
    public void onAttach(Context context) {
        // Stored before the views are built; the adapter, dialogs and toasts all use it.
        mContext = context;
        super.onAttach(context);
    }


    /**
     * Appends through the adapter; callers that replace results clear the adapter first.
     */
    public void addDataToRecyclerView(ArrayList<WallPaperDataPojoClass> arrayListParsedWallpaperData) {
        getAdapter().addItem(arrayListParsedWallpaperData);
    }

    public void getDataFromArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null){
            mSearchView = getSearchView();
            // Expands the view and shows the query without submitting it, then drops focus so the
            // box is not focused when the screen opens.
            mSearchView.setIconified(false);
            String query = bundle.getString(MainActivity.class.getCanonicalName(), "");
            mSearchView.setQuery(query, false);
            mSearchView.setFocusable(false);
            mSearchView.setFocusableInTouchMode(false);
            mSearchView.clearFocus();
            // The JSON holds an array of wallpapers; it is parsed and wrapped in a mutable list.
            WallPaperDataPojoClass[] parsedWallpaperData = new Gson().fromJson(bundle.getString(SearchedWallPaperFragment.class.getCanonicalName(), ""), WallPaperDataPojoClass[].class);
            ArrayList<WallPaperDataPojoClass> arrayListParsedWallpaperData = new ArrayList<WallPaperDataPojoClass>(Arrays.asList(parsedWallpaperData));
            // Items are added only when the adapter holds none, so the same results are not
            // appended twice.
            if (getAdapter().getItems().size() == 0) {
                addDataToRecyclerView(arrayListParsedWallpaperData);
            }
        }
    }

    public void getSearchedWallpaperdataFromserver(String query) {
        // Without a network the method returns silently, with no dialog or message.
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext)){
            return;
        }

        final ProgressDialogHelperClass progressDialogHelperClass = new ProgressDialogHelperClass(mContext);
        progressDialogHelperClass.showProgressDialog("Please wait...");
        AppConfig.getRetrofit()
                .create(ApiConfig.class)
                .getSearchedWallpaperdataFromserver(query, "YOUR_API_TOKEN")
                .enqueue(new Callback<ArrayList<WallPaperDataPojoClass>>() {
                    @Override
                    public void onResponse(@NonNull Call<ArrayList<WallPaperDataPojoClass>> call, @NonNull Response<ArrayList<WallPaperDataPojoClass>> response) {

                        // The dialog is closed in both callbacks so it never stays up after the
                        // request ends.
                        progressDialogHelperClass.hideProgressDialog();
                        if (response.body() != null && !response.body().isEmpty()){
                            // A reply can be a one-element marker instead of results: if the first
                            // item's message is present and contains Data Not Found, or its status
                            // code is 400, the current grid is kept and a toast is shown. The
                            // status code is only checked when the message is non-null.
                            if (response.body().get(0).getMessage() != null && (response.body().get(0).getMessage().contains("Data Not Found") || response.body().get(0).getStatusCode() == 400)){
                                Toast.makeText(mContext,"Sorry ! No wallpaper found", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Real results replace the grid rather than extending it. An empty or
                            // null body changes nothing and shows no message.
                            getAdapter().clear();
                            addDataToRecyclerView(response.body());
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<ArrayList<WallPaperDataPojoClass>> call, @NonNull Throwable t) {
                        progressDialogHelperClass.hideProgressDialog();
                        // A screen already left shows no toast.
                        if (isAdded()) {
                            Toast.makeText(mContext, getResources().getString(R.string.error_retrofit_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled returns, and results for other request codes, leave the grid as it is.
        if (requestCode == BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            changeFavouriteData(data);
        }
    }

    /**
     * ChangeUserFavourite carries a JSON array of position and direction pairs; each listed item
     * is rebuilt with every field copied and its favourite count moved by one, then replaced in
     * the adapter.
     */
    public void changeFavouriteData(Intent data) {
        String changeUserFavouriteList = data.getStringExtra("ChangeUserFavourite");
        if (changeUserFavouriteList == null){
            return;
        }
        ChangeFavouriteClass[] parsedChangeFavouritelist = new Gson().fromJson(changeUserFavouriteList, ChangeFavouriteClass[].class);
        ArrayList<ChangeFavouriteClass> changeFavouriteList = new ArrayList<ChangeFavouriteClass>(Arrays.asList(parsedChangeFavouritelist));
        List<WallPaperDataPojoClass> dataSet = getAdapter().getItems();

        for (int index = 0; index < changeFavouriteList.size(); index++) {

            boolean isItFavourateShouldIncrease = changeFavouriteList.get(index).isFavourateShouldIncrease();
            int eachPosition = changeFavouriteList.get(index).getPosition();
            // The first out-of-range position ends the whole loop: with 10 items and positions 3,
            // 12, 5, item 3 is updated and item 5 is not.
            if (eachPosition >= dataSet.size()){
                return;
            }

            WallPaperDataPojoClass updatedWallpaperData;
            if (isItFavourateShouldIncrease) {
                updatedWallpaperData = new WallPaperDataPojoClass(dataSet.get(eachPosition).getWallpaperID(), dataSet.get(eachPosition).getThumbImageName(), dataSet.get(eachPosition).getImageResolution(), dataSet.get(eachPosition).getFullImageName(), dataSet.get(eachPosition).getImageSize(), dataSet.get(eachPosition).getMessage(), (dataSet.get(eachPosition).getFavourite() + 1), dataSet.get(eachPosition).getStatusCode(), dataSet.get(eachPosition).getPrice());
            } else {
                updatedWallpaperData = new WallPaperDataPojoClass(dataSet.get(eachPosition).getWallpaperID(), dataSet.get(eachPosition).getThumbImageName(), dataSet.get(eachPosition).getImageResolution(), dataSet.get(eachPosition).getFullImageName(), dataSet.get(eachPosition).getImageSize(), dataSet.get(eachPosition).getMessage(), (dataSet.get(eachPosition).getFavourite() - 1), dataSet.get(eachPosition).getStatusCode(), dataSet.get(eachPosition).getPrice());
            }
            getAdapter().updateItemInPosition(updatedWallpaperData,eachPosition);
        }
    }

    public void setSearchView() {
        getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Searches only on submit; returning false lets the SearchView run its default
                // submit action as well.
                getSearchedWallpaperdataFromserver(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone triggers nothing.
                return false;
            }
        });
    }


    public SearchView getSearchView() {
        return mSearchView;
    }

    public void setSearchView(SearchView searchView) {
        this.mSearchView = searchView;
    }

    /**
     * The toolbar is only stored for getToolbar; nothing else here reads it.
     */
    public void setToolbar(Toolbar toolbar) {
        this.mToolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }
}

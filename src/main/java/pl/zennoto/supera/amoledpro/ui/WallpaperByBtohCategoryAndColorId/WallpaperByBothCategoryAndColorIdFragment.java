/*
 * Shows a three-column staggered grid of wallpapers for one category or one color id. It loads
 * them from the server one page at a time and opens the full-screen viewer when a wallpaper is
 * tapped. The id and the color-or-category flag come from the arguments set by newInstance.
 * Reading them starts the first request, and stopping at the bottom of the grid asks for the next
 * page. The page number and the loading flag are shared by the scroll listener, both request
 * callbacks and the viewer intent. When the viewer returns OK, its favourite changes are applied
 * to the items already loaded.
 */
package pl.zennoto.supera.amoledpro.ui.WallpaperByBtohCategoryAndColorId;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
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
import pl.zennoto.supera.amoledpro.PojoClass.ChangeFavouriteClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;
import pl.zennoto.supera.amoledpro.ui.category.CategoryFragment;
import pl.zennoto.supera.amoledpro.ui.fullwallpaper.FullWallpaperActivity;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperByBothCategoryAndColorIdFragment extends Fragment {
    private Context mContext;
    private LinearLayout progressBarLL;
    private RecyclerView mRecyclerViewWallpapers;
    /**
     * Request code that ties the viewer launched from a grid tap to the result checked in
     * onActivityResult; both sides read this one field.
     */
    public static int BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE = 1100;
    /**
     * Set true just before a request is queued and back to false in both callbacks, so the scroll
     * listener cannot start a second request while one is pending.
     */
    boolean isLoadingDataInProgress = false;
    /**
     * The page number starts at 0 and only moves forward after a page of items has been added; the
     * id is read as a color or a category id depending on isItColorId.
     */
    private int pageNumberToLoadData = 0, categoryOrColorId = 0;
    private boolean isItColorId = false;

    /**
     * The class simple names serve as bundle keys here and in retrieveDataFromBundle, so both
     * places must use the same classes. Example: newInstance(7, true) stores 7 and true, and the
     * fragment then requests wallpapers for color 7.
     */
    public static WallpaperByBothCategoryAndColorIdFragment newInstance(int categoryOrColorId, boolean isItColorId) {
        WallpaperByBothCategoryAndColorIdFragment fragment = new WallpaperByBothCategoryAndColorIdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(WallpaperByBothCategoryAndColorIdFragment.class.getSimpleName(), categoryOrColorId);
        bundle.putBoolean(CategoryFragment.class.getSimpleName(), isItColorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The views are looked up before the arguments are read, because reading them may hide the
        // progress bar at once when there is no network. A queued request answers later on the
        // main thread, after assignViews has installed the adapter that the response handler
        // reads.
        View fragmentView = inflater.inflate(R.layout.fragment_wallpaper_by_both_category_and_color_id, container, false);
        initializeViews(fragmentView);
        setListeners();
        retrieveDataFromBundle();
        assignViews();
        setBackIconInActionToolbar();
        return fragmentView;
    }

    private void initializeViews(View view) {
        progressBarLL = view.findViewById(R.id.prgrsBarLL);
        mRecyclerViewWallpapers = view.findViewById(R.id.recycler_view_wallpapers);
    }


    private void assignViews() {
        // Three columns laid out vertically; the size is not fixed because each page adds items.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewWallpapers.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewWallpapers.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerViewWallpapers.setHasFixedSize(false);
        mRecyclerViewWallpapers.setAdapter(new WallpaperAdapter(mContext, (view, wallPaperDataPojoClass, position) -> {
            // The origin string and the id tell the viewer which list to keep paging. The whole
            // loaded list goes as JSON, with the tapped position and the next page number, so the
            // viewer starts from the same state as the grid.
            String cameFromWhere = (isItColorId) ? "CameFromCategoriesColorOption" : "CameFromCategoriesCategoriesOption";

            // A PreloadImage is built for the tapped wallpaper's full image before the viewer
            // opens; the object is not kept.
            new PreloadImage(wallPaperDataPojoClass.getFullImageName(), mContext);
            startActivityForResult(new Intent(mContext, FullWallpaperActivity.class)
                            .putExtra("LoadedImageData", new Gson().toJson(getAdapter().getItems()))
                            .putExtra("UserClickedImagePosition", position)
                            .putExtra("PageNumberToLoadData", getPageNumberToLoadData())
                            .putExtra("CameFromWhere", cameFromWhere)
                            .putExtra("ColorOrCategoryId", getCategoryOrColorId())
                            .putExtra("IsItFromPremium", false),
                    BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE);
        }));
        mRecyclerViewWallpapers.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                        @Override
                                                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                            super.onScrollStateChanged(recyclerView, newState);
                                                            // canScrollVertically(1) is false once the grid
                                                            // cannot move further down, so a page is requested
                                                            // only when scrolling has stopped at the bottom. A
                                                            // scroll that stops elsewhere, or one made while a
                                                            // request is pending, does nothing.
                                                            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                                                                if (!isLoadingDataInProgress) {
                                                                    getWallPaperByColorOrCategoryIdDataFromServer();
                                                                }
                                                            }

                                                        }
                                                    }
        );
    }

    /**
     * The cast holds because assignViews installs a WallpaperAdapter; before assignViews runs this
     * returns null.
     */
    private WallpaperAdapter getAdapter() {
        return (WallpaperAdapter) mRecyclerViewWallpapers.getAdapter();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        // The context is kept for the adapter, the toasts and the network check that runs when the
        // arguments are read.
        mContext = context;
        super.onAttach(context);

    }


    /**
     * Without a network the progress bar is hidden, no request is made and the loading flag stays
     * false, so a later scroll to the bottom can try again. Otherwise the flag picks the color or
     * the category endpoint, and both get the current page number and id.
     */
    public void getWallPaperByColorOrCategoryIdDataFromServer() {
        boolean hasNetwork = new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext);
        if (!hasNetwork) {
            makeProgressBarsVisibilityGone();
            return;
        }
        this.isLoadingDataInProgress = true;

        ApiConfig config = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<ArrayList<WallPaperDataPojoClass>> call = (isItColorId) ? config.getWallpaperByColorIdDataFromServer(getPageNumberToLoadData(), getCategoryOrColorId(), "YOUR_API_REQUEST_KEY")
                : config.getWallpaperByCategoryIdDataFromServer(getPageNumberToLoadData(), getCategoryOrColorId(), "YOUR_API_REQUEST_KEY");
        call.enqueue(new Callback<ArrayList<WallPaperDataPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<WallPaperDataPojoClass>> call, Response<ArrayList<WallPaperDataPojoClass>> response) {
                // Clearing the flag first lets the next scroll to the bottom request again,
                // whatever the body holds.
                isLoadingDataInProgress = false;
                makeProgressBarsVisibilityGone();
                makeRecyclerViewVisible();

                // A first element with a message marks an error or the end of the data; only a
                // list whose first item has no message is added. An error status has no body, and
                // an empty list no first element: neither adds anything.
                if (response.body() == null || response.body().isEmpty()) {
                    return;
                }
                // A reply carrying a message adds nothing and leaves the page number as it is, so
                // the next scroll to the bottom asks for the same page again.
                if (response.body().get(0).getMessage() != null) {
                    if (response.body().get(0).getMessage().equals("Data not found") || response.body().get(0).getStatusCode() == 400) {
                        if (getAdapter().getItems().size() == 0) {
                            // to do : emplty Data Informer
                        }
                    }
                } else {
                    // lastPosition is the count before insertion, so new items go after the loaded
                    // ones. Example: with 20 items from page 0 loaded, the reply for page 1 is
                    // added at position 20 and the page number becomes 2.
                    int lastPosition = getAdapter().getItemCount();
                    setPageNumberToLoadData(getPageNumberToLoadData() + 1);
                    setMultipleRecyclerViewData(lastPosition, response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<WallPaperDataPojoClass>> call, Throwable t) {

                // The page number is not advanced on failure, so the next scroll to the bottom
                // asks for the same page again.
                makeProgressBarsVisibilityGone();
                makeRecyclerViewVisible();
                isLoadingDataInProgress = false;

                // A screen already left shows no toast.
                if (isAdded()) {
                    Toast.makeText(mContext, getResources().getString(R.string.error_retrofit_error), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Without arguments the id and the flag keep their defaults and no first request is queued.
     */
    private void retrieveDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryOrColorId = bundle.getInt(WallpaperByBothCategoryAndColorIdFragment.class.getSimpleName());
            isItColorId = bundle.getBoolean(CategoryFragment.class.getSimpleName());
            getWallPaperByColorOrCategoryIdDataFromServer();

        }
    }

    private int getCategoryOrColorId() {
        return categoryOrColorId;
    }

    /**
     * The whole reply goes to the adapter to be inserted starting at lastPosition.
     */
    public void setMultipleRecyclerViewData(int lastPosition, ArrayList<WallPaperDataPojoClass> data) {
        getAdapter().addAllItemToPosition(data, lastPosition);

    }

    public int getPageNumberToLoadData() {
        return pageNumberToLoadData;
    }

    public void setPageNumberToLoadData(int pageNumberToLoadData) {
        this.pageNumberToLoadData = pageNumberToLoadData;
    }

    private void setListeners() {

    }


    /**
     * isShown is false while the view or any ancestor is hidden, so visibility is set only then;
     * the progress bar below is handled the same way.
     */
    public void makeRecyclerViewVisible() {
        if (!mRecyclerViewWallpapers.isShown())
            mRecyclerViewWallpapers.setVisibility(View.VISIBLE);
    }

    public void makeProgressBarsVisibilityGone() {
        if (progressBarLL.isShown()) {
            progressBarLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the viewer started from a grid tap that returns RESULT_OK updates favourites; every
        // other result goes only to the superclass.
        if (requestCode == BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                changeFavouriteData(data);
            }
        }
    }

    public void changeFavouriteData(Intent data) {
        // The extra is a JSON array of ChangeFavouriteClass entries, each holding an item position
        // and whether its favourite count rises or falls; without the extra nothing changes.
        String jsonDataToChangeLikes = data.getStringExtra("ChangeUserFavourite");
        if (jsonDataToChangeLikes != null) {

            ChangeFavouriteClass[] arrayOfChangeFavouriteClass = new Gson().fromJson(jsonDataToChangeLikes, ChangeFavouriteClass[].class);
            ArrayList<ChangeFavouriteClass> listOfChangeFavouriteClass = new ArrayList<>(Arrays.asList(arrayOfChangeFavouriteClass));
            List<WallPaperDataPojoClass> adapterList = getAdapter().getItems();
            for (int i = 0; i < listOfChangeFavouriteClass.size(); i++) {
                WallPaperDataPojoClass wallPaperDataPojoClass = null;
                boolean isFavourite = listOfChangeFavouriteClass.get(i).isFavourateShouldIncrease();
                int position = listOfChangeFavouriteClass.get(i).getPosition();
                // A position past the loaded items is skipped, and later entries are still
                // applied.
                if (position >= adapterList.size()) {
                    continue;
                }
                // Each item is rebuilt with every field copied and only the favourite count moved
                // by one, then replaced at the same position. Example: an entry for position 3
                // with increase set, on an item with 10 favourites, puts a copy with 11 at
                // position 3.
                if (isFavourite) {
                    wallPaperDataPojoClass = new WallPaperDataPojoClass(adapterList.get(position).getWallpaperID(), adapterList.get(position).getThumbImageName(), adapterList.get(position).getImageResolution(), adapterList.get(position).getFullImageName()
                            , adapterList.get(position).getImageSize(), adapterList.get(position).getMessage(), adapterList.get(position).getFavourite() + 1, adapterList.get(position).getStatusCode(),
                            adapterList.get(position).getPrice());
                } else {
                    wallPaperDataPojoClass = new WallPaperDataPojoClass(adapterList.get(position).getWallpaperID(), adapterList.get(position).getThumbImageName(), adapterList.get(position).getImageResolution(), adapterList.get(position).getFullImageName()
                            , adapterList.get(position).getImageSize(), adapterList.get(position).getMessage(), adapterList.get(position).getFavourite() - 1, adapterList.get(position).getStatusCode(),
                            adapterList.get(position).getPrice());
                }
                getAdapter().updateItemInPosition(wallPaperDataPojoClass, position);
            }
        }
    }

    public void setBackIconInActionToolbar() {
        // The cast requires the host to be MainActivity; if the activity has no action bar,
        // nothing changes.
        ActionBar supportActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            //this is used if you want to change the display Hamburger(default) symbol to back arrow symbol:
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back_menu);
        }
    }


}

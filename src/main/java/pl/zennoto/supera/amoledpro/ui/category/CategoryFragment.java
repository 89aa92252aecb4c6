/*
 * Builds the category screen from two server lists fetched one after the other, first the colours
 * and then the categories, each requested for the amoledpro name through Retrofit. Colours fill a
 * horizontal strip and categories a vertical list. Each RecyclerView gets its layout manager,
 * decoration and adapter only once its data arrives. The progress layout is hidden and the main
 * layout shown only when the category request ends, whether it succeeds or fails. Tapping a colour
 * or category opens WallpaperByBothCategoryAndColorIdFragment on the back stack. It passes the id
 * taken from the fetched list at the tapped position, with a flag that is true for colours and
 * false for categories.
 */
package pl.zennoto.supera.amoledpro.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.PojoClass.CategoryListPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.ColorListPojoClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;
import pl.zennoto.supera.amoledpro.ui.WallpaperByBtohCategoryAndColorId.WallpaperByBothCategoryAndColorIdFragment;
import pl.zennoto.supera.amoledpro.ui.base.LinearHorizontalMarginItemDecoration;
import pl.zennoto.supera.amoledpro.ui.base.LinearVerticalMarginItemDecoration;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {

    private RecyclerView mRecyclerViewColors;
    private RecyclerView mRecyclerViewCategories;
    private LinearHorizontalMarginItemDecoration mColorItemDecoration;
    private LinearVerticalMarginItemDecoration mCategoryItemDecoration;

    /**
     * Raw server lists kept after loading. The click handlers index them by adapter position, so
     * adapter order must match list order.
     */
    private ArrayList<CategoryListPojoClass> categoryListPojoClassArrayList;
    private ArrayList<ColorListPojoClass> colorListPojoClassArrayList;

    private ConstraintLayout mMainCL;
    private ConstraintLayout mProgressBarCL;

    private Context mContext;
    /**
     * Set after the first colour-list failure, so the request is repeated at most once per
     * fragment instance.
     */
    private boolean isColorListRetried = false;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Stored before the views exist; the network check, dimension lookups and adapters all use
        // it.
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initializeViews(view);
        colorListPojoClassArrayList = new ArrayList<>();
        categoryListPojoClassArrayList = new ArrayList<>();
        // Starts the chain; the category request is issued from the colour request's callbacks.
        CategoryFragment.this.getColorListFromServer();
        return view;
    }

    private void initializeViews(View view) {
        mRecyclerViewColors = view.findViewById(R.id.recycler_view_colors);
        mRecyclerViewCategories = view.findViewById(R.id.recycler_view_categories);
        mMainCL = view.findViewById(R.id.mainCL);
        mProgressBarCL = view.findViewById(R.id.progressBarCL);
    }

    /**
     * Must run before colours are added, since getColorAdapter reads the adapter this sets. With
     * no context it returns early and leaves the strip without an adapter.
     */
    private void assignViews() {

        if (mContext == null) {
            return;
        }

        mRecyclerViewColors.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewColors.setLayoutManager(
                new LinearLayoutManager(
                        mContext,
                        RecyclerView.HORIZONTAL,
                        false));

        // Argument order is top, bottom, left, right: no vertical offsets, margin_12 before the
        // first colour and margin_8 after each one.
        mColorItemDecoration = new LinearHorizontalMarginItemDecoration(
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_0),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_0),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_12),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_8));
        mRecyclerViewColors.addItemDecoration(mColorItemDecoration);
        mRecyclerViewColors.setHasFixedSize(true);
        mRecyclerViewColors.setAdapter(new ColorAdapter(
                mContext,
                (view, color, position) -> {
                    // Every view id takes the default branch. The colour's id comes from
                    // colorListPojoClassArrayList at the tapped position, and true marks it as a
                    // colour id.
                    switch (view.getId()) {
                        default:
                            ((MainActivity) getActivity()).showFragmentWithBackTrack(WallpaperByBothCategoryAndColorIdFragment.newInstance(colorListPojoClassArrayList.get(position).getColorId(), true), "Categoryfragment");
                            break;
                    }
                }));
    }

    private ColorAdapter getColorAdapter() {
        return (ColorAdapter) mRecyclerViewColors.getAdapter();
    }

    private CategoryAdapter getCategoryAdapter() {
        return (CategoryAdapter) mRecyclerViewCategories.getAdapter();
    }

    public void getColorListFromServer() {
        // With no network nothing is requested, so the category request never starts and the
        // progress layout stays visible.
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext)) {
            return;
        }
        ApiConfig jsonInterface = AppConfig.getRetrofit().create(ApiConfig.class);
        jsonInterface.getColorListFromserver("amoledpro").enqueue(new Callback<ArrayList<ColorListPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<ColorListPojoClass>> call, Response<ArrayList<ColorListPojoClass>> response) {
                // Retrofit gives a null body for unsuccessful responses. In that case the colour
                // strip is left without an adapter, but categories are still requested.
                if (response.body() != null) {
                    colorListPojoClassArrayList = response.body();
                    addColorToRecyclerView();
                }
                // Issued from inside the colour callback, so the category request starts only
                // after the colour request has finished.
                getCategoryListFromServer();
            }

            @Override
            public void onFailure(Call<ArrayList<ColorListPojoClass>> call, Throwable t) {
                // Retried once; the categories are requested once, after the retry's answer.
                if (!isColorListRetried) {
                    isColorListRetried = true;
                    getColorListFromServer();
                } else {
                    getCategoryListFromServer();
                }
            }
        });
    }

    public void addColorToRecyclerView() {
        assignViews();
        // Only the colour code goes into the adapter; the colour id is looked up again by position
        // on click.
        for (int i = 0; i < colorListPojoClassArrayList.size(); i++) {
            getColorAdapter().addItem(new SelectiveColor(colorListPojoClassArrayList.get(i).getColorCode()));
        }
    }

    public void getCategoryListFromServer() {
        ApiConfig jsonInterface = AppConfig.getRetrofit().create(ApiConfig.class);
        jsonInterface.getCategoryListFromserver("amoledpro").enqueue(new Callback<ArrayList<CategoryListPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<CategoryListPojoClass>> call, Response<ArrayList<CategoryListPojoClass>> response) {
                // The loading screen is swapped for the content before the body is checked, so it
                // also goes away for an empty or unsuccessful response.
                makeMainConstraintLayoutVisible();
                makeProgressBarConstraintLayoutVisiblityGone();
                if (response.body() != null) {
                    categoryListPojoClassArrayList = response.body();
                    Log.d("CategoryFragment", "Category : " + new Gson().toJson(response.body()));
                    Log.d("CategoryFragment", "Category size : " + Integer.toString(categoryListPojoClassArrayList.size()));
                    // The adapter must be attached first, since addCategoryToRecyclerView reaches
                    // it through getCategoryAdapter.
                    assignCategoriesFragment();
                    addCategoryToRecyclerView();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CategoryListPojoClass>> call, Throwable t) {
                makeMainConstraintLayoutVisible();
                makeProgressBarConstraintLayoutVisiblityGone();
            }
        });
    }

    public void addCategoryToRecyclerView() {
        for (int i = 0; i < categoryListPojoClassArrayList.size(); i++) {
            // Uses the constructor taking an image name, so the adapter can build the image URL
            // from it; the resource id stays 0.
            getCategoryAdapter().addItem(new Category(categoryListPojoClassArrayList.get(i).getCategoryImage(), categoryListPojoClassArrayList.get(i).getCategoryName()));
        }
    }

    public void makeMainConstraintLayoutVisible() {
        // isShown is false if this view or any ancestor is not visible, so a hidden parent still
        // leads to the setVisibility call.
        if (!mMainCL.isShown()) {
            mMainCL.setVisibility(View.VISIBLE);
        }
    }

    public void makeProgressBarConstraintLayoutVisiblityGone() {
        if (mProgressBarCL.isShown()) {
            mProgressBarCL.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches a new, empty CategoryAdapter and replaces any earlier one, so items must be added
     * after this call.
     */
    public void assignCategoriesFragment() {
        mRecyclerViewCategories.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewCategories.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerViewCategories.setNestedScrollingEnabled(false);
        mCategoryItemDecoration = new LinearVerticalMarginItemDecoration(
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_0),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_8),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_12),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_12));
        mRecyclerViewCategories.addItemDecoration(mCategoryItemDecoration);
        mRecyclerViewCategories.setHasFixedSize(true);
        mRecyclerViewCategories.setAdapter(new CategoryAdapter(
                mContext,
                (view, category, position) -> {
                    // Every view id takes the default branch. The category's id comes from
                    // categoryListPojoClassArrayList at the tapped position, and false marks it as
                    // a category id.
                    switch (view.getId()) {
                        default:
                            ((MainActivity) getActivity()).showFragmentWithBackTrack(WallpaperByBothCategoryAndColorIdFragment.newInstance(categoryListPojoClassArrayList.get(position).getCategoryId(), false), "Categoryfragment");
                            break;
                    }
                }));
    }
}

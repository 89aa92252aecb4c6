/*
 * Shows the user's stored wallpapers in a three-column staggered grid. They come either from rows
 * in the local Room database or from a favourites list parsed from shared preferences, chosen by a
 * boolean argument. onCreateView runs a fixed sequence: find the views and build the database,
 * attach the adapter, then read the arguments and load data, which casts that adapter. For
 * database rows, entries whose image file is missing from the save directory are passed to the
 * DAO's delete and dropped before display. Tapping an item opens FullWallpaperActivity with the
 * whole list as JSON, and the favourite changes it returns are applied to the database and grid.
 */
package pl.zennoto.supera.amoledpro.ui.savedwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.room.Room;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.zennoto.supera.amoledpro.HelperClass.PreloadImage;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.HelperClass.StaticVaribleStoringClass;
import pl.zennoto.supera.amoledpro.PojoClass.ChangeFavouriteClass;
import pl.zennoto.supera.amoledpro.PojoClass.FavouriteWallPaperListOfUserPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.RoomDatabase.AppdataBase;
import pl.zennoto.supera.amoledpro.RoomDatabase.WallPapaerDataEntity;
import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;
import pl.zennoto.supera.amoledpro.ui.fullwallpaper.FullWallpaperActivity;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.wallpaper.WallpaperAdapter;

public class SavedWallpaperFragment extends Fragment  {

    AppdataBase appdataBase;
    /**
     * Request code passed to startActivityForResult in the item click listener; onActivityResult
     * acts only on results carrying this same value.
     */
    public static int BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE=2330;


    /**
     * Read from the arguments in getDataFromArguments; true selects the shared-preferences
     * favourites list and the rule that items losing a favourite leave the grid.
     */
    private boolean isItForFavourite=false;
    private String LOG_TAG=SavedWallpaperFragment.class.getSimpleName();
    ProgressDialogHelperClass mProgressDialogHelperClass;




    /**
     * The argument key is the canonical class name, and getDataFromArguments reads the same key,
     * so the two must stay in step.
     */
    public static SavedWallpaperFragment newInstance(boolean isItForFavourite) {
        SavedWallpaperFragment fragment = new SavedWallpaperFragment();
        Bundle args = new Bundle();
        args.putBoolean(SavedWallpaperFragment.class.getCanonicalName(), isItForFavourite);
        fragment.setArguments(args);
        return fragment;
    }



    private Context mContext;


    public SavedWallpaperFragment() {
        // Required empty public constructor
    }

    private RecyclerView mRecyclerViewWallpapers;
    LinearLayout mLinearLayoutEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // initializeViews must run before assignViews so the recycler view exists, and assignViews
        // must run before getDataFromArguments because getAdapter casts the adapter set there.
        View v=inflater.inflate(R.layout.fragment_saved_wallpaper,container,false);
        initializeViews(v);
        setListeners();
        assignViews();
        getDataFromArguments();

        return  v;
    }



    /**
     * Casts the host to MainActivity, so this fragment can only be hosted by that activity.
     */
    private void initializeViews(View v) {
        ((MainActivity)getActivity()).setBackIconInActionToolbar();


        // mContext is already set here because onAttach runs before onCreateView.
        mProgressDialogHelperClass=new ProgressDialogHelperClass(mContext);
        mRecyclerViewWallpapers=v.findViewById(R.id.recycler_view_wallpapers);
        mLinearLayoutEmpty=v.findViewById(R.id.linear_layout_empty);
        setRoomDatabase();

    }



    private void setListeners() {

    }

    private void assignViews() {

        // Three columns stacked vertically; item heights may differ, hence setHasFixedSize(false)
        // below.
        StaggeredGridLayoutManager mStagGridLayout=new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);

        mRecyclerViewWallpapers.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewWallpapers.setLayoutManager(mStagGridLayout);
        mRecyclerViewWallpapers.setHasFixedSize(false);
        mRecyclerViewWallpapers.setAdapter(new WallpaperAdapter(mContext, (view, wallPaperDataPojoClass, position) -> {
            // Created with the tapped item's full image name before the activity starts.
            new PreloadImage(wallPaperDataPojoClass.getFullImageName(),mContext);

            String cameFromWhatString="CameFromSavedrWallpaper";

            // The adapter flag is set in getDataFromArguments, so it tells the full-screen
            // activity which list it came from: saved files or favourites.
            if (!getAdapter().getIsItFromSavedWallpaper()) {
                cameFromWhatString="CameFromFavourite";
            }


            //start activity is here

            startActivityForResult(new Intent(mContext, FullWallpaperActivity.class)
                            .putExtra("LoadedImageData", new Gson().toJson(getAdapter().getItems()))
                            .putExtra("UserClickedImagePosition", position)
                            .putExtra("PageNumberToLoadData", 0)
                            .putExtra("CameFromWhere",cameFromWhatString)
                            .putExtra("IsItFromPremium",false),
                    BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE


            );



        }));

    }

    /**
     * Returns whatever adapter the recycler view holds; valid only after assignViews has set the
     * WallpaperAdapter.
     */
    private WallpaperAdapter getAdapter(){
        return (WallpaperAdapter)mRecyclerViewWallpapers.getAdapter();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Stored before super so every later lifecycle step can use it for the dialog helper, the
        // database builder and intents.
        mContext=context;
        super.onAttach(context);
    }





    /**
     * Runs synchronously on the UI thread. It shows a progress dialog, reads every row and
     * converts each to a WallPaperDataPojoClass in table order. It then hands the list to
     * checkIfUserDeletedSavedImage, which hides the dialog and fills the grid. The null and empty
     * branches below hide the dialog themselves, so each path leaves it closed.
     */
    public void getDataFromRoomdatabase() {

        // No database instance means nothing to read, so the dialog is never shown.
        if (appdataBase==null){
            return;
        }

        mProgressDialogHelperClass.showProgressDialog("Please wait...");

        ArrayList<WallPaperDataPojoClass> wallpaperData;

        List<WallPapaerDataEntity> mWallpaperDataEntities=appdataBase.roomDao().getAllData();
        Log.d(LOG_TAG,"getDataFromRoomdatabase "+new Gson().toJson(mWallpaperDataEntities));

        if (mWallpaperDataEntities==null){
            mProgressDialogHelperClass.hideProgressDialog();
            makeEmptyLinearLayoutVisible();
            return;
        }

        if (mWallpaperDataEntities.size()==0){
            mProgressDialogHelperClass.hideProgressDialog();
            makeEmptyLinearLayoutVisible();
            return;
        }

        wallpaperData=new ArrayList<>();

        for (int i=0;i<mWallpaperDataEntities.size();i++){
            int statusCode;
            // Only the last row gets status code 400; every other row gets 0. For three rows the
            // codes are 0, 0, 400.
            if (i==mWallpaperDataEntities.size()-1){
                statusCode=400;
            }else {
                statusCode=0;
            }

            wallpaperData.add(new WallPaperDataPojoClass(
                    mWallpaperDataEntities.get(i).getWallpaperID(),
                    mWallpaperDataEntities.get(i).getThumbImageName(),
                    mWallpaperDataEntities.get(i).getImageResolution(),
                    mWallpaperDataEntities.get(i).getFullImageName(),
                    mWallpaperDataEntities.get(i).getImageSize(),
                    mWallpaperDataEntities.get(i).getMessage(),
                    mWallpaperDataEntities.get(i).getFavourite(),
                    statusCode,
                    mWallpaperDataEntities.get(i).getWallPaperPrice()
            ));

        }


        //following code checks the data from the roomdatabase if # the user have deleted(or changed the name of) the
        //# saved files from the external storage. If the file is deleted the room database is also updated

        checkIfUserDeletedSavedImage(wallpaperData);

    }

    /**
     * Appends to the adapter's current items through addItem rather than replacing them.
     */
    public void addDataToRecyclerView(ArrayList<WallPaperDataPojoClass> wallpaperData) {

        getAdapter().addItem(wallpaperData);
    }


    /**
     * Checks each entry against SAVE_IMAGE_DIRECTORY joined with a slash and its full image name.
     * For a missing file it builds an entity with only the full image name set and passes it to
     * the DAO delete. The order is then fixed: the dialog shown by getDataFromRoomdatabase is
     * hidden, and only the surviving entries reach the grid.
     */
    public void checkIfUserDeletedSavedImage(ArrayList<WallPaperDataPojoClass> wallpaperData) {

        for (int i=0;i<wallpaperData.size();i++){
            File file=new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY+"/"+wallpaperData.get(i).getFullImageName());
            if (!file.exists()){ // if the file is not present...
                WallPapaerDataEntity wallpaperDataEntity=new WallPapaerDataEntity();
                wallpaperDataEntity.setFullImageName(wallpaperData.get(i).getFullImageName());
                wallpaperData.remove(wallpaperData.get(i));
                appdataBase.roomDao().deleteWallPaperDetails(wallpaperDataEntity);
                // the next item moved into this index, so check it again
                i--;
            }

        }

        mProgressDialogHelperClass.hideProgressDialog();

        addDataToRecyclerView(wallpaperData);

    }


    public void setRoomDatabase() {
        // allowMainThreadQueries lets getAllData, delete and update run on the UI thread. Room
        // would throw on main-thread access without it. A new builder runs each time the view is
        // created, and onDestroyView closes it.
        appdataBase = Room.databaseBuilder(mContext.getApplicationContext(), AppdataBase.class, "WallPaperDetailsDB")
                .allowMainThreadQueries()
                .build();
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with setRoomDatabase in onCreateView, so each view lifetime opens and closes its
        // own database instance.
        appdataBase.close();
    }

    /**
     * Applies the favourite changes returned by the full-screen activity. Each
     * ChangeFavouriteClass carries a position into the list that was sent and whether the count
     * goes up or down. Example: the sent list is [A(3), B(1)] and the change is {position 1,
     * decrease}. B becomes a copy with count 0 and is written to the database. In favourites mode
     * B's adapter item has 1 > 0 and is removed, leaving [A]. In saved mode it is replaced in
     * place instead.
     */
    public void changeFavouriteData(Intent data) {

        String changeUserFavourite=data.getStringExtra("ChangeUserFavourite");
        // No extra means nothing was changed in the full-screen activity, so the grid and database
        // stay as they are.
        if (changeUserFavourite==null){
            return;
        }
        ArrayList<ChangeFavouriteClass> wallpaperFavouriteData;


        wallpaperFavouriteData = new ArrayList<>(
                Arrays.asList(
                        new Gson().fromJson(changeUserFavourite, ChangeFavouriteClass[].class)));


        // A copy of the list as it was sent, which the positions index; removals below shift the
        // adapter's own list, so each item is looked up there again.
        List<WallPaperDataPojoClass> usersFavouriteWallPaperList = new ArrayList<>(getAdapter().getItems());


        for (int i = 0; i < wallpaperFavouriteData.size(); i++) {
            boolean isFavourateShouldIncrease = wallpaperFavouriteData.get(i).isFavourateShouldIncrease();
            //check if user clicked favourate image is present in the user favourate list....
            int position = wallpaperFavouriteData.get(i).getPosition();


            // A position past the snapshot stops processing and skips this entry and all later
            // ones, not only this one.
            if (position>=usersFavouriteWallPaperList.size()){
                return;
            }

            WallPaperDataPojoClass wallPaperDataPojoClass;
            if (isFavourateShouldIncrease) {

                // A new object with the count one higher; every other field is copied from the
                // snapshot entry.
                wallPaperDataPojoClass=new WallPaperDataPojoClass(
                usersFavouriteWallPaperList.get(position).getWallpaperID(),
                usersFavouriteWallPaperList.get(position).getThumbImageName(),
                usersFavouriteWallPaperList.get(position).getImageResolution(),
                usersFavouriteWallPaperList.get(position).getFullImageName(),
                usersFavouriteWallPaperList.get(position).getImageSize(),
                usersFavouriteWallPaperList.get(position).getMessage(),
                usersFavouriteWallPaperList.get(position).getFavourite() + 1,
                usersFavouriteWallPaperList.get(position).getStatusCode(),
                usersFavouriteWallPaperList.get(position).getPrice());

                //update favourite changes in room database......
                updateFavouriteChangesInRoomdatabase(wallPaperDataPojoClass);



            } else {

                // A new object with the count one lower; there is no lower bound check, so a count
                // of 0 would become -1.
                wallPaperDataPojoClass=new WallPaperDataPojoClass(
                        usersFavouriteWallPaperList.get(position).getWallpaperID(),
                        usersFavouriteWallPaperList.get(position).getThumbImageName(),
                        usersFavouriteWallPaperList.get(position).getImageResolution(),
                        usersFavouriteWallPaperList.get(position).getFullImageName(),
                        usersFavouriteWallPaperList.get(position).getImageSize(),
                        usersFavouriteWallPaperList.get(position).getMessage(),
                        usersFavouriteWallPaperList.get(position).getFavourite() - 1,
                        usersFavouriteWallPaperList.get(position).getStatusCode(),
                        usersFavouriteWallPaperList.get(position).getPrice());



                //update favourite changes in room database......
                updateFavouriteChangesInRoomdatabase(wallPaperDataPojoClass);
            }

            // Looked up by the snapshot object, because earlier removals may have shifted adapter
            // indexes away from the sent positions.
            int itemPosition = getAdapter().getItems().indexOf(usersFavouriteWallPaperList.get(position));
            // The new copy replaces the snapshot entry, so a later change to the same position
            // starts from the updated count.
            usersFavouriteWallPaperList.set(position, wallPaperDataPojoClass);
            // An item already removed from the favourite list stays out of it.
            if (itemPosition < 0) {
                continue;
            }

            if (isItForFavourite){

                //in the favourite list an image that lost its favourite is removed from the recycler view
                if (getAdapter().getItems().get(itemPosition).getFavourite()>wallPaperDataPojoClass.getFavourite()){
                    // Only a decrease makes the adapter's count larger than the new one, so only
                    // un-favourited items leave the favourites grid.
                    getAdapter().removeItem(itemPosition);
                }else {
                    getAdapter().updateItemInPosition(wallPaperDataPojoClass,itemPosition);
                }

            }else {


                //update the changes in the recycler view item
                getAdapter().updateItemInPosition(wallPaperDataPojoClass,itemPosition);
            }



            // Checked after every change, so removing the last favourite shows the empty layout
            // straight away.
            if (getAdapter().getItems().size()==0){
                makeEmptyLinearLayoutVisible();
            }





        }

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==BACK_FROM_FULL_WALLPAPER_ACTIVITY_REQUEST_CODE){

            if (resultCode==Activity.RESULT_OK){
                // Only an OK result is used; a cancelled return leaves the grid and database
                // untouched.
                changeFavouriteData(data);

            }
        }
    }

    /**
     * Builds an entity with the ID, names, price, size, resolution and favourite count, then
     * passes it to the DAO update. The message and status code are not copied, so they keep
     * whatever a new entity holds.
     */
    public void updateFavouriteChangesInRoomdatabase(WallPaperDataPojoClass wallpaperDataPojoClass) {

        WallPapaerDataEntity mWallpaperDataEntity=new WallPapaerDataEntity();
        mWallpaperDataEntity.setWallpaperID(wallpaperDataPojoClass.getWallpaperID());
        mWallpaperDataEntity.setThumbImageName(wallpaperDataPojoClass.getThumbImageName());
        mWallpaperDataEntity.setWallPaperPrice(wallpaperDataPojoClass.getPrice());
        mWallpaperDataEntity.setImageSize(wallpaperDataPojoClass.getImageSize());
        mWallpaperDataEntity.setFullImageName(wallpaperDataPojoClass.getFullImageName());
        mWallpaperDataEntity.setImageResolution(wallpaperDataPojoClass.getImageResolution());
        mWallpaperDataEntity.setFavourite(wallpaperDataPojoClass.getFavourite());

        appdataBase.roomDao().updateWallpaperData(mWallpaperDataEntity);
    }



    /**
     * Returns null when the stored JSON parses to no array or to an empty one. Otherwise it
     * returns one WallPaperDataPojoClass per stored entry, copied field by field in stored order.
     */
    public ArrayList<WallPaperDataPojoClass> getFavouriteWallPaperListOfUserFromSharedPrefference() {

        FavouriteWallPaperListOfUserPojoClass[] favouriteWallPaperListOfUserPojoClasses =
                new Gson().fromJson(SharedPref.readString("UsersFavouriteWallPaperList"), FavouriteWallPaperListOfUserPojoClass[].class);

        Log.d(LOG_TAG,"getFavouriteWallPaperListOfUserFromSharedPrefference "+new Gson().toJson(favouriteWallPaperListOfUserPojoClasses));

        if (favouriteWallPaperListOfUserPojoClasses==null){
            return null;
        }

        if (favouriteWallPaperListOfUserPojoClasses.length==0){
            return null;
        }

        ArrayList<FavouriteWallPaperListOfUserPojoClass> favouriteWallPaperList=
                    new ArrayList<>(Arrays.asList(favouriteWallPaperListOfUserPojoClasses));

        ArrayList<WallPaperDataPojoClass> userFavouriteList=new ArrayList<>();

        Log.d(LOG_TAG,"favouriteWallPaperList size : "+favouriteWallPaperList.size());


        for (int i=0;i<favouriteWallPaperList.size();i++){

            userFavouriteList.add(new WallPaperDataPojoClass(
                    favouriteWallPaperList.get(i).getWallpaperId(),
                    favouriteWallPaperList.get(i).getThumbImageName(),
                    favouriteWallPaperList.get(i).getImageResolution(),
                    favouriteWallPaperList.get(i).getFullImageName(),
                    favouriteWallPaperList.get(i).getImageSize(),
                    favouriteWallPaperList.get(i).getMessage(),
                    favouriteWallPaperList.get(i).getFavourite(),
                    favouriteWallPaperList.get(i).getStatus(),
                    favouriteWallPaperList.get(i).getPrice()
            ));

        }

        return userFavouriteList;

    }



    /**
     * Without arguments nothing loads and the empty layout is not shown either.
     */
    public void getDataFromArguments() {
        Bundle bundle=getArguments();
        if (bundle!=null){
            isItForFavourite=bundle.getBoolean(SavedWallpaperFragment.class.getCanonicalName());

            if (isItForFavourite){
                // Set before any data loads, so the click listener's source label matches the list
                // being shown.
                getAdapter().setItFromSavedWallpaper(false);
                //data is from shared pref preference

                ArrayList<WallPaperDataPojoClass>userFavouriteWallPaperListFromSharedPrefference=
                        getFavouriteWallPaperListOfUserFromSharedPrefference();

                if (userFavouriteWallPaperListFromSharedPrefference==null){
                    makeEmptyLinearLayoutVisible();
                    return;
                }

                // A null result is already handled above; this branch and the size check below
                // both catch a list with no entries.
                if (userFavouriteWallPaperListFromSharedPrefference.isEmpty()){
                    makeEmptyLinearLayoutVisible();
                    return;
                }

                if (userFavouriteWallPaperListFromSharedPrefference.size()==0){
                    makeEmptyLinearLayoutVisible();
                    return;
                }

                addDataToRecyclerView(userFavouriteWallPaperListFromSharedPrefference);


            }else {
                //Data is from Room database

                getAdapter().setItFromSavedWallpaper(true);

                // Needs appdataBase from setRoomDatabase, which initializeViews has already run.
                getDataFromRoomdatabase();


            }



        }
    }

    public void makeEmptyLinearLayoutVisible() {

        // isShown is false while this view or any ancestor is hidden or not yet attached to a
        // window. During onCreateView the view is not attached, so the visibility is set there.
        if (!mLinearLayoutEmpty.isShown()){
            mLinearLayoutEmpty.setVisibility(View.VISIBLE);
        }

    }

    public void makeEmptyLinearLayoutInVisible() {

        // For the same reason GONE is applied only while the layout is actually on screen; before
        // attachment the call leaves visibility unchanged.
        if (mLinearLayoutEmpty.isShown()){
            mLinearLayoutEmpty.setVisibility(View.GONE);
        }

    }
}

/*
 * Shows a swipeable full-screen pager over wallpapers that the calling screen hands in as a JSON
 * array, with a floating menu for details, rating, sharing, saving and setting the image as
 * wallpaper. The current pager position is the shared state: selecting a page updates the
 * position, image name, wallpaper ID and price, and every action reads the wallpaper at that
 * position. Image actions first download a bitmap with Glide; saveImageToDeviceStorage then writes
 * a JPEG and branches to sharing, uCrop cropping or SetWallpaperTask. Crop, share and sign-in
 * results come back through onActivityResult. Favourite taps update the server, a JSON list in
 * SharedPref and the in-memory list, and are collected for the caller on close. Reaching the end
 * of the list fetches and appends the next page for the screen the user came from.
 */
package pl.zennoto.supera.amoledpro.ui.fullwallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.HelperClass.StaticVaribleStoringClass;
import pl.zennoto.supera.amoledpro.PojoClass.ChangeFavouriteClass;
import pl.zennoto.supera.amoledpro.PojoClass.CommonResponeFromServerPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.FavouriteWallPaperListOfUserPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallpaperRatingPojoClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.RoomDatabase.AppdataBase;
import pl.zennoto.supera.amoledpro.RoomDatabase.WallPapaerDataEntity;
import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;
import pl.zennoto.supera.amoledpro.ui.registration.RegistrationActivity;
import pl.zennoto.supera.amoledpro.ui.wallpaperdetails.WallpaperDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullWallpaperActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static Room handle shared by all instances. setRoomdatabase replaces it on creation and
     * before each save. The saved-check query and the Room insert both go through this field.
     */
    public static AppdataBase appdataBase;
    private ViewPager mViewPager;
    private ImageSwipeAdapter mImageSwipeAdapter;
    private ImageView mImageViewClose;
    private TextView mTextViewFavourate;
    /**
     * mTextViewPoint shows the current wallpaper's price. It is only filled in for premium
     * wallpapers; the other labels sit next to their FABs and are shown only while the menu is
     * open.
     */
    private TextView mTextViewPoint, mTextViewDetails, mTextViewShare, mTextViewSave, mTextViewSetAs, mTextViewRate;

    private FloatingActionButton mFabMenu, mFabDetails, mFabShare, mFabSave, mFabSetAs, mFabRate;

    /**
     * True while the FAB menu is expanded. showFABMenu and closeFABMenu flip it, and the menu
     * button and the wallpaper tap read it to choose between opening and closing.
     */
    private boolean mIsFabOpen;

    /**
     * Request code for RegistrationActivity. onActivityResult matches it to refresh the premium
     * and favourite views after the user signs in.
     */
    private static final int SIGN_IN_REQUEST_CODE = 100;
    /**
     * Request code for the uCrop run that sets the wallpaper. It is kept distinct from
     * UCrop.REQUEST_CROP, which cropImage uses for screen-size saves, so onActivityResult can tell
     * the two crop results apart.
     */
    private static final int SET_WALLPAPER_CROP_REQUEST_CODE = 15913;
    /**
     * Mirrors the heart icon of the current page. setDrawableToFavourite and
     * setDrawableToNotFavourite set it, and changeFavouriteData reads it to decide between adding
     * and removing.
     */
    private boolean isItFavourate = false;
    /**
     * Set on the first favourite tap. Once true, returnToWallPaperFragment returns RESULT_OK with
     * the change list instead of RESULT_CANCELED.
     */
    private boolean doesUserChangedFavourite = false;

    /**
     * Name of the "sh"-prefixed copy written for sharing. deleteImageFromLocalStorageAfterSharing
     * removes that file when the share chooser returns.
     */
    private String sharedImageName = "";

    /**
     * Direction of the last favourite toggle: true for add, false for remove. It is copied into
     * each ChangeFavouriteClass entry.
     */
    private boolean isFavourateShouldIncrease = false;
    /**
     * One of the two choice flags set in the save and set-wallpaper dialogs; the tap handlers
     * there keep at most one of the two true. setDataToFalse clears both on resume, on cancel and
     * once the set-wallpaper path has read them.
     */
    private boolean isImageToBeDownloadedInFullSize = false;

    /**
     * These hold the arguments of a save that stopped because permissions were missing.
     * onRequestPermissionsResult replays that save once every permission is granted.
     */
    private boolean mIsForShare, mToSetAsWallpaper;
    private Bitmap mBitmapToHold;

    /**
     * Filled from the default display by setDisplayHeightAndWidth. Besides cropping, the save
     * dialog shows it as the screen-resolution option.
     */
    private int disPlayWidth, displayHeight; //for crop option in image option

    /**
     * Rating the server last returned for this user. It seeds the rating dialog and keeps its
     * previous value when a fetch fails or returns no body.
     */
    private double wallpaperRating = 0;

    /**
     * The screen-size counterpart of isImageToBeDownloadedInFullSize. In saveImageToDeviceStorage
     * it sends a save through cropImage instead of finishing straight away.
     */
    private boolean isImageToBeDownloadedInScreenSize = false;

    /**
     * Read from the "IsItFromPremium" extra. When true, share is hidden, the price is shown, and
     * saving or setting needs a signed-in user with enough points.
     */
    private boolean isItFromPremium = false;

    /**
     * True when the origin is the saved-wallpaper screen. Images then load from the local save
     * directory, the save action is hidden and paging is skipped.
     */
    private boolean isItFromsavedWallpaper = false;

    /**
     * Price of the current premium wallpaper, refreshed on page selection. It is compared with the
     * cached "total_points" and sent to reducePointToServer.
     */
    private double wallPaperPrice = 0;
    private AppdataBase mAppdataBase;
    /**
     * The list shown by the pager, indexed by currentAdapterPosition. The same reference is handed
     * to ImageSwipeAdapter, so pages appended here appear once notifyDataSetChanged runs.
     */
    private  ArrayList<WallPaperDataPojoClass> loadedWallPaperData;
    private  String currentFullImageName = "";
    /**
     * Starts at the position the user tapped on the calling screen and follows onPageSelected.
     * Almost every action reads the wallpaper at this index.
     */
    private int currentAdapterPosition = 0;
    /**
     * One entry per favourite tap, in tap order, so the same position can appear several times. It
     * is returned to the caller as JSON.
     */
    private ArrayList<ChangeFavouriteClass> mChangeFavouriteClasses;
    /**
     * Next page number to request when paging. It advances by one only after a page has been
     * appended.
     */
    private int pageNumberToLoadData = 0;
    /**
     * Origin string from the intent. It selects the paging endpoint and the saved-wallpaper mode.
     */
    private String cameFromWhere = "";
    /**
     * Guards against a second paging request while one is still pending. The response and failure
     * callbacks both clear it.
     */
    private boolean isLoadingDataInProgress = false;
    /**
     * ID of the current wallpaper, used as the key of the Room saved-check. Page selection sets
     * it, and so does checkIfThisWallPaperIsinUsersFavourateList.
     */
    private int wallPaperId;
    /**
     * Color or category ID from the intent, read only for the two categories origins when
     * requesting more pages.
     */
    private int colorOrCategoryId = 0;
    private boolean isItFirstTimeLoadingInViewpager = true;

    private final String LOG_TAG = FullWallpaperActivity.class.getSimpleName();
    /**
     * Result of the Room lookup for the current page. It blocks a second save and lets a premium
     * wallpaper that was already saved be set without a points check or deduction.
     */
    private boolean isThisWallpaperAlreadySavedByUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_wallpaper);

        // The intent must be read first, because assignViews indexes loadedWallPaperData at the
        // tapped position.
        retrieveDataFromIntent();
        initializeViews();

        // The database has to exist before assignViews runs, because
        // checkIfWallpaperAlreadySavedByUser queries appdataBase.
        setRoomdatabase();
        setListeners();
        assignViews();

    }


    private void initializeViews() {
        // The change list starts empty on each creation, so only taps made in this instance reach
        // the caller.
        mChangeFavouriteClasses = new ArrayList<>();

        mTextViewFavourate = findViewById(R.id.text_view_favourate);
        mImageViewClose = findViewById(R.id.image_view_close);
        mFabMenu = findViewById(R.id.fab_menu);
        mFabDetails = findViewById(R.id.fab_details);
        mFabRate = findViewById(R.id.fab_rate);
        mFabShare = findViewById(R.id.fab_share);
        mFabSave = findViewById(R.id.fab_save);
        mFabSetAs = findViewById(R.id.fab_set_as);
        mTextViewDetails = findViewById(R.id.text_view_details_title);
        mTextViewRate = findViewById(R.id.text_view_rate_title);
        mTextViewShare = findViewById(R.id.text_view_share_title);
        mTextViewSave = findViewById(R.id.text_view_save_title);
        mTextViewSetAs = findViewById(R.id.text_view_set_as_title);
        mViewPager = findViewById(R.id.view_pager_wallpaper);
        mTextViewPoint = findViewById(R.id.text_view_point);


    }

    private void assignViews() {
        // Initial state for the tapped page. The page listener below repeats these steps for each
        // newly selected page.
        if (checkIfThisWallPaperIsinUsersFavourateList()) {
            setDrawableToFavourite();
        } else {
            setDrawableToNotFavourite();
        }

        // The count label must hold a plain integer, because changeFavouriteData parses this text
        // to add or subtract one.
        mTextViewFavourate.setText(Integer.toString(loadedWallPaperData.get(getCurrentAdapterPosition()).getFavourite()));

        // wallPaperId has to be set before the Room check on the next line, which queries by it.
        wallPaperId = loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID();

        checkIfWallpaperAlreadySavedByUser();


        setCurrentFullImageName(loadedWallPaperData.get(getCurrentAdapterPosition()).getFullImageName());

        // The adapter receives the same list object, so later appends through
        // getLoadedWallPaperData reach it.
        mImageSwipeAdapter = new ImageSwipeAdapter(this, getLoadedWallPaperData());
        mViewPager.setAdapter(mImageSwipeAdapter);


        mViewPager.setCurrentItem(getCurrentAdapterPosition());

        // If the user opened the last item, no swipe would ever reach the paging threshold, so the
        // next page is fetched right away. With 20 items and a tap on position 19 the request
        // starts here.
        if (getCurrentAdapterPosition() == getLoadedWallPaperData().size() - 1) {
            if (!getIsLoadingDataInProgress()) {
                loadDataFromServerWhenImageSlidingInLastPosition();
            }
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is stored before the checks below because they read
                // getCurrentAdapterPosition rather than the position argument.
                isItFirstTimeLoadingInViewpager = false;
                setCurrentFullImageName(loadedWallPaperData.get(position).getFullImageName());
                setCurrentAdapterPosition(position);
                mTextViewFavourate.setText(Integer.toString(loadedWallPaperData.get(position).getFavourite()));
                wallPaperId = loadedWallPaperData.get(position).getWallpaperID();
                checkIfWallpaperAlreadySavedByUser();

                // Premium prices differ per wallpaper, so the stored price and its label are
                // refreshed on every page change.
                if (getIsItFromPremium()) {
                    setWallPaperPrice(loadedWallPaperData.get(getCurrentAdapterPosition()).getPrice());
                    setWallPaperPriceInActivity();
                }

                if (checkIfThisWallPaperIsinUsersFavourateList()) {
                    setDrawableToFavourite();
                } else {
                    setDrawableToNotFavourite();
                }
                // Paging starts on the third-from-last or the last page. With 20 items that is
                // position 17 or 19; after a page is appended the size grows and both thresholds
                // move forward.
                if (position == getLoadedWallPaperData().size() - 3 || position == getLoadedWallPaperData().size() - 1) {
                    if (!getIsLoadingDataInProgress()) {
                        loadDataFromServerWhenImageSlidingInLastPosition();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Premium wallpapers cannot be shared, and the price label is shown for the opening page.
        if (getIsItFromPremium()) {
            mFabShare.hide();
            mTextViewShare.setVisibility(View.GONE);
            setWallPaperPrice(loadedWallPaperData.get(getCurrentAdapterPosition()).getPrice());
            setWallPaperPriceInActivity();

        }

        // Images opened from the saved screen are already on the device, so saving is hidden.
        if (getIsItFromsavedWallpaper()) {
            mFabSave.hide();
            mTextViewSave.setVisibility(View.GONE);
        }

    }

    private void setListeners() {
        mImageViewClose.setOnClickListener(this);
        // The menu button toggles instead of going through onClick. Every other FAB and its label
        // share one case in onClick.
        mFabMenu.setOnClickListener(view -> {
            if (mIsFabOpen) {
                closeFABMenu();
            } else {
                showFABMenu();
            }

        });
        mFabRate.setOnClickListener(this);
        mFabSave.setOnClickListener(this);
        mFabDetails.setOnClickListener(this);
        mTextViewFavourate.setOnClickListener(this);
        mFabShare.setOnClickListener(this);
        mFabSetAs.setOnClickListener(this);
        mTextViewDetails.setOnClickListener(this);
        mTextViewShare.setOnClickListener(this);
        mTextViewSave.setOnClickListener(this);
        mTextViewSetAs.setOnClickListener(this);
        mTextViewRate.setOnClickListener(this);
    }

    private void showFABMenu() {
        // Stacks the buttons upward. Details sits at margin_56, and each later button takes slot n
        // at margin_56 plus n times margin_48. Labels appear only after each slide ends.
        mIsFabOpen = true;
        mFabMenu.setImageResource(R.drawable.ic_cross_white);
        mFabDetails.animate().translationY(-getResources().getDimension(R.dimen.margin_56)).withEndAction(
                () -> mTextViewDetails.setVisibility(View.VISIBLE)
        );
        mFabRate.animate().translationY(-(getResources().getDimension(R.dimen.margin_48) * 1 + getResources().getDimension(R.dimen.margin_56))).withEndAction(
                () -> mTextViewRate.setVisibility(View.VISIBLE)
        );

        float shareOffset, saveOffset, setAsOffset;
        // A hidden button gives up its slot. For premium, share is skipped and save and set-as
        // move down to slots 2 and 3. For saved images, save is skipped and set-as takes slot 3.
        if (!getIsItFromPremium()) {
            shareOffset = getResources().getDimension(R.dimen.margin_48) * 2;
            saveOffset = getResources().getDimension(R.dimen.margin_48) * 3;
            setAsOffset = getResources().getDimension(R.dimen.margin_48) * 4;
            mFabShare.animate().translationY(-(shareOffset + getResources().getDimension(R.dimen.margin_56))).withEndAction(
                    () -> mTextViewShare.setVisibility(View.VISIBLE)
            );
        } else {
            saveOffset = getResources().getDimension(R.dimen.margin_48) * 2;
            setAsOffset = getResources().getDimension(R.dimen.margin_48) * 3;
        }

        if (!getIsItFromsavedWallpaper()) {
            mFabSave.animate().translationY(-(saveOffset + getResources().getDimension(R.dimen.margin_56))).withEndAction(
                    () -> mTextViewSave.setVisibility(View.VISIBLE)
            );
        } else {
            setAsOffset = getResources().getDimension(R.dimen.margin_48) * 3;
        }

        mFabSetAs.animate().translationY(-(setAsOffset + getResources().getDimension(R.dimen.margin_56))).withEndAction(
                () -> mTextViewSetAs.setVisibility(View.VISIBLE)
        );


    }

    private void closeFABMenu() {
        // Every button slides back to zero, hidden ones included, and each label is hidden as its
        // slide starts.
        mIsFabOpen = false;
        mFabMenu.setImageResource(R.drawable.ic_fab_menu);
        mFabDetails.animate().translationY(0).withStartAction(
                () -> mTextViewDetails.setVisibility(View.GONE)
        );
        mFabRate.animate().translationY(0).withStartAction(
                () -> mTextViewRate.setVisibility(View.GONE)
        );
        mFabShare.animate().translationY(0).withStartAction(
                () -> mTextViewShare.setVisibility(View.GONE)
        );
        mFabSave.animate().translationY(0).withStartAction(
                () -> mTextViewSave.setVisibility(View.GONE)
        );
        mFabSetAs.animate().translationY(0).withStartAction(
                () -> mTextViewSetAs.setVisibility(View.GONE)
        );
    }


    @Override
    public void onClick(View view) {
        // Each FAB and its text label run the same action.
        switch (view.getId()) {
            case R.id.text_view_favourate:
                changeFavouriteData();
                break;
            case R.id.image_view_close:
                returnToWallPaperFragment();
                break;
            case R.id.fab_rate:
                getWallPaperRatingFromServer();
                break;
            case R.id.text_view_rate_title:
                getWallPaperRatingFromServer();
                break;
            case R.id.fab_save:
                // A wallpaper already recorded in Room is not saved twice. The flag comes from
                // checkIfWallpaperAlreadySavedByUser, which runs on each page change.
                if (getIsThisWallpaperAlreadySavedByUser()) {
                    Toast.makeText(this, getString(R.string.already_saved), Toast.LENGTH_SHORT).show();
                } else {
                    showSavingAlertDialog();
                }

                break;
            case R.id.text_view_save_title:
                if (getIsThisWallpaperAlreadySavedByUser()) {
                    Toast.makeText(this, getString(R.string.already_saved), Toast.LENGTH_SHORT).show();
                } else {
                    showSavingAlertDialog();
                }
                break;
            case R.id.fab_details:
                // The details screen receives the current wallpaper serialized with Gson under the
                // "wallPaperData" extra.
                startActivity(new Intent(this, WallpaperDetailsActivity.class).putExtra("wallPaperData", new Gson().toJson(
                        loadedWallPaperData.get(getCurrentAdapterPosition()))).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.text_view_details_title:
                startActivity(new Intent(this, WallpaperDetailsActivity.class).putExtra("wallPaperData", new Gson().toJson(
                        loadedWallPaperData.get(getCurrentAdapterPosition()))).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.fab_set_as:
                showSetWallpaperAlertDialog();
                break;
            case R.id.text_view_set_as_title:
                showSetWallpaperAlertDialog();
                break;
            case R.id.fab_share:
                // The first argument marks a share. saveImageToDeviceStorage then writes a
                // "sh"-prefixed copy and opens the share chooser.
                downloadImageAsBitmap(true, false);
                break;
            case R.id.text_view_share_title:
                downloadImageAsBitmap(true, false);
                break;

            // Closes the open menu when a view with this ID reports a click to this listener.
            case R.id.image_view_wallpaper:
                if (mIsFabOpen) {
                    closeFABMenu();
                }
                break;
        }
    }

    //=========================================================================================
    // :::::::::::::::::::::::::::: ON CLICK HELPER METHOD ::::::::::::::::::::::::::::::::::::
    //=========================================================================================

    private void changeFavouriteData() {

        // -1 is the signed-out sentinel from getUserIdFromSharedPrefference. Favourites need a
        // user, so the sign-in prompt opens instead.
        if (getUserIdFromSharedPrefference() == -1) {
            showSignInAlertDialog();
            return;
        }


        // The server is updated on each toggle, so nothing changes locally without a network.
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(FullWallpaperActivity.this))
            return;

        doesUserChangedFavourite = true;
        // Optimistic update: the icon and count change before the server answers. The count is
        // read back from the label, so "12" becomes "13" here, or "11" in the remove branch.
        if (!isItFavourate) {

            isFavourateShouldIncrease = true;

            mTextViewFavourate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_favourate_filled, 0);
            mTextViewFavourate.setText(Integer.toString(Integer.parseInt(mTextViewFavourate.getText().toString()) + 1));
            isItFavourate = true;

            // The server result only shows a toast, and the local state set here stays as it is
            // whatever the server returns.
            sendAddAndRemoveFavourateDataToServer(isItFavourate);

            addOrRemoveFavourateWallpaperInSharedPrefference(loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID(), true);

            // The in-memory list receives the displayed count, so the page shows the new number
            // when the user swipes away and back.
            changeFavoriteDataInCurrentDataList(Integer.parseInt(mTextViewFavourate.getText().toString()));

        } else {
            isItFavourate = false;
            isFavourateShouldIncrease = false;

            mTextViewFavourate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_favorite, 0);
            mTextViewFavourate.setText(Integer.toString(Integer.parseInt(mTextViewFavourate.getText().toString()) - 1));

            sendAddAndRemoveFavourateDataToServer(isItFavourate);

            addOrRemoveFavourateWallpaperInSharedPrefference(loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID(), false);

            changeFavoriteDataInCurrentDataList(Integer.parseInt(mTextViewFavourate.getText().toString()));

        }

        // Each toggle is logged with its position and direction for the caller, even when the same
        // page is toggled again.
        addDataChangeFavouriteClasses(new ChangeFavouriteClass(getCurrentAdapterPosition(), isFavourateShouldIncrease));


    }

    private void showRatingAlertDialog() {
        // A one-element array lets the rating-bar lambda replace the value, because captured
        // locals must be effectively final. Submit sends whatever value it holds last.
        double[] ratings = {getWallpaperRating()};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_rate_wallpaper, null);
        TextView cancelTextView = view.findViewById(R.id.text_view_cancel);
        TextView submitTextView = view.findViewById(R.id.text_view_submit);
        TextView signInMessageTextView = view.findViewById(R.id.text_view_sign_in_message);
        AppCompatRatingBar ratingBar = view.findViewById(R.id.rating_bar);
        // The bar and its caption start from the rating fetched just before this dialog opened, or
        // 0 if none has been fetched yet.
        ratingBar.setRating((float) getWallpaperRating());
        changeRatingText(signInMessageTextView, (float) getWallpaperRating());  // for change rating text message


        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();


        cancelTextView.setOnClickListener(v -> dialog.dismiss());

        submitTextView.setOnClickListener(v -> {
            dialog.dismiss();
            sendRatingToServer(ratings[0]);
        });

        // Dragging the bar updates the pending value and its caption. Nothing is sent until submit
        // is tapped.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            ratings[0] = rating;
            changeRatingText(signInMessageTextView, ratings[0]);  // for change rating text message
        });


    }


    private void showSavingAlertDialog() {
        // A network connection is required because the image is downloaded. Premium wallpapers
        // also need a signed-in user; otherwise isUserLogged shows the premium sign-in prompt.
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(FullWallpaperActivity.this)) {
            return;
        }

        if (getIsItFromPremium()) {
            if (!isUserLogged()) return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_save_wallpaper, null);
        TextView cancelTextView = view.findViewById(R.id.text_view_cancel);
        TextView downloadTextView = view.findViewById(R.id.text_view_download);
        TextView resolutionTextView = view.findViewById(R.id.text_view_resolution);

        ConstraintLayout screenResolutionConstaintLayout = view.findViewById(R.id.constraint_layout_screen_size_wallpaper);
        ConstraintLayout fullSizeResolutionConstaintLayout = view.findViewById(R.id.constraint_layout_full_size_wallpaper);
        ImageView imageViewTickLeft = view.findViewById(R.id.image_view_left_tick);
        ImageView imageViewTickRight = view.findViewById(R.id.image_view_right_tick);
        TextView fullSizetextView = view.findViewById(R.id.text_view_full_size_resolution);   // filled with the full size width X height


        // The resolution is stored as "width:height". "1080:2340" is shown as "1080 X 2340". With
        // no colon, or a colon at the start, the full-size label keeps its layout text.
        String imageFullSizeResulution = loadedWallPaperData.get(getCurrentAdapterPosition()).getImageResolution();
        int index = imageFullSizeResulution.indexOf(':');

        if (index > 0) {
            String widthFullsize = imageFullSizeResulution.substring(0, index);
            String heightFullsize = imageFullSizeResulution.substring(index + 1);
            fullSizetextView.setText(widthFullsize + " X " + heightFullsize);
        }

        // Display size is read here both for the label and for cropImage, which later uses these
        // values as the crop aspect ratio.
        setDisplayHeightAndWidth();
        resolutionTextView.setText(Integer.toString(getDisPlayWidth()) + " X " + Integer.toString(getDisplayHeight()));

        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Cancelling clears the choice so the next dialog starts with no option selected.
        cancelTextView.setOnClickListener(v -> {
            setDataToFalse();
            dialog.dismiss();
        });

        downloadTextView.setOnClickListener(v -> {
            // One of the two resolution options must be chosen before downloading.
            if (!getIsImageToBeDownloadedInFullSize() && !getIsImageToBeDownloadedInScreenSize()) {
                Toast.makeText(FullWallpaperActivity.this, "Please choose an option ", Toast.LENGTH_SHORT).show();
                return;
            }

            // Premium saves need the cached points to cover the price. When they don't,
            // canUserBuyOrSetWallPaper shows a toast and the dialog stays open.
            if (getIsItFromPremium()) {

                if (canUserBuyOrSetWallPaper()) {
                    dialog.dismiss();
                    downloadImageAsBitmap(false, false);
                }

            } else {
                dialog.dismiss();
                downloadImageAsBitmap(false, false);
            }

        });

        // The two options are mutually exclusive. Each tap sets one flag, clears the other and
        // moves the highlight and tick.
        screenResolutionConstaintLayout.setOnClickListener(v -> {
            setImageToBeDownloadedInScreenSize(true);
            setImageToBeDownloadedInFullSize(false);

            v.setBackgroundResource(R.color.black_10_percent);
            fullSizeResolutionConstaintLayout.setBackgroundResource(R.color.white);

            imageViewTickLeft.setVisibility(View.VISIBLE);
            imageViewTickRight.setVisibility(View.GONE);

        });

        fullSizeResolutionConstaintLayout.setOnClickListener(v -> {
            setImageToBeDownloadedInScreenSize(false);
            setImageToBeDownloadedInFullSize(true);

            v.setBackgroundResource(R.color.black_10_percent);
            screenResolutionConstaintLayout.setBackgroundResource(R.color.white);

            imageViewTickLeft.setVisibility(View.GONE);
            imageViewTickRight.setVisibility(View.VISIBLE);

        });
    }


    //=====================================================================================================
    // ::::::::::::::::::::::::::: IMAGE DOWNLOAD METHOD'S :::::::::::::::::::::::::::::::::::::::::::
    //=====================================================================================================

    public void retrieveDataFromIntent() {
        // Reads the list the calling screen passed as a JSON array, together with the tapped
        // position, the next page number, the origin and the premium flag. Only malformed JSON is
        // caught and logged.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            try {
                WallPaperDataPojoClass[] mWallPaperData = new Gson().fromJson(mIntent.getStringExtra("LoadedImageData"), WallPaperDataPojoClass[].class);
                Log.d(LOG_TAG, "retrieveDataFromIntent : " + new Gson().toJson(mWallPaperData));
                // Defaults to 0 when the extra is missing.
                setCurrentAdapterPosition(mIntent.getIntExtra("UserClickedImagePosition", 0));
                setLoadedWallPaperData(new ArrayList<>(Arrays.asList(mWallPaperData)));

                setPageNumberToLoadData(mIntent.getIntExtra("PageNumberToLoadData", 0));
                setCameFromWhere(mIntent.getStringExtra("CameFromWhere"));
                setIsItFromPremium(mIntent.getBooleanExtra("IsItFromPremium", false));

                // The color or category ID is needed only to request more pages for these two
                // origins.
                if (getCameFromWhere().equals("CameFromCategoriesColorOption") || getCameFromWhere().equals("CameFromCategoriesCategoriesOption")) {
                    setColorOrCategoryId(mIntent.getIntExtra("ColorOrCategoryId", 0)); //required for sending request to server for loading more data
                }

                String cameFromWhereString = mIntent.getStringExtra("CameFromWhere");
                if (cameFromWhereString != null) {
                    // The saved-wallpaper origin switches image URIs to local files and hides
                    // saving.
                    if (cameFromWhereString.equals("CameFromSavedrWallpaper")) {
                        setIsItFromsavedWallpaper(true);
                    }

                }


            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    public void setDisplayHeightAndWidth() {
        // Stores the size Display.getSize reports in pixels. It feeds the resolution label and the
        // uCrop aspect ratio.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        setDisPlayWidth(size.x);
        setDisplayHeight(size.y);

    }

    public int getDisPlayWidth() {
        return disPlayWidth;
    }

    public void setDisPlayWidth(int disPlayWidth) {
        this.disPlayWidth = disPlayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    /**
     * Downloads the current page's image as a bitmap, then hands it to saveImageToDeviceStorage.
     * isForShare and isForSetWallpaper pick the branch taken there. Without a network nothing
     * happens.
     */
    public void downloadImageAsBitmap(boolean isForShare, boolean isForSetWallpaper) {

        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(FullWallpaperActivity.this))
            return;

        // This is a remote URL, or a local file when the page came from the saved screen.
        Uri mUri = getUriForImage();

        RequestOptions requestOption = new RequestOptions();
        // Leaves Glide's memory cache on, so an image the pager already decoded can be reused.
        requestOption.skipMemoryCache(false);

        if (mUri != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(mUri)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure in its normal way; no
                            // message is shown to the user.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // submit() calls this on a Glide thread; toasts, dialogs and started screens need the main thread.
                            runOnUiThread(() -> saveImageToDeviceStorage(resource, isForShare, isForSetWallpaper));
                            // Returning false keeps Glide's normal delivery; the work runs in the
                            // posted runnable above.
                            return false;
                        }
                    })
                    .apply(requestOption)
                    .submit();
        }

    }

    //=====================================================================================================
    // ::::::::::::::::::::::::::: IMAGE SAVING METHOD'S :::::::::::::::::::::::::::::::::::::::::::
    //=====================================================================================================


    public void saveImageToDeviceStorage(Bitmap bitmap, boolean isForShare, boolean isForSetWallpaper) {
        // Writes the bitmap to the save directory, then shares it, crops it, sets it as wallpaper
        // or records the save. When the permission check fails, the arguments are held for
        // onRequestPermissionsResult to replay.
        if (new CheckNetworkAvailabilityAndPermission().checkPermissions(FullWallpaperActivity.this)) {

            String savedImageName = "";

            File dir = new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // A share writes a separate "sh"-prefixed file, so "abc.jpg" becomes "shabc.jpg". The
            // plain name stays for real saves, and the share copy is deleted after the chooser
            // returns.
            if (!isForShare) {
                savedImageName =  loadedWallPaperData.get(getCurrentAdapterPosition()).getFullImageName();
            } else {
                savedImageName =  "sh"  + loadedWallPaperData.get(getCurrentAdapterPosition()).getFullImageName();
            }


            File file = new File(dir, savedImageName);   // it may also get the image name like "xyz.jpg"


            // An older file with the same name is removed, so the new download replaces it.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Always encodes JPEG at quality 100. A false return is turned into an IOException
                // so it takes the same failure path.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("The image could not be written");
                }
                out.flush();
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                // Here the stream was opened, so it is closed before the failure toast.
                try {
                    out.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            // Branching: a full-size set uses SetWallpaperTask on API 24 and later, or offers a
            // crop on older versions. A screen-size set goes through uCrop. A screen-size save
            // goes through cropImage. A plain save is recorded at once, and a share opens the
            // chooser.
            if (isForSetWallpaper) {
                if (getIsImageToBeDownloadedInFullSize()) {
                    // The choice flags were already read, so they are cleared before the set
                    // continues.
                    setDataToFalse();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        new SetWallpaperTask(bitmap, this).execute();
                    } else {
                        showCropImageAlertDialog(getString(R.string.parallax_image));
                    }


                } else {
                    setDataToFalse();
                    startUcropForSetWallpaper();
                }


            } else {
                // Screen-size saves are not finished here. cropImage overwrites the file, and
                // onActivityResult records the save after uCrop returns.
                if (getIsImageToBeDownloadedInScreenSize()) {

                    cropImage();

                } else {
                    if (!isForShare) {
                        // Full-size saves are finished now: the server is told about the download,
                        // points are deducted for premium, and the save is written to Room.
                        sendDownloadAcknowledgementToServer();
                        if (getIsItFromPremium()) {
                            Log.d(LOG_TAG, "in save : ");
                            reducePointToServer();
                        }

                        Toast.makeText(this, getString(R.string.save_successfull), Toast.LENGTH_SHORT).show();
                        // The Room handle is rebuilt before the insert, which writes through the
                        // static field.
                        setRoomdatabase();
                        saveSavedImageInformationToRoomdatabase();
                    } else {
                        sharedImageName = savedImageName;
                        shareImage(file);
                    }

                }
            }


        } else {
            // The save is held so it can resume after the permission answer. Only the latest
            // request is kept.
            mIsForShare = isForShare;
            mBitmapToHold = bitmap;
            mToSetAsWallpaper = isForSetWallpaper;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Resumes a held save only if every requested permission was granted. The first denial
        // returns with nothing saved and the held bitmap left in place.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CheckNetworkAvailabilityAndPermission.PERMISSION_REQUEST_CODE: {

                boolean isAllPermissionAllowed = true;

                // If there are two permissions and the second is denied, the loop returns at index
                // 1. Only a full pass reaches the replay below.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        isAllPermissionAllowed = false;
                        return;
                    } else {
                        isAllPermissionAllowed = true;
                    }
                }

                if (isAllPermissionAllowed) {
                    // Nothing is replayed when no save was waiting for permission.
                    if (mBitmapToHold != null) {
                        saveImageToDeviceStorage(mBitmapToHold, mIsForShare, mToSetAsWallpaper);
                    }
                }

            }
        }
    }


    //=====================================================================================================
    // ::::::::::::::::::::::::::: SERVER AND LOCAL DATABSE HELPER CLASS :::::::::::::::::::::::
    //=====================================================================================================

    public void saveSavedImageInformationToRoomdatabase() {

        // The flag is set before the insert so the save action refuses a second save of this page
        // straight away.
        setIsThisWallpaperAlreadySavedByUser(true);  // for checking if wallpaper already saved, already saved wallpaper doesnt save twice

        //to save the favourate data for not saved image; the loaded list already holds the user's changes
        int fav = loadedWallPaperData.get(getCurrentAdapterPosition()).getFavourite();

        WallPapaerDataEntity wallPapaerDataEntity = new WallPapaerDataEntity();
        wallPapaerDataEntity.setThumbImageName(loadedWallPaperData.get(getCurrentAdapterPosition()).getThumbImageName());
        wallPapaerDataEntity.setImageResolution(loadedWallPaperData.get(getCurrentAdapterPosition()).getImageResolution());
        wallPapaerDataEntity.setFullImageName(loadedWallPaperData.get(getCurrentAdapterPosition()).getFullImageName());
        wallPapaerDataEntity.setImageSize(loadedWallPaperData.get(getCurrentAdapterPosition()).getImageSize());
        wallPapaerDataEntity.setMessage(loadedWallPaperData.get(getCurrentAdapterPosition()).getMessage());
        wallPapaerDataEntity.setFavourite(fav);
        wallPapaerDataEntity.setWallpaperID(loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID());
        wallPapaerDataEntity.setWallPaperPrice(loadedWallPaperData.get(getCurrentAdapterPosition()).getPrice());

        // addUser runs on the UI thread; allowMainThreadQueries in setRoomdatabase permits that.
        appdataBase.roomDao().addUser(wallPapaerDataEntity);


    }

    /**
     * Reports a download of the current wallpaper. ID 57 gives the path "wallparkapi/download/57".
     * The response and any failure leave this screen's state unchanged.
     */
    public void sendDownloadAcknowledgementToServer() {
        ApiConfig mApiConfig = AppConfig.getRetrofit().create(ApiConfig.class);

        Call<ArrayList<CommonResponeFromServerPojoClass>> mCall = mApiConfig.sendDownLoadAcknowledgementToServer("wallparkapi/download/" +
                Integer.toString(loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID()), "amoledpro");

        mCall.enqueue(new Callback<ArrayList<CommonResponeFromServerPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Response<ArrayList<CommonResponeFromServerPojoClass>> response) {
                if (response.body() != null) {
                    int status = response.body().get(0).getStatus();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Throwable t) {
            }
        });
    }

    public void sendRatingToServer(double rating) {
        // A blocking progress dialog stays up until the response or failure callback hides it.
        ProgressDialogHelperClass mProgressDialogHelper = new ProgressDialogHelperClass(this);
        mProgressDialogHelper.showProgressDialog("Please wait...");

        ApiConfig mApiConfig = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<ArrayList<CommonResponeFromServerPojoClass>> mCall = mApiConfig.sendWallPaperRatingToServer(getUserIdFromSharedPrefference(),
                loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID(), rating, "amoledpro");

        mCall.enqueue(new Callback<ArrayList<CommonResponeFromServerPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Response<ArrayList<CommonResponeFromServerPojoClass>> response) {
                mProgressDialogHelper.hideProgressDialog();
                if (response.body() != null) {
                    int status = response.body().get(0).getStatus();
                    // Only status 200 gives feedback; any other outcome closes the dialog
                    // silently.
                    if (status == 200) {
                        Toast.makeText(FullWallpaperActivity.this, "Rated successfully", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Throwable t) {
                mProgressDialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Returns the stored user ID, or -1 when the user is signed out or the stored ID is 0. Callers
     * treat -1 as "needs sign-in".
     */
    public int getUserIdFromSharedPrefference() {
        int userId = -1;

        boolean isUserLoggedIn = SharedPref.readBoolean("IsUserLoggedIn");
        if (!isUserLoggedIn)
            return -1;

        userId = SharedPref.readInt("UserId") ;

        if (userId == 0) {
            return -1;
        }
        return userId;

    }

    /**
     * The flag picks the add or remove endpoint for the current wallpaper. The progress dialog
     * covers the request.
     */
    public void sendAddAndRemoveFavourateDataToServer(boolean isItForAddingFavourate) {
        ProgressDialogHelperClass mProgressDialogHelper = new ProgressDialogHelperClass(this);
        mProgressDialogHelper.showProgressDialog("Please wait...");

        ApiConfig mApiConfig = AppConfig.getRetrofit().create(ApiConfig.class);

        Call<ArrayList<CommonResponeFromServerPojoClass>> mCall;
        if (isItForAddingFavourate) {
            mCall = mApiConfig.sendAddFavourateWallpaperDataToServer(getUserIdFromSharedPrefference(), loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID(), "amoledpro");
        } else {
            mCall = mApiConfig.sendRemoveFavourateWallpaperDataToServer(getUserIdFromSharedPrefference(), loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID(), "amoledpro");
        }

        mCall.enqueue(new Callback<ArrayList<CommonResponeFromServerPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Response<ArrayList<CommonResponeFromServerPojoClass>> response) {
                mProgressDialogHelper.hideProgressDialog();

                if (response.body() != null) {
                    // The server's message is shown for status 200 with no data, or for status
                    // 400. This reads the first element, so the body must not be empty.
                    if ((response.body().get(0).getStatus() == 200 && response.body().get(0).getData() == null) || (response.body().get(0).getStatus() == 400)) {
                        Toast.makeText(FullWallpaperActivity.this, response.body().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }


            }

            @Override
            public void onFailure(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Throwable t) {
                mProgressDialogHelper.hideProgressDialog();
            }
        });
    }


    //=====================================================================================================
    // ::::::::::::::::::::::::::: ROOMDATABSE HELPER CLASS ::::::::::::::::::::::::::::::::::::
    //=====================================================================================================

    public void setRoomdatabase() {
        // Each call builds a new database instance and stores it in the static field.
        // allowMainThreadQueries lets the DAO calls in this class run on the UI thread.
        appdataBase = Room.databaseBuilder(getApplicationContext(), AppdataBase.class, getString(R.string.room_database_name)).allowMainThreadQueries().build();
    }


    //=====================================================================================================
    // ::::::::::::::::::::::::::: WALLPAPER SHARING METHOD'S ::::::::::::::::::::::::::::::
    //=====================================================================================================

    public boolean getIsItFromsavedWallpaper() {
        return isItFromsavedWallpaper;
    }

    public void setIsItFromsavedWallpaper(boolean isItFromsavedWallpaper) {
        this.isItFromsavedWallpaper = isItFromsavedWallpaper;
    }

    @Override
    @SuppressLint("LogNotTimber")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the share chooser. uCrop codes finish a screen-size save or a
        // wallpaper set, and SIGN_IN_REQUEST_CODE refreshes views after a sign-in.
        switch (requestCode) {
            case 1:
                // AFTER SHARING WE DELETE THE SHARED IMAGE FILE FROM DEVICE
                deleteImageFromLocalStorageAfterSharing();
                break;
            // A finished screen-size crop completes the save: it is written to Room and points are
            // deducted for premium. A cancelled crop falls through with no message.
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();

                    setRoomdatabase();
                    saveSavedImageInformationToRoomdatabase();

                    if (getIsItFromPremium()) {
                        reducePointToServer();
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                }
                break;

            // A sign-in can change the premium UI and the stored favourite list, so both are
            // refreshed for the current page.
            case SIGN_IN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // User successfully signed in

                    if (getIsItFromPremium()) {
                        mFabShare.hide();
                        mTextViewShare.setVisibility(View.GONE);

                        if (mTextViewPoint != null && !mTextViewPoint.isShown()) {
                            mTextViewPoint.setVisibility(View.VISIBLE);
                        }

                        setWallPaperPrice(loadedWallPaperData.get(getCurrentAdapterPosition()).getPrice());
                        setWallPaperPriceInActivity();

                    }


                    if (checkIfThisWallPaperIsinUsersFavourateList()) {
                        setDrawableToFavourite();
                    } else {
                        setDrawableToNotFavourite();
                    }



                }
                break;
            // The uCrop output is decoded through the content resolver and handed to
            // SetWallpaperTask. A missing output, a decode error, an error result or a cancel all
            // show the same failure toast.
            case SET_WALLPAPER_CROP_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The download is reported as soon as the crop returns OK, before the
                    // wallpaper is actually set.
                    sendDownloadAcknowledgementToServer();
                    if (data != null && UCrop.getOutput(data) != null) {
                        final Uri resultUri = UCrop.getOutput(data);
                        try {
                            Bitmap setWallpaperBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                            if (setWallpaperBitmap != null) {
                                new SetWallpaperTask(setWallpaperBitmap, this).execute();
                            } else {
                                Toast.makeText(this, getString(R.string.could_not_set_the_wallpaper), Toast.LENGTH_SHORT).show();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, getString(R.string.could_not_set_the_wallpaper), Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(this, getString(R.string.could_not_set_the_wallpaper), Toast.LENGTH_SHORT).show();
                    }


                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Toast.makeText(this, getString(R.string.could_not_set_the_wallpaper), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.could_not_set_the_wallpaper), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    public void deleteImageFromLocalStorageAfterSharing() {
        // Deletes the temporary share copy named by sharedImageName, if it still exists.
        File dir = new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY);
        File file = new File(dir, sharedImageName);   // it may also get the image name like "xyz.jpg"

        if (file.exists()) {
            file.delete();
        }
    }

    public void shareImage(File filePath) {
        // The URI comes from FileProvider, so this authority must match a provider the app
        // declares. It is built before the version check, so it must resolve on every API level.
        Uri uri = FileProvider.getUriForFile(FullWallpaperActivity.this, "wallpark.w3engineers.com.wallpark.fileprovider", filePath);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Request code 1 makes onActivityResult delete the share copy once the chooser
            // returns.
            startActivityForResult(Intent.createChooser(intent, "Share image using"), 1);

        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
            startActivityForResult(Intent.createChooser(intent, "Share image using"), 1);
        }


    }


    //=====================================================================================================
    // ************************************* FAVOURATE METHOD'S ********************************************
    //=====================================================================================================

    private void showSignInAlertDialog() {
        // Offers sign-in for favourites and rating. RegistrationActivity returns through
        // SIGN_IN_REQUEST_CODE.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_sign_in, null);
        TextView cancelTextView = dialogView.findViewById(R.id.text_view_cancel);
        TextView signInTextView = dialogView.findViewById(R.id.text_view_sign_in);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        cancelTextView.setOnClickListener(v -> dialog.dismiss());

        signInTextView.setOnClickListener(v -> {
            dialog.dismiss();
            startActivityForResult(new Intent(FullWallpaperActivity.this, RegistrationActivity.class), SIGN_IN_REQUEST_CODE);
        });

    }

    public ArrayList<FavouriteWallPaperListOfUserPojoClass> getFavouriteWallPaperListOfUserFromSharedPrefference() {

        // Parses the favourites JSON stored in SharedPref. Gson returns null for a missing string,
        // so this method returns null rather than an empty list.
        FavouriteWallPaperListOfUserPojoClass[] favouriteWallPapers = new Gson().fromJson(SharedPref.readString("UsersFavouriteWallPaperList"),
                FavouriteWallPaperListOfUserPojoClass[].class);

        if (favouriteWallPapers != null) {
            return new ArrayList<>(Arrays.asList(favouriteWallPapers));
        } else {
            return null;
        }

    }

    /**
     * Returns false for a signed-out user or when no favourites are stored. Otherwise it searches
     * the stored list for the current wallpaper's ID. As a side effect it sets wallPaperId.
     */
    public boolean checkIfThisWallPaperIsinUsersFavourateList() {


        boolean isUserLoggedIn = SharedPref.readBoolean("IsUserLoggedIn");

        if (!isUserLoggedIn)
            return false;

        String data = SharedPref.readString("UsersFavouriteWallPaperList");
        if (data == null) {
            return false;
        }

        wallPaperId = loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID();

        ArrayList<FavouriteWallPaperListOfUserPojoClass> mFavouriteWallPaperListOfUserPojoClass = getFavouriteWallPaperListOfUserFromSharedPrefference();

        if (mFavouriteWallPaperListOfUserPojoClass != null) {
            for (int i = 0; i < mFavouriteWallPaperListOfUserPojoClass.size(); i++) {
                // Linear search; the first ID match counts as a favourite.
                if (mFavouriteWallPaperListOfUserPojoClass.get(i).getWallpaperId() == wallPaperId) {
                    return true;

                }

            }

        }
        return false;
    }

    /**
     * Adds the current wallpaper to the stored favourite list, or removes it, and then writes the
     * whole list back as JSON. The search uses the current page's ID; both callers pass that same
     * ID as the parameter.
     */
    public void addOrRemoveFavourateWallpaperInSharedPrefference(int wallPaperId, boolean isForAddingFavourate) {
        int position = -1;
        ArrayList<FavouriteWallPaperListOfUserPojoClass> mFavouriteWallPaperListOfUser = getFavouriteWallPaperListOfUserFromSharedPrefference();
        Log.d(LOG_TAG, "SgharedPrefference before : " + new Gson().toJson(mFavouriteWallPaperListOfUser));
        if (mFavouriteWallPaperListOfUser != null) {
            for (int i = 0; i < mFavouriteWallPaperListOfUser.size(); i++) {
                if (mFavouriteWallPaperListOfUser.get(i).getWallpaperId() == loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID()) {
                    // With duplicate entries the last match wins, so only one of them is removed.
                    position = i;
                }
            }
        }


        ArrayList<FavouriteWallPaperListOfUserPojoClass> wPaperList;
        if (mFavouriteWallPaperListOfUser == null) {
            wPaperList = new ArrayList<>();
        } else {
            wPaperList = mFavouriteWallPaperListOfUser;
        }


        // An entry is added only when adding and none exists; otherwise the found entry, if any,
        // is removed. The stored count is the list value plus one, because the in-memory count is
        // updated only after this call: 12 is stored as 13.
        if (isForAddingFavourate && position == -1) {
            wPaperList.add(new FavouriteWallPaperListOfUserPojoClass(wallPaperId,
                    loadedWallPaperData.get(getCurrentAdapterPosition()).getThumbImageName(),
                    loadedWallPaperData.get(getCurrentAdapterPosition()).getImageResolution(),
                    loadedWallPaperData.get(getCurrentAdapterPosition()).getFullImageName(),
                    loadedWallPaperData.get(getCurrentAdapterPosition()).getImageSize(),
                    loadedWallPaperData.get(getCurrentAdapterPosition()).getMessage(),
                    loadedWallPaperData.get(getCurrentAdapterPosition()).getFavourite() + 1,
                    loadedWallPaperData.get(getCurrentAdapterPosition()).getStatusCode(),
                    loadedWallPaperData.get(getCurrentAdapterPosition()).getPrice()));
        } else if (position >= 0) {
            wPaperList.remove(position);
        }

        Log.d(LOG_TAG, "SgharedPrefference after remove : " + new Gson().toJson(wPaperList));
        SharedPref.write("UsersFavouriteWallPaperList", new Gson().toJson(wPaperList));

    }

    public void returnToWallPaperFragment() {
        // The caller gets RESULT_OK with the JSON change list only if a favourite changed here.
        // Otherwise it gets RESULT_CANCELED with an empty intent.
        Intent intent = new Intent();
        if (doesUserChangedFavourite) {
            intent.putExtra("ChangeUserFavourite", new Gson().toJson(getChangeFavouriteClasses()));
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back goes through the same path as the close icon so the caller receives the favourite
        // changes.
        returnToWallPaperFragment();
    }


    /**
     * Builds the image URI for the current page: the remote base URL plus the image name, or a
     * file in the save directory for the saved origin.
     */
    public Uri getUriForImage() {
        Uri mImageUri;

        if (!getIsItFromsavedWallpaper()) {

            mImageUri = Uri.parse(StaticVaribleStoringClass.FULL_WALLPAER_URL + getCurrentFullImageName());
        } else {
            File dir = new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY);
            mImageUri = Uri.fromFile(new File(dir + "/" + getCurrentFullImageName()));
        }

        return mImageUri;

    }


    /**
     * Same rule as above, but for an image name given by the caller.
     */
    public Uri getUriForImage(String fullimageName) {
        Uri mImageUri;

        if (!getIsItFromsavedWallpaper()) {

            mImageUri = Uri.parse(StaticVaribleStoringClass.FULL_WALLPAER_URL + fullimageName);

        } else {
            File dir = new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY);
            mImageUri = Uri.fromFile(new File(dir + "/" + fullimageName));
        }

        return mImageUri;

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from uCrop, sign-in or sharing, so every dialog opens with
        // neither resolution option chosen.
        setDataToFalse();
    }


    //=====================================================================================================
    // :::::::::::::::::::::::::::::::  IMAGE CROPING METHODS :::::::::::::::::::::::::::::::::::
    //=====================================================================================================
    public void cropImage() {
        // The crop source and destination are the same URI, so uCrop overwrites the downloaded
        // file in place. The aspect ratio is the display size, such as 1080:2340, read earlier in
        // showSavingAlertDialog.
        File dir = new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY);
        Uri uri = Uri.fromFile(new File(dir + "/" + loadedWallPaperData.get(getCurrentAdapterPosition()).getFullImageName()));// it may also get the image name like "xyz.jpg)

        UCrop mUcrop = UCrop.of(uri, uri)
                .withAspectRatio(getDisPlayWidth(), getDisplayHeight());

        mUcrop = uCropAdvancedConfig(mUcrop);
        // Without a request code this starts with UCrop.REQUEST_CROP, which onActivityResult
        // treats as a finished save.
        mUcrop.start(FullWallpaperActivity.this);

    }

    public boolean getIsImageToBeDownloadedInFullSize() {
        return isImageToBeDownloadedInFullSize;
    }

    public void setImageToBeDownloadedInFullSize(boolean isImageToBeDownloadedInFullSize) {
        this.isImageToBeDownloadedInFullSize = isImageToBeDownloadedInFullSize;
    }

    public boolean getIsImageToBeDownloadedInScreenSize() {
        return isImageToBeDownloadedInScreenSize;
    }

    public void setImageToBeDownloadedInScreenSize(boolean isImageToBeDownloadedInScreenSize) {
        this.isImageToBeDownloadedInScreenSize = isImageToBeDownloadedInScreenSize;
    }

    /**
     * Applies the app's toolbar colours and icons. Free-style cropping is off, so the user cannot
     * change the aspect ratio set by the caller.
     */
    private UCrop uCropAdvancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        int toolbarWidgetColor = getResources().getColor(R.color.black);
        options.setToolbarWidgetColor(toolbarWidgetColor);

        int toolbarColor = getResources().getColor(R.color.white);
        options.setToolbarColor(toolbarColor);

        int allWidgetColor = getResources().getColor(R.color.colorPrimary);
        options.setActiveWidgetColor(allWidgetColor);

        options.setToolbarCropDrawable(R.drawable.ic_tick);
        options.setToolbarCancelDrawable(R.drawable.ic_cross_black);

        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);


        return uCrop.withOptions(options);
    }


    //=====================================================================================================
    // :::::::::::::::::::::::::::::::  WALLPAPER RATING METHODS :::::::::::::::::::::::::::::::::::
    //=====================================================================================================

    public void getWallPaperRatingFromServer() {
        // Fetches the signed-in user's rating for the current wallpaper, then opens the rating
        // dialog. A network connection and a signed-in user are required; signed-out users see the
        // sign-in prompt.
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(FullWallpaperActivity.this))
            return;

        boolean isUserLoggedIn = SharedPref.readBoolean("IsUserLoggedIn");

        if (!isUserLoggedIn) {
            showSignInAlertDialog();
            return;
        }

        ProgressDialogHelperClass mProgressDialogHelper = new ProgressDialogHelperClass(this);
        mProgressDialogHelper.showProgressDialog("Please wait...");

        ApiConfig mApiConfig = AppConfig.getRetrofit().create(ApiConfig.class);

        Call<ArrayList<WallpaperRatingPojoClass>> mCall = mApiConfig.getWallpaperRatingFromServer(getUserIdFromSharedPrefference(), loadedWallPaperData.get(getCurrentAdapterPosition()).getWallpaperID(), "amoledpro");

        mCall.enqueue(new Callback<ArrayList<WallpaperRatingPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<WallpaperRatingPojoClass>> call, Response<ArrayList<WallpaperRatingPojoClass>> response) {
                mProgressDialogHelper.hideProgressDialog();
                if (response.body() != null) {
                    // Only the first element is read. With no body the previous value stays, which
                    // may belong to an earlier wallpaper.
                    setWallpaperRating(response.body().get(0).getRatingValue());
                }
                showRatingAlertDialog();

            }

            @Override
            public void onFailure(Call<ArrayList<WallpaperRatingPojoClass>> call, Throwable t) {
                mProgressDialogHelper.hideProgressDialog();
                // The dialog still opens on failure, seeded with whatever rating was held.
                showRatingAlertDialog();
            }
        });
    }

    /**
     * Clears both resolution choices, so a later download cannot take a stale screen-size or
     * full-size branch.
     */
    public void setDataToFalse() {
        setImageToBeDownloadedInFullSize(false);
        setImageToBeDownloadedInScreenSize(false);
    }

    public double getWallpaperRating() {
        return wallpaperRating;
    }

    public void setWallpaperRating(double wallpaperRating) {
        this.wallpaperRating = wallpaperRating;
    }

    public void setDrawableToFavourite() {
        mTextViewFavourate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_favourate_filled, 0);
        isItFavourate = true;
    }

    public void setDrawableToNotFavourite() {
        isItFavourate = false;
        mTextViewFavourate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_favorite, 0);
    }

    /**
     * Maps a rating to one of five captions by upper bound: at most 1, 2, 3 or 4, and above 4 for
     * the last. 0 gives hated_it, 3.5 gives liked_it and 4.5 gives loved_it.
     */
    public void changeRatingText(TextView textView, double rating) {
        if (rating <= 1) {
            textView.setText(getString(R.string.hated_it));
        } else if (rating <= 2) {
            textView.setText(getString(R.string.disliked_it));
        } else if (rating <= 3) {
            textView.setText(getString(R.string.its_ok));
        } else if (rating <= 4) {
            textView.setText(getString(R.string.liked_it));
        } else {
            textView.setText(getString(R.string.loved_it));
        }

    }


    //=====================================================================================================
    // :::::::::::::::::::::::: ALL PREMIUM RELATED WORK POINT HELPER METHOD'S :::::::::::::::::::::::::::::::::
    //=====================================================================================================

    public boolean getIsItFromPremium() {
        return isItFromPremium;
    }

    public void setIsItFromPremium(boolean isItFromPremium) {
        this.isItFromPremium = isItFromPremium;
    }

    /**
     * Sets a bitmap as the device wallpaper off the UI thread and shows progress while it runs. On
     * success it deducts points for an unsaved premium wallpaper and records the save. The
     * activity is held weakly, and each step skips its work if the activity is gone or finishing.
     */
    private class SetWallpaperTask extends AsyncTask<Void, Void, Void> {

        private Bitmap mBitmap;
        private WeakReference<FullWallpaperActivity> mActivityReference;
        private ProgressDialogHelperClass mProgressDialogHelper;
        private boolean mIsWallpaperChanged;

        /**
         * The progress helper is built with the activity here, so onPostExecute can hide it even
         * after the weak reference has cleared.
         */
        SetWallpaperTask(Bitmap mBitmap, FullWallpaperActivity activity) {
            this.mBitmap = mBitmap;
            this.mActivityReference = new WeakReference<>(activity);
            this.mProgressDialogHelper = new ProgressDialogHelperClass(activity);

        }

        @Override
        protected void onPreExecute() {

            final FullWallpaperActivity activity = mActivityReference.get();

            if (null != activity && !activity.isFinishing()) {
                mProgressDialogHelper.showProgressDialog(activity.getString(R.string.changing_wallpaper));
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // WallpaperManager.setBitmap can take time, so it runs here in the background.
            // mIsWallpaperChanged stays false on an IOException or when the activity is gone.
            final FullWallpaperActivity activity = mActivityReference.get();

            if (null != activity && !activity.isFinishing()) {


                WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        wallpaperManager.setBitmap(mBitmap);
                        mIsWallpaperChanged = true;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        wallpaperManager.setBitmap(mBitmap);
                        mIsWallpaperChanged = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //progress dialog is getting hide here
            mProgressDialogHelper.hideProgressDialog();
            // AsyncTask makes background writes visible here, so mIsWallpaperChanged holds the
            // outcome of doInBackground.
            final FullWallpaperActivity activity = mActivityReference.get();
            if (null != activity && !activity.isFinishing()) {
                if (!mIsWallpaperChanged) {
                    Toast.makeText(activity, activity.getString(R.string.could_not_set_the_wallpaper), Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(activity, activity.getString(R.string.wallpaper_has_been_changed_successfully), Toast.LENGTH_LONG).show();
                if (activity.getIsItFromPremium()) {
                    // A premium wallpaper the user already saved was paid for, so setting it again
                    // deducts nothing.
                    if (getIsThisWallpaperAlreadySavedByUser()) {

                    } else {
                        activity.reducePointToServer();
                    }


                }

                // Setting a wallpaper also records it as saved, using the database handle from the
                // last setRoomdatabase call.
                saveSavedImageInformationToRoomdatabase();
            }
        }
    }

    /**
     * Deducts the current price from the user's points on the server. The user ID is read straight
     * from SharedPref without the -1 sentinel check.
     */
    public void reducePointToServer() {
        Log.d(LOG_TAG, "reducePointToServer enter");
        ApiConfig mApiConfig = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<ArrayList<CommonResponeFromServerPojoClass>> serverPojoClassCall = mApiConfig.reduceUsersPoint(SharedPref.readInt("UserId"), getWallPaperPrice(), "amoledpro");

        serverPojoClassCall.enqueue(new Callback<ArrayList<CommonResponeFromServerPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Response<ArrayList<CommonResponeFromServerPojoClass>> response) {
                Log.d(LOG_TAG, "reducePointToServer response : " + new Gson().toJson(response.body()));

                if (response.body() != null) {
                    // On status 200 the server's new total replaces the cached "total_points",
                    // which canUserBuyOrSetWallPaper reads next.
                    if (response.body().get(0).getStatus() == 200) {
                        SharedPref.write("total_points", response.body().get(0).getData().intValue());
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Throwable t) {
            }
        });

    }

    /**
     * Compares the cached integer points with the double price. 50 against 49.5 passes; 40 against
     * 50 shows a toast and fails. The cache changes only when reducePointToServer succeeds.
     */
    public boolean canUserBuyOrSetWallPaper() {

        int userCurrentPoint = SharedPref.readInt("total_points");

        if (userCurrentPoint >= getWallPaperPrice()) {
            return true;
        } else {
            Toast.makeText(this, getString(R.string.less_point_dialog), Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Checks the login flag and, when the user is signed out, opens the premium sign-in prompt
     * before returning false.
     */
    public boolean isUserLogged() {
        boolean isUserLoggedIn = SharedPref.readBoolean("IsUserLoggedIn");

        if (!isUserLoggedIn) {
            showSignInAlertDialogForPremium();
            return false;
        }
        return true;

    }

    /**
     * Reuses the sign-in layout with the premium not-logged-in message. Sign-in returns through
     * SIGN_IN_REQUEST_CODE.
     */
    private void showSignInAlertDialogForPremium() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_sign_in, null);
        TextView cancelTextView = dialogView.findViewById(R.id.text_view_cancel);
        TextView signInTextView = dialogView.findViewById(R.id.text_view_sign_in);
        TextView signInTextMessage = dialogView.findViewById(R.id.text_view_sign_in_message);
        signInTextMessage.setText(getString(R.string.not_logged_in));
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        cancelTextView.setOnClickListener(v -> dialog.dismiss());

        signInTextView.setOnClickListener(v -> {
            dialog.dismiss();
            startActivityForResult(new Intent(FullWallpaperActivity.this, RegistrationActivity.class), SIGN_IN_REQUEST_CODE);
        });

    }

    public double getWallPaperPrice() {
        return wallPaperPrice;
    }

    public void setWallPaperPrice(double wallPaperPrice) {
        this.wallPaperPrice = wallPaperPrice;
    }

    /**
     * String.valueOf on a double always shows a decimal, so a price of 50 appears as "50.0".
     */
    public void setWallPaperPriceInActivity() {

        try {
            mTextViewPoint.setVisibility(View.VISIBLE);
            mTextViewPoint.setText(String.valueOf(getWallPaperPrice()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //=====================================================================================================
    // ::::::::::::::::::::::::::: PUTTING DATA COMES FROM FRAGMENT BACK TO FRAGMENT   ::::::::::::::::::::::::::::::::::::::
    //=====================================================================================================

    public ArrayList<WallPaperDataPojoClass> getLoadedWallPaperData(){
        return loadedWallPaperData;
    }

    public void setLoadedWallPaperData(ArrayList<WallPaperDataPojoClass> data){
        loadedWallPaperData = data;
    }

    public String getCurrentFullImageName() {
        return currentFullImageName;
    }

    public void setCurrentFullImageName(String currentFullImageName) {
        this.currentFullImageName = currentFullImageName;
    }

    public int getCurrentAdapterPosition() {
        return currentAdapterPosition;
    }

    public void setCurrentAdapterPosition(int currentAdapterPosition) {
        this.currentAdapterPosition = currentAdapterPosition;
    }

    public ArrayList<ChangeFavouriteClass> getChangeFavouriteClasses() {
        return mChangeFavouriteClasses;
    }

    public void addDataChangeFavouriteClasses(ChangeFavouriteClass changeFavouriteClass) {
        getChangeFavouriteClasses().add(changeFavouriteClass);
    }

    public int getPageNumberToLoadData() {
        return pageNumberToLoadData;
    }

    public void setPageNumberToLoadData(int pageNumberToLoadData) {
        this.pageNumberToLoadData = pageNumberToLoadData;
    }

    public String getCameFromWhere() {
        return cameFromWhere;
    }

    public void setCameFromWhere(String cameFromWhere) {
        this.cameFromWhere = cameFromWhere;
    }

    /**
     * Requests the next page from the endpoint for the origin screen. Search results and saved
     * wallpapers are not paged. The in-progress flag is set before the request so page changes do
     * not send a second one.
     */
    public void loadDataFromServerWhenImageSlidingInLastPosition() {
        if (getCameFromWhere().equals("CameFromSearchResult") || getCameFromWhere().equals("CameFromSavedrWallpaper")) {
            return;
        }

        setIsLoadingDataInProgress(true);
        ApiConfig mApiConfig = AppConfig.getRetrofit().create(ApiConfig.class);

        Call<ArrayList<WallPaperDataPojoClass>> mCall;

        switch (getCameFromWhere()) {
            case "CameFromExploreRecentTab":
                // The page number is appended to the path. Page 3 of recent images requests
                // "wallparkapi/recent_images/3".
                mCall = mApiConfig.getRecentWallPapersDataOfExploreTab("wallparkapi/recent_images/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;
            case "CameFromExplorePopularTab":
                mCall = mApiConfig.getPopularWallPapersDataOfExploreTab("wallparkapi/popular_images/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;
            case "CameFromExploreFeaturedTab":
                mCall = mApiConfig.getFeaturedWallPapersDataOfExploreTab("wallparkapi/featured_images/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;
            case "CameFromPremiumRecentTab":
                mCall = mApiConfig.getRecentWallPapersDataOfPremiumTab("wallparkapi/premium_recent/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;
            case "CameFromPremiumPopularTab":
                mCall = mApiConfig.getPopularWallPapersDataOfPremiumTab("wallparkapi/premium_popular/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;
            case "CameFromPremiumFeaturedTab":
                mCall = mApiConfig.getFeaturedWallPapersDataOfPremiumTab("wallparkapi/premium_featured/" + Integer.toString(getPageNumberToLoadData()), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;
            case "CameFromCategoriesColorOption":
                // The color and category endpoints take the page and the ID from the intent as
                // separate arguments.
                mCall = mApiConfig.getWallpaperByColorIdDataFromServer(getPageNumberToLoadData(), getColorOrCategoryId(), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;
            case "CameFromCategoriesCategoriesOption":
                mCall = mApiConfig.getWallpaperByCategoryIdDataFromServer(getPageNumberToLoadData(), getColorOrCategoryId(), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;
            case "CameFromSimilarWallpaper":
                // Similar wallpapers are requested for the wallpaper on the current page, not the
                // one first opened.
                mCall = mApiConfig.getSimilarWallPapersData(getPageNumberToLoadData(), getLoadedWallPaperData().get(getCurrentAdapterPosition()).getWallpaperID(), "amoledpro");
                workWithMoreDataLoadingResult(mCall);
                break;



        }

    }

    /**
     * Handles a page response. The flag is cleared first so paging can retry on the next trigger.
     * A first item that carries any message means no page was added. Otherwise the items are
     * appended, the adapter refreshed and the page number advanced: after page 2 the next request
     * is page 3.
     */
    private void workWithMoreDataLoadingResult(Call<ArrayList<WallPaperDataPojoClass>> mCall) {
        mCall.enqueue(new Callback<ArrayList<WallPaperDataPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<WallPaperDataPojoClass>> call, Response<ArrayList<WallPaperDataPojoClass>> response) {
                setIsLoadingDataInProgress(false);

                if (response.body() != null) {
                    if (response.body().get(0).getMessage() != null) {
                        if (response.body().get(0).getMessage().equals("Data not found") || response.body().get(0).getStatusCode() == 400) {
                            return;
                        }
                        return;
                    }
                    getLoadedWallPaperData().addAll(response.body());

                    getViewPager().getAdapter().notifyDataSetChanged();

                    setPageNumberToLoadData(getPageNumberToLoadData() + 1);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<WallPaperDataPojoClass>> call, Throwable t) {
                setIsLoadingDataInProgress(false);
            }
        });
    }

    public boolean getIsLoadingDataInProgress() {
        return isLoadingDataInProgress;
    }

    public void setIsLoadingDataInProgress(boolean isLoadingDataInProgress) {
        this.isLoadingDataInProgress = isLoadingDataInProgress;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public int getColorOrCategoryId() {
        return colorOrCategoryId;
    }

    public void setColorOrCategoryId(int colorOrCategoryId) {
        this.colorOrCategoryId = colorOrCategoryId;
    }

    //keeps the favourite count of the loaded list in sync, so it stays correct when the user swipes back and forth
    public void changeFavoriteDataInCurrentDataList(int favCount) {
        // Writes the displayed count into the list at the current position and refreshes the pager
        // so the page shows it.
        loadedWallPaperData.get(currentAdapterPosition).setFavourite(favCount);
        getViewPager().getAdapter().notifyDataSetChanged();

    }

    /**
     * Looks up wallPaperId in Room and stores whether the wallpaper is already saved. On the saved
     * screen it returns false without touching the flag.
     */
    public boolean checkIfWallpaperAlreadySavedByUser() {
        if (isItFromsavedWallpaper) {
            return false;  //returning false if user is in the saved wallpaper screen
        }

        WallPapaerDataEntity wallPapaerDataEntity = appdataBase.roomDao().checkIfWallpaperAlreadySaved(wallPaperId);
        if (wallPapaerDataEntity != null) {
            setIsThisWallpaperAlreadySavedByUser(true);
            return true;

        } else {
            setIsThisWallpaperAlreadySavedByUser(false);
            return false;
        }

    }

    /**
     * Shows the full-size or screen-size choice for setting the wallpaper. It needs a network
     * connection and, for premium, a signed-in user. The save dialog layout's labels are replaced
     * with set-wallpaper text.
     */
    public void showSetWallpaperAlertDialog() {
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(FullWallpaperActivity.this)) {
            return;
        }

        if (getIsItFromPremium()) {
            if (!isUserLogged()) return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_set_wallpaper, null);
        TextView cancelTextView = view.findViewById(R.id.text_view_cancel);
        TextView downloadTextView = view.findViewById(R.id.text_view_download);
        TextView resolutionTextView = view.findViewById(R.id.text_view_resolution);
        TextView choosingTextVIew = view.findViewById(R.id.text_view_choose_way);

        ConstraintLayout screenResolutionConstaintLayout = view.findViewById(R.id.constraint_layout_screen_size_wallpaper);
        ConstraintLayout fullSizeResolutionConstaintLayout = view.findViewById(R.id.constraint_layout_full_size_wallpaper);
        ImageView imageViewTickLeft = view.findViewById(R.id.image_view_left_tick);
        ImageView imageViewTickRight = view.findViewById(R.id.image_view_right_tick);
        TextView fullSizetextView = view.findViewById(R.id.text_view_full_size_resolution);


        downloadTextView.setText(getString(R.string.set_wallpaper));
        choosingTextVIew.setText(getString(R.string.Choose_the_way_of_setting_the_image));
        fullSizetextView.setText(getString(R.string.full_size));
        resolutionTextView.setText(R.string.screen_resolution);

        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        cancelTextView.setOnClickListener(v -> {
            setDataToFalse();
            dialog.dismiss();
        });

        downloadTextView.setOnClickListener(v -> {
            if (!getIsImageToBeDownloadedInFullSize() && !getIsImageToBeDownloadedInScreenSize()) {
                Toast.makeText(FullWallpaperActivity.this, getString(R.string.choose_an_option), Toast.LENGTH_SHORT).show();
                return;
            }


            // A premium wallpaper already saved was paid for, so it skips the points check.
            // Otherwise the cached points must cover the price before downloading.
            if (getIsItFromPremium()) {

                if (getIsThisWallpaperAlreadySavedByUser()) {
                    dialog.dismiss();
                    downloadImageAsBitmap(false, true);
                } else {

                    if (canUserBuyOrSetWallPaper()) {
                        dialog.dismiss();
                        downloadImageAsBitmap(false, true);
                    }
                }


            } else {
                dialog.dismiss();
                downloadImageAsBitmap(false, true);
            }

        });

        // The option taps work like those in the save dialog: one flag is set, the other cleared,
        // and the highlight and tick follow.
        screenResolutionConstaintLayout.setOnClickListener(v -> {
            setImageToBeDownloadedInScreenSize(true);
            setImageToBeDownloadedInFullSize(false);

            v.setBackgroundResource(R.color.black_10_percent);
            fullSizeResolutionConstaintLayout.setBackgroundResource(R.color.white);

            imageViewTickLeft.setVisibility(View.VISIBLE);
            imageViewTickRight.setVisibility(View.GONE);

        });

        fullSizeResolutionConstaintLayout.setOnClickListener(v -> {
            setImageToBeDownloadedInScreenSize(false);
            setImageToBeDownloadedInFullSize(true);

            v.setBackgroundResource(R.color.black_10_percent);
            screenResolutionConstaintLayout.setBackgroundResource(R.color.white);

            imageViewTickLeft.setVisibility(View.GONE);
            imageViewTickRight.setVisibility(View.VISIBLE);

        });
    }

    public boolean getIsThisWallpaperAlreadySavedByUser() {
        return isThisWallpaperAlreadySavedByUser;
    }

    public void setIsThisWallpaperAlreadySavedByUser(boolean isThisWallpaperAlreadySavedByUser) {
        this.isThisWallpaperAlreadySavedByUser = isThisWallpaperAlreadySavedByUser;
    }

    /**
     * Reads the display size again because this path can start without the save dialog. The file
     * is cropped in place, and the result returns through SET_WALLPAPER_CROP_REQUEST_CODE.
     */
    public void startUcropForSetWallpaper() {
        setDisplayHeightAndWidth();
        File dir = new File(StaticVaribleStoringClass.SAVE_IMAGE_DIRECTORY);
        Uri uri = Uri.fromFile(new File(dir + "/" + loadedWallPaperData.get(getCurrentAdapterPosition()).getFullImageName()));

        UCrop mUcrop = UCrop.of(uri, uri)
                .withAspectRatio(getDisPlayWidth(), getDisplayHeight());

        mUcrop = uCropAdvancedConfig(mUcrop);
        mUcrop.start(this, SET_WALLPAPER_CROP_REQUEST_CODE);

    }


    /**
     * Reuses the sign-in layout as a confirmation: the message becomes msg and the button becomes
     * the crop action. The full-size set path shows it below API 24, and confirming starts the
     * set-wallpaper crop.
     */
    private void showCropImageAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_sign_in, null);
        TextView cancelTextView = dialogView.findViewById(R.id.text_view_cancel);
        TextView signInTextView = dialogView.findViewById(R.id.text_view_sign_in);
        TextView messageTextView = dialogView.findViewById(R.id.text_view_sign_in_message);
        messageTextView.setText(msg);
        signInTextView.setText(getString(R.string.crop_image));
        signInTextView.setTypeface(Typeface.DEFAULT);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        cancelTextView.setOnClickListener(v -> dialog.dismiss());

        signInTextView.setOnClickListener(v -> {
            dialog.dismiss();
            startUcropForSetWallpaper();
        });

    }


}

/*
 * Hosts the app's navigation shell: a toolbar with a search field, a drawer menu and one fragment
 * container whose contents change with drawer picks, searches and sign-in state. Drawer picks
 * either replace the base screen or stack a screen on top, and each stacked screen raises a
 * boolean flag. checkConditionOfSearchView reads those flags for both back and the toolbar home
 * icon, then closes search, pops a screen, opens the drawer or finishes. Sign-in status is read
 * from SharedPref on resume and after RegistrationActivity returns, and it drives the drawer
 * header, the sign-in item title and the toolbar points display.
 */
package pl.zennoto.supera.amoledpro.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.HelperClass.ToolbarHelperClass;
import pl.zennoto.supera.amoledpro.PojoClass.WallPaperDataPojoClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.helpers.util.LoginUtil;
import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;
import pl.zennoto.supera.amoledpro.ui.SearchedWallpaper.SearchedWallPaperFragment;
import pl.zennoto.supera.amoledpro.ui.about.AboutFragment;
import pl.zennoto.supera.amoledpro.ui.dashboard.DashboardFragment;
import pl.zennoto.supera.amoledpro.ui.earnpoints.EarnPointsFragment;
import pl.zennoto.supera.amoledpro.ui.registration.RegistrationActivity;
import pl.zennoto.supera.amoledpro.ui.savedwallpapers.SavedWallpaperFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {



    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    /**
     * Marks results coming back from RegistrationActivity so onActivityResult reacts only to the
     * sign-in flow.
     */
    private static final int REQUEST_CODE_SIGN_IN = 15913;
    private SearchView mSearchViewWallpaper;
    /**
     * These flags record which stacked screen or search state is active;
     * checkConditionOfSearchView reads them to choose between closing search, popping a screen,
     * opening the drawer or finishing, and setDataToFalse clears them together.
     */
    private boolean isSearchedUsed = false;
    private boolean isSearchExpanded = false;
    private boolean isEarnedPointFragmentUsed = false;
    private boolean isAboutFragmentUsed = false;
    private boolean isSavedFragmentUsed = false;
    private boolean isColorOrCategoryFragment = false;
    private boolean isFavouriteFragmentUsed = false;
    /**
     * Holds the last search results fragment created in getSearchedWallpaperdataFromserver; it is
     * given the toolbar SearchView.
     */
    SearchedWallPaperFragment searchedWallPaperFragment = null;
    /**
     * Only true while onBackPressed runs, so checkConditionOfSearchView can exit on back but open
     * the drawer for the home icon.
     */
    private boolean isBackPressed = false;

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbar(Toolbar mToolbar) {
        this.mToolbar = mToolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Removing the window background avoids drawing it beneath the full-screen layout.
        getWindow().setBackgroundDrawable(null);
        // Views must be looked up before listeners, the first fragment and the search view are
        // wired to them.
        initializeViews();
        setListeners();
        assignViews();
        setSearchView();
        // OneSignal shows pushes that arrive while the app is in front as normal notifications and
        // drops the subscription when the user disables notifications.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    private void initializeViews() {
        mToolbar = findViewById(R.id.toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout_whole_container);
        mNavigationView = findViewById(R.id.navigation_view_drawer_menu);
        setToolbar(mToolbar);
    }

    @Override
    protected void onResume() {
        // Sign-in can change in RegistrationActivity or elsewhere, so the drawer and toolbar
        // points are rebuilt from the stored flag on every resume.
        super.onResume();
        new ToolbarHelperClass().setUpEarnPointInToolBar(getToolbar(),this,"CameFromMainActivity");
        setSignInOrOutInDrawer(SharedPref.readBoolean("IsUserLoggedIn"));
    }

    /**
     * Starts on the first drawer item and the dashboard, added with replace and no back-stack
     * entry, so it is the base that stacked screens return to.
     */
    private void assignViews() {
        mNavigationView.getMenu().getItem(0).setChecked(true);
        showFragment(DashboardFragment.newInstance());
        setBurgerIconInActionToolbar();
    }

    private void setListeners() {
        // Picking the item that is already checked only closes the drawer and opens nothing new.
        mNavigationView.setNavigationItemSelectedListener(menuItem -> {
            if (mNavigationView.getCheckedItem() == menuItem) {
                mDrawerLayout.closeDrawers();
                return true;
            }

            // Wallpapers replaces the container; saved, about and favourites are added on top with
            // a back-stack entry and raise their flag; sign-in opens a dialog or the registration
            // screen without changing the checked item.
            switch (menuItem.getItemId()) {
                case R.id.action_favourite:
                    menuItem.setChecked(true);
                    // showFavouriteFragment may only show the sign-in dialog, yet this item is
                    // already checked, so the dialog's cancel button checks item 0 again while the
                    // favourites flag is set.
                    showFavouriteFragment();
                    isFavouriteFragmentUsed = true;
                    break;

                case R.id.action_wallpapers:
                    changeToolbarTitle(getString(R.string.wallpapers));
                    showFragment(DashboardFragment.newInstance());
                    menuItem.setChecked(true);
                    break;

                case R.id.action_saved:
                    isSavedFragmentUsed = true;
                    changeToolbarTitle(getString(R.string.saved));
                    showFragmentWithBackTrack(SavedWallpaperFragment.newInstance(false), "SavedWallpaperFragment");
                    menuItem.setChecked(true);
                    break;

                case R.id.action_about:
                    changeToolbarTitle(getString(R.string.about));
                    showFragmentWithBackTrack(AboutFragment.newInstance(), "AboutFragment");
                    isAboutFragmentUsed = true;
                    menuItem.setChecked(true);
                    break;

                case R.id.action_sign_in:
                    userSignInOrOut();
                    break;
            }
            mDrawerLayout.closeDrawers();
            // Returning false leaves the highlight to the explicit setChecked calls above.
            return false;
        });
    }

    /**
     * Replaces whatever is in the container without a back-stack entry, so back cannot return to
     * the previous screen.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(R.id.constraint_layout_fragment_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home icon shows either the burger or the back arrow, and both go through the
            // same state check as the back key.
            case android.R.id.home:
                checkConditionOfSearchView();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result, the drawer and title are reset to the wallpapers screen.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            mNavigationView.getMenu().getItem(0).setChecked(true);
            changeToolbarTitle(getString(R.string.wallpapers));
            if (resultCode == RESULT_OK) {
                setSignInOrOutInDrawer(true);
                // A favourites request that was waiting for sign-in is retried: the flag is
                // cleared, and showFavouriteFragment sets it again once it sees the stored login.
                if (isFavouriteFragmentUsed) {
                    isFavouriteFragmentUsed = false;
                    showFavouriteFragment();
                }
            } else if (resultCode == RESULT_CANCELED) {
                setSignInOrOutInDrawer(false);

            }

        }

    }

    /**
     * Adds on top of the current screen with an unnamed back-stack entry; backTrackName is not
     * passed to the back stack and matters only when it is exactly "Categoryfragment", which
     * raises the colour or category flag.
     */
    public void showFragmentWithBackTrack(Fragment fragment, String backTrackName) {

        if (backTrackName.equals("Categoryfragment")) {
            isColorOrCategoryFragment = true;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.add(R.id.constraint_layout_fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Both branches refresh the toolbar points the same way; only the drawer item title and the
     * header contents differ.
     */
    public void setSignInOrOutInDrawer(boolean isSignIn) {
        if (isSignIn) {
            getNavigationView().getMenu().findItem(R.id.action_sign_in).setTitle(getString(R.string.sign_out));
            setUserInformationToNavigationHeader();
            new ToolbarHelperClass().setUpEarnPointInToolBar(getToolbar(),this,"CameFromMainActivity");
        } else {
            getNavigationView().getMenu().findItem(R.id.action_sign_in).setTitle(getString(R.string.sign_in));
            setNotRegisteredTextInNavigationDrawer();
            new ToolbarHelperClass().setUpEarnPointInToolBar(getToolbar(),this,"CameFromMainActivity");
        }
    }


    public NavigationView getNavigationView() {
        return mNavigationView;
    }


    public void userSignInOrOut() {
        // The choice rests on the item's current title text, which setSignInOrOutInDrawer switches
        // between the sign-in and sign-out strings.
        String signInItemTitle = (String) getNavigationView().getMenu().findItem(R.id.action_sign_in).getTitle();

        if(signInItemTitle.contains("Sign In")) {
            startActivityForResult(new Intent(this, RegistrationActivity.class), REQUEST_CODE_SIGN_IN);
        } else {
            showSignOutAlertDialog(getString(R.string.are_you_sure));
        }
    }


    public void setUserInformationToNavigationHeader() {

        // The header is taken as the first header view and cast to ConstraintLayout; name and
        // email come straight from SharedPref.
        ConstraintLayout constraintLayout = (ConstraintLayout) getNavigationView().getHeaderView(0);
        TextView name = constraintLayout.findViewById(R.id.text_view_name);
        TextView emailAddress = constraintLayout.findViewById(R.id.text_view_email_address);
        name.setText(SharedPref.readString("UserName"));
        emailAddress.setText(SharedPref.readString("UserEmail"));
        CircularImageView circularImageView = constraintLayout.findViewById(R.id.image_view_user_photo);
        TextView notAnUserTextView = constraintLayout.findViewById(R.id.text_view_not_an_user);
        notAnUserTextView.setVisibility(View.GONE);

        /** Have to set below views not clickable.**/
        name.setClickable(false);
        circularImageView.setClickable(false);

    }


    /**
     * Builds the signed-out header: the name field shows the "not an user" text, the email is
     * blanked, and tapping the name or photo asks whether to sign in.
     */
    public void setNotRegisteredTextInNavigationDrawer() {
        ConstraintLayout constraintLayout = (ConstraintLayout) getNavigationView().getHeaderView(0);
        TextView name = constraintLayout.findViewById(R.id.text_view_name);
        TextView emailAddress = constraintLayout.findViewById(R.id.text_view_email_address);
        CircularImageView circularImageView = constraintLayout.findViewById(R.id.image_view_user_photo);
        name.setText(getString(R.string.not_an_user));
        emailAddress.setText("");

        /** Have to set below views clickable.**/
        name.setClickable(true);
        circularImageView.setClickable(true);

        name.setOnClickListener(v -> showSignInAlertDialog(getString(R.string.want_to_sign_in)));
        circularImageView.setOnClickListener(v -> showSignInAlertDialog(getString(R.string.want_to_sign_in)));

    }

    /**
     * Scans the drawer menu in order and returns the index of the first checked item, or -1 when
     * none is checked.
     */
    private int getCheckedItemPosition() {
        for (int i = 0; i < getNavigationView().getMenu().size(); i++) {
            if (getNavigationView().getMenu().getItem(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs a search request for the submitted text; with no network it returns at once, without a
     * dialog or a request.
     */
    public void getSearchedWallpaperdataFromserver(String searchedText) {

        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(this)) {

            return;
        }

        ProgressDialogHelperClass progressDialogHelperClass = new ProgressDialogHelperClass(this);
        // The dialog is hidden in both onResponse and onFailure, so it closes on every completed
        // call.
        progressDialogHelperClass.showProgressDialog("Please wait...");

        AppConfig.getRetrofit()
                .create(ApiConfig.class)
                .getSearchedWallpaperdataFromserver(searchedText, "amoledpro")
                .enqueue(new Callback<ArrayList<WallPaperDataPojoClass>>() {
                    @Override
                    public void onResponse(Call<ArrayList<WallPaperDataPojoClass>> call, Response<ArrayList<WallPaperDataPojoClass>> response) {

                        progressDialogHelperClass.hideProgressDialog();

                        // A null or empty body ends quietly, leaving the current screen and the
                        // search field as they are.
                        if (response.body() == null || response.body().isEmpty()) {
                            return;
                        } else {

                            // Only the first element's status is checked: 200 with null data, or
                            // 400, means no results to show.
                            if ((response.body().get(0).getStatusCode() == 200 && response.body().get(0).getData() == null) ||
                                    (response.body().get(0).getStatusCode() == 400)) {
                                return;
                            } else {

                                // Fragments can no longer change once the state is saved (the app
                                // went to the background), so the search stays open to submit again.
                                if (getSupportFragmentManager().isStateSaved()) {
                                    return;
                                }

                                // Any stacked screen, including an earlier result list, is popped
                                // first so the new results sit directly on the base screen.
                                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                    getSupportFragmentManager().popBackStackImmediate();
                                }

                                // The results are turned back into JSON text so they can be handed
                                // to the fragment factory as a string.
                                String jsonData = new Gson().toJson(response.body());

                                // Only the first successful search opens a results fragment;
                                // isSearchedUsed stays true until setDataToFalse clears it.
                                if (!isSearchedUsed) {
                                    closeSearchView();
                                    searchedWallPaperFragment = SearchedWallPaperFragment.newInstance(searchedText, jsonData, "CameFromMainActivity");
                                    searchedWallPaperFragment.setSearchView(mSearchViewWallpaper);
                                    showFragmentWithBackTrack(searchedWallPaperFragment, "Searched");
                                }
                                isSearchedUsed = true;

                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<ArrayList<WallPaperDataPojoClass>> call, Throwable t) {
                        progressDialogHelperClass.hideProgressDialog();

                        // Network or parse failures show a short toast; the search field stays
                        // open.
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.error_retrofit_error), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Does not call super, so back never pops the fragment stack by itself. All handling goes
     * through checkConditionOfSearchView. The flag lets that method tell back apart from the home
     * icon, so it is cleared again once that method returns.
     */
    @Override
    public void onBackPressed() {
        isBackPressed = true;
        checkConditionOfSearchView();
        isBackPressed = false;

    }

    /**
     * Re-installs the toolbar as the action bar each time and switches the home icon to the burger
     * used to open the drawer.
     */
    public void setBurgerIconInActionToolbar() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_burger_menu);
            }

        }
    }

    /**
     * Tapping outside closes the dialog as well, because it is cancelable.
     */
    private void showSignInAlertDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_sign_in, null);
        TextView alertCancelButton = dialogView.findViewById(R.id.text_view_cancel);
        TextView alertSignInButton = dialogView.findViewById(R.id.text_view_sign_in);
        TextView messageTextView = dialogView.findViewById(R.id.text_view_sign_in_message);

        messageTextView.setText(message);

        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        alertCancelButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            // The favourites drawer item was checked before the login check, so cancelling moves
            // the highlight back to the first item.
            if (isFavouriteFragmentUsed) {
                mNavigationView.getMenu().getItem(0).setChecked(true);
            }
        });

        alertSignInButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            startActivityForResult(new Intent(MainActivity.this, RegistrationActivity.class), REQUEST_CODE_SIGN_IN);
        });

    }

    /**
     * Puts the screen state back to the base screen; it clears isBackPressed as well but leaves
     * isSearchExpanded unchanged.
     */
    public void setDataToFalse() {
        isEarnedPointFragmentUsed = false;
        isAboutFragmentUsed = false;
        isSavedFragmentUsed = false;
        isFavouriteFragmentUsed = false;
        isSearchedUsed = false;
        isColorOrCategoryFragment = false;
        isBackPressed = false;
    }

    /**
     * Used while search is open, so the home icon acts as back and closes search via
     * checkConditionOfSearchView.
     */
    public void setBackIconInActionToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_menu);
        }
    }

    public void changeToolbarTitle(String title) {
        // The visible title is a TextView inside the toolbar layout, not the toolbar's own title.
        TextView textView = getToolbar().findViewById(R.id.appTitle);
        textView.setText(title);
    }

    /**
     * Also called again after each pop in checkConditionOfSearchView; each call looks the view up
     * again and sets its listeners again.
     */
    public void setSearchView() {
        mSearchViewWallpaper = getToolbar().findViewById(R.id.action_search);
        mSearchViewWallpaper.setQueryHint(getString(R.string.search));
        mSearchViewWallpaper.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding search swaps in the back arrow and records the expanded state for
                // checkConditionOfSearchView.
                setBackIconInActionToolbar();
                isSearchExpanded = true;
            }
        });
        mSearchViewWallpaper.setOnCloseListener(new SearchView.OnCloseListener() {


            @Override
            public boolean onClose() {
                isSearchExpanded = false;
                // Returning false lets SearchView close and clear itself normally.
                return false;
            }
        });

        mSearchViewWallpaper.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getSearchedWallpaperdataFromserver(query);
                // Returning false lets SearchView carry out its default submit handling after the
                // request starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

    }

    /**
     * Does nothing if the field is already collapsed, so it can be called on any path without
     * checking first.
     */
    public void closeSearchView() {
        if (!mSearchViewWallpaper.isIconified()) {
            mSearchViewWallpaper.setIconified(true);
            mSearchViewWallpaper.onActionViewCollapsed();
            isSearchExpanded = false;
        }
    }

    /**
     * Example: on the dashboard with no flags and search collapsed, the home icon opens the drawer
     * while back finishes the task; with About open, isAboutFragmentUsed sends it to the last
     * branch, which clears flags, restores the burger and pops About.
     */
    public void checkConditionOfSearchView() {
        // First branch: an open search field with no result list is just closed, and the burger
        // returns only when no stacked screen is open underneath.
        if (isSearchExpanded && !isSearchedUsed) {
            isSearchExpanded = false;
            closeSearchView();
            if (!isEarnedPointFragmentUsed && !isAboutFragmentUsed && !isSavedFragmentUsed &&
                    !isColorOrCategoryFragment && !isFavouriteFragmentUsed) {
                setBurgerIconInActionToolbar();
            }

        } else if (isEarnedPointFragmentUsed && isColorOrCategoryFragment) {
            changeToolbarTitle(getString(R.string.app_name));
            closeSearchView();
            setSearchView();
            isEarnedPointFragmentUsed = false;
            clearLastFragmentFromFragmentbackStack();

        } else {

            if (!isSearchedUsed && !isEarnedPointFragmentUsed && !isAboutFragmentUsed && !isSavedFragmentUsed &&
                    !isColorOrCategoryFragment && !isFavouriteFragmentUsed) {
                if (isBackPressed) {
                    finishAffinity();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            } else {
                changeToolbarTitle(getString(R.string.app_name));
                closeSearchView();
                setSearchView();
                setDataToFalse();
                setBurgerIconInActionToolbar();
                clearLastFragmentFromFragmentbackStack();
            }

        }

    }


    /**
     * The login flag is read from SharedPref at call time; signed-out users get the sign-in
     * dialog, and onActivityResult retries after a successful sign-in.
     */
    public  void showFavouriteFragment() {

        if(!SharedPref.readBoolean("IsUserLoggedIn")) {
            showSignInAlertDialog(getString(R.string.want_to_sign_in));
        } else {
            isFavouriteFragmentUsed = true;
            changeToolbarTitle(getString(R.string.Favourite));
            showFragmentWithBackTrack(SavedWallpaperFragment.newInstance(true), "FavouriteWallpaperFragment");
        }
    }

    /**
     * Set from outside this class; checkConditionOfSearchView reads it to unwind the earn-points
     * screen.
     */
    public void setEarnedPointFragmentUsed(boolean earnedPointFragmentUsed) {
        this.isEarnedPointFragmentUsed = earnedPointFragmentUsed;
    }


    /**
     * Pops only when the back stack has an entry, so repeated calls on the base screen are
     * harmless.
     */
    public void clearLastFragmentFromFragmentbackStack() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            getToolbar().setTitle(getString(R.string.app_name));
            getNavigationView().getMenu().getItem(0).setChecked(true);

        }
    }

    private void showSignOutAlertDialog(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Reuses the sign-in dialog layout and only relabels its confirm button as sign out.
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_sign_in, null);
        TextView alertCancelButton = dialogView.findViewById(R.id.text_view_cancel);
        TextView alertSignInButton = dialogView.findViewById(R.id.text_view_sign_in);
        TextView messageTextView = dialogView.findViewById(R.id.text_view_sign_in_message);

        messageTextView.setText(message);
        alertSignInButton.setText(getResources().getString(R.string.sign_out));

        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder.setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        alertCancelButton.setOnClickListener(v -> alertDialog.dismiss());

        alertSignInButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            // Finds the first checked drawer item and marks it checked again; when none is checked
            // the index is -1 and nothing is marked.
            int position = getCheckedItemPosition();

            if (position != -1) {
                getNavigationView().getMenu().getItem(position).setChecked(true);
            }

            // The stored session is cleared before the drawer is redrawn so the header and points
            // reflect the signed-out state.
            LoginUtil.on().signOut();

            setSignInOrOutInDrawer(false);
            new ToolbarHelperClass().setUpEarnPointInToolBar(getToolbar(),this,"CameFromMainActivity");

            Toast.makeText(this, getString(R.string.signed_out_successfully), Toast.LENGTH_SHORT).show();

            // Only the fragment currently in the container is looked at, so a points screen
            // further down the stack is not refreshed here.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.constraint_layout_fragment_container);

            // Re-attaching forces the points fragment to redraw for the signed-out state
            if (f instanceof EarnPointsFragment) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.detach(f);
                ft.attach(f);
                ft.commit();

            }

        });

    }


}

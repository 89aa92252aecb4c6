/*
 * Shows the daily reward-points screen and lets a signed-in user collect points once per calendar
 * day. The layout is chosen from a stored login flag. When signed in and attached, the fragment
 * fetches the daily reward amount and ad ids from the server. Collecting posts the points, stores
 * the new total and the collect time, and starts a countdown that keeps the button disabled until
 * one day later. When signed out, the button opens registration; a successful result detaches and
 * reattaches the fragment, which rebuilds the view in signed-in mode. The mContext field is set in
 * onAttach and cleared in onDetach, and every asynchronous callback checks it before touching the
 * UI.
 */
package pl.zennoto.supera.amoledpro.ui.earnpoints;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.HelperClass.ToolbarHelperClass;
import pl.zennoto.supera.amoledpro.PojoClass.CommonResponeFromServerPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.RewardPoint;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;
import pl.zennoto.supera.amoledpro.ui.main.MainActivity;
import pl.zennoto.supera.amoledpro.ui.registration.RegistrationActivity;
import pl.zennoto.supera.amoledpro.ui.wallpaperdetails.WallpaperDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the click listener for its own buttons, and onClick branches on the same login
 * flag that chose the layout.
 */
public class EarnPointsFragment extends Fragment implements View.OnClickListener {

    /**
     * Read on each view creation; it decides which layout is inflated and which view fields get
     * assigned, so the other mode's view fields stay null.
     */
    private boolean mIsLoggedIn;
    private TextView mTextViewCollectDailyPoints;
    private TextView mTextViewDailyPointsSubtitle;
    private TextView mTextViewWatchVideoAds;
    private TextView mTextViewSignIn;
    private ConstraintLayout mConstraintLayoutContainer;
    /**
     * Created by manageDailyPointCollection and cancelled in both onDestroyView and onDetach so
     * ticks never write to a dead view.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Filled by a successful getDailyRewardPoints response; while it is null, collect clicks are
     * ignored and manageDailyPointCollection returns early.
     */
    private RewardPoint mDailyRewardPoint;
    /**
     * Matched in onActivityResult to recognise the registration result.
     */
    private final int REQUEST_CODE_SIGN_IN = 1900;
    private Context mContext;
    private final String LOG_TAG = "EarnPointsFragment";
    /**
     * Set from the ad-id response; stays null if the request fails or the key is absent.
     */
    private String mVideoAdUnitId;
    private String mAdmobAppId;

    public String getVideoAdUnitId() {
        return mVideoAdUnitId;
    }

    public void setVideoAdUnitId(String mVideoAdUnitId) {
        this.mVideoAdUnitId = mVideoAdUnitId;
    }

    public String getAdmobAppId() {
        return mAdmobAppId;
    }

    public void setAdmobAppId(String mAdmobAppId) {
        this.mAdmobAppId = mAdmobAppId;
    }

    public static EarnPointsFragment newInstance() {
        return new EarnPointsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because this is re-read here, the detach/attach after sign-in inflates the signed-in
        // layout.
        mIsLoggedIn = SharedPref.readBoolean("IsUserLoggedIn");
        View view = inflater.inflate(mIsLoggedIn ? R.layout.fragment_earn_points_logged_in : R.layout.fragment_earn_points_not_logged_in, container, false);
        setHasOptionsMenu(true);
        initializeViews(view);
        setListeners();
        assignValues();

        return view;
    }

    private void initializeViews(View view) {
        // The host must be one of these two activities, since any other host falls into the
        // MainActivity cast.
        if (getActivity() instanceof WallpaperDetailsActivity) {
            ((WallpaperDetailsActivity) getActivity()).setBackIconInActionToolbar();
        } else {
            ((MainActivity) getActivity()).setBackIconInActionToolbar();
        }
        if (mIsLoggedIn) {
            mTextViewCollectDailyPoints = view.findViewById(R.id.text_view_collect_daily_points);
            mTextViewDailyPointsSubtitle = view.findViewById(R.id.text_view_daily_points_subtitle);
            mConstraintLayoutContainer = view.findViewById(R.id.constraint_layout_container);
            CardView mCardViewViewAdsContainer = view.findViewById(R.id.card_view_view_ads_container);
            // In signed-in mode the ads card is always hidden.
            mCardViewViewAdsContainer.setVisibility(View.GONE);
        } else {
            mTextViewSignIn = view.findViewById(R.id.text_view_submit);
        }

    }

    private void setListeners() {
        if (mIsLoggedIn) {
            // The watch-ads listener is registered only when that field holds a view.
            if (mTextViewWatchVideoAds != null) {
                mTextViewWatchVideoAds.setOnClickListener(this);
            }
            mTextViewCollectDailyPoints.setOnClickListener(this);
        } else {
            mTextViewSignIn.setOnClickListener(this);
        }

    }

    /**
     * Network loading needs a Context for dialogs and toasts, so nothing is requested unless the
     * fragment is attached.
     */
    private void assignValues() {
        if (mContext == null) { // not attached to an activity yet
            return;
        }
        if (mIsLoggedIn) {
            getDailyRewardPoints();

            getVideoAdUnitIdFromServer();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the attachment guard that the request callbacks check.
        mContext = context;
    }

    @Override
    public void onDetach() {
        // The timer is cancelled before the context is cleared, so no tick runs against a detached
        // fragment.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mContext = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // the view that the countdown updates is gone; a new view starts its own
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void getDailyRewardPoints() {
        if (mContext == null) { // not attached to an activity yet
            return;
        }
        Call<RewardPoint> call = AppConfig.getRetrofit().create(ApiConfig.class).getAmountOfDailyRewardPoints("amoledpro");
        ProgressDialogHelperClass progressBarHelper = new ProgressDialogHelperClass(mContext);
        // The dialog stays up until the callback below runs, on either success or failure.
        progressBarHelper.showProgressDialog("Please wait...");
        call.enqueue(new Callback<RewardPoint>() {
            @Override
            public void onResponse(@NonNull Call<RewardPoint> call, @NonNull Response<RewardPoint> response) {
                // Hidden before the attachment check so the dialog is dismissed even if the user
                // has left.
                progressBarHelper.hideProgressDialog();
                if (mContext == null) { // the user left the screen
                    return;
                }

                // On a non-200 code or empty body, the field keeps its earlier value (null on
                // first load), and the call below then returns without changing the button.
                if (response.code() == 200 && response.body() != null) {
                    mDailyRewardPoint = response.body();
                } else {
                    Toast.makeText(mContext, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
                }
                manageDailyPointCollection();

            }

            @Override
            public void onFailure(@NonNull Call<RewardPoint> call, @NonNull Throwable t) {
                // Failure shows no message, and the collect button keeps its layout default state.
                progressBarHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters (16 digest bytes, two characters each), or an empty string when MD5 is
     * unavailable; s must not be null.
     */
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String, two digits a byte
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0–255, so byte -1 prints as "ff"
                // instead of a sign-extended value.
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void getVideoAdUnitIdFromServer() {
        if (mContext == null) { // not attached to an activity yet
            return;
        }

        Call<JsonElement> call = AppConfig.getRetrofit().create(ApiConfig.class)
                .getVideoAdUnitId("amoledpro");

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                // The success branch only stores fields, so it needs no attachment check; the
                // error branch checks before showing a toast.
                if (response.code() == 200 && response.body() != null) {
                    JsonObject object = response.body().getAsJsonObject();
                    if (object.has("app_id")) {
                        setAdmobAppId(object.get("app_id").getAsString());
                    }
                    if (object.has("video_unit_id")) {
                        setVideoAdUnitId(object.get("video_unit_id").getAsString());
                    }
                } else if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (mIsLoggedIn) {
            switch (v.getId()) {
                case R.id.text_view_collect_daily_points:
                    // The user id comes from stored preferences, and the amount comes from the
                    // loaded daily reward.
                    if (mDailyRewardPoint != null)
                        updateRewardPointOfUser(SharedPref.readInt("UserId"),
                                mDailyRewardPoint.getRewardPoints(), true);
                    break;
            }

        } else {
            if (v.getId() == R.id.text_view_submit) {
                Intent intent = new Intent(mContext, RegistrationActivity.class);
                // Started from the fragment so that the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
            }
        }
    }



    /**
     * An empty stored collect time means points can be collected now; otherwise the button stays
     * disabled until one calendar day after that time.
     */
    private void manageDailyPointCollection() {
        if (mDailyRewardPoint == null) {
            return;
        }
        String dailyCollectingTime = SharedPref.readString("daily_point_collecting_time");
        if (!dailyCollectingTime.isEmpty()) {
            mTextViewCollectDailyPoints.setEnabled(false);

            // Stays 0 if parsing fails; a CountDownTimer with 0 finishes at once, so onFinish
            // clears the stored time and enables the button.
            long remainingTime = 0;
            // Must match the pattern written in updateRewardPointOfUser, and it is parsed in the
            // default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            try {
                Calendar calendar = Calendar.getInstance();

                Date date = simpleDateFormat.parse(dailyCollectingTime);
                calendar.setTime(date);
                // For example, collecting at 09:30:00 allows the next collection at 09:30:00 the
                // next day, so at 21:30:00 the same day about 12 hours remain.
                calendar.add(Calendar.DATE, 1);
                remainingTime = calendar.getTimeInMillis() - System.currentTimeMillis();

                // if the user opens after a whole day, then he gets the rewards without waiting
                if (System.currentTimeMillis() >= calendar.getTimeInMillis()) {
                    mTextViewCollectDailyPoints.setEnabled(true);
                    return;
                }


            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Ticks every 1000 ms, which refreshes the remaining-time text each second.
            mCountDownTimer = new CountDownTimer(remainingTime, 1000) {

                public void onTick(long millisUntilFinished) {

                    // Splits the remaining time into hours, minutes and seconds; for example,
                    // 3,725,000 ms gives 1 h, then 62 − 60 = 2 min, then 3725 − 3720 = 5 s.
                    mTextViewDailyPointsSubtitle.setText(String.format(Locale.ENGLISH, getString(R.string.remaining_time)
                            , TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
                            , TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                }

                public void onFinish() {
                    // Clearing the time means the next call to manageDailyPointCollection takes
                    // the collectable branch.
                    SharedPref.write("daily_point_collecting_time", "");
                    mTextViewDailyPointsSubtitle.setText(String.format(Locale.ENGLISH, getString(R.string.adding_points), mDailyRewardPoint.getRewardPoints()));
                    mTextViewCollectDailyPoints.setEnabled(true);
                }
            };
            mCountDownTimer.start();

        } else {
            // With no stored time, the subtitle shows the reward amount and the button is enabled.
            mTextViewDailyPointsSubtitle.setText(String.format(Locale.ENGLISH, getString(R.string.adding_points), mDailyRewardPoint.getRewardPoints()));
            mTextViewCollectDailyPoints.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on an OK registration result while the fragment is still attached to an
        // activity.
        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_OK && getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setSignInOrOutInDrawer(true);
            }

            // Finds the fragment in this fragment's container; detaching and attaching it destroys
            // and recreates its view, so onCreateView runs again with the updated login flag.
            Fragment frg = getActivity().getSupportFragmentManager().findFragmentById(getId());
            if (frg instanceof EarnPointsFragment) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();
            }
        }
    }


    /**
     * Posts reward points for the user; when isDailyRewardPoint is true, the screen then switches
     * to its countdown state.
     */
    private void updateRewardPointOfUser(int userId, int rewardPoint, boolean isDailyRewardPoint) {

        if (mContext == null) { // not attached to an activity yet
            return;
        }
        boolean hasNetwork = new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext);
        // With no network the method returns silently, without a dialog or message.
        if (!hasNetwork) {
            return;
        }
        Call<ArrayList<CommonResponeFromServerPojoClass>> call = AppConfig.getRetrofit().create(ApiConfig.class)
                .getSavedRewardPointOfUserFromServer(userId, rewardPoint, "amoledpro");

        ProgressDialogHelperClass progressDialogHelperClass = new ProgressDialogHelperClass(mContext);
        progressDialogHelperClass.showProgressDialog("Please wait...");

        call.enqueue(new Callback<ArrayList<CommonResponeFromServerPojoClass>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<CommonResponeFromServerPojoClass>> call, @NonNull Response<ArrayList<CommonResponeFromServerPojoClass>> response) {
                progressDialogHelperClass.hideProgressDialog();
                if (response.body() != null) {
                    // The first element's data value becomes the user's stored total.
                    SharedPref.write("total_points", response.body().get(0).getData().intValue());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String time = dateFormat.format(new Date()); // current date and time

                    // The collect time is written on every response with a body, which starts the
                    // one-day wait.
                    SharedPref.write("daily_point_collecting_time", time);

                    if (isDailyRewardPoint && mContext != null) {
                        // Runs again so the button becomes disabled and the countdown starts from
                        // a full day.
                        manageDailyPointCollection();
                    }
                    if (getActivity() != null) {
                        if (getActivity() instanceof MainActivity) {
                            MainActivity activity = (MainActivity) getActivity();
                            // Refreshes the point display in the host's toolbar; this branch casts
                            // mContext to the same activity type.
                            new ToolbarHelperClass().setUpEarnPointInToolBar(activity.getToolbar(), (MainActivity) mContext, "CameFromMainActivity");
                        } else {
                            WallpaperDetailsActivity activity = (WallpaperDetailsActivity) getActivity();
                            new ToolbarHelperClass().setUpEarnPointInToolBar(activity.getToolbar(), (WallpaperDetailsActivity) mContext, "CameFromDetailsActivity");
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<CommonResponeFromServerPojoClass>> call, @NonNull Throwable throwable) {
                // On failure, no collect time is stored, so the button stays enabled for a retry.
                progressDialogHelperClass.hideProgressDialog();
                if (mContext != null) {
                    Toast.makeText(mContext, getString(R.string.error_retrofit_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Presents an email and password sign-in form, Facebook and Google sign-in buttons, and a tappable
 * "Sign Up" phrase that swaps the parent RegistrationActivity to SignUpFragment. The sign-in
 * itself is handed to LoginUtil, which reports back through onSuccess or onError. On success the
 * fragment keeps the progress dialog it is given and runs two server steps in turn: it caches the
 * user's favourite wallpapers in SharedPref, then stores the user's reward points. The reward step
 * hides the dialog and finishes the host with RESULT_OK. mContext, set in onAttach and cleared in
 * onDetach, tells callbacks whether the fragment is still attached.
 */
package pl.zennoto.supera.amoledpro.ui.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.PojoClass.CommonResponeFromServerPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.FavouriteWallPaperListOfUserPojoClass;
import pl.zennoto.supera.amoledpro.PojoClass.User;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.helpers.util.LoginUtil;
import pl.zennoto.supera.amoledpro.helpers.util.SharedPref;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the back, email submit, Facebook and Google buttons, and as the
 * callback LoginUtil reports to.
 */
public class SignInFragment extends Fragment implements View.OnClickListener, LoginUtil.Callback {

    /**
     * Supplied by LoginUtil through onSuccess and null before that; both server steps call
     * hideProgressDialog on it, so they must only run after onSuccess has stored it.
     */
    ProgressDialogHelperClass progressDialogHelperClass;

    /**
     * Non-null only between onAttach and onDetach; most callbacks below return early when it is
     * null, so late network results don't touch a detached fragment.
     */
    private Context mContext;
    private TextView mTextViewSignUp;
    private ImageView mImageViewBack;
    private TextInputEditText mEditTextEmail;
    private TextInputEditText mEditTextPassword;
    private TextView mTextViewSignIn;
    private ImageView mImageViewFacebookLogin;
    private ImageView mImageViewGoogleLogin;

    public SignInFragment() {
    }

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_signin, container, false);
        // Views are bound before listeners and the span are set, because those steps use the bound
        // fields; assignValues can use mContext because onAttach runs before onCreateView.
        initializeViews(layout);
        setListeners();
        assignValues();
        return layout;
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void initializeViews(View layout) {
        mTextViewSignUp = layout.findViewById(R.id.text_view_sign_up);
        mImageViewBack = layout.findViewById(R.id.image_view_back);
        mEditTextEmail = layout.findViewById(R.id.edit_text_email);
        mEditTextPassword = layout.findViewById(R.id.edit_text_password);
        mTextViewSignIn = layout.findViewById(R.id.text_view_submit);
        mImageViewFacebookLogin = layout.findViewById(R.id.image_view_sign_in_with_facebook);
        mImageViewGoogleLogin = layout.findViewById(R.id.image_view_sign_in_with_google);
    }
    private void setListeners() {
        mImageViewBack.setOnClickListener(this);
        mTextViewSignIn.setOnClickListener(this);
        mImageViewFacebookLogin.setOnClickListener(this);
        mImageViewGoogleLogin.setOnClickListener(this);
    }

    /**
     * Assumes the host is a RegistrationActivity; getActivity() is null once detached, which
     * callers check before using the result.
     */
    private RegistrationActivity getParentActivity() {
        return (RegistrationActivity) getActivity();
    }

    private void assignValues() {
        // The link colour needs a context, so without one the label keeps its inflated plain text.
        if (mContext == null) return;

        String text = getString(R.string.dont_have_an_account);
        SpannableString ss = new SpannableString(text);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                if (getParentActivity() != null) {
                    getParentActivity().commitFragment(SignUpFragment.newInstance());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        };

        // The clickable range runs from the first "Sign Up" to the end of the label, so the string
        // resource must contain that exact phrase.
        ss.setSpan(span, ss.toString().indexOf("Sign Up"), ss.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the ClickableSpan receive taps; without it the styled text would
        // not react.
        mTextViewSignUp.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewSignUp.setText(ss, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        // Cleared before super so callbacks that arrive after detaching see null and stop.
        mContext = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_back: {
                if (getParentActivity() != null) {
                    getParentActivity().onBackPressed();
                }
                break;
            }
            case R.id.image_view_sign_in_with_facebook: {
                if (mContext != null) {
                    // The fragment is passed so the provider's result can return through
                    // onActivityResult, and the outcome through onSuccess or onError.
                    LoginUtil.on().signInViaFacebook(mContext, this, this);
                }
                break;
            }
            case R.id.image_view_sign_in_with_google: {
                if (mContext != null) {
                    LoginUtil.on().signInViaGoogle(mContext, this, this);
                }
                break;
            }
            case R.id.text_view_submit: {
                checkLoginData();
                break;
            }
            default:
                break;
        }
    }

    private void checkLoginData() {
        // Returns silently if either field has no text object or the fragment is detached.
        if (mEditTextEmail.getText() == null
                || mEditTextPassword.getText() == null
                || mContext == null) return;

        // Both values are trimmed, so a password typed as "  abc123  " is checked and sent as
        // "abc123".
        String email = mEditTextEmail.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();

        if (email.length() > 0) {
            // Checks run in order length, space, then email format, and the first failure wins,
            // e.g. "abc12" with any email gives the length toast.
            if (password.length() < 6) {
                Toast.makeText(mContext, "Password must be more than 6 character", Toast.LENGTH_LONG).show();
                return;
            }
            if (password.contains(" ")) {
                Toast.makeText(mContext, "Password can't contain space ", Toast.LENGTH_LONG).show();
                return;

            }
            if (!isValidEmail(email)) {
                Toast.makeText(mContext, "Please provide valid email address", Toast.LENGTH_LONG).show();
                return;
            }
            // Stops here without signing in when the network check fails.
            if(!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext))return;

            Log.d("SignInFragment", "before signInViaEmail");
            // The result arrives asynchronously via onSuccess or onError below.
            LoginUtil.on().signInViaEmail(mContext, email, password, this);
        } else {
            Toast.makeText(mContext, "Please Provide All Information", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second step after login. On a response with a body it may cache the favourites, shows the
     * welcome toast and chains to getSavedRewardPointOfUserFromServer. A failure, an answer without
     * a body or no network chains there as well. That later step is what hides the dialog and
     * finishes the activity.
     */
    public void getUserFavouriteWallPaperIdListFromServer(int userId) {
        // Without network the favourites are skipped and the reward step runs directly, making its
        // own network check.
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext)) {
            getSavedRewardPointOfUserFromServer(userId);
            return;
        }
        ApiConfig apiInterface = AppConfig.getRetrofit().create(ApiConfig.class);

        // The path embeds the id, e.g. userId 42 gives "api/favourite_item/42".
        Call<ArrayList<FavouriteWallPaperListOfUserPojoClass>> call = apiInterface.getUsersFavouriteWallPaperListFromServer("api/favourite_item/" + Integer.toString(userId), "amoledpro");

        call.enqueue(new Callback<ArrayList<FavouriteWallPaperListOfUserPojoClass>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<FavouriteWallPaperListOfUserPojoClass>> call, @NonNull Response<ArrayList<FavouriteWallPaperListOfUserPojoClass>> response) {
                // Returning here also skips the reward step, so the activity is not finished from
                // this response.
                if (mContext == null) return; // the user left the screen

                if (response.body() != null) {
                    // Only the first element's status is inspected. An empty list, a 200 with null
                    // data, or a 400, skips caching and goes straight to the welcome toast and reward points.
                    if (response.body().isEmpty() || (response.body().get(0).getStatus() == 200 && response.body().get(0).getData() == null) || response.body().get(0).getStatus() == 400) {
                        // Shows the plain welcome text when the current user has no name,
                        // otherwise welcome_user formatted with that name.
                        Toast.makeText(mContext, TextUtils.isEmpty(LoginUtil.on().getCurrentUser().getName()) ? getString(R.string.welcome) : String.format(Locale.ENGLISH, getString(R.string.welcome_user), LoginUtil.on().getCurrentUser().getName()), Toast.LENGTH_SHORT).show();
                        // Later steps take the id from LoginUtil's current user rather than from
                        // the userId argument.
                        getSavedRewardPointOfUserFromServer(LoginUtil.on().getCurrentUser().getUserId());
                        return;
                    }

                    if (response.body().size() > 0) {
                        // Stores the whole response list as one JSON string under
                        // "UsersFavouriteWallPaperList", replacing any earlier value.
                        SharedPref.write("UsersFavouriteWallPaperList", new Gson().toJson(response.body()));
                    }
                    Toast.makeText(mContext, TextUtils.isEmpty(LoginUtil.on().getCurrentUser().getName()) ? getString(R.string.welcome) : String.format(Locale.ENGLISH, getString(R.string.welcome_user), LoginUtil.on().getCurrentUser().getName()), Toast.LENGTH_SHORT).show();
                    getSavedRewardPointOfUserFromServer(LoginUtil.on().getCurrentUser().getUserId());
                } else {
                    // A response with no body, such as an error status, shows no welcome but still
                    // continues to the reward step.
                    getSavedRewardPointOfUserFromServer(LoginUtil.on().getCurrentUser().getUserId());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<FavouriteWallPaperListOfUserPojoClass>> call, @NonNull Throwable t) {
                // The dialog is hidden before the attachment check, so it closes even if the
                // fragment has gone; the reward step hides it again.
                getProgressDialogHelperClass().hideProgressDialog();
                if (mContext == null) return; // the user left the screen
                getSavedRewardPointOfUserFromServer(LoginUtil.on().getCurrentUser().getUserId());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes provider results on to LoginUtil so the Facebook or Google flow started above can
        // complete.
        if (mContext != null)
            LoginUtil.on().onActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(User user, ProgressDialogHelperClass progressDialogHelperClass) {
        if (mContext == null) return;

        Log.d("SignInFragment", "User id : " + user.getUserId());

        // The dialog is stored before the chain starts, since both server steps hide it.
        setProgressDialogHelperClass(progressDialogHelperClass);
        getUserFavouriteWallPaperIdListFromServer(user.getUserId());
    }

    @Override
    public void onError(Throwable error) {
        if (mContext == null) return;
        // Only a toast is shown here; nothing in this method touches the progress dialog.
        Toast.makeText(mContext, getString(R.string.error_could_not_login), Toast.LENGTH_SHORT).show();
    }

    public void getSavedRewardPointOfUserFromServer(int userId) {
        // Without network the dialog is hidden and the host finishes with RESULT_OK, leaving the
        // stored points unchanged.
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext)) {
            getProgressDialogHelperClass().hideProgressDialog();
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            }
            return;
        }
        ApiConfig apiInterface = AppConfig.getRetrofit().create(ApiConfig.class);

        Call<ArrayList<CommonResponeFromServerPojoClass>> call = apiInterface.getSavedRewardPointOfUserFromServer(userId, 0, "amoledpro");

        call.enqueue(new Callback<ArrayList<CommonResponeFromServerPojoClass>>() {
            @Override
            public void onResponse(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Response<ArrayList<CommonResponeFromServerPojoClass>> response) {
                // Hidden first so it closes whatever the response holds.
                getProgressDialogHelperClass().hideProgressDialog();
                // Only the first element's data is used, e.g. a body of [{"data":150}] stores 150
                // under "total_points"; an empty or null body stores nothing.
                if (response.body() != null && !response.body().isEmpty() && response.body().get(0).getData() != null) {
                    Log.d("SignInFragment", "getSavedRewardPointOfUserFromServer : " + new Gson().toJson(response.body()));

                    SharedPref.write("total_points", response.body().get(0).getData().intValue());
                }
                // The host finishes with RESULT_OK whether or not points were stored.
                Intent intentBack = new Intent();
                if (SignInFragment.this.getActivity() != null) {
                    SignInFragment.this.getActivity().setResult(Activity.RESULT_OK, intentBack);
                    SignInFragment.this.getActivity().finish();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CommonResponeFromServerPojoClass>> call, Throwable t) {
                // A failed points request still ends sign-in with RESULT_OK, since the user is
                // already logged in at this stage.
                getProgressDialogHelperClass().hideProgressDialog();
                Intent intentBack = new Intent();
                if (SignInFragment.this.getActivity() != null) {
                    SignInFragment.this.getActivity().setResult(Activity.RESULT_OK, intentBack);
                    SignInFragment.this.getActivity().finish();
                }
            }
        });
    }

    /**
     * Read by both server steps to hide the dialog LoginUtil showed.
     */
    public ProgressDialogHelperClass getProgressDialogHelperClass() {
        return progressDialogHelperClass;
    }

    /**
     * Called from onSuccess before the favourites request starts.
     */
    public void setProgressDialogHelperClass(ProgressDialogHelperClass progressDialogHelperClass) {
        this.progressDialogHelperClass = progressDialogHelperClass;
    }
}

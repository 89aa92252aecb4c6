/*
 * Signs a user in by email and password, Google or Facebook, keeps the signed-in User in one
 * lazily created shared instance, and persists it through SharedPref so getCurrentUser can rebuild
 * it later. Email sign-in posts the credentials and builds the User from the first element of the
 * reply. Google and Facebook sign-in start a provider login from a fragment, whose result must be
 * passed back through onActivityResult; the resulting User is then registered with hitServer,
 * which stores the server-assigned id. Each sign-in call replaces the shared listener and context,
 * so the latest caller receives every outcome, including replies to earlier pending requests.
 * signOut logs out of the provider matching the stored type and clears the stored keys.
 */
package pl.zennoto.supera.amoledpro.helpers.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.PojoClass.SigninSignUpData;
import pl.zennoto.supera.amoledpro.PojoClass.User;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.WallparkApplication;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;

import retrofit2.Call;
import retrofit2.Response;

public class LoginUtil {
    /**
     * Created on the first call to on() and reused afterwards.
     */
    private static LoginUtil sInstance;
    /**
     * Marks the Google sign-in result in onActivityResult; every other request code is handed to
     * Facebook.
     */
    private final int REQUEST_CODE_GOOGLE_SIGN_IN = 1;
    /**
     * Context of the latest sign-in call; the Facebook profile callback needs it to call
     * hitServer.
     */
    Context mContext;
    /**
     * Listener of the latest sign-in call; most paths skip reporting, and some skip their work,
     * while it is null.
     */
    Callback mListener;
    private GoogleSignInOptions mGoogleSignInOptions;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Receives Facebook results forwarded from onActivityResult and passes them to the callback
     * registered in the constructor.
     */
    private CallbackManager mCallbackManager = CallbackManager.Factory.create();
    private LoginManager mLoginManager = LoginManager.getInstance();
    /**
     * In-memory user; null until a sign-in succeeds or getCurrentUser restores it from
     * preferences.
     */
    private User mCurrentUser;

    /**
     * Reads SharedPref, so SharedPref.init must already have run, or the static preferences are
     * still null.
     */
    public User getCurrentUser() {
        // After a restart only the stored sign-in is left: the user is restored from it
        if (mCurrentUser == null && SharedPref.readBoolean("IsUserLoggedIn")) {
            // Missing keys come back as the SharedPref defaults: an email user never has social_id
            // written, so a restored email user gets "" as social id rather than the null set at
            // sign-in.
            mCurrentUser = new User();
            mCurrentUser.setUserId(SharedPref.readInt("UserId"));
            mCurrentUser.setName(SharedPref.readString("UserName"));
            mCurrentUser.setEmail(SharedPref.readString("UserEmail"));
            mCurrentUser.setType(SharedPref.readInt("reg_type"));
            mCurrentUser.setSocialNetworkId(SharedPref.readString("social_id"));
        }
        return mCurrentUser;
    }

    public void setCurrentUser(User currentUser) {
        mCurrentUser = currentUser;
    }

    /**
     * Private, so the Facebook callback is registered only when on() first builds the instance,
     * and only once per process.
     */
    private LoginUtil() {
        mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Without a current token this success path stops and the listener is not called.
                if (AccessToken.getCurrentAccessToken() != null) {
                    // Fetches the signed-in user's own profile; the lambda runs when the reply
                    // arrives.
                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, graphResponse) -> {
                        if (object == null) {
                            if (mListener != null) {
                                mListener.onError(new NullPointerException(WallparkApplication.getContext().getString(R.string.error_facebook_account_id_is_null)));
                            }
                            return;
                        }

                        User user = new User();
                        user.setPassword(null);
                        // Type 3 marks a Facebook user; signOut uses it to log out of Facebook.
                        user.setType(3);

                        // Only the id is required; a failure reading name or email is just printed
                        // and the user goes on without that field.
                        if (object.has("id")) {
                            try {
                                user.setSocialNetworkId(object.getString("id"));

                                if (object.has("name")) {
                                    try {
                                        user.setName(object.getString("name"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (object.has("email")) {
                                    try {
                                        user.setEmail(object.getString("email"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // With no listener the user is neither stored nor registered, so
                                // nothing happens at all.
                                if (mListener != null) {
                                    setCurrentUser(user);

                                    if (mContext != null) {
                                        // getCurrentUser returns the user just set, because
                                        // mCurrentUser is now non-null.
                                        hitServer(mContext, getCurrentUser());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mListener != null) {
                                    mListener.onError(e);
                                }
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onError(new NullPointerException(WallparkApplication.getContext().getString(R.string.error_facebook_account_id_is_null)));
                            }
                        }
                    });

                    Bundle parameters = new Bundle();
                    // Names the profile fields the Graph request should return.
                    parameters.putString("fields", "id,name,link,email,picture");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onError(new Throwable(WallparkApplication.getContext().getString(R.string.error_facebook_account_login_is_cancelled)));
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mListener != null) {
                    mListener.onError(error);
                    Log.d("fbdebug", "Access error: " + error);
                }
            }
        });
    }

    /**
     * Every sign-in, sign-out and result call goes through this shared instance.
     */
    public static LoginUtil on() {
        if (sInstance == null) {
            sInstance = new LoginUtil();
        }

        return sInstance;
    }

    /**
     * The dialog stays visible on success and is handed to the listener; it is hidden before each
     * onError except when the listener is null inside onResponse's status branches.
     */
    public void signInViaEmail(Context context, String loginUser, String password, Callback listener) {
        this.mListener = listener;
        this.mContext = context;

        Log.d("loginUtil", "enter signInViaEmail");

        ProgressDialogHelperClass progressDialogHelperClass = new ProgressDialogHelperClass(context);
        progressDialogHelperClass.showProgressDialog("Please wait...");

        // Sends the credentials with the fixed "amoledpro" identifier; the reply is a list whose
        // first element carries status, message and user data.
        AppConfig.getRetrofit().create(ApiConfig.class).
                sendSignIndataToserver(loginUser, password, "amoledpro").
                enqueue(new retrofit2.Callback<ArrayList<SigninSignUpData>>() {
                    @Override
                    public void onResponse(@NonNull Call<ArrayList<SigninSignUpData>> call, @NonNull Response<ArrayList<SigninSignUpData>> response) {
                        Log.d("onResponse", "login respone : " + new Gson().toJson(response.body()));

                        if (response.body() != null) {
                            // Success needs status 200 and this exact message; any other message
                            // with status 200 falls through to the checks below.
                            if (response.body().get(0).getStatus() == 200 && response.body().get(0).getMessage().equals("Successfully Login")) {

                                Log.d("LoginUtil", "User id : " + response.body().get(0).getUserId());
                                User user = new User();
                                // The password is kept only on the in-memory user;
                                // saveDataInSharedPreference does not write it.
                                user.setPassword(password);
                                user.setEmail(loginUser);
                                user.setName(response.body().get(0).getUsername());
                                user.setUserId(response.body().get(0).getUserId());
                                // Type 1 marks an email user; signOut then only clears local data.
                                user.setType(1);
                                user.setSocialNetworkId(null);
                                setCurrentUser(user);
                                // Stores the user so getCurrentUser can restore it after a
                                // restart.
                                saveDataInSharedPreference(user);
                                if (mListener != null) {
                                    mListener.onSuccess(user, progressDialogHelperClass);
                                }

                            } else if (response.body().get(0).getStatus() == 400 || (response.body().get(0).getStatus() == 200 && response.body().get(0).getData() == null)) {
                                if (mListener != null) {
                                    progressDialogHelperClass.hideProgressDialog();
                                    mListener.onError(new Throwable(context.getString(R.string.error_please_check_your_email_and_password)));
                                }
                            } else {
                                if (mListener != null) {
                                    progressDialogHelperClass.hideProgressDialog();
                                    mListener.onError(new Throwable(context.getString(R.string.error_something_went_wrong)));
                                }
                            }


                        } else {
                            progressDialogHelperClass.hideProgressDialog();
                            if (mListener != null) {
                                mListener.onError(new Throwable(context.getString(R.string.error_something_went_wrong)));
                            }
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<ArrayList<SigninSignUpData>> call, @NonNull Throwable t) {

                        Log.d("onResponse", "login erroe : " + t.getMessage());
                        progressDialogHelperClass.hideProgressDialog();
                        if (mListener != null) {
                            mListener.onError(t);
                        }


                    }
                });


    }


    /**
     * UserId and reg_type are always written; name, email and social id only when non-empty, so an
     * earlier value under those keys stays unless clearRegDataInSharedPreference removed it first.
     */
    public void saveDataInSharedPreference(User user) {
        SharedPref.write("UserId", user.getUserId());
        SharedPref.write("reg_type", user.getType());

        if (!TextUtils.isEmpty(user.getName())) {
            SharedPref.write("UserName", user.getName());
        }
        if (!TextUtils.isEmpty(user.getEmail())) {
            SharedPref.write("UserEmail", user.getEmail());
        }
        if (!TextUtils.isEmpty(user.getSocialNetworkId())) {
            SharedPref.write("social_id", user.getSocialNetworkId());
        }


        // Written last, after all user fields, because getCurrentUser treats this flag as the sign
        // that those fields are present.
        SharedPref.write("IsUserLoggedIn", true);
    }

    /**
     * Also removes total_points, which saveDataInSharedPreference never writes.
     */
    public void clearRegDataInSharedPreference() {
        SharedPref.delete("UserId");
        SharedPref.delete("reg_type");
        SharedPref.delete("total_points");
        if (SharedPref.contains("UserName")) {
            SharedPref.delete("UserName");
        }
        if (SharedPref.contains("UserEmail")) {
            SharedPref.delete("UserEmail");
        }
        if (SharedPref.contains("social_id")) {
            SharedPref.delete("social_id");
        }
        // The next user's sign-in stores no list when he has no favourites
        if (SharedPref.contains("UsersFavouriteWallPaperList")) {
            SharedPref.delete("UsersFavouriteWallPaperList");
        }

        // Stored as false instead of deleted; readBoolean returns false for a missing key as well,
        // so getCurrentUser behaves the same either way.
        SharedPref.write("IsUserLoggedIn", false);
    }

    /**
     * Only starts the flow; the fragment must forward its activity result to onActivityResult,
     * which completes sign-in through handleGoogleSignInResult.
     */
    public void signInViaGoogle(Context context, Fragment fragment, Callback listener) {
        this.mListener = listener;
        this.mContext = context;

        // Asks for an ID token for the client id resource, plus email and profile, which
        // handleGoogleSignInResult reads.
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.google_sign_in_client_id))
                .requestEmail()
                .requestProfile()
                .build();

        // Kept in a field so signOut can sign out of the same client.
        mGoogleSignInClient = GoogleSignIn.getClient(context, mGoogleSignInOptions);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        fragment.startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    /**
     * The result arrives through onActivityResult, then mCallbackManager, then the callback
     * registered in the constructor.
     */
    public void signInViaFacebook(Context context, Fragment fragment, Callback listener) {
        this.mListener = listener;
        this.mContext = context;

        // Read permissions come from the facebook_login_permissions string array resource.
        mLoginManager.logInWithReadPermissions(fragment, Arrays.asList(context.getResources().getStringArray(R.array.facebook_login_permissions)));
    }

    /**
     * Registers a Google or Facebook user with the server; only the social sign-in paths call it,
     * and the user must already carry type and social id.
     */
    final void hitServer(Context context, User user) {

        // Without a network this returns before any dialog or request, and the listener is never
        // called.
        if (!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(context)) {
            return;
        }
        // Null or empty name, email and password are sent as ""; the social id is sent as is,
        // which both callers have already checked is non-empty.
        String name = TextUtils.isEmpty(user.getName()) ? "" : user.getName();
        String email = TextUtils.isEmpty(user.getEmail()) ? "" : user.getEmail();
        String pass = TextUtils.isEmpty(user.getPassword()) ? "" : user.getPassword();
        int type = user.getType();
        String social = user.getSocialNetworkId();

        // register user to server

        ProgressDialogHelperClass progressDialogHelperClass = new ProgressDialogHelperClass(context);
        progressDialogHelperClass.showProgressDialog("Please wait...");

        // Status 200 or 422 together with a data field counts as success.
        AppConfig.getRetrofit().create(ApiConfig.class).
                sendRegistrationDataToServer(name, email, pass, type, social, "amoledpro").
                enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {

                        // With no body the dialog is hidden even when no listener is set.
                        if (response.body() == null) {
                            progressDialogHelperClass.hideProgressDialog();
                            if (mListener != null) {
                                mListener.onError(new NullPointerException(context.getString(R.string.error_something_went_wrong)));
                            }
                            return;
                        }
                        JsonElement jsonElement = response.body();
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        if (jsonObject.has("status")) {
                            int responseCode = jsonObject.get("status").getAsInt();

                            // 422: user already exists, the server still returns the user id
                            if (responseCode == 200 || responseCode == 422) {
                                if (jsonObject.has("data")) {
                                    // The data field is read as the user's integer id and set on
                                    // the same object that is stored as the current user.
                                    user.setUserId(jsonObject.get("data").getAsInt());
                                    saveDataInSharedPreference(user);
                                    if (mListener != null) {
                                        // As with email sign-in, the dialog is still showing and
                                        // the listener must hide it.
                                        mListener.onSuccess(user, progressDialogHelperClass);
                                    }

                                } else {
                                    if (mListener != null) {
                                        progressDialogHelperClass.hideProgressDialog();
                                        mListener.onError(new NullPointerException(context.getString(R.string.error_server_user_id_not_found)));
                                    }
                                }
                            } else {
                                if (mListener != null) {
                                    progressDialogHelperClass.hideProgressDialog();
                                    mListener.onError(new NullPointerException(context.getString(R.string.error_something_went_wrong)));
                                }
                            }

                        } else {
                            if (mListener != null) {
                                progressDialogHelperClass.hideProgressDialog();
                                mListener.onError(new NullPointerException(context.getString(R.string.error_something_went_wrong)));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {

                        progressDialogHelperClass.hideProgressDialog();
                        if (mListener != null) {
                            mListener.onError(t);
                        }

                    }
                });
    }

    /**
     * Uses getCurrentUser so a user restored from preferences can also sign out; with no user
     * nothing is cleared.
     */
    public void signOut() {
        if (getCurrentUser() != null) {
            // Type 2 is Google and type 3 is Facebook; type 1 and any other value only clear local
            // data.
            switch (getCurrentUser().getType()) {
                case 2:
                    // A user restored after a restart has no client yet
                    if (mGoogleSignInClient == null) {
                        // Built with the default options, without the ID token request used at
                        // sign-in.
                        mGoogleSignInClient = GoogleSignIn.getClient(WallparkApplication.getContext(), GoogleSignInOptions.DEFAULT_SIGN_IN);
                    }
                    mGoogleSignInClient.signOut();
                    break;

                case 3:
                    mLoginManager.logOut();
                    break;
            }
            clearRegDataInSharedPreference();
            // Clearing memory as well as preferences keeps getCurrentUser returning null until the
            // next sign-in.
            setCurrentUser(null);
        }
    }

    /**
     * Must receive the results of both sign-in flows; the context is used for error strings and
     * for hitServer.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(context, task);
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns before reading the task when no listener is set, so no user is stored or registered.
     */
    private void handleGoogleSignInResult(Context context, Task<GoogleSignInAccount> completedTask) {
        if (mListener == null) {
            return;
        }

        try {
            // Throws ApiException when the Google sign-in failed, which is passed to the listener
            // below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account == null) {
                mListener.onError(new NullPointerException(context.getString(R.string.error_google_account_is_null)));
                return;
            }
            User user = new User();

            if (!TextUtils.isEmpty(account.getId())) {
                user.setSocialNetworkId(account.getId());


                if (!TextUtils.isEmpty(account.getEmail())) {
                    user.setEmail(account.getEmail());
                }

                // Name order: display name, then given and family names through the full_name
                // format, then family name alone, then given name alone; for example an empty
                // display name, given "Ann" and empty family name gives "Ann".
                if (!TextUtils.isEmpty(account.getDisplayName())) {
                    user.setName(account.getDisplayName());
                } else if (!TextUtils.isEmpty(account.getGivenName()) && !TextUtils.isEmpty(account.getFamilyName())) {
                    user.setName(String.format(Locale.ENGLISH, context.getString(R.string.full_name), account.getGivenName(), account.getFamilyName()));
                } else if (!TextUtils.isEmpty(account.getFamilyName())) {
                    user.setName(account.getFamilyName());
                } else if (!TextUtils.isEmpty(account.getGivenName())) {
                    user.setName(account.getGivenName());
                }
                user.setPassword(null);
                // Type 2 marks a Google user, which signOut uses to pick the Google client.
                user.setType(2);
                setCurrentUser(user);
                hitServer(context, getCurrentUser());

            } else {
                mListener.onError(new NullPointerException(context.getString(R.string.error_google_account_id_is_null)));
            }
        } catch (ApiException e) {
            mListener.onError(e);
        }
    }

    /**
     * onSuccess receives the progress dialog still showing so the caller decides when to hide it.
     */
    public interface Callback {
        void onSuccess(User user, ProgressDialogHelperClass progressDialogHelperClass);

        void onError(Throwable t);
    }
}

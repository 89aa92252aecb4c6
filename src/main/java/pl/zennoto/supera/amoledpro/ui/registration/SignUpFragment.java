/*
 * Collects a name, email, password and password confirmation, checks them locally, and posts them
 * to the registration endpoint via Retrofit while a progress dialog is shown. The JSON reply's
 * "status", and for 200 its "data", chooses the toast. A 200 with non-null data switches the
 * parent RegistrationActivity to SignInFragment. A tappable "Sign In" phrase offers the same
 * switch without registering. mContext, stored in onAttach, is used for the toasts, the dialog and
 * the link colour.
 */
package pl.zennoto.supera.amoledpro.ui.registration;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import pl.zennoto.supera.amoledpro.HelperClass.CheckNetworkAvailabilityAndPermission;
import pl.zennoto.supera.amoledpro.HelperClass.ProgressDialogHelperClass;
import pl.zennoto.supera.amoledpro.R;
import pl.zennoto.supera.amoledpro.WallparkApplication;
import pl.zennoto.supera.amoledpro.networking.ApiConfig;
import pl.zennoto.supera.amoledpro.networking.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the back button and the registration button.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener {

    /**
     * Stored in onAttach; assignViews returns early while it is null.
     */
    private Context mContext;
    private ImageView mImageViewBack;
    private TextView mSignUp;
    private TextView mTextViewSignIn;
    private TextInputEditText mEditTextName;
    private TextInputEditText mEditTextEmail;
    private TextInputEditText mEditTextPassword;
    private TextInputEditText mEditTextConfirmPassword;

    public SignUpFragment() {
    }

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_signup, container, false);
        initializeViews(layout);
        setListeners();
        assignViews();
        return layout;
    }

    private void initializeViews(View layout) {
        // The view with id text_view_submit holds the "Sign In" link here, while text_view_sign_up
        // below is the button that submits the registration.
        mTextViewSignIn = layout.findViewById(R.id.text_view_submit);
        mImageViewBack = layout.findViewById(R.id.image_view_back);
        mSignUp = layout.findViewById(R.id.text_view_sign_up);
        mEditTextName = layout.findViewById(R.id.edit_text_name);
        mEditTextEmail = layout.findViewById(R.id.edit_text_email);
        mEditTextPassword = layout.findViewById(R.id.edit_text_password);
        mEditTextConfirmPassword = layout.findViewById(R.id.edit_text_confirm_password);
    }

    private void setListeners() {
        mImageViewBack.setOnClickListener(this);
        // Only these two views get click listeners; the "Sign In" link reacts through its span
        // instead.
        mSignUp.setOnClickListener(this);
    }

    private RegistrationActivity getParentActivity() {
        return (RegistrationActivity) getActivity();
    }

    private void assignViews() {
        // The link colour needs a context, so without one the label keeps its inflated plain text.
        if (mContext == null) return;

        String text = getString(R.string.already_have_account);
        SpannableString ss = new SpannableString(text);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (getParentActivity() != null) {
                    getParentActivity().commitFragment(SignInFragment.newInstance());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        };

        // The clickable range runs from the first "Sign In" to the end of the label, so the string
        // resource must contain that exact phrase.
        ss.setSpan(span, ss.toString().indexOf("Sign In"), ss.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextViewSignIn.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewSignIn.setText(ss, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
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
            case R.id.text_view_sign_up: {
                checkRegistrationData();
                break;
            }
            default:
                break;
        }
    }

    private void checkRegistrationData() {
        // Returns silently when the email or either password field has no text object.
        if (mEditTextEmail.getText() == null || mEditTextName.getText().toString().trim() == null || mEditTextPassword.getText() == null || mEditTextConfirmPassword.getText() == null)
            return;

        String name = mEditTextName.getText().toString().trim();
        // Only the name is trimmed, so an email with a leading space fails the format check and a
        // password with one hits the space check.
        String email = mEditTextEmail.getText().toString();
        String password = mEditTextPassword.getText().toString();
        String confirmPassword = mEditTextConfirmPassword.getText().toString();

        // All four fields must be non-empty; otherwise only the general "Please Provide All
        // Information" toast is shown.
        if (email.length() > 0 && password.length() > 0 && name.length() > 0 && confirmPassword.length() > 0) {

            // Checks run in order email format, length, space, then match, and the first failure
            // wins.
            if (!isValidEmail(email)) {
                Toast.makeText(mContext, "Please provide valid email address ", Toast.LENGTH_LONG).show();
                return;
            }

            // E.g. "abc12" (5 characters) is rejected and "abc123" (6) passes.
            if (password.length() < 6) {
                Toast.makeText(mContext, "Password must be more than 6 character", Toast.LENGTH_LONG).show();
                return;
            }

            if (password.contains(" ")) {
                Toast.makeText(mContext, "Password can't contain space ", Toast.LENGTH_LONG).show();
                return;
            }

            // Exact, case-sensitive comparison of the untrimmed strings.
            if (!password.equals(confirmPassword)) {
                Toast.makeText(mContext, "Password Doesn't Match", Toast.LENGTH_LONG).show();
                return;
            }

            sendSignUpDataToserver(name, email, password);

        } else {
            Toast.makeText(mContext, "Please Provide All Information", Toast.LENGTH_LONG).show();
        }
    }

    private void sendSignUpDataToserver(String name, String email, String password) {
        // Returns before any dialog is shown when the network check fails.
        if(!new CheckNetworkAvailabilityAndPermission().checkIfHasNetwork(mContext))return;

        // A local dialog captured by the callback; both callback paths hide it.
        ProgressDialogHelperClass progressDialogHelperClass = new ProgressDialogHelperClass(mContext);
        progressDialogHelperClass.showProgressDialog("Please wait...");

        ApiConfig apiInterface = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<JsonElement> webServiceCall = apiInterface.sendRegistrationDataToServer(name, email, password, 1, "", "amoledpro");

        webServiceCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                // Hidden first so it closes whatever the reply holds.
                progressDialogHelperClass.hideProgressDialog();

                // A reply without a body, such as an error status, shows nothing.
                if (response.body() != null) {
                    JsonObject object = response.body().getAsJsonObject();
                    if (object.has("status")) {
                        int code = object.get("status").getAsInt();
                        // A missing or null "data" means the address is already taken
                        JsonElement dataElement = object.get("data");
                        // E.g. {"status":200,"data":17} gives 17, while {"status":200,"data":null}
                        // or a reply with no "data" key gives null.
                        Integer data = dataElement == null || dataElement.isJsonNull() ? null : dataElement.getAsInt();

                        switch (code) {
                            case 200:
                                // Status 200 with no data is reported as a taken address rather
                                // than a success.
                                if (data == null) {
                                    Toast.makeText(mContext, "Sorry, This Email address is already taken", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(mContext, "Congrats ! Sign up success. Now you can Login.", Toast.LENGTH_SHORT).show();
                                if (getParentActivity() != null) {
                                    // Moves to the sign-in form so the new account can log in.
                                    getParentActivity().commitFragment(SignInFragment.newInstance());
                                }
                                break;

                            // Statuses 400 and 422 both show the taken-address message.
                            case 400:
                                Toast.makeText(mContext, "Sorry, This Email address is already taken", Toast.LENGTH_LONG).show();

                                break;
                            case 422:
                                Toast.makeText(mContext, "Sorry, This Email address is already taken", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                // Any other status shows the generic error text, read from the
                                // application context.
                                Toast.makeText(mContext, WallparkApplication.getContext().getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show();
                                break;
                        }
                    } else {
                        // A body without a "status" field also gets the generic error.
                        Toast.makeText(mContext, WallparkApplication.getContext().getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                // A failed request only closes the dialog; no message is shown.
                progressDialogHelperClass.hideProgressDialog();
            }
        });
    }

    /**
     * Same check as SignInFragment.isValidEmail: false for null or empty input, otherwise a full
     * match against Android's email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}

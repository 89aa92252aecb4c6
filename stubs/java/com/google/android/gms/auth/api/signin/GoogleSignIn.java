package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

// Stand-in for Google Sign-In's GoogleSignIn so the app runs without the real service:
// the account is read from the result Intent of SignInHubActivity.
public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getPackageName());
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // An account is present when the Intent has the EXTRA_ID key (resultIntent always sets it, maybe to null).
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_ID)) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL), data.getStringExtra(SignInHubActivity.EXTRA_DISPLAY_NAME),
                data.getStringExtra(SignInHubActivity.EXTRA_GIVEN_NAME), data.getStringExtra(SignInHubActivity.EXTRA_FAMILY_NAME)), null);
    }
}

package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Stand-in for Google's sign-in screen so the app runs without the real service: it finishes
// at once as cancelled; a test plays the screen by returning resultIntent(...) as the result.
public class SignInHubActivity extends Activity {
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.EXTRA_ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_DISPLAY_NAME";
    public static final String EXTRA_GIVEN_NAME = "com.google.android.gms.auth.api.signin.EXTRA_GIVEN_NAME";
    public static final String EXTRA_FAMILY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_FAMILY_NAME";

    public static Intent resultIntent(String id, String email, String displayName, String givenName, String familyName) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_DISPLAY_NAME, displayName)
                .putExtra(EXTRA_GIVEN_NAME, givenName).putExtra(EXTRA_FAMILY_NAME, familyName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

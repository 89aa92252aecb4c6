package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Stand-in for Facebook's login screen so the app runs without Facebook Login: it finishes at
// once as cancelled; a test plays the screen by returning RESULT_OK with resultIntent(...).
public class FacebookActivity extends Activity {
    public static final String EXTRA_ID = "com.facebook.EXTRA_ID";
    public static final String EXTRA_NAME = "com.facebook.EXTRA_NAME";
    public static final String EXTRA_EMAIL = "com.facebook.EXTRA_EMAIL";

    public static Intent resultIntent(String id, String name, String email) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, name).putExtra(EXTRA_EMAIL, email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

package com.google.android.gms.auth.api.signin;

import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

// Stand-in for Google Sign-In's GoogleSignInClient so the app runs without the real service:
// the sign-in Intent opens the stand-in SignInHubActivity.
public class GoogleSignInClient {
    private final String mPackageName;

    GoogleSignInClient(String packageName) {
        mPackageName = packageName;
    }

    public Intent getSignInIntent() {
        return new Intent().setComponent(new ComponentName(mPackageName, SignInHubActivity.class.getName()));
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}

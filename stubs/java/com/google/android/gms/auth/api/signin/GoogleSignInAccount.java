package com.google.android.gms.auth.api.signin;

// Stand-in for Google Sign-In's GoogleSignInAccount so the app runs without the real service:
// the profile returned by SignInHubActivity's result Intent.
public class GoogleSignInAccount {
    private final String mId;
    private final String mEmail;
    private final String mDisplayName;
    private final String mGivenName;
    private final String mFamilyName;

    GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
        mGivenName = givenName;
        mFamilyName = familyName;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }
}

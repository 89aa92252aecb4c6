package com.facebook.login;

import com.facebook.AccessToken;

// Stand-in for the Facebook SDK's LoginResult so the app runs without Facebook Login.
public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}

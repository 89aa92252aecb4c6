package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

// Stand-in for the Facebook SDK's LoginResult so the app runs without Facebook Login.
public class LoginResult {
    private final AccessToken mAccessToken;
    private final Set<String> mRecentlyGrantedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions) {
        mAccessToken = accessToken;
        mRecentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}

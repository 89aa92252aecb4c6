package com.facebook;

// Stand-in for the Facebook SDK's AccessToken so the app runs without Facebook Login:
// holds the profile (id, name, email) that FacebookActivity returned.
public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mUserId;
    private final String mName;
    private final String mEmail;

    public AccessToken(String userId, String name, String email) {
        mUserId = userId;
        mName = name;
        mEmail = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getUserId() {
        return mUserId;
    }

    String getName() {
        return mName;
    }

    String getEmail() {
        return mEmail;
    }
}

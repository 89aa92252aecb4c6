package com.google.android.gms.common.api;

// Stand-in for Google Play services' ApiException so the app runs without Play services:
// an error carrying a status code (12501 = sign-in cancelled).
public class ApiException extends Exception {
    private final int mStatusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}

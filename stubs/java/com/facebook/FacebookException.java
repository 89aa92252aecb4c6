package com.facebook;

// Stand-in for the Facebook SDK's FacebookException so the app runs without Facebook Login.
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

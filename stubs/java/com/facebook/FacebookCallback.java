package com.facebook;

// Stand-in for the Facebook SDK's FacebookCallback so the app runs without Facebook Login.
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

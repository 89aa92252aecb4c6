package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Facebook SDK's CallbackManager so the app runs without Facebook Login:
// passes activity results to the callback registered for their request code.
public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;

    private final Map<Integer, Callback> mCallbacks = new HashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, Callback callback) {
        mCallbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = mCallbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

/*
 * Unlike the Facebook SDK, executeAsync sends no Graph API request: the JSON is built from the
 * AccessToken's own fields, and with no token or a JSON failure the callback gets null.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the Facebook SDK's GraphRequest so the app runs without Facebook Login: a "me"
// request answers, on the main thread, with the requested known fields (id, name, email) of the token.
public class GraphRequest {
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        JSONObject object = null;
        if (mAccessToken != null) {
            object = new JSONObject();
            String fields = mParameters.getString("fields", "id,name");
            try {
                for (String field : fields.split(",")) {
                    String value = null;
                    switch (field.trim()) {
                        case "id": value = mAccessToken.getUserId(); break;
                        case "name": value = mAccessToken.getName(); break;
                        case "email": value = mAccessToken.getEmail(); break;
                    }
                    if (value != null) {
                        object.put(field.trim(), value);
                    }
                }
            } catch (JSONException e) {
                object = null;
            }
        }
        final JSONObject result = object;
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(result, new GraphResponse(result)));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}

package com.facebook;

import org.json.JSONObject;

// Stand-in for the Facebook SDK's GraphResponse so the app runs without Facebook Login.
public class GraphResponse {
    private final JSONObject mJsonObject;

    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }
}

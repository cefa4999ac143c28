package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Facebook Graph API request for the user's profile (/me) or friends
 * (/me/friends). It answers, on the main thread, with what the caller gave for the request's
 * access token, cut down to the fields asked for ("id,name" when none are). A request whose
 * token is missing, expired or has no profile set fails: the callback gets null.
 */
public final class GraphRequest {

    /** Set by the caller: the profile /me returns, by access token string. */
    public static final Map<String, JSONObject> profiles = new HashMap<>();

    /** Set by the caller: the friends /me/friends returns, by access token string (none: []). */
    public static final Map<String, JSONArray> friends = new HashMap<>();

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback objectCallback,
            GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken,
            GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken,
            GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = new Bundle(parameters);
    }

    public void executeAsync() {
        // Answers from the profiles and friends maps with no network call, unlike the Facebook
        // SDK, which sends the request to the Graph API; a token counts as valid here only by
        // having a profile entry and not being expired.
        String[] fields = parameters.getString("fields", "id,name").split(",");
        boolean valid = accessToken != null && !accessToken.isExpired()
                && profiles.containsKey(accessToken.token);
        Handler main = new Handler(Looper.getMainLooper());
        if (objectCallback != null) {
            JSONObject me = valid ? only(profiles.get(accessToken.token), fields) : null;
            GraphResponse response = response(me == null ? null : me.toString());
            main.post(() -> objectCallback.onCompleted(me, response));
        } else {
            JSONArray list = null;
            if (valid) {
                JSONArray all = friends.getOrDefault(accessToken.token, new JSONArray());
                list = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject friend = all.optJSONObject(i);
                    if (friend != null) {
                        list.put(only(friend, fields));
                    }
                }
            }
            JSONArray data = list;
            GraphResponse response = response(data == null ? null : data.toString());
            main.post(() -> arrayCallback.onCompleted(data, response));
        }
    }

    /** The fields of object named in fields; "picture.type(large)" names "picture". */
    private static JSONObject only(JSONObject object, String[] fields) {
        Map<String, Object> kept = new LinkedHashMap<>();
        for (String field : fields) {
            String name = field.trim().split("[.{]", 2)[0];
            if (object.has(name)) {
                kept.put(name, object.opt(name));
            }
        }
        return new JSONObject(kept);
    }

    private static GraphResponse response(String body) {
        return body != null ? new GraphResponse(body, null)
                : new GraphResponse(null, "Invalid OAuth access token.");
    }

    /** Hears the JSON object a request returns. */
    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Hears the JSON array a request returns. */
    public interface GraphJSONArrayCallback {

        void onCompleted(JSONArray objects, GraphResponse response);
    }
}

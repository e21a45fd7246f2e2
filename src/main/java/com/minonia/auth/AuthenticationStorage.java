package com.minonia.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.minonia.util.Log;

/**
 * The signed-in user's token and id, kept in the private "authentication" preferences.
 */
public class AuthenticationStorage {

    private final SharedPreferences preferences;
    private final Log log;
    private final boolean refreshAuthEnabled;

    public AuthenticationStorage(Context context, Log log, boolean refreshAuthEnabled) {
        this.preferences = context.getSharedPreferences("authentication", Context.MODE_PRIVATE);
        this.log = log;
        this.refreshAuthEnabled = refreshAuthEnabled;
    }

    /**
     * True while a sign-in token is stored.
     */
    public boolean isAuthenticated() {
        return !TextUtils.isEmpty(preferences.getString("token", null));
    }

    /**
     * True once a user has signed in on this phone, even if the session has ended.
     */
    public boolean g() {
        return !TextUtils.isEmpty(preferences.getString("user_id", null));
    }

    public boolean isLoggedIn() {
        return isAuthenticated();
    }

    public void markAuthenticated() {
        preferences.edit().putBoolean("authenticated", true).apply();
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    public String getUserId() {
        return preferences.getString("user_id", null);
    }

    public String getAuthToken() {
        return getToken();
    }

    public String getCSRFToken() {
        return preferences.getString("csrf_token", null);
    }
}

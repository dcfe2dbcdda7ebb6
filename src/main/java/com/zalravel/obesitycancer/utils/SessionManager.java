/*
 * Persists login state and cached content in two SharedPreferences files opened at construction:
 * one for the session and one for remember-me credentials. Save methods write through one editor
 * per file, created once and reused, and apply in the background on Gingerbread and later or
 * commit synchronously before it. Getters read stored values back, falling back to an empty string
 * or false when a key was never written. Logging out clears only the session file, so remember-me
 * data survives it, and then opens the login screen.
 */
package com.zalravel.obesitycancer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.zalravel.obesitycancer.LoginActivity;
import com.zalravel.obesitycancer.model.LoggedInUser;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    SharedPreferences rememberMePref;
    SharedPreferences.Editor editor_me;

    Context _context;

    /**
     * Zero is the value of Context.MODE_PRIVATE, so both files are readable only by this app.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "vijraSoftPref";
    private static final String REMEMBER_ME_PREF_NAME = "vijraSoftRememberMePref";
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_EMAIL = "emailId";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_TOKEN = "x-auth-token";
    public static final String KEY_REMEMBER_ME = "rememberMe";
    public static final String KEY_CONTENT_TYPE = "type";
    public static final String KEY_ABOUT_CONTENT = "about";
    public static final String KEY_HELP_CONTENT = "help";


    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        rememberMePref = _context.getSharedPreferences(REMEMBER_ME_PREF_NAME, PRIVATE_MODE);
        // Editors are fetched once here and shared by every save method, so each put lands on the
        // same pending edit until the next apply or commit.
        editor = pref.edit();
        editor_me = rememberMePref.edit();
    }

    // For User log in
    public void saveUserSession(LoggedInUser TUser) {
        // Sets the login flag and profile fields; the token key is not touched, so a token stored
        // earlier by createUserSession is kept.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_EMAIL, TUser.getEmailId());
        editor.putString(KEY_PASSWORD, TUser.getPassword());
        editor.putString(KEY_USERNAME, TUser.getDisplayName());
        editor.putString(KEY_USER_ID, TUser.getUserId());
        editor.putString(KEY_APP_ID, TUser.getAppID());

        Log.d("LoginSession ", " Login Session Created");
        // apply writes to disk in the background from API 9 on; before that only the blocking
        // commit exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    // For User log in
    public void createUserSession(String token) {
        // Sets the same flag as saveUserSession, so either call alone makes isLoggedIn return
        // true.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_TOKEN, token);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void saveRemember(String emailId, String password, Boolean rememberMe) {
        // Written to the separate remember-me file, which logoutUser never clears, so these values
        // outlast a logout.
        editor_me.putString(KEY_EMAIL, emailId);
        editor_me.putString(KEY_PASSWORD, password);
        editor_me.putBoolean(KEY_REMEMBER_ME, rememberMe);
        Log.d("Remember Me", "Remember me has been saved ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor_me.apply();
        } else {
            editor_me.commit();
        }
    }

    public void saveAbout(String aboutContent) {

        editor.putString(KEY_ABOUT_CONTENT, aboutContent);
        Log.d("AboutFragment", "Content save offline mode " + aboutContent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }

    }

    public void saveHelp(String helpContent) {

        editor.putString(KEY_HELP_CONTENT, helpContent);
        Log.d("HelpFragment", "Content save offline mode " + helpContent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }

    }

    /**
     * Get stored session data
     **/
    public HashMap<String, String> getUserDetails() {
        // Missing keys map to null here, unlike the single-value getters below, which return an
        // empty string; only email, app id and token are copied.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_APP_ID, pref.getString(KEY_APP_ID, null));
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        return user;
    }

    public String getAppId() {
        return pref.getString(KEY_APP_ID, "");
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, "");
    }

    public String getPassword() {
        return pref.getString(KEY_PASSWORD, "");
    }

    public String getUserName() {
        return pref.getString(KEY_USERNAME, "");
    }

    public String getToken() {
        return pref.getString(KEY_TOKEN, "");
    }

    public boolean rememberMe() {
        // Defaults to false, so remember-me stays off until saveRemember has stored true.
        return rememberMePref.getBoolean(KEY_REMEMBER_ME, false);
    }

    public String getLoggedInUser() {
        return rememberMePref.getString(KEY_EMAIL, "");
    }

    public String getLoggedInPassword() {
        return rememberMePref.getString(KEY_PASSWORD, "");
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public String getAbout() {
        return pref.getString(KEY_ABOUT_CONTENT, "");
    }

    public String getHelp() {
        return pref.getString(KEY_HELP_CONTENT, "");
    }

    /**
     * Clear session details
     **/
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Commits synchronously so the cleared session is on disk before the login screen starts;
        // the clear removes every key in the session file, including cached about and help
        // content.
        editor.commit();

        Log.d("Logout Action", "User has been logged out.");
        // After logout redirect user to Login Activity
        Intent intent = new Intent(_context, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing login screen; NEW_TASK allows starting
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);

    }
}

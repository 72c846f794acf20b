/*
 * Reads four browser flags from the private settings file, each falling back when unset: cookies
 * default on, while clearing the cache, history and cookies on exit default off.
 */
package com.zenrolin.webapp.preference;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The browser settings, kept in the "settings" preferences file.
 */
public class PreferenceManager {

    private final SharedPreferences mPrefs;

    public PreferenceManager(Application app) {
        // Mode 0 is MODE_PRIVATE.
        mPrefs = app.getSharedPreferences("settings", 0);
    }

    public boolean getCookiesEnabled() {
        return mPrefs.getBoolean("cookies", true);
    }

    public boolean getClearCacheExit() {
        return mPrefs.getBoolean("cache", false);
    }

    public boolean getClearHistoryExitEnabled() {
        return mPrefs.getBoolean("clearHistoryExit", false);
    }

    public boolean getClearCookiesExitEnabled() {
        return mPrefs.getBoolean("clearCookiesExit", false);
    }
}

/*
 * Reads and writes download settings in the private SharedPreferences file secure_preferences,
 * reopened through the given context on each call; each reader returns a fixed default for a
 * missing key.
 */
package com.zenrolin.webapp.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The download settings, kept in one private preferences file.
 */
public class SecurePreferences {

    public static final String SETTING_QUE_COUNT = "SETTING_QUE_COUNT";
    public static final String SETTING_AUTORECONNECT_ON = "SETTING_AUTORECONNECT_ON";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void savePreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as 0; getInt on a key saved through savePreferences, which stores a
     * string, throws ClassCastException.
     */
    public static int getIntegerPreference(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static boolean getBooleanPreferenceTrueDefault(Context context, String key) {
        return getPreferences(context).getBoolean(key, true);
    }
}
